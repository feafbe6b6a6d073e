/*
 * Collects one vehicle's plate, make, model and color for a RAI report, with each of make, model
 * and color picked from a dialog or typed in when "Other" is picked. The arguments carry the
 * vehicle index plus the category and subcategories; the index goes into Constants.vehicalIndex
 * and keys the AppPreference record that onCreateView reloads and saveValidate writes. Save and
 * next, or add vehicle, runs saveValidate first and moves on only when it passes: next goes to
 * RaiLocation_Fr, while add pushes a new copy of this screen for index + 1. While
 * Constants.goto_Location is set, building the view skips the form and forwards straight to the
 * location step.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.dialog.CarModelDialogFragment;
import com.my.city.app.dialog.ColorListDialogFragment;
import com.my.city.app.dialog.VehicleMakeDialogFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

/** Vehicle step of a RAI report: one vehicle per screen, saved in AppPreference under its index (Constants.vehicalIndex). */
public class RaiCarDetail_Fr extends Fragment implements OnClickListener {

	/**
	 * Argument key for the vehicle index; addVehicle writes it, and readArguments reads it with 0
	 * as the default.
	 */
	private static final String KEY_VEHICLE_INDEX = "VEHICLE_INDEX";
	// position saved for a make, model or color typed in by hand, as in the ONP form
	private static final int OTHER_POS = -7;

	private View v;
	private TextView txt_title, carMakerSpinner, carModelSpinner, carColorSpinner;
	private EditText edt_plateNum, edt_carMake, edt_carModel, edt_carColor;
	private LinearLayout ll_carMake, ll_carModel, ll_carColor;
	private Button btn_add_vehicle, btn_save_next;
	/**
	 * Index of the vehicle this screen edits, 0 for the first one; it is also the key for the
	 * saved record.
	 */
	private int vehicleIndex = 0;
	/**
	 * Positions picked in the three dialogs; -1 means nothing picked yet, and after a reload
	 * OTHER_POS marks a value that was typed in.
	 */
	private int makerPos = -1, modelPos = -1, colorPos = -1;
	/**
	 * Names that go with the positions; for the Other entry they match "Other" ignoring case, and
	 * the typed value lives in the matching EditText instead.
	 */
	private String maker = "", model = "", color = "";
	private RaiCategory raiCategory;
	private ArrayList<RaiSubcategory> raiSubcategories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArguments();
		// Sets the shared Constants.vehicalIndex to this screen's index each time the fragment is
		// created.
		Constants.vehicalIndex = vehicleIndex;
	}

	/**
	 * If the arguments bundle is missing, the exception is thrown inside the try and logged, and
	 * the fields keep their defaults: index 0 and a null category and subcategories.
	 */
	private void readArguments() {
		try {
			vehicleIndex = getArguments().getInt(KEY_VEHICLE_INDEX, 0);
			raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
			raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_car_detail, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// performNext sets this flag. While it stays true, init never runs and the form fields
		// stay null, because this screen hands straight on to the location step.
		if (Constants.goto_Location) {
			performNext();
		} else {
			init();

			if (AppPreference.getInstance(getActivity()).hasRAIVehicleData(vehicleIndex)) {
				reloadLocalData(AppPreference.getInstance(getActivity()).getRAIVehicleData(vehicleIndex));
			}
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateToolbar();
	}

	/**
	 * Binds the views and starts with all three Other rows hidden; only a pick named Other, or a
	 * reloaded OTHER_POS, shows them.
	 */
	private void init() {
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setTextColor(Constants.topBar_Color);

		edt_plateNum = (EditText) v.findViewById(R.id.edt_vehicle_plateNum);
		carMakerSpinner = (TextView) v.findViewById(R.id.carMake_spinner);
		carModelSpinner = (TextView) v.findViewById(R.id.carModel_spinner);
		carColorSpinner = (TextView) v.findViewById(R.id.carColor_spinner);
		carMakerSpinner.setOnClickListener(this);
		carModelSpinner.setOnClickListener(this);
		carColorSpinner.setOnClickListener(this);

		edt_carMake = (EditText) v.findViewById(R.id.edt_carMake);
		edt_carModel = (EditText) v.findViewById(R.id.edt_carModel);
		edt_carColor = (EditText) v.findViewById(R.id.edt_carColor);
		ll_carMake = (LinearLayout) v.findViewById(R.id.ll_carMake);
		ll_carModel = (LinearLayout) v.findViewById(R.id.ll_carModel);
		ll_carColor = (LinearLayout) v.findViewById(R.id.ll_carColor);
		ll_carMake.setVisibility(View.GONE);
		ll_carModel.setVisibility(View.GONE);
		ll_carColor.setVisibility(View.GONE);

		btn_add_vehicle = (Button) v.findViewById(R.id.btn_add_vehicle);
		btn_add_vehicle.setOnClickListener(this);
		// The add button shows only while the index is below Constants.vehicalTotal: with a total
		// of 2, screens 0 and 1 offer it and screen 2 does not.
		btn_add_vehicle.setVisibility(vehicleIndex < Constants.vehicalTotal ? View.VISIBLE : View.GONE);

		btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
		btn_save_next.setOnClickListener(this);
	}

	// data as returned by AppPreference.getRAIVehicleData: number, maker pos, maker, model pos, model, color pos, color
	private void reloadLocalData(String[] data) {
		// Fields are filled in order; a bad number stops the fill at that point and is logged, and
		// the later fields are left as they were.
		try {
			edt_plateNum.setText(data[0]);
			makerPos = Integer.parseInt(data[1]);
			maker = data[2];
			showChoice(makerPos, maker, carMakerSpinner, ll_carMake, edt_carMake);
			modelPos = Integer.parseInt(data[3]);
			model = data[4];
			showChoice(modelPos, model, carModelSpinner, ll_carModel, edt_carModel);
			colorPos = Integer.parseInt(data[5]);
			color = data[6];
			showChoice(colorPos, color, carColorSpinner, ll_carColor, edt_carColor);
		} catch (Exception e) {
			Print.log(e);
		}
	}

	/**
	 * Shows a saved choice. OTHER_POS reopens the Other row with the typed text, a real position
	 * puts the name in the spinner, and -1 leaves the spinner untouched.
	 */
	private void showChoice(int pos, String name, TextView spinner, LinearLayout ll_other, EditText edt_other) {
		if (pos == OTHER_POS) {
			spinner.setText("Other");
			ll_other.setVisibility(View.VISIBLE);
			edt_other.setText(name);
		} else if (pos > -1) {
			spinner.setText(name);
		}
	}

	// the picked value, or the typed one when "Other" was picked; null when nothing is given
	private String chosenValue(int pos, String name, LinearLayout ll_other, EditText edt_other) {
		// An open Other row wins over the position. With the Other entry picked, the typed text is
		// used, and blank text gives null even though the position is set.
		if (ll_other.getVisibility() == View.VISIBLE) {
			String typed = edt_other.getText().toString().trim();
			return typed.length() > 0 ? typed : null;
		}
		return pos > -1 ? name : null;
	}

	/**
	 * The match ignores case, so "other" or "OTHER" from a dialog also opens the typed-entry row.
	 */
	private int otherVisibility(String name) {
		return "Other".equalsIgnoreCase(name) ? View.VISIBLE : View.GONE;
	}

	/**
	 * Checks plate, make, model and color in that order and shows a toast only for the first gap.
	 * On success it stores OTHER_POS for each field whose Other row is open, so a typed make saves
	 * as -7 plus the typed text and reloadLocalData can reopen that row later.
	 */
	private boolean saveValidate() {
		String plate = edt_plateNum.getText().toString().trim();
		String strMaker = chosenValue(makerPos, maker, ll_carMake, edt_carMake);
		String strModel = chosenValue(modelPos, model, ll_carModel, edt_carModel);
		String strColor = chosenValue(colorPos, color, ll_carColor, edt_carColor);

		if (plate.length() == 0) {
			Functions.showToast(getActivity(), "Enter Plate Number");
		} else if (strMaker == null) {
			Functions.showToast(getActivity(), "Please select or enter the car make");
		} else if (strModel == null) {
			Functions.showToast(getActivity(), "Please select or enter the car model");
		} else if (strColor == null) {
			Functions.showToast(getActivity(), "Please select or enter the car color");
		} else {
			AppPreference.getInstance(getActivity()).saveVehicleData(vehicleIndex, plate,
					ll_carMake.getVisibility() == View.VISIBLE ? OTHER_POS : makerPos, strMaker,
					ll_carModel.getVisibility() == View.VISIBLE ? OTHER_POS : modelPos, strModel,
					ll_carColor.getVisibility() == View.VISIBLE ? OTHER_POS : colorPos, strColor);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Both buttons hide the keyboard and save first; a failed check stays on this screen with
		// its toast.
		if (view == btn_save_next) {
			Functions.hideKeyboard(getActivity(), v);
			if (saveValidate()) {
				performNext();
			}
		} else if (view == btn_add_vehicle) {
			Functions.hideKeyboard(getActivity(), v);
			if (saveValidate()) {
				addVehicle();
			}
		} else if (view == carMakerSpinner) {
			openVehicleMakeDialog();
		} else if (view == carModelSpinner) {
			openCarModelDialog();
		} else if (view == carColorSpinner) {
			openColorDialog();
		}
	}

	/**
	 * The dialog gets the spinner and the last position. The listener only records the pick and
	 * opens or closes the Other row, so switching away from Other hides the row again.
	 */
	private void openVehicleMakeDialog() {
		VehicleMakeDialogFragment dialog = new VehicleMakeDialogFragment();
		dialog.setCancelable(false);
		dialog.setTextViewRefAndLastPosition(carMakerSpinner, makerPos);
		dialog.setOnItemSelectedListener(new VehicleMakeDialogFragment.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object obj) {
				Functions.hideKeyboard(getActivity(), v);
				makerPos = position;
				maker = String.valueOf(obj);
				ll_carMake.setVisibility(otherVisibility(maker));
			}

			@Override
			public void onNothingSelected() {
			}
		});
		dialog.show(getFragmentManager(), "VehicleMakeDialogFragment");
	}

	/**
	 * Same flow as the make dialog, applied to the model fields and the model Other row.
	 */
	private void openCarModelDialog() {
		CarModelDialogFragment dialog = new CarModelDialogFragment();
		dialog.setCancelable(false);
		dialog.setTextViewRefAndLastPosition(carModelSpinner, modelPos);
		dialog.setOnItemSelectedListener(new CarModelDialogFragment.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object obj) {
				Functions.hideKeyboard(getActivity(), v);
				modelPos = position;
				model = String.valueOf(obj);
				ll_carModel.setVisibility(otherVisibility(model));
			}

			@Override
			public void onNothingSelected() {
			}
		});
		dialog.show(getFragmentManager(), "CarModelDialogFragment");
	}

	/**
	 * Same flow as the make dialog, applied to the color fields and the color Other row.
	 */
	private void openColorDialog() {
		ColorListDialogFragment dialog = new ColorListDialogFragment();
		dialog.setCancelable(false);
		dialog.setTextViewRefAndLastPosition(carColorSpinner, colorPos);
		dialog.setOnItemSelectedListener(new ColorListDialogFragment.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, Object obj) {
				Functions.hideKeyboard(getActivity(), v);
				colorPos = position;
				color = String.valueOf(obj);
				ll_carColor.setVisibility(otherVisibility(color));
			}

			@Override
			public void onNothingSelected() {
			}
		});
		dialog.show(getFragmentManager(), "ColorListDialogFragment");
	}

	// the next vehicle gets its own screen; MainActivity steps Constants.vehicalIndex back when it is popped
	private void addVehicle() {
		// Copies the current arguments so the category and subcategories carry over, and
		// overwrites only the vehicle index, e.g. 1 becomes 2.
		Bundle b = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
		b.putInt(KEY_VEHICLE_INDEX, vehicleIndex + 1);
		RaiCarDetail_Fr fr = new RaiCarDetail_Fr();
		fr.setArguments(b);
		showNext(fr);
	}

	/**
	 * Sets goto_Location before leaving, so any vehicle screen that rebuilds its view afterwards
	 * forwards again instead of showing the form.
	 */
	private void performNext() {
		Constants.goto_Location = true;
		RaiLocation_Fr fr = new RaiLocation_Fr();
		Bundle b = new Bundle();
		b.putString("from", "PAGE_FOR_SUBMIT_RAI");
		b.putSerializable("RAI_CAT", raiCategory);
		b.putSerializable("RAI_SUB_CAT", raiSubcategories);
		fr.setArguments(b);
		showNext(fr);
	}

	private void showNext(Fragment fr) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.content_frame, fr);
		// Names the back stack entry after the class of the fragment being replaced, read from
		// content_frame before the commit.
		ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * With only the single RAI menu, the drawer is locked and its toggle hidden; any exception
	 * here, such as a failed cast, is logged and ignored.
	 */
	private void updateToolbar() {
		try {
			if (Constants.isOnlySingleRAIMenu) {
				((MainActivity) getActivity()).lockSlidingDrawer();
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}
}
