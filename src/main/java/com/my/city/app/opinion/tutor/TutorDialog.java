/*
 * Runs a three-page tutorial in a title-less dialog that cannot be cancelled. Every constructor
 * calls init, which builds the pages, gives each the shared listener and shows page 1. Each page
 * reports clicks with its page number, and the listener swaps in the next page or dismisses the
 * dialog.
 */
package com.my.city.app.opinion.tutor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class TutorDialog extends Dialog {

	private TutorView_1 view_1;
	private TutorView_2 view_2;
	private TutorView_3 view_3;

	public TutorDialog(Context context) {
		super(context);
		init();
	}

	public TutorDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	

	protected TutorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches no longer close the dialog, so the dismiss in the
		// listener's page-3 case is the way out coded here.
		setCancelable(false);
		view_1 = new TutorView_1(TutorDialog.this);
		view_2 = new TutorView_2(TutorDialog.this);
		view_3=new TutorView_3(TutorDialog.this);
		view_1.setClickListener(listener);
		view_2.setClickListener(listener);
		view_3.setClickListener(listener);
		setContentView(view_1);
		view_1.startAnimation(TutorDialog.this);
	}

	public interface SetOnClickListener {
		public void OnClick(int currentTutorId, int selectedButton);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when
	 * init hands it to the pages.
	 */
	SetOnClickListener listener = new SetOnClickListener() {
		
		@Override
		public void OnClick(int lastTutorId, int selectedButton) {
			switch(lastTutorId)
			{
			case 1:
				view_1.removeAllViewsInLayout();
				setContentView(view_2);
				view_2.startAnimation(TutorDialog.this);
				break;
				
			case 2:
				view_2.removeAllViewsInLayout();
				setContentView(view_3);
				break;
				
			case 3:
				// Only button code 0 (page 3's finish view) dismisses; codes 1 and 2 do nothing.
				switch(selectedButton)
				{
				case 0:
					TutorDialog.this.dismiss();
					break;
				}
				break;
			}
		}
	};
}
