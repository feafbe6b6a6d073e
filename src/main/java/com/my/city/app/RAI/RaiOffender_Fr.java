/*
 * Collects one or more offenders' names, emails and phone numbers as a step of a report flow, then
 * hands off to the victim step. onCreateView forwards straight on when the static
 * Constants.goto_Victim flag is set. Otherwise it builds rows in ll_main from offenders saved in
 * AppPreference, or shows one blank row. The add button inserts blank rows at the position held in
 * index. Save & next runs validation, which rebuilds arr_Offender from the rows, stores it in
 * AppPreference and calls performNext.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.util.Patterns;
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
import com.my.city.app.beans.Offender;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class RaiOffender_Fr extends Fragment implements OnClickListener{

	private View v;
	private TextView txt_title;
	private LinearLayout ll_main;
	private Button btn_add_offender, btn_save_next;
	/**
	 * Position in ll_main where the next added row is inserted; raised by the add button and
	 * lowered by each delete.
	 */
	private int index=0;
	private RaiCategory raiCategory;
	private ArrayList<RaiSubcategory> raiSubcategories;
	/**
	 * Replaced wholesale by each validation call; after a restore it holds the list read from
	 * AppPreference.
	 */
	private ArrayList<Offender> arr_Offender=new ArrayList<Offender>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArguments();
	}

	/**
	 * If the arguments are missing or of the wrong type, the exception is only printed and both
	 * fields stay null, so performNext passes null on.
	 */
	private void readArguments() {
		try {
			raiCategory=(RaiCategory) getArguments().getSerializable("RAI_CAT");
			raiSubcategories=(ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.rai_offender_detail, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Reset on each view build; the restore loop below places rows by its own counter and
		// leaves this at 0.
		index=0;
		// Once performNext has set this static flag, any later build of this view jumps to the
		// victim step without calling init.
		if(Constants.goto_Victim){
			performNext();
		}
		else{
			init();

			arr_Offender=AppPreference.getInstance(getActivity()).getOffender();

			// The layout is cleared to just the add button and each saved offender is inserted at
			// position i. Two saved offenders therefore end as row0, row1, button.
			if(arr_Offender!=null && arr_Offender.size()>0){
				ll_main.removeAllViews();
				ll_main.addView(btn_add_offender);
				for (int i = 0; i < arr_Offender.size(); i++) {
					addOffenderLayout(i, arr_Offender.get(i));
				}
			}else{
				// With no saved data, one blank row goes at position 0, which hides its delete
				// button.
				arr_Offender=new ArrayList<Offender>();
				addOffenderLayout(index, null);
			}
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateToolbar();
	}

	private void init(){
		txt_title=(TextView) v.findViewById(R.id.txt_title);
		txt_title.setTextColor(Constants.topBar_Color);

		ll_main=(LinearLayout) v.findViewById(R.id.ll_main);

		btn_add_offender=(Button) v.findViewById(R.id.btn_add_offender);
		btn_add_offender.setOnClickListener(this);

		btn_save_next=(Button) v.findViewById(R.id.btn_save_next);
		btn_save_next.setOnClickListener(this);
	}


	/**
	 * Inflates one row, fills it from o when given, and inserts it into ll_main at the given
	 * position; a row at position 0 gets no visible delete button.
	 */
	private void addOffenderLayout(int index, Offender o){

		View view=getActivity().getLayoutInflater().inflate(R.layout.lyt_offender, null);

		Button btn_del_offender=(Button) view.findViewById(R.id.btn_del_offender);

		if(o!=null){
			EditText edt_fname=(EditText) view.findViewById(R.id.edt_fname);
			EditText edt_lname=(EditText) view.findViewById(R.id.edt_lname);
			EditText edt_email=(EditText) view.findViewById(R.id.edt_email);
			EditText edt_phone=(EditText) view.findViewById(R.id.edt_phoneNumber);

			edt_fname.setText(o.getFname());
			edt_lname.setText(o.getLname());
			edt_email.setText(o.getEmail());
			edt_phone.setText(o.getPhone());
		}

		if(index==0){
			btn_del_offender.setVisibility(View.GONE);
		}else{
			btn_del_offender.setVisibility(View.VISIBLE);
		}

		btn_del_offender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button's parent is taken to be the row, so its position in ll_main
				// identifies the view to remove; the shared index drops by one.
				int pos=ll_main.indexOfChild((View) v.getParent());
				ll_main.removeViewAt(pos);
				RaiOffender_Fr.this.index--;
			}
		});

		ll_main.addView(view,index);

	}


	/**
	 * Treats only LinearLayout children as rows, so the add button is skipped. Each row needs a
	 * first and last name; email and phone may be blank, but if filled they must pass the platform
	 * email pattern and Utils.isValidPhoneNo. The first failing row shows a toast numbered i+1 and
	 * returns false at once.
	 */
	private boolean validation() {
		arr_Offender=new ArrayList<Offender>();
		// true once at least one offender has been accepted
		boolean validate = false;
		String fname,lname,email,phone;

		// At i equal to getChildCount(), getChildAt returns null and the instanceof test skips it.
		for (int i = 0; i <=ll_main.getChildCount(); i++) {
			View v=ll_main.getChildAt(i);
			if(v instanceof LinearLayout){
				Offender o=new Offender();

				EditText edt_fname=(EditText) v.findViewById(R.id.edt_fname);
				fname=edt_fname.getText().toString().trim();

				EditText edt_lname=(EditText) v.findViewById(R.id.edt_lname);
				lname=edt_lname.getText().toString().trim();

				EditText edt_email=(EditText) v.findViewById(R.id.edt_email);
				email=edt_email.getText().toString().trim();

				EditText edt_phone=(EditText) v.findViewById(R.id.edt_phoneNumber);
				phone=edt_phone.getText().toString().trim();


				if(fname.length()>0 && lname.length()>0){
					o.setFname(fname);
					o.setLname(lname);

					boolean emailValid;
					if(email.length()>0){
						emailValid= Patterns.EMAIL_ADDRESS.matcher(email).matches();
						if(!emailValid){
							o.setEmail("");
							Functions.showToast(getActivity(), getString(R.string.offenderEmailValidation, (i+1)));
							return false;
						}else{
							o.setEmail(email);
						}
					}else{
						o.setEmail("");
						emailValid=false;
					}

					boolean phoneValid;
					if(phone.length()>0){
						phoneValid=Utils.isValidPhoneNo(phone);
						if(!phoneValid){
							o.setPhone("");
							Functions.showToast(getActivity(), getString(R.string.offenderPhoneValidation,  (i+1)));
							return false;
						}else{
							o.setPhone(phone);
						}
					}else{
						o.setPhone("");
						phoneValid=false;
					}

					// By here any nonempty email or phone has passed its check, so one of these
					// four branches always matches and the row is added.
					if(email.length()==0 && phone.length()==0){
						arr_Offender.add(o);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()>0 && phoneValid){
						arr_Offender.add(o);
						validate=true;
					}else if(email.length()==0 && phone.length()>0 && phoneValid){
						arr_Offender.add(o);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()==0 ){
						arr_Offender.add(o);
						validate=true;
					}


				}else if(fname.length()==0){
					// Reached only when a name is blank; the first name is reported before the
					// last name.
					Functions.showToast(getActivity(),getString(R.string.offenderFirstNameValidation, (i+1)));
					return false;
				}else if(lname.length()==0){
					Functions.showToast(getActivity(),getString(R.string.offenderLastNameValidation, (i+1)));
					return false;
				}
			}

		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		if(v==btn_save_next){
			if(validation()){
				// This guards only the save; performNext runs whenever validation passed.
				if(arr_Offender!=null && arr_Offender.size()>0){
					AppPreference.getInstance(getActivity()).setOffender(arr_Offender);
				}
				performNext();
			}
		}
		else if(v==btn_add_offender){
			// Pre-increment places the new row after the first; with one row, index becomes 1 and
			// the row lands at position 1, just before the add button.
			addOffenderLayout(++index, (Offender) null);
		}

	}

	/**
	 * Sets the flag first, then replaces content_frame with the victim step, passing the category
	 * and subcategory under the same keys they were read from.
	 */
	private void performNext(){
		Constants.goto_Victim=true;
		RaiVictim_Fr fr=new RaiVictim_Fr();
		Bundle b=new Bundle();
		b.putSerializable("RAI_CAT", raiCategory);
		b.putSerializable("RAI_SUB_CAT", raiSubcategories);
		fr.setArguments(b);

		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.content_frame, fr);
		// The entry is named after the class still in content_frame before the commit, which is
		// this fragment.
		ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * When only a single RAI menu exists, locks the drawer and hides the left slider icon. Any
	 * exception, such as a ClassCastException when the host is not MainActivity, is ignored so the
	 * screen still shows.
	 */
	private void updateToolbar(){
		try{
			if(Constants.isOnlySingleRAIMenu){
				((MainActivity)getActivity()).lockSlidingDrawer();
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){}
	}

}
