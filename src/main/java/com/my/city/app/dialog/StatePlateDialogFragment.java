/*
 * Shows a title-less dialog with a searchable list of US states read from the app's local
 * database, and reports the picked state to a listener. onCreate loads the list, and onViewCreated
 * wires the views first and then attaches the adapter. Typing in the search box feeds each edit
 * into the adapter's filter. Tapping a row closes the dialog, finds the state's index in the full
 * list by its short code, calls the listener and writes the short code into the caller's TextView.
 * Callers should set both the listener and the TextView before the dialog is shown.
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
import com.my.city.app.adapter.USStateSpinnerAdapter;
import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;

public class StatePlateDialogFragment extends DialogFragment implements View.OnClickListener {

    private View cancelbtn;

    private USStateSpinnerAdapter usStateSpinnerAdapter = null;
    ArrayList<US_State> arrUSState = new ArrayList<US_State>();

    private ListView mListView;
    private EditText edt_search;
    private RelativeLayout toolbarView;

    private TextView viewRef;
    private int lastPosition;

    private OnItemSelectedListener onItemSelectedListener = null;

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so the list is ready before onViewCreated builds the adapter from it.
        this.arrUSState = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_USStateList(DBParser.getUSStates);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        initAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before any content is set, which is why this is done
        // right after the base dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initAdapter() {
        // Built only once, so a recreated view reuses the same adapter instance.
        if (usStateSpinnerAdapter == null) {
            usStateSpinnerAdapter = new USStateSpinnerAdapter(getActivity(), arrUSState);
        }
        mListView.setAdapter(usStateSpinnerAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dismiss();
                    // position refers to the filtered rows shown in the list, not to arrUSState,
                    // so the index is searched for below.
                    US_State mUSState = usStateSpinnerAdapter.getItem(position);

                    // position of the picked state in the unfiltered list
                    int mIndex = 0;
                    // Matches on short code, ignoring case. For example, if a search leaves one
                    // row at position 0 whose code sits at index 31 of arrUSState, mIndex becomes
                    // 31. With no match, mIndex stays 0.
                    for (int i = 0; i < arrUSState.size(); i++) {
                        if (arrUSState.get(i).getState_short().equalsIgnoreCase(mUSState.getState_short())) {
                            mIndex = i;
                            break;
                        }
                    }

                    // If the listener or viewRef was never set, the exception is caught below and
                    // the dialog simply closes without updating anything.
                    onItemSelectedListener.onItemSelected(mIndex, mUSState);
                    viewRef.setText(usStateSpinnerAdapter.getItem(position).getState_short());
                } catch (Exception e) {
                }
            }
        });
    }

    private void initUI(View view) {
        try {
            mListView = (ListView) view.findViewById(R.id.listView);
            cancelbtn = (View) view.findViewById(R.id.cancelbtn);
            // The fragment handles this click itself, and onClick acts only on the cancel button's
            // id.
            cancelbtn.setOnClickListener(this);

            toolbarView = (RelativeLayout) view.findViewById(R.id.toolbar);
            toolbarView.setBackgroundColor(Constants.topBar_Color);

            edt_search = (EditText) view.findViewById(R.id.edt_search);
            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The adapter is created in initAdapter, which runs after initUI, so it exists
                    // by the time the user types.
                    usStateSpinnerAdapter.getFilter().filter(editable);
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelbtn) {
            dismiss();
        }
    }

    /**
     * viewRef is the TextView that receives the chosen state's short code on a tap.
     */
    public void setTextViewRefAndLastPosition(TextView viewRef, int position) {
        this.viewRef = viewRef;
        this.lastPosition = position;
    }

    public interface OnItemSelectedListener {
        /**
         * i is the state's index in the unfiltered list, and obj is the chosen US_State.
         */
        void onItemSelected(int i, Object obj);

        void onNothingSelected();
    }

}
