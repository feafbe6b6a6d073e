/*
 * Builds the last tutorial page from a layout and forwards its clicks to the dialog's listener.
 * init wires the share, chat and finish views to this view's onClick, which turns the clicked view
 * into a button code and reports it with page number 3.
 */
package com.my.city.app.opinion.tutor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

public class TutorView_3 extends RelativeLayout implements View.OnClickListener {

	private ImageView iv_share;
	private ImageView iv_chat;
	private CustomTextView tv_instruction;
	private CustomTextView tv_finishButton;

	private TutorDialog.SetOnClickListener clickListener;

	public TutorView_3(TutorDialog dialog) {
		super(dialog.getContext());
		init(dialog);
	}

	private void init(TutorDialog dialog) {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_3, this);
		iv_share = (ImageView) findViewById(R.id.iv_upload);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		tv_instruction = (CustomTextView) findViewById(R.id.tv_instruction_1);
		tv_finishButton = (CustomTextView) findViewById(R.id.tv_skipButton);
		iv_share.setOnClickListener(this);
		iv_chat.setOnClickListener(this);
		tv_finishButton.setOnClickListener(this);
	}

	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before setClickListener has been called are dropped.
		if (clickListener != null) {
			// Codes are finish 0, share 1 and chat 2. For example, tapping chat sends (3, 2),
			// which TutorDialog ignores, while finish sends (3, 0) and dismisses it.
			if(v==tv_finishButton)
				clickListener.OnClick(3, 0);
			else
			if(v==iv_share)
				clickListener.OnClick(3, 1);
			else
			if(v==iv_chat)
				clickListener.OnClick(3, 2);
		}
	}
}
