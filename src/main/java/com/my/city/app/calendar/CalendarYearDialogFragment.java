/*
 * Shows a dialog with a three-column grid of the years 1900 to 2100 and sends the chosen year back
 * to the target fragment. onViewCreated reads the starting year and month from the arguments, then
 * builds the header, the grid and the buttons in that order. The header is built first because
 * onItemClick later reuses its displayCalendar and df. Tapping a year only updates the header and
 * selectedYearPosition. OK reads that position and calls the target's YearSelectedListener, while
 * Cancel just dismisses. onResume sizes the window to 80% of the screen width and 60% of its
 * height.
 */
package com.my.city.app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarYearDialogFragment extends DialogFragment implements
        CalendarYearRecyclerViewAdapter.ItemClickListener, View.OnClickListener {

    public static final int YEAR_SELECTION_FRAGMENT_REQUEST_CODE = 333;

    private int startingYear,startingMonth;
    private View view;
    private TextView monthYearTextView;
    private List<String> yearList;
    /**
     * Index into yearList, so the year is 1900 + position; for example, position 124 is 2024.
     */
    private int selectedYearPosition;
    /**
     * Set to day 1 of the starting month; taps change only its YEAR field, so the month shown in
     * the header stays fixed.
     */
    private Calendar displayCalendar;
    private SimpleDateFormat df;

    public CalendarYearDialogFragment(){}

    /**
     * Values go into the arguments Bundle rather than fields, so the framework keeps them if the
     * fragment is recreated. startingMonth is 1-based, because initTopBar subtracts 1.
     */
    public static CalendarYearDialogFragment newInstance(int startingYear, int startingMonth ) {
        CalendarYearDialogFragment fragment = new CalendarYearDialogFragment();
        Bundle args = new Bundle();
        args.putInt("startingYear",startingYear);
        args.putInt("startingMonth",startingMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar_year_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        startingYear =0;
        // Without arguments, the grid opens on the current year.
        if (bundle != null) {
            startingYear = bundle.getInt("startingYear");
            startingMonth = bundle.getInt("startingMonth");
        } else {
            startingYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // Order matters: initTopBar creates displayCalendar and df, which onItemClick needs, and
        // initYearSelectionView sets selectedYearPosition, which passBackYear reads.
        initTopBar();
        initYearSelectionView();
        initBottomBar();

    }

    @Override
    public void onResume() {
        super.onResume();
        float height_p=0.6f,width_p=0.8f;

        // Whole-screen metrics are used, not the dialog's. For example, a 1080x1920 screen gives a
        // window of 864 by 1152 pixels.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int height = (int)(displayMetrics.heightPixels * height_p);
        int width = (int)(displayMetrics.widthPixels * width_p);
        // getDialog() is non-null only while the fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.btn_ok) {
            passBackYear();
        } else if (buttonId == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * Called by the adapter when a cell is tapped. For example, position 124 sets the calendar to
     * 2024 and the header might read "March 2024".
     */
    @Override
    public void onItemClick(View view, int position) {
        this.selectedYearPosition = position;
        int selectedYear = Integer.valueOf(yearList.get(position));
        displayCalendar.set(Calendar.YEAR, selectedYear);
        monthYearTextView.setText(df.format(displayCalendar.getTime()));
    }

    /**
     * The target fragment must implement YearSelectedListener or the cast throws. With no target
     * set, the dialog just closes without a callback.
     */
    private void passBackYear() {
        int selectedYear = Integer.valueOf(yearList.get(selectedYearPosition));
        YearSelectedListener listener = (YearSelectedListener) getTargetFragment();
        if (listener != null) {
            listener.onYearSelected(selectedYear);
        }
        dismiss();
    }



    private void initTopBar() {
        MaterialCardView topBar = view.findViewById(R.id.dialogTopBar);
        topBar.setBackgroundColor(Constants.topBar_Color);
        monthYearTextView = view.findViewById(R.id.monthYearTextView);
        monthYearTextView.setTextColor(Constants.font_color);
        displayCalendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the minus 1. Day 1 keeps set() from rolling into the
        // next month when today's day number is larger than the month's length.
        displayCalendar.set(startingYear, startingMonth-1, 1);
        // Uses the default locale, so month names follow the device language.
        df = new SimpleDateFormat("MMMM yyyy");
        monthYearTextView.setText(df.format(displayCalendar.getTime()));
    }

    private void initBottomBar() {
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        Button okButton = view.findViewById(R.id.btn_ok);
        cancelButton.setTextColor(Constants.topBar_Color);
        okButton.setTextColor(Constants.topBar_Color);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void initYearSelectionView() {
        yearList = new ArrayList<>();
        // The list has 201 entries, 1900 through 2100 inclusive.
        for (int year = 1900; year <= 2100; year++) {
            yearList.add(String.valueOf(year));
        }
        RecyclerView recyclerView = view.findViewById(R.id.yearRecyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Only starting years from 1900 to 2100 map to a valid list index; 2024 gives 124.
        selectedYearPosition = startingYear - 1900;
        CalendarYearRecyclerViewAdapter recyclerViewAdapter =
                new CalendarYearRecyclerViewAdapter(getContext(), yearList, selectedYearPosition);
        recyclerViewAdapter.setClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeIn.setDuration(500);
        recyclerView.startAnimation(fadeIn);
        // First jumps near the target so the smooth scroll that follows only travels a short way.
        recyclerView.scrollToPosition(selectedYearPosition);
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(selectedYearPosition);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    public interface YearSelectedListener {
        void onYearSelected(int year);
    }

    /**
     * Smooth scroller that stops with the target cell centred in the RecyclerView instead of just
     * visible at an edge.
     */
    public class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box centre minus the view centre, ignoring snapPreference. For example,
            // a box of 0..1000 and a view of 1200..1300 give 500 - 1250 = -750.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart)/2);
        }
    }
}
