/*
 * Lets the user pick one or several ChoiceOption entries in a dialog and reports the result
 * through OnSelected. Callers supply the options with setFormData or setChoiceOptions and the mode
 * with isMultiple before the view is built, since onCreateView creates the SelectionAdapter from
 * them. Each tap flips the matching option's selected flag and keeps selectedOptions in step with
 * it. Done passes the picks along, and Cancel unchecks them and passes an empty list. The option
 * objects are shared with the caller, so their flags change in place.
 */
package com.my.city.app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.SelectionAdapter;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.FormData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class MultipleChoiceFormDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    View rootView;

    private RelativeLayout toolbarView;
    private TextView titleText;

    ListView listView;
    CustomTextView btnCancel, btnDone;
    EditText edtFilterField;
    SelectionAdapter adapter;

    OnSelected onSelectListener;
    private ChoiceOption selectedObject;
    private FormData formData;
    /**
     * Read once in onCreateView when the adapter is built, so changing it later does not change
     * the adapter.
     */
    private boolean isMultiple;

    /**
     * Holds the options picked so far. In single mode it holds at most the last tap.
     */
    ArrayList<ChoiceOption> selectedOptions = new ArrayList<ChoiceOption>();
    private ArrayList<ChoiceOption> choiceOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.dialog_people, null);

        toolbarView = (RelativeLayout) rootView.findViewById(R.id.toolbar);
        toolbarView.setBackgroundColor(Constants.topBar_Color);

        titleText = (TextView) rootView.findViewById(R.id.titleTxt);
        listView = (ListView) rootView.findViewById(R.id.listview);
        edtFilterField = (EditText) rootView.findViewById(R.id.edt_search);
        btnDone = (CustomTextView) rootView.findViewById(R.id.donebtn);
        btnCancel = (CustomTextView) rootView.findViewById(R.id.cancelbtn);


        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        titleText.setText(getString(R.string.choose_option));

        adapter = new SelectionAdapter(getActivity(), choiceOptions, isMultiple);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // the search field is only shown for longer option lists
        if (choiceOptions != null && choiceOptions.size() > 5) {
            edtFilterField.setVisibility(View.VISIBLE);
        } else {
            edtFilterField.setVisibility(View.GONE);
        }

        edtFilterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke with the full current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In single mode every flag is cleared first, so the toggle below leaves exactly the
        // tapped option checked.
        if (!isMultiple && (selectedOptions != null)) {
            for (int i = 0; i < choiceOptions.size(); i++) {
                choiceOptions.get(i).setSelected(false);
            }
        }
        // Matches on the data string of the row that was tapped, so a filtered position still
        // finds the right option.
        selectedObject = getSelectedObject(adapter.getItem(position).getData());
        if (!isMultiple) {
            selectedOptions.clear();
        }
        // Example in multiple mode: the first tap on A sets its flag and adds it, and a second tap
        // clears the flag and removes it. In single mode, a repeat tap on A clears then flips the
        // flag back on, so A stays selected.
        if (selectedObject != null && !selectedObject.isSelected()) {
            selectedOptions.remove(selectedObject);
        } else {
            selectedOptions.add(selectedObject);
        }

        // The list is filtered again with the current text, and the rows are redrawn so their
        // checked state matches the flags.
        adapter.getFilter().filter(edtFilterField.getText().toString());
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the flag on the first option whose data equals the given string, ignoring case, and
     * returns it. Returns null if there is no match.
     */
    private ChoiceOption getSelectedObject(String data) {
        for (int i = 0; i < choiceOptions.size(); i++) {

            if (choiceOptions.get(i).getData().equalsIgnoreCase(data)) {
                choiceOptions.get(i).setSelected(!choiceOptions.get(i).isSelected());
                return choiceOptions.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btnCancel.getId()) {

            // Flags are cleared before the list is emptied, because this method walks
            // selectedOptions.
            removeCheckedItemsFromOriginalList();
            selectedOptions.clear();
            if (onSelectListener != null) {
                // The false flag signals cancel. The listener gets an empty selection and the
                // options with their flags unset.
                onSelectListener.onCancelDone(false, selectedOptions, choiceOptions);
            }
            dismiss();
        } else if (view.getId() == btnDone.getId()) {
            if (onSelectListener != null) {
                // The true flag signals done, with the current picks and the full option list.
                onSelectListener.onCancelDone(true, selectedOptions, choiceOptions);
            }
            dismiss();
        }
    }

    public void setFormData(FormData formData) {

        this.formData = formData;
        // Keeps the FormData's option list as the one the adapter will show.
        choiceOptions = formData.getChoiceOption();

    }


    public OnSelected getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelected onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public interface OnSelected {
        void onCancelDone(boolean clickState, ArrayList<ChoiceOption> selectedOptions, ArrayList<ChoiceOption> choiceOptions);
    }

    public void isMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    /**
     * Each selected entry whose data matches an option in the list has its flag cleared.
     */
    private void removeCheckedItemsFromOriginalList() {
        for (int i = 0; i < choiceOptions.size(); i++) {
            ChoiceOption option = choiceOptions.get(i);
            for (int j = 0; j < selectedOptions.size(); j++) {
                if (selectedOptions.get(j).getData().equalsIgnoreCase(option.getData())) {
                    selectedOptions.get(j).setSelected(false);
                }
            }
        }
    }

    public void setChoiceOptions(ArrayList<ChoiceOption> choiceOptions) {
        // Stores the reference itself, so setSelected calls change the caller's objects.
        this.choiceOptions = choiceOptions;
    }

}
