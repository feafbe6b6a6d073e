/*
 * Binds an inflated pet row to a PetInfo, showing the pet name in one label and in an
 * accessibility description. create inflates the layout and resolves the child views, setData
 * stores the record and updateUI writes it.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.PetInfo;

public class PetRowView {
    private PetInfo data;
    private View view;
    private TextView mlblPetType;
    private View mLine;
    public static PetRowView create(LayoutInflater layoutInflater) {
        final View itemView = layoutInflater.inflate(R.layout.merge_pet_info, null);
        PetRowView viewModel = new PetRowView();
        viewModel.setView(itemView);
        return viewModel;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }

    /**
     * The label id must exist in the layout, or updateUI fails on a null view.
     */
    private void initUI() {
        mlblPetType =  view.findViewById(R.id.mlblPetType);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
    }

    public void setData(PetInfo data) {
        this.data = data;
    }

    public PetInfo getData() {
        return this.data;
    }

    public void updateUI(final int pos) {
        mlblPetType.setText(data.getPetName());
        view.setFocusable(true);
        // The position is spoken one-based: pos 0 gives "Pet Info 1".
        view.setContentDescription("Pet Info " + (pos + 1) + "\ntype " + data.getPetName());
    }
}
