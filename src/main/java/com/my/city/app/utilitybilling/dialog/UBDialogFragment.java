/*
 * Shows a titled, searchable list of strings in a dialog and reports the user's choice. Callers
 * pass the list, title and optional bottom-toolbar settings through setData, plus a target
 * TextView, before the view is created, because onViewCreated and initUI read those fields. Typing
 * in the search box filters the adapter. A tap then writes the chosen text into the target
 * TextView and gives the listener the item's index in the full, unfiltered list. Cancel buttons
 * only dismiss; the optional left bottom button dismisses and then notifies its own listener.
 */
package com.my.city.app.utilitybilling.dialog;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

public class UBDialogFragment extends DialogFragment implements View.OnClickListener {

    private String title;
    private TextView tv_viewRef;
    private int lastPosition;
    private IssueSpinnerAdapter adapter = null;
    private CustomTextView tv_cancelBtn, tv_bottomLeftButton, tv_bottomRightCancelBtn;
    private RelativeLayout rl_toolbar;
    private RelativeLayout rl_bottomToolbar;
    private OnItemSelectedListener onItemSelectedListener = null;
    private OnLeftButtonClickListener onLeftButtonClickListener = null;
    private ArrayList<String> dataList;
    private ListView listView;
    private EditText et_search;
    private boolean shouldCloseKeyboard;
    private boolean displayBottomToolbar;
    private String leftBottomButtonText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list passed to setData before this point is kept; otherwise an empty list stands in so
        // the later size check and adapter creation have a list to read.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first because initAdapter sets the adapter on the listView that initUI
        // looks up.
        initUI(view);
        initAdapter();
        // With fewer than five items, for example four, the search box is hidden; five or more
        // keeps it visible.
        if (dataList.size() < 5) {
            LinearLayout ll = view.findViewById(R.id.searchBox);
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is added, so it is done right after
        // the dialog is built; the layout supplies its own title row instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
        this.onLeftButtonClickListener = onLeftButtonClickListener;
    }

    private void initAdapter() {

        // An existing adapter is reused rather than rebuilt; the fragment itself is passed to it
        // along with the list.
        if (adapter == null)
            adapter = new IssueSpinnerAdapter(getActivity(), this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The keyboard is hidden only if the search box has gained focus at some
                    // point.
                    if (shouldCloseKeyboard) {
                        Functions.hideKeyboard(getActivity(), et_search);
                    }
                    dismiss();
                    String item = adapter.getItem(i);
                    // Stays 0 when nothing matches. The case-insensitive scan stops at the first
                    // hit, so duplicates resolve to the earliest index: with [Red, Blue, Green]
                    // and the filter "gr", Green is at i = 0 and the loop yields 2.
                    int position = 0;
                    // map the filtered position back to the position in the full list
                    for (int p = 0; p < dataList.size(); p++)
                        if (dataList.get(p).equalsIgnoreCase(item))
                        {
                            position = p;
                            break;
                        }
                    tv_viewRef.setText(adapter.getItem(i));
                    // The listener gets the full-list index, not the filtered row index i.
                    onItemSelectedListener.onItemSelected(position, item);
                } catch (Exception e) {
                }
            }
        });
    }

    private void initUI(View view) {
        try {
            listView = (ListView) view.findViewById(R.id.listView);
            tv_cancelBtn = view.findViewById(R.id.cancelbtn);
            tv_cancelBtn.setOnClickListener(this);
            rl_toolbar = view.findViewById(R.id.toolbar);
            rl_toolbar.setBackgroundColor(Constants.topBar_Color);

            et_search = view.findViewById(R.id.edt_search);

            // Each edit re-filters the adapter, which is why the click handler has to map filtered
            // rows back to full-list positions.
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // filter the list by the search input
                    adapter.getFilter().filter(s);
                }
            });

            et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        // Nothing shown resets the flag, so once set it stays true for this
                        // fragment instance.
                        shouldCloseKeyboard = true;
                    }
                }

            });

            TextView tv_title = view.findViewById(R.id.titleTxt);
            tv_title.setText(title);

            // init bottom toolboar data if available
            if (displayBottomToolbar) {
                // These views are looked up only in this branch, so their fields stay null when
                // the bottom toolbar is off.
                rl_bottomToolbar = view.findViewById(R.id.bottomToolbar);
                tv_bottomLeftButton = view.findViewById(R.id.bottomLeftBtn);
                tv_bottomRightCancelBtn = view.findViewById(R.id.bottomRightCancelBtn);
                rl_bottomToolbar.setBackgroundColor(Constants.topBar_Color);

                rl_bottomToolbar.setVisibility(View.VISIBLE);

                tv_bottomLeftButton.setText(leftBottomButtonText);

                tv_bottomLeftButton.setOnClickListener(this);
                tv_bottomRightCancelBtn.setOnClickListener(this);

                // The top cancel is hidden because the bottom bar supplies its own cancel button.
                tv_cancelBtn.setVisibility(View.GONE);

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelbtn:
            case R.id.bottomRightCancelBtn:
                dismiss();
                break;
            case R.id.bottomLeftBtn:
                // The dialog is dismissed before the listener runs, the same order the item click
                // uses.
                dismiss();
                onLeftButtonClickListener.onLeftButtonClick();
                break;
        }
    }

    /**
     * The given TextView receives the selected item's text when a row is tapped.
     */
    public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
        this.tv_viewRef = viewRef;
        this.lastPosition = lastPosition;
    }

    /**
     * Leaves the bottom-toolbar flag and button text unchanged, so on a new instance they stay
     * false and null and no bottom bar is shown.
     */
    public void setData(ArrayList<String> list, String title) {
        this.dataList = list;
        this.title = title;
    }

    public void setData(ArrayList<String> list, String title, boolean displayBottomToolbar, String leftBottomButtonText) {
        this.dataList = list;
        this.title = title;
        this.displayBottomToolbar = displayBottomToolbar;
        this.leftBottomButtonText = leftBottomButtonText;
    }


    public interface OnItemSelectedListener {
        /**
         * item is the String taken from the adapter's row, passed together with its full-list
         * index.
         */
        void onItemSelected(int position, Object item);

        void onNothingSelected();
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick();
    }
}
