/*
 * Dialog that lists a string array of codes, lets the user narrow it through a search box, and
 * reports the chosen code. The array travels in the arguments bundle and is read back in onCreate.
 * initUI wires the views before initAdapter sets the adapter, since the adapter needs mListView. A
 * tap dismisses the dialog, maps the tapped row of the possibly filtered list back to its index in
 * the full array, writes the code into the optional viewRef text view, and calls the listener.
 * Cancel dismisses the dialog and calls onNothingSelected, and subclasses change only the title
 * through getTitle.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.utils.Constants;

/** Searchable pick list of the inspection codes of a RAI inspection request (and the base of its permit type list). */
public class InspectionDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_CODES = "inspection_codes";
    /**
     * Empty by default, so the list is empty when no codes were given.
     */
    private String[] inspectionCodes = new String[0];
    private ListView mListView;
    private IssueSpinnerAdapter codeAdapter;
    private TextView viewRef;
    /**
     * Index into inspectionCodes to scroll to when the dialog opens; -1 means none.
     */
    private int lastPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;

    public InspectionDialogFragment() {
    }

    /**
     * The codes are stored as arguments rather than in a field, and onCreate reads them back from
     * the bundle.
     */
    public InspectionDialogFragment(String[] inspectionCodes) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_CODES, inspectionCodes);
        setArguments(args);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
        this.viewRef = viewRef;
        this.lastPosition = lastPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks keep the empty default when the no-argument constructor was used.
        if (getArguments() != null && getArguments().getStringArray(KEY_CODES) != null) {
            inspectionCodes = getArguments().getStringArray(KEY_CODES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initAdapter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window title is removed; the title text goes into the layout's own toolbar instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Shown in the toolbar; PermitTypeDialogFragment overrides it with "Permit Type".
     */
    protected String getTitle() {
        return "Inspection Code";
    }

    private void initUI(View view) {
        mListView = view.findViewById(R.id.listView);
        view.findViewById(R.id.cancelbtn).setOnClickListener(this);
        view.findViewById(R.id.toolbar).setBackgroundColor(Constants.topBar_Color);
        ((TextView) view.findViewById(R.id.titleTxt)).setText(getTitle());
        ((EditText) view.findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit refilters the adapter; the watcher fires only on typing, by which time
                // initAdapter has set codeAdapter.
                codeAdapter.getFilter().filter(editable);
            }
        });
    }

    private void initAdapter() {
        codeAdapter = new IssueSpinnerAdapter(getActivity(), this, inspectionCodes);
        mListView.setAdapter(codeAdapter);
        // Only an index inside the array is used: with 3 codes, lastPosition 2 scrolls to the
        // third row and 3 is ignored.
        if (lastPosition > -1 && lastPosition < inspectionCodes.length) {
            mListView.setSelection(lastPosition);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dismiss();
                    // position is a row in the adapter, which may be filtered, so the code is read
                    // from there and matched back below.
                    String selectedCode = codeAdapter.getItem(position);
                    int selectedPosition = 0;
                    // Case-insensitive search for the first equal code in the full array. For
                    // example, with codes A1, B2 and C3 and only C3 left after filtering, row 0
                    // gives C3 and index 2. If nothing matches, the index stays 0.
                    for (int i = 0; i < inspectionCodes.length; i++) {
                        if (inspectionCodes[i].equalsIgnoreCase(selectedCode)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    if (viewRef != null) {
                        viewRef.setText(selectedCode);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(selectedPosition, selectedCode);
                    }
                } catch (Exception e) {
                    // Any exception during the selection is logged here and not rethrown.
                    Print.log(e);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelbtn) {
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onNothingSelected();
            }
        }
    }

    /**
     * position is the index in the full code array, and object is the chosen code string.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object object);

        void onNothingSelected();
    }
}
