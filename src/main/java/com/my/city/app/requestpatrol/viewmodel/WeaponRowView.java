/*
 * Binds an inflated weapon row to a Weapon, with four labels for type, make, model and serial plus
 * a spoken description. create inflates the layout and resolves the views through setView, setData
 * supplies the record, and updateUI writes it. Failures inside updateUI, such as a null record,
 * are caught and logged instead of thrown, so a row may be left partly filled.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.Weapon;

public class WeaponRowView {
    private TextView mlblWeaponNameType;
    private TextView mlblWeaponNameMake;
    private TextView mlblWeaponNameModel;
    private TextView mlblWeaponSerialNumber;
    private View view;
    private Weapon data;
    private View mLine;

    public static WeaponRowView create(LayoutInflater layoutInflater) {
        final View itemView = layoutInflater.inflate(R.layout.merge_weapon_info, null);
        WeaponRowView viewModel = new WeaponRowView();
        viewModel.setView(itemView);
        return viewModel;
    }

    /**
     * The layout must provide the four label ids and line; a missing one stays null, and updateUI
     * then ends in its catch.
     */
    private void initUI() {
        mlblWeaponNameType = view.findViewById(R.id.mlblWeaponNameType);
        mlblWeaponNameMake = view.findViewById(R.id.mlblWeaponNameMake);
        mlblWeaponNameModel = view.findViewById(R.id.mlblWeaponNameModel);
        mlblWeaponSerialNumber = view.findViewById(R.id.mlblWeaponSerialNumber);
        mLine = view.findViewById(R.id.line);
    }

    public void markAsLast() {
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }

    public Weapon getData() {
        return data;
    }

    public void setData(Weapon data) {
        this.data = data;
    }

    /**
     * The position is spoken one-based, and the serial is upper-cased only in the description. For
     * example, pos 0 with serial "ab12" gives "Weapons info 1 … Serial Number AB12". Labels set
     * before a failing step keep their new text.
     */
    public void updateUI(final int pos) {
        try {
            mlblWeaponNameType.setText(data.getWeaponType());
            mlblWeaponNameMake.setText(data.getWeaponMake());
            mlblWeaponNameModel.setText(data.getWeaponModel());
            mlblWeaponSerialNumber.setText(data.getWeaponSerial());
            view.setFocusable(true);
            view.setContentDescription("Weapons info " + (pos + 1) + "\nType " + data.getWeaponType() +
                    "\nMake " + data.getWeaponMake() +
                    "\nModel " + data.getWeaponModel() +
                    "\nSerial Number " + data.getWeaponSerial().toUpperCase());
        } catch (Exception e) {
            // Any exception is passed to Print.log and swallowed, so the caller gets no signal
            // that the row failed.
            Print.log(e);
        }


    }
}
