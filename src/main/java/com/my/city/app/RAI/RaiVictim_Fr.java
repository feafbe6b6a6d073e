/*
 * Collects victims' names, emails, phone numbers and a required checkbox per row, then hands off
 * to the witness step. The static Constants.goto_Witness flag makes onCreateView forward straight
 * on. Otherwise rows are rebuilt from victims saved in AppPreference, or one blank row is shown.
 * Save & next validates every row into arr_Victim, stores the list and moves on. The arguments
 * bundle this fragment received goes unchanged to the witness fragment.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Victim;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class RaiVictim_Fr extends Fragment implements OnClickListener{

	private View v;
	private TextView txt_title;
	private LinearLayout ll_main;
	private Button btn_add_victim, btn_save_next;
	/**
	 * Position in ll_main where the next added row is inserted; raised by the add button and
	 * lowered by each delete.
	 */
	private int index=0;
	private ArrayList<Victim> arr_Victim=new ArrayList<Victim>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.rai_victim_detail, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Reset on each view build; the restore loop places rows by its own counter and leaves
		// this at 0.
		index=0;

		// Once performNext has set this static flag, any later build of this view skips init and
		// goes straight to the witness step.
		if(Constants.goto_Witness){
			performNext();
		}
		else{
			
			init();

			arr_Victim=AppPreference.getInstance(getActivity()).getVictim();

			// The layout is cleared to just the add button and each saved victim is inserted at
			// position i, so the rows end above the button in saved order.
			if(arr_Victim!=null && arr_Victim.size()>0){
				ll_main.removeAllViews();
				ll_main.addView(btn_add_victim);
				for (int i = 0; i < arr_Victim.size(); i++) {
					addVictimLayout(i, arr_Victim.get(i));
				}
			}else{
				arr_Victim=new ArrayList<Victim>();
				addVictimLayout(index, null);
			}
		}


		return v;
	}

	private void init(){
		txt_title=(TextView) v.findViewById(R.id.txt_title);
		txt_title.setTextColor(Constants.topBar_Color);

		ll_main=(LinearLayout) v.findViewById(R.id.ll_main);

		btn_add_victim=(Button) v.findViewById(R.id.btn_add_victim);
		btn_add_victim.setOnClickListener(this);

		btn_save_next=(Button) v.findViewById(R.id.btn_save_next);
		btn_save_next.setOnClickListener(this);
	}

	/**
	 * Inflates one victim row, fills the fields and checkbox from vic when given, and inserts it
	 * at the given position; a row at position 0 hides its delete button.
	 */
	private void addVictimLayout(int index, Victim vic){

		View view=getActivity().getLayoutInflater().inflate(R.layout.lyt_victim, null);

		Button btn_del_victim=(Button) view.findViewById(R.id.btn_del_victim);

		if(vic!=null){
			EditText edt_fname=(EditText) view.findViewById(R.id.edt_fname);
			EditText edt_lname=(EditText) view.findViewById(R.id.edt_lname);
			EditText edt_email=(EditText) view.findViewById(R.id.edt_email);
			EditText edt_phone=(EditText) view.findViewById(R.id.edt_phoneNumber);
			CheckBox cb_victim=(CheckBox) view.findViewById(R.id.cb_victim);

			edt_fname.setText(vic.getFname());
			edt_lname.setText(vic.getLname());
			edt_email.setText(vic.getEmail());
			edt_phone.setText(vic.getPhone());
			cb_victim.setChecked(vic.isWasVictim());
		}

		if(index==0){
			btn_del_victim.setVisibility(View.GONE);
		}else{
			btn_del_victim.setVisibility(View.VISIBLE);
		}

		btn_del_victim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button's parent is taken to be the row, so its position in ll_main is
				// the view removed; the shared index drops by one.
				int pos=ll_main.indexOfChild((View) v.getParent());
				ll_main.removeViewAt(pos);
				RaiVictim_Fr.this.index--;
			}
		});

		ll_main.addView(view,index);

	}


	/**
	 * Treats only LinearLayout children of ll_main as rows. Each row needs a first and last name,
	 * valid email and phone when filled, and a ticked checkbox. The first failing row shows a
	 * toast numbered i+1 and returns false at once.
	 */
	private boolean validation() {
		arr_Victim=new ArrayList<Victim>();
		// true once at least one victim has been accepted
		boolean validate = false;
		String fname,lname,email,phone;

		for (int i = 0; i <=ll_main.getChildCount(); i++) {
			View v1=ll_main.getChildAt(i);
			if(v1 instanceof LinearLayout){
				Victim vic=new Victim();

				EditText edt_fname=(EditText) v1.findViewById(R.id.edt_fname);
				fname=edt_fname.getText().toString().trim();

				EditText edt_lname=(EditText) v1.findViewById(R.id.edt_lname);
				lname=edt_lname.getText().toString().trim();

				EditText edt_email=(EditText) v1.findViewById(R.id.edt_email);
				email=edt_email.getText().toString().trim();

				EditText edt_phone=(EditText) v1.findViewById(R.id.edt_phoneNumber);
				phone=edt_phone.getText().toString().trim();

				CheckBox cb_victim=(CheckBox) v1.findViewById(R.id.cb_victim);
				// Recorded before the name checks; an unticked row is still rejected further down.
				if(cb_victim.isChecked()){
					vic.setWasVictim(true);
				}

				if(fname.length()>0 && lname.length()>0){
					vic.setFname(fname);
					vic.setLname(lname);

					boolean emailValid;
					if(email.length()>0){
						emailValid= Patterns.EMAIL_ADDRESS.matcher(email).matches();
						if(!emailValid){ 
							vic.setEmail(email);
							Functions.showToast(getActivity(), getString(R.string.victimEmailValidation, (i+1)));
							return false;
						}else{
							vic.setEmail(email);
						}
					}else{
						vic.setEmail("");
						emailValid=false;
					}

					boolean phoneValid;
					if(phone.length()>0){
						phoneValid=Utils.isValidPhoneNo(phone);
						if(!phoneValid){
							vic.setPhone("");
							Functions.showToast(getActivity(), getString(R.string.victimPhoneValidation,  (i+1)));
							return false;
						}else{
							vic.setPhone(phone);
						}
					}else{
						vic.setPhone("");
						phoneValid=false;
					}

					// By here any nonempty email or phone has passed its check, so one of these
					// branches always matches and the row is added.
					if(email.length()==0 && phone.length()==0){
						arr_Victim.add(vic);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()>0 && phoneValid){
						arr_Victim.add(vic);
						validate=true;
					}else if(email.length()==0 && phone.length()>0 && phoneValid){
						arr_Victim.add(vic);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()==0){
						arr_Victim.add(vic);
						validate=true;
					} 

				}else if(fname.length()==0){
					// Reached only when a name is blank; the first name is reported before the
					// last name.
					Functions.showToast(getActivity(),getString(R.string.victimFirstNameValidation, (i+1)));
					return false;
				}else if(lname.length()==0){
					Functions.showToast(getActivity(),getString(R.string.victimLastNameValidation, (i+1)));
					return false;
				}

				// AGREE VALIDATION  

				 if(cb_victim.isChecked()){}else{
					// An unticked box fails the whole call even though the row may already be in
					// arr_Victim; onClick then saves nothing.
					Functions.showToast(getActivity(),getString(R.string.victimAgreeValidation, (i+1)));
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
				if(arr_Victim!=null && arr_Victim.size()>0){
					AppPreference.getInstance(getActivity()).setVictim(arr_Victim);
				}
				
				performNext();
			}
		}
		else if(v==btn_add_victim){
			// Pre-increment places the new row after the existing ones. With one row, index
			// becomes 1 and the row lands at position 1.
			addVictimLayout(++index, (Victim) null);
		}

	}

	/**
	 * Sets the flag before replacing content_frame with the witness step, handing on this
	 * fragment's own arguments bundle.
	 */
	private void performNext(){
		Constants.goto_Witness=true;
		RaiWitness_Fr fr=new RaiWitness_Fr();
		fr.setArguments(getArguments());
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.content_frame, fr);
		// The entry is named after the class still in content_frame before the commit, which is
		// this fragment.
		ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateToolbar();
	}
	
	/**
	 * When only a single RAI menu exists, locks the drawer and hides the left slider icon. Any
	 * exception, such as a ClassCastException when the host is not MainActivity, is ignored.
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
