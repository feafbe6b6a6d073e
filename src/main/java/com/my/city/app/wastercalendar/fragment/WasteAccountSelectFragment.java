/*
 * Shows a list of string options in a bottom-sheet dialog, highlights the current choice, and
 * reports the tapped choice to a listener before closing. newInstance sets the options and index
 * both as fields and in the argument bundle. onCreate refills the fields from the bundle only when
 * they are empty, as happens after the fragment is recreated. The listener is never put in the
 * bundle, so after recreation it stays null and no callback is made. setupDialog builds one row
 * per option and records each row so selectOption and unSelectOption can restyle it by index.
 */
package com.my.city.app.wastercalendar.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.databinding.LayoutWasteAccountSelectBinding;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class WasteAccountSelectFragment extends BottomSheetDialogFragment {

    LayoutWasteAccountSelectBinding mdataBinding;
    List<String> availableOptions;
    String selectOption = "";
    /**
     * -1 means no option is selected.
     */
    int selectedOptionIndex = -1;
    OptionSelectListener selectListener;
    /**
     * Holds only the option rows, in option order, so index i here matches index i in
     * availableOptions; dividers are not added.
     */
    ArrayList<View> options = new ArrayList<>();
    private static final String ARG_SELECTED = "arg_selected";
    private static final String ARG_OPTIONS = "arg_options";

    public static WasteAccountSelectFragment newInstance(int selected, List<String> ao, OptionSelectListener sListener) {
        WasteAccountSelectFragment f = new WasteAccountSelectFragment();
        // An index outside the list, such as -1 or ao.size(), leaves selectOption empty while
        // selectedOptionIndex still keeps the raw value.
        if(selected >= 0 && selected < ao.size()){
            f.selectOption = ao.get(selected);
        }else {
            f.selectOption = "";
        }
        f.selectedOptionIndex = selected;
        f.availableOptions = ao;
        f.selectListener = sListener;
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED, selected);
        // Copied into an ArrayList because putStringArrayList only accepts that type.
        args.putStringArrayList(ARG_OPTIONS, new ArrayList<>(ao));
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are null only when the fragment was created without newInstance, such as when
        // the system recreates it, so the bundle is then the only source.
        if (availableOptions == null && getArguments() != null) {
            availableOptions = getArguments().getStringArrayList(ARG_OPTIONS);
            selectedOptionIndex = getArguments().getInt(ARG_SELECTED, -1);
            if (availableOptions != null && selectedOptionIndex >= 0 && selectedOptionIndex < availableOptions.size()) {
                selectOption = availableOptions.get(selectedOptionIndex);
            } else {
                selectOption = "";
            }
        }
    }

    void selectOption(int i){
        // This bounds check makes an index of -1 do nothing, so setupDialog can pass an unset
        // selection straight in.
        if(i < 0 || i >= options.size()){
            return;
        }
        TextView tex = options.get(i).findViewById(R.id.fs_option_text);
        tex.setTextColor(Color.WHITE);
        options.get(i).setBackgroundColor(Constants.topBar_Color);
    }
    void unSelectOption(int i){
        if(i < 0 || i >= options.size()){
            return;
        }
        TextView tex =  options.get(i).findViewById(R.id.fs_option_text);
        tex.setTextColor(Color.BLACK);
        options.get(i).setBackgroundColor(Color.TRANSPARENT);
    }
    void unselectalloptions(){
        // This loops over availableOptions, which has the same size as options once setupDialog
        // has run.
        for(int i = 0; i < availableOptions.size(); i++){
            unSelectOption(i);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        mdataBinding = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.layout_waste_account_select, null, false);
        dialog.setContentView(mdataBinding.getRoot());


        // With 3 options the container gets row, divider, row, divider, row, which is 5 children,
        // because no divider follows the last row.
        for (int i = 0; i < availableOptions.size(); i++) {
            LayoutInflater inflater = dialog.getLayoutInflater();
            View view = inflater.inflate(R.layout.lyt_waste_account_option, null);
            TextView tex = view.findViewById(R.id.fs_option_text);
            tex.setText(availableOptions.get(i));

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.convertDpToPx(getContext(), 50));
            view.setLayoutParams(linearParams);
            mdataBinding.optionsContainer.addView(view);
            // The tag stores the row's index, which optionPressed reads back with toString and
            // parseInt.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionPressed(v);
                }
            });
            options.add(view);

            if (i < availableOptions.size() -1){
                LayoutInflater inflaterDvdr = dialog.getLayoutInflater();
                View viewDvdr = inflaterDvdr.inflate(R.layout.list_divider, null);

                LinearLayout.LayoutParams linearParamsDvdr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.convertDpToPx(getContext(), 0.5f));
                viewDvdr.setLayoutParams(linearParamsDvdr);
                mdataBinding.optionsContainer.addView(viewDvdr);
            }

        }

        unselectalloptions();
        // Runs after every row exists so that the starting selection can be highlighted.
        selectOption(selectedOptionIndex);
    }

    void optionPressed(View view){
        unselectalloptions();
        // Tapping the row that is already selected clears the selection. For example, with row 1
        // selected, tapping row 1 sends ("", 1) to the listener.
        if(selectedOptionIndex == Integer.parseInt(view.getTag().toString())){
            selectedOptionIndex = -1;
            selectOption = "";
        }else {
            selectedOptionIndex = Integer.parseInt(view.getTag().toString());
            selectOption = availableOptions.get(selectedOptionIndex);
            selectOption(selectedOptionIndex);
        }
        if (selectListener != null) {
            selectListener.filterOptionSelected(selectOption, Integer.parseInt(view.getTag().toString()));
        }
        dismiss();
    }

    /**
     * item is the chosen option's text, or an empty string when the tap cleared the selection, and
     * index is the tapped row.
     */
    public interface OptionSelectListener{
        public void filterOptionSelected(String item, int index);
    }

}
