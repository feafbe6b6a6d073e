/*
 * Binds an inflated row to an RPPersonInfo, showing name and phone number and setting a spoken
 * description. The order is create, which inflates and resolves child views, then setData and
 * updateUI. Calling updateUI before setData throws NullPointerException on the null record.
 * markAsLast hides the row's divider line.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.RPPersonInfo;

public class KeysLeftInfoView {
    private RPPersonInfo data;
    private View view;

    private TextView mText1;
    private TextView mText2;
    private View mLine;

    public static KeysLeftInfoView create(LayoutInflater layoutInflater) {
        final View itemView = layoutInflater.inflate(R.layout.merge_keyleft_info, null);
        KeysLeftInfoView viewModel = new KeysLeftInfoView();
        viewModel.setView(itemView);
        return viewModel;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }

    /**
     * The layout must contain the mText1, mText2 and line ids, or later setText and setVisibility
     * calls fail on null.
     */
    private void initUI() {
        mText1 = view.findViewById(R.id.mText1);
        mText2 = view.findViewById(R.id.mText2);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
        mLine.setVisibility(View.GONE);
    }

    public void setData(RPPersonInfo data) {
        this.data = data;
    }

    public RPPersonInfo getData() {
        return this.data;
    }

    /**
     * pos is used unchanged, so pos 2 yields a description starting "Info 2".
     */
    public void updateUI(final int pos) {
        mText1.setText(data.getPersonName());
        mText2.setText(data.getPersonPhoneNumber());
        view.setFocusable(true);
        view.setContentDescription("Info " + pos  +  "\n Name " + data.getPersonName()  + "\nPhone number " + data.getPersonPhoneNumber()  );
    }
}
