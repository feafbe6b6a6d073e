/*
 * Collects one or more witnesses for a RAI report as repeated rows inside ll_main, each inflated
 * from lyt_witness with first name, last name, email and phone. Saved witnesses from AppPreference
 * are rebuilt as rows, or else one empty row is shown; the add button inserts more rows, and each
 * row after the first gets a delete button. Save and next reads every row through validation,
 * stores the list and moves to RaiLocation_Fr. As in the other steps, a set
 * Constants.goto_Location skips the form and forwards straight there.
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
import com.my.city.app.beans.Witness;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

/** Crime report step listing the witnesses, kept in AppPreference until the report is sent. */
public class RaiWitness_Fr extends Fragment implements OnClickListener{

	private View v;
	private TextView txt_title;
	private LinearLayout ll_main;
	private Button btn_add_witness, btn_save_next;
	/**
	 * Insertion point for the next new row: add inserts at ++index, delete steps it back, and
	 * onCreateView resets it to 0.
	 */
	private int index=0;
	private RaiCategory raiCategory;
	private ArrayList<RaiSubcategory> raiSubcategories;
	/**
	 * Witnesses read from storage on load, then rebuilt by validation from the rows on screen.
	 */
	private ArrayList<Witness> arr_Witness=new ArrayList<Witness>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readArguments();
	}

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
		v=inflater.inflate(R.layout.rai_witness_detail, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		index=0;
		if(Constants.goto_Location){
			performNext();
		}
		else{
			init();

			arr_Witness=AppPreference.getInstance(getActivity()).getWitness();

			// Clearing ll_main, re-adding only the add button, and then inserting row i at child i
			// puts the rows first and the button after them. With three saved witnesses, the
			// children are rows 0 to 2 followed by the button.
			if(arr_Witness!=null && arr_Witness.size()>0){
				ll_main.removeAllViews();
				ll_main.addView(btn_add_witness);
				for (int i = 0; i < arr_Witness.size(); i++) {
					addWitnessLayout(i, arr_Witness.get(i));
				}
			}else{
				// Nothing is saved, so the screen starts with one blank row at position 0, which
				// gets no delete button.
				arr_Witness=new ArrayList<Witness>();
				addWitnessLayout(index, null);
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

		btn_add_witness=(Button) v.findViewById(R.id.btn_add_witness);
		btn_add_witness.setOnClickListener(this);

		btn_save_next=(Button) v.findViewById(R.id.btn_save_next);
		btn_save_next.setOnClickListener(this);
	}


	/**
	 * Inflates one row, fills it from o when o is given, and inserts it into ll_main at child
	 * position index. Row 0 gets no delete button, so the first row can't be removed.
	 */
	private void addWitnessLayout(int index, Witness o){

		View view=getActivity().getLayoutInflater().inflate(R.layout.lyt_witness, null);

		Button btn_del_witness=(Button) view.findViewById(R.id.btn_del_witness);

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
			btn_del_witness.setVisibility(View.GONE);
		}else{
			btn_del_witness.setVisibility(View.VISIBLE);
		}

		btn_del_witness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the delete button's parent as the row and finds its position in ll_main at
				// click time, so earlier deletions don't shift it.
				int pos=ll_main.indexOfChild((View) v.getParent());
				ll_main.removeViewAt(pos);
				// Qualified because the parameter index shadows the field; this steps the
				// insertion point back for the next added row.
				RaiWitness_Fr.this.index--;
			}
		});

		ll_main.addView(view,index);

	}


	/**
	 * Rebuilds arr_Witness from the rows on screen and returns true when at least one row was
	 * accepted. Each row needs both names. A blank name, or a non-blank but invalid email or
	 * phone, shows a toast with the row's 1-based number (i+1) and stops at once. A blank email or
	 * phone is stored as an empty string.
	 */
	private boolean validation() {
		arr_Witness=new ArrayList<Witness>();
		// true once at least one witness has been accepted
		boolean validate = false;
		String fname,lname,email,phone;

		// Only LinearLayout children are read as rows, so the add button is skipped; getChildAt
		// past the last child returns null, which fails instanceof.
		for (int i = 0; i <=ll_main.getChildCount(); i++) {
			View v=ll_main.getChildAt(i);
			if(v instanceof LinearLayout){
				Witness o=new Witness();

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
							Functions.showToast(getActivity(), getString(R.string.witnessEmailValidation, (i+1)));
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
							Functions.showToast(getActivity(), getString(R.string.witnessPhoneValidation,  (i+1)));
							return false;
						}else{
							o.setPhone(phone);
						}
					}else{
						o.setPhone("");
						phoneValid=false;
					}

					// By this point any non-blank email or phone has passed its check, so each of
					// these branches adds the witness and marks the result true.
					if(email.length()==0 && phone.length()==0){
						arr_Witness.add(o);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()>0 && phoneValid){
						arr_Witness.add(o);
						validate=true;
					}else if(email.length()==0 && phone.length()>0 && phoneValid){
						arr_Witness.add(o);
						validate=true;
					}else if(email.length()>0 && emailValid && phone.length()==0 ){
						arr_Witness.add(o);
						validate=true;
					}


				}else if(fname.length()==0){
					Functions.showToast(getActivity(),getString(R.string.witnessFirstNameValidation, (i+1)));
					return false;
				}else if(lname.length()==0){
					Functions.showToast(getActivity(),getString(R.string.witnessLastNameValidation, (i+1)));
					return false;
				}
			}

		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		// The list is stored only after every row passes, and then the step moves on to the
		// location screen.
		if(v==btn_save_next){
			if(validation()){
				if(arr_Witness!=null && arr_Witness.size()>0){
					AppPreference.getInstance(getActivity()).setWitness(arr_Witness);
				}
				performNext();
			}
		}
		else if(v==btn_add_witness){
			// Adds an empty row one slot past the last inserted one.
			addWitnessLayout(++index, (Witness) null);
		}

	}

	/**
	 * Same hand-off as the other RAI steps: set goto_Location, replace content_frame and push the
	 * change on the back stack.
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
	 * Locks the drawer and hides its toggle for the single RAI menu; exceptions here are swallowed
	 * without logging.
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
