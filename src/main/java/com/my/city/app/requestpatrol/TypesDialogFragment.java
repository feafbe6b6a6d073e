/*
 * Shows a title-less dialog listing four fixed time filters under the heading "When?". Before
 * showing it, the caller registers a listener and a target TextView through
 * setOnItemSelectedListener and setTextViewRefAndLastPosition. Tapping a row dismisses the dialog,
 * reports that row's index in the fixed list and its text to the listener, and writes the text
 * into the TextView. The list is rebuilt in every onCreate, and the adapter is built once, the
 * first time the view is created.
 */
package com.my.city.app.requestpatrol;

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
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;

public class TypesDialogFragment extends DialogFragment implements View.OnClickListener {
    private IssueSpinnerAdapter makerAdapter = null;
    private ListView mListView;
    /**
     * The order of entries defines the indices reported to the listener.
     */
    private ArrayList<String> makingList = new ArrayList<>();
    private RelativeLayout toolbarView;
    private View cancelbtn;
    private EditText edt_search;
    private OnItemSelectedListener onItemSelectedListener = null;
    private TextView viewRef;
    private int lastPosition;

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makingList = new ArrayList<>();
        // Indices are fixed: "All" 0, "Today" 1, "Past" 2, "Future" 3.
        makingList.add("All");
        makingList.add("Today");
        makingList.add("Past");
        makingList.add("Future");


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
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here and not in onViewCreated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initAdapter() {
        // The adapter is kept on the instance, so a recreated view reuses it with the same list.
        if (makerAdapter == null) {
            makerAdapter = new IssueSpinnerAdapter(getActivity(), this, makingList);
        }
        mListView.setAdapter(makerAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // dismiss runs first, so the dialog closes even if the listener or viewRef is
                    // missing and the resulting exception is swallowed.
                    dismiss();
                    String selected = makerAdapter.getItem(position);
                    // The position is mapped back to an index in makingList by case-insensitive
                    // text, so a filtered adapter still reports the full-list index: if a filter
                    // left only "Past" at position 0, selectedPos becomes 2. Text that is not
                    // found gives 0.
                    int selectedPos = 0;
                    for (int i = 0; i < makingList.size(); i++) {
                        if (makingList.get(i).equalsIgnoreCase(selected)) {
                            selectedPos = i;
                            break;
                        }
                    }
                    // The listener has to be set; if it is null, the call throws, the catch
                    // swallows it, and viewRef is not updated.
                    onItemSelectedListener.onItemSelected(selectedPos, selected);
                    viewRef.setText(makerAdapter.getItem(position));
                } catch (Exception ex) {
                }
            }
        });
    }

    private void initUI(View view) {
        try {
            mListView = (ListView) view.findViewById(R.id.listView);

            cancelbtn = view.findViewById(R.id.cancelbtn);
            cancelbtn.setOnClickListener(this);

            toolbarView = view.findViewById(R.id.toolbar);
            toolbarView.setBackgroundColor(Constants.topBar_Color);

            View searchbox = view.findViewById(R.id.searchBox);
            searchbox.setVisibility(View.GONE);

            edt_search = view.findViewById(R.id.edt_search);
            edt_search.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher only fires after the user edits the text, by which point
                    // initAdapter has created makerAdapter.
                    makerAdapter.getFilter().filter(s);

                }
            });

            TextView titleTxt = view.findViewById(R.id.titleTxt);
            titleTxt.setText("When?");

        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelbtn) {
            dismiss();
        }
    }


    /**
     * position is the index in the fixed list and selected is the displayed string.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object selected);

        void onNothingSelected();
    }

    /**
     * Must be called before a row is tapped, since the click handler writes into this TextView.
     */
    public void setTextViewRefAndLastPosition(TextView textView, int pos) {
        this.viewRef = textView;
        this.lastPosition = pos;
    }

}
