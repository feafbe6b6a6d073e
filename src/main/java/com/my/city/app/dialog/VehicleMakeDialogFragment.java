/*
 * Shows a searchable dialog with no title bar, listing vehicle make names that onCreate reads from
 * the local database. onViewCreated wires the views first and then the adapter. Typing in the
 * search box filters the adapter. Tapping a row dismisses the dialog, maps the tapped name back to
 * its index in the full unfiltered list, reports both to the OnItemSelectedListener, and writes
 * the name into the TextView passed to setTextViewRefAndLastPosition. Both the listener and that
 * TextView have to be set before a row is tapped.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;

public class VehicleMakeDialogFragment extends DialogFragment implements View.OnClickListener {

    private ListView mListView;
    private View cancelbtn;
    private int lastPosition;
    private TextView viewRef;
    private IssueSpinnerAdapter makerAdapter = null;
    /**
     * Full, unfiltered list of make names. It is replaced in onCreate and stays the reference for
     * mapping a filtered row back to its index.
     */
    private ArrayList<String> makingList = new ArrayList<>();
    private RelativeLayout toolbarView;
    private EditText edt_search;

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private OnItemSelectedListener onItemSelectedListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        // Loaded once per fragment creation, before any view exists, so the adapter built later in
        // initAdapter receives the database list.
        makingList = dbParser.get_MakeListAsStringList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because initAdapter sets the adapter on mListView, which initUI
        // looks up.
        initUI(view);
        initAdapter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Has to be requested before the dialog's content is set, which happens after this method
        // returns. It removes the window's title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initAdapter() {
        // Reuses an existing adapter, so a recreated view gets the same adapter instance and its
        // list.
        if (makerAdapter == null) {
            makerAdapter = new IssueSpinnerAdapter(getActivity(), this, makingList);
        }
        mListView.setAdapter(makerAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dismiss();
                    String selectedPlate = makerAdapter.getItem(position);
                    int selectedPosition = 0;
                    // The tapped position refers to the filtered adapter, so the name is looked up
                    // in makingList by a case-insensitive match. For example, if the search
                    // narrows the rows to one make stored at index 5 of the full list, position 0
                    // becomes selectedPosition 5. If no name matches, 0 is reported.
                    for (int i = 0; i < makingList.size(); i++) {
                        if (makingList.get(i).equalsIgnoreCase(selectedPlate)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    // Reports the full-list index, with the name string passed as the model
                    // object.
                    onItemSelectedListener.onItemSelected(selectedPosition, selectedPlate);

                    viewRef.setText(makerAdapter.getItem(position));
                } catch (Exception e) {
                }

            }
        });
    }

    private void initUI(View view) {
        try {

            mListView = view.findViewById(R.id.listView);
            cancelbtn = view.findViewById(R.id.cancelbtn);
            cancelbtn.setOnClickListener(this);
            toolbarView = view.findViewById(R.id.toolbar);
            toolbarView.setBackgroundColor(Constants.topBar_Color);

            edt_search = view.findViewById(R.id.edt_search);
            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Filters the adapter on each edit. The field is read at that moment, and
                    // initAdapter has set it by the time the user can type.
                    makerAdapter.getFilter().filter(editable);
                }
            });
            TextView tvTitle = view.findViewById(R.id.titleTxt);
            tvTitle.setText("Make");
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelbtn:
                dismiss();
                break;
        }
    }

    /**
     * Stores the TextView that receives the chosen make name when a row is tapped. lastPosition is
     * only stored.
     */
    public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
        this.viewRef = viewRef;
        this.lastPosition = lastPosition;
    }

    /**
     * What will i do if i select the item?
     */
    public interface OnItemSelectedListener {
        /**
         * Receives the chosen row's index in the full list and its name as the model object.
         */
        void onItemSelected(int selectedPosition, Object modelBean);

        void onNothingSelected();
    }
}
