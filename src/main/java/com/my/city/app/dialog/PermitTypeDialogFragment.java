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

/** Searchable pick list of the permit types of a RAI inspection request. */
public class PermitTypeDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_TYPES = "permit_types";
    private String[] permitTypes = new String[0];
    private ListView mListView;
    private IssueSpinnerAdapter typeAdapter;
    private TextView viewRef;
    private int lastPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;

    public PermitTypeDialogFragment() {
    }

    public PermitTypeDialogFragment(String[] permitTypes) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_TYPES, permitTypes);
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
        if (getArguments() != null && getArguments().getStringArray(KEY_TYPES) != null) {
            permitTypes = getArguments().getStringArray(KEY_TYPES);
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
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initUI(View view) {
        mListView = view.findViewById(R.id.listView);
        view.findViewById(R.id.cancelbtn).setOnClickListener(this);
        view.findViewById(R.id.toolbar).setBackgroundColor(Constants.topBar_Color);
        ((TextView) view.findViewById(R.id.titleTxt)).setText("Permit Type");
        ((EditText) view.findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                typeAdapter.getFilter().filter(editable);
            }
        });
    }

    private void initAdapter() {
        typeAdapter = new IssueSpinnerAdapter(getActivity(), this, permitTypes);
        mListView.setAdapter(typeAdapter);
        if (lastPosition > -1 && lastPosition < permitTypes.length) {
            mListView.setSelection(lastPosition);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dismiss();
                    String selectedType = typeAdapter.getItem(position);
                    int selectedPosition = 0;
                    for (int i = 0; i < permitTypes.length; i++) {
                        if (permitTypes[i].equalsIgnoreCase(selectedType)) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    if (viewRef != null) {
                        viewRef.setText(selectedType);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(selectedPosition, selectedType);
                    }
                } catch (Exception e) {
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

    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object object);

        void onNothingSelected();
    }
}
