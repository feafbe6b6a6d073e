/*
 * Runs one step of a multi-step patrol request form: whether weapons are kept at home, plus a list
 * of entries with type, make, model and serial. The fragment takes a RequestPatrol from its "data"
 * argument and shows one inflated row per Weapon in a container. Each row's WeaponViewHolder
 * copies typed text back into its Weapon through text watchers. The Yes/No radio group sets the
 * flag, enables the add button and makes the rows editable or not. Submit validates the weapons
 * when the flag is set, then replaces the content frame with the key-left step and passes on the
 * same RequestPatrol.
 */
package com.my.city.app.requestpatrol;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.requestpatrol.model.Weapon;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

public class RPSegmentWeaponInfoFragment extends BaseFragment implements View.OnClickListener{
	private RequestPatrol requestPatrol;
	private RadioButton edtWeaponInHomeYes;
	private RadioButton edtWeaponInHomeNo;
	private RadioGroup edtWeaponRadioGrop;
	private LinearLayout vechileContainer;
	private LinearLayout mWeaponContainer;
	private View btnAddWeapon;
	private String TAG_RequestPatrolFragment = "RequestPatrolBasicInfoFragment";
	private ArrayList<Weapon> weapons = new ArrayList<Weapon>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a RequestPatrol under "data"; a missing bundle or entry throws
		// here, outside any catch.
		requestPatrol = (RequestPatrol) getArguments().getSerializable("data");
		// Only a fresh creation clears the flag and weapon list, so a recreated fragment keeps
		// what its arguments carry.
		if (savedInstanceState == null) {
			resetData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reqpat_part3, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		// initUI must run first, because updateUI uses the views it looks up.
		updateUI();
	}

	/**
	 * Rebuilds the rows from the model, then syncs the radio group to the flag; a change in the
	 * checked button can fire the listener set in initUI.
	 */
	private void updateUI() {
		try {
			reloadData();
			edtWeaponInHomeYes.setChecked(requestPatrol.isWeaponInHome());
			edtWeaponRadioGrop.check(requestPatrol.isWeaponInHome() ? R.id.edtWeaponInHomeYes : R.id.edtWeaponInHomeNo);
			if (requestPatrol.isWeaponInHome()) {
				enableWeaponListData();
			} else {
				disableWeaponListData();
			}
		} catch (Exception e) {
			Print.log(e);
		}

	}

	/**
	 * Rebuilds every row from the list without adding the weapons again; addWeapon resets each id
	 * to its position. Example: deleting the middle of ids 0,1,2 leaves two weapons with ids 0 and
	 * 1, titled #1 and #2.
	 */
	private void reloadData() {
		try {
			mWeaponContainer.removeAllViews();
			for (int i = 0; i < requestPatrol.getWeaponsList().size(); i++) {
				Weapon weapon = requestPatrol.getWeaponsList().get(i);
				addWeapon(weapon, i);
			}
		} catch (Exception e) {
			Print.log(e);
		}

	}

	private void initUI(View view) {
		try {
			view.findViewById(R.id.btn_submit).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			view.findViewById(R.id.addWeapon).setOnClickListener(this);

			mWeaponContainer = (LinearLayout) view.findViewById(R.id.weaponContainer);

			edtWeaponRadioGrop = (RadioGroup) view.findViewById(R.id.edtWeaponRadioGrop);
			edtWeaponInHomeYes = (RadioButton) view.findViewById(R.id.edtWeaponInHomeYes);
			edtWeaponInHomeNo = (RadioButton) view.findViewById(R.id.edtWeaponInHomeNo);
			btnAddWeapon = view.findViewById(R.id.addWeapon);
			btnAddWeapon.setOnClickListener(this);
			edtWeaponRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int id) {
					try {
						// Choosing Yes adds a blank entry only when no rows are shown, so
						// returning to Yes after deleting all rows gives one row to fill.
						if (radioGroup.getCheckedRadioButtonId() == R.id.edtWeaponInHomeYes) {
							btnAddWeapon.setEnabled(true);
							requestPatrol.setIsWeaponInHome(true);
							addWeaponIfContainerEmpty();
							enableWeaponListData();
						} else if (radioGroup.getCheckedRadioButtonId() == R.id.edtWeaponInHomeNo) {
							// Choosing No keeps entered weapons in the list but locks them;
							// validate ignores them while the flag is false.
							btnAddWeapon.setEnabled(false);
							requestPatrol.setIsWeaponInHome(false);
							disableWeaponListData();
						}
					} catch (Exception e) {
						Print.log(e);
					}

				}
			});
			// The listener reacts only to later changes, so the starting state of the add button
			// comes from the model here.
			if (requestPatrol.isWeaponInHome()) {
				btnAddWeapon.setEnabled(true);
			} else {
				btnAddWeapon.setEnabled(false);
			}
			// Ensures at least one entry, with id 0, so its delete button is hidden; updateUI then
			// rebuilds this row from the list.
			if (requestPatrol.getWeaponsList().size() == 0) {
				Weapon weapon = new Weapon();
				requestPatrol.addWeapons(addWeapon(weapon, requestPatrol.getWeaponsList().size()));
			}
		} catch (Exception e) {
			Print.logMint(TAG_RequestPatrolFragment, "initUI", e);
		}

	}

	private void enableWeaponListData() {
		try {
			for (int i = 0; i < mWeaponContainer.getChildCount(); i++) {
				View itemView = mWeaponContainer.getChildAt(i);
				// Each row carries its holder as its tag, set in addWeapon, so every child of the
				// container must come from addWeapon.
				WeaponViewHolder holder = (WeaponViewHolder) itemView.getTag();
				holder.enable();
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}


	private void disableWeaponListData() {
		try {
			for (int i = 0; i < mWeaponContainer.getChildCount(); i++) {
				View itemView = mWeaponContainer.getChildAt(i);
				WeaponViewHolder holder = (WeaponViewHolder) itemView.getTag();
				holder.disable();
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}

	private void addWeaponIfContainerEmpty() {
		try {
			// Counts row views rather than list entries; they stay in step because rows and
			// entries are added and removed together.
			if (mWeaponContainer.getChildCount() == 0) {
				Weapon weapon = new Weapon();
				requestPatrol.addWeapons(addWeapon(weapon, requestPatrol.getWeaponsList().size()));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.btn_submit) {
				openRequestPatrolSegment();
			} else if (v.getId() == R.id.btn_cancel) {
				getActivity().onBackPressed();
			} else if (v.getId() == R.id.addWeapon) {
				// A new row is offered only when every current weapon passes isValidate, or the
				// flag is off. Its id is the current list size: with two weapons it gets id 2 and
				// the title "#3".
				boolean isValid = validate();
				if (isValid) {
					Weapon weapon = new Weapon();
					requestPatrol.addWeapons(addWeapon(weapon, requestPatrol.getWeaponsList().size()));
				} else {
					showToast(getString(R.string.lbl_weapon_info_missing));
				}
			}
			// Runs after every click, including a failed validation.
			Functions.hideKeyboard(getActivity());
		} catch (Exception e) {
			Print.logMint(TAG_RequestPatrolFragment, "onClick", e);
		}
	}

	/**
	 * Builds one row and stores the Weapon in the tag of each edit text so the watchers can find
	 * it. It returns that same Weapon so callers can add it to the list. The Weapon is returned
	 * even if building the row threw.
	 */
	private Weapon addWeapon(Weapon weapon, final int index) {
		try {
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// Inflated without a parent; addView below gives the row its layout params.
			View infoView = mInflater.inflate(R.layout.inc_add_weapon, null);
			weapon.setId(index);
			final WeaponViewHolder holder = new WeaponViewHolder();
			holder.title = (TextView) infoView.findViewById(R.id.title);
			holder.edtWeaponType = (EditText) infoView.findViewById(R.id.edtWeaponType);
			holder.edtWeaponType.setTag(weapon);
			holder.edtWeaponMake = (EditText) infoView.findViewById(R.id.edtWeaponMake);
			holder.edtWeaponMake.setTag(weapon);
			holder.edtWeaponModel = (EditText) infoView.findViewById(R.id.edtWeaponModel);
			holder.edtWeaponModel.setTag(weapon);
			holder.edtWeaponSerial = (EditText) infoView.findViewById(R.id.edtWeaponSerial);
			holder.edtWeaponSerial.setTag(weapon);
			holder.btnWeaponDelete = infoView.findViewById(R.id.btnWeaponDelete);
			// The delete button holds its row view, so its handler can reach the holder and then
			// the Weapon.
			holder.btnWeaponDelete.setTag(infoView);
			holder.setWeapon(weapon);
			infoView.setTag(holder);
			// Uses the 1-based position, matching the title.
			holder.btnWeaponDelete.setContentDescription("Delete weapon info " + (index + 1));
			holder.btnWeaponDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						View infoView = (View) v.getTag();
						WeaponViewHolder holderDelete = (WeaponViewHolder) infoView.getTag();
						Weapon weaponDelete = holderDelete.getWeapon();
						// Removes the entry from both the model and the view. If no rows remain,
						// checking No sets the flag to false through the radio listener.
						// reloadData then renumbers the rows that remain.
						requestPatrol.removeWeapon(weaponDelete);
						mWeaponContainer.removeView(infoView);
						if (mWeaponContainer.getChildCount() == 0) {
							edtWeaponInHomeNo.setChecked(true);
						}
						reloadData();
					} catch (Exception e) {
						Print.log(e);
					}
				}
			});

			// Watchers are attached before updateUI sets the text, so that setText also writes the
			// trimmed values back into the Weapon.
			holder.init();
			holder.updateUI();
			mWeaponContainer.addView(infoView);
			// Announces each row added after the first; a rebuild passes 0 for the first row, so
			// that row is never announced.
			if (index != 0) {
				holder.title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			}
		} catch (Exception e) {
			Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
		}
		return weapon;
	}

	/**
	 * Continues only if validate passes; otherwise it shows the same missing-info message as the
	 * add button.
	 */
	private void openRequestPatrolSegment() {
		try {
			boolean isValid = validate();
			if (isValid) {
				FragmentManager fragmentManager = getFragmentManager();
				RPSegmentKeyLeftInfoFragment fragment = new RPSegmentKeyLeftInfoFragment();
				Bundle bundle = new Bundle();
				// Passes the same RequestPatrol on, so later steps see the weapons entered here.
				bundle.putSerializable("data", requestPatrol);
				fragment.setArguments(bundle);
				// The back stack entry lets Back return to this step. Committing with state loss
				// allowed means the change may not survive if state was already saved.
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			} else {
				showToast(getString(R.string.lbl_weapon_info_missing));
			}
		} catch (Exception e) {
			Print.logMint(TAG_RequestPatrolFragment, "openRequestPatrolSegment", e);
		}
	}


	/**
	 * Returns true when the flag is off or the list is empty; otherwise it stops at the first
	 * weapon whose isValidate is false.
	 */
	private boolean validate() {
		boolean isValid = true;
		if (requestPatrol.isWeaponInHome()) {
			for (int i = 0; i < requestPatrol.getWeaponsList().size(); i++) {
				isValid = requestPatrol.getWeaponsList().get(i).isValidate();
				if (!isValid) {
					break;
				}
			}
		}
		return isValid;
	}


	/**
	 * Clears the flag and the weapon list on the shared RequestPatrol object itself.
	 */
	private void resetData() {
		try {
			requestPatrol.setIsWeaponInHome(false);
			requestPatrol.getWeaponsList().clear();
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Holds one row's views and its Weapon; the watchers read the Weapon from each field's tag,
	 * which addWeapon sets to the same object.
	 */
	public static class WeaponViewHolder {
		public View btnWeaponDelete;
		public EditText edtWeaponMake;
		public EditText edtWeaponType;
		public EditText edtWeaponModel;
		public EditText edtWeaponSerial;
		public TextView title;
		private Weapon weapon;

		public void init() {
			// The type field writes in both onTextChanged and afterTextChanged; the other fields
			// write only afterwards, with the same end value. A failed write is ignored.
			edtWeaponType.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					try {
						Weapon weapon = (Weapon) edtWeaponType.getTag();
						weapon.setWeaponType(edtWeaponType.getText().toString().trim());
					} catch (Exception e) {

					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
					try {
						Weapon weapon = (Weapon) edtWeaponType.getTag();
						weapon.setWeaponType(edtWeaponType.getText().toString().trim());
					} catch (Exception e) {

					}
				}
			});
			edtWeaponMake.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					try {
						Weapon weapon = (Weapon) edtWeaponMake.getTag();
						weapon.setWeaponMake(edtWeaponMake.getText().toString().trim());
					} catch (Exception e) {

					}
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}
			});
			edtWeaponSerial.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					try {
						Weapon weapon = (Weapon) edtWeaponSerial.getTag();
						weapon.setWeaponSerial(edtWeaponSerial.getText().toString().trim());
					} catch (Exception e) {

					}
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}
			});
			edtWeaponModel.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					try {
						Weapon weapon = (Weapon) edtWeaponModel.getTag();
						weapon.setWeaponModel(edtWeaponModel.getText().toString().trim());
					} catch (Exception e) {

					}
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}
			});
		}

		public void setWeapon(Weapon weapon) {
			this.weapon = weapon;
		}

		public Weapon getWeapon() {
			return weapon;
		}

		/**
		 * Only the four text fields are locked; the delete button stays usable.
		 */
		public void disable() {
			try {
				edtWeaponMake.setEnabled(false);
				edtWeaponType.setEnabled(false);
				edtWeaponModel.setEnabled(false);
				edtWeaponSerial.setEnabled(false);
			} catch (Exception e) {

			}
		}

		public void enable() {
			try {
				edtWeaponMake.setEnabled(true);
				edtWeaponType.setEnabled(true);
				edtWeaponModel.setEnabled(true);
				edtWeaponSerial.setEnabled(true);
			} catch (Exception e) {
				Print.log(e);
			}
		}

		/**
		 * The title shows id plus one, and id 0 hides the delete button, so the first row cannot
		 * be removed. Example: id 2 shows "Add Weapon #3" with delete visible.
		 */
		public void updateUI() {
			try {
				edtWeaponMake.setText(weapon.getWeaponMake());
				edtWeaponType.setText(weapon.getWeaponType());
				edtWeaponModel.setText(weapon.getWeaponModel());
				edtWeaponSerial.setText(weapon.getWeaponSerial());
				title.setText("Add Weapon #" + (weapon.getId() + 1));
				if (weapon.getId() == 0) {
					btnWeaponDelete.setVisibility(View.GONE);
				} else {
					btnWeaponDelete.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Print.log(e);
			}
		}
	}


}
