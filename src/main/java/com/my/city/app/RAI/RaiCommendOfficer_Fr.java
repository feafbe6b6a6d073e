/*
 * Collects the name, email and phone of the person commending an officer in a RAI report,
 * prefilled from the Commender stored in AppPreference. Save and next runs validation, stores the
 * new Commender, and moves to RaiLocation_Fr with the category and subcategories it received as
 * arguments. While Constants.goto_Location is set, building the view skips the form and forwards
 * to the location step at once.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Commender;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

/** Commend officer step of a RAI report: the commender's name and contact, kept in AppPreference until the report is sent. */
public class RaiCommendOfficer_Fr extends Fragment implements OnClickListener{

	private View v;
	private TextView txt_title;
	private EditText edt_fname, edt_lname, edt_email, edt_phone;
	private Button btn_save_next;
	private RaiCategory raiCategory;
	private ArrayList<RaiSubcategory> raiSubcategories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArguments();
	}

	/**
	 * Without arguments, the exception is logged and both fields stay null, and those nulls are
	 * then passed on to the location step.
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
		v=inflater.inflate(R.layout.rai_commend_officer_detail, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// performNext sets this flag, so once it is true the form fields are never bound.
		if(Constants.goto_Location){
			performNext();
		}
		else{
			init();

			// Prefills the form from the last saved Commender when AppPreference holds one.
			Commender commender=AppPreference.getInstance(getActivity()).getCommander();
			if(commender!=null){
				edt_fname.setText(commender.getFname());
				edt_lname.setText(commender.getLname());
				edt_email.setText(commender.getEmail());
				edt_phone.setText(commender.getPhone());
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

		edt_fname=(EditText) v.findViewById(R.id.edt_fname);
		edt_lname=(EditText) v.findViewById(R.id.edt_lname);
		edt_email=(EditText) v.findViewById(R.id.edt_email);
		edt_phone=(EditText) v.findViewById(R.id.edt_phoneNumber);

		btn_save_next=(Button) v.findViewById(R.id.btn_save_next);
		btn_save_next.setOnClickListener(this);
	}

	/**
	 * Returns a filled Commender, or null after a toast for the first failing check. Both names
	 * are required. Email and phone are optional and are checked only when not blank, so an empty
	 * email passes and is stored as empty.
	 */
	private Commender validation() {
		String fname=edt_fname.getText().toString().trim();
		String lname=edt_lname.getText().toString().trim();
		String email=edt_email.getText().toString().trim();
		String phone=edt_phone.getText().toString().trim();

		if(fname.length()==0){
			Functions.showToast(getActivity(),getString(R.string.commenderFirstNameValidation));
		}else if(lname.length()==0){
			Functions.showToast(getActivity(),getString(R.string.commenderLastNameValidation));
		}else if(email.length()>0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
			Functions.showToast(getActivity(),getString(R.string.commenderEmailValidation));
		}else if(phone.length()>0 && !Utils.isValidPhoneNo(phone)){
			Functions.showToast(getActivity(),getString(R.string.commenderPhoneValidation));
		}else{
			Commender commender=new Commender();
			commender.setFname(fname);
			commender.setLname(lname);
			commender.setEmail(email);
			commender.setPhone(phone);
			return commender;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Saving before moving on is what lets onCreateView prefill the form the next time it is
		// built.
		if(v==btn_save_next){
			Commender commender=validation();
			if(commender!=null){
				AppPreference.getInstance(getActivity()).setCommander(commender);
				performNext();
			}
		}
	}

	/**
	 * Sets goto_Location, then replaces content_frame and adds the change to the back stack under
	 * the current fragment's class name.
	 */
	private void performNext(){
		Constants.goto_Location=true;
		RaiLocation_Fr fr=new RaiLocation_Fr();
		Bundle b=new Bundle();
		b.putString("from", "PAGE_FOR_SUBMIT_RAI");
		b.putSerializable("RAI_CAT", raiCategory);
		b.putSerializable("RAI_SUB_CAT", raiSubcategories);
		fr.setArguments(b);

		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.content_frame, fr);
		ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * Locks the drawer and hides its toggle only for the single RAI menu; any exception is logged.
	 */
	private void updateToolbar(){
		try{
			if(Constants.isOnlySingleRAIMenu){
				((MainActivity)getActivity()).lockSlidingDrawer();
				MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			Print.log(e);
		}
	}

}
