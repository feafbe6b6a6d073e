/*
 * Shows a bottom sheet whose list rows are the strings passed to newInstance, with a separate
 * cancel view below them. A tap on a row reports its index through OnButtonsClickListener, and
 * cancel calls onCancel. With no listener set, either tap just dismisses the sheet.
 */
package com.my.city.app.RAI.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.my.city.app.R;

/** Bottom sheet listing option buttons plus a cancel button; reports the tapped option's index. */
public class BottomMenuDialogFragment extends BottomSheetDialogFragment {

    private static final String KEY_BUTTONS = "buttons";
    /**
     * A plain field that is not part of the arguments, so it has to be set again on a recreated
     * fragment.
     */
    private OnButtonsClickListener onButtonsClickListener;

    /**
     * Keeps the labels in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static BottomMenuDialogFragment newInstance(String[] buttons) {
        BottomMenuDialogFragment fragment = new BottomMenuDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_BUTTONS, buttons);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.onButtonsClickListener = onButtonsClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        // Missing arguments or missing labels give an empty list instead of a failure.
        String[] buttons = getArguments() != null ? getArguments().getStringArray(KEY_BUTTONS) : null;
        ListView lvMenu = (ListView) view.findViewById(R.id.lv_bottomMenu);
        lvMenu.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                buttons != null ? buttons : new String[0]));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With a listener set, the sheet stays open, and closing it is up to the listener,
                // e.g. by dismissing the dialog it receives.
                if (onButtonsClickListener != null) {
                    onButtonsClickListener.onButtons(BottomMenuDialogFragment.this, position);
                } else {
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_bottomMenuCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonsClickListener != null) {
                    onButtonsClickListener.onCancel(BottomMenuDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * which is the row's position in the labels array, so 0 is the first string.
     */
    public interface OnButtonsClickListener {
        void onButtons(DialogFragment dialog, int which);

        void onCancel(DialogFragment dialog);
    }
}
