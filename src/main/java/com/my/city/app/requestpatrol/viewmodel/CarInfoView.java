/*
 * Wraps an inflated vehicle row and fills its four text views and its accessibility description
 * from a VechileInfo. create inflates the layout and resolves the child views through setView,
 * setData stores the record, and updateUI copies it to the screen, so setData must come before
 * updateUI. markAsLast hides the divider line on the final row.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.VechileInfo;

public class CarInfoView {
    private VechileInfo data;
    private View view;

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;
    private View mLine;


    public static CarInfoView create(LayoutInflater layoutInflater) {
        // With a null root the inflated view is returned unattached, for the caller to add to a
        // container.
        final View itemView = layoutInflater.inflate(R.layout.merge_car_info, null);
        CarInfoView viewModel = new CarInfoView();
        viewModel.setView(itemView);
        return viewModel;
    }

    /**
     * Child lookups run at once, so any view passed here must contain the mText1 to mText4 and
     * line ids.
     */
    public void setView(View view) {
        this.view = view;
        initUI();
    }

    private void initUI() {
        mText1 = view.findViewById(R.id.mText1);
        mText2 = view.findViewById(R.id.mText2);
        mText3 = view.findViewById(R.id.mText3);
        mText4 = view.findViewById(R.id.mText4);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
        mLine.setVisibility(View.GONE);
    }

    public void setData(VechileInfo data) {
        this.data = data;
    }

    public VechileInfo getData() {
        return this.data;
    }

    /**
     * pos goes into the description as given, with no +1, and the VIN is upper-cased only in the
     * spoken text under "Plate Number". A null record throws NullPointerException.
     */
    public void updateUI(final int pos) {
        mText1.setText(data.getVMake());
        mText2.setText(data.getVModel());
        mText3.setText(data.getVColor());
        mText4.setText(data.getVVIN());
        view.setFocusable(true);
        view.setContentDescription("Vehicle info " + pos +
                "\n Plate Number " + data.getVVIN().toUpperCase() +
                "\nMake " + data.getVMake() +
                "\n Model " + data.getVModel() +
                "\n color " + data.getVColor());
    }


}
