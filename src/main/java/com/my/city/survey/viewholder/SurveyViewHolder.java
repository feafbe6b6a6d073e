/*
 * Displays one Survey as a list row and reports taps on it. getInstance inflates the row layout,
 * builds the holder and attaches its activity, fragment, adapter and view type. The constructor
 * looks up the text views and routes clicks to this holder. onBindViewHolder keeps the bound bean
 * in data and fills the row's views. onClick then passes that same bean to the interaction
 * listener.
 */
package com.my.city.survey.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.my.city.app.R;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.beans.Survey;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Constants;

public class SurveyViewHolder extends BaseViewHolder<Survey> implements View.OnClickListener {

    private TextView title;
    private TextView close;
    private ImageView favIcon;
    private TextView monthText;
    private TextView dayOfMonth;
    /**
     * Set on each bind and read by onClick, so a tap always refers to the survey most recently
     * bound to this row.
     */
    private Survey data;

    public SurveyViewHolder(View view) {
        super(view);
        initUI(view);
    }

    private void initUI(View view) {
        // A failed lookup is only logged, so later fields may stay null; onBindViewHolder's own
        // catch then logs the resulting error.
        try {
            title = view.findViewById(R.id.title);
            close = view.findViewById(com.my.city.app.R.id.close);
            monthText = view.findViewById(com.my.city.app.R.id.monthText);
            dayOfMonth = view.findViewById(com.my.city.app.R.id.dayOfMonth);
            view.setOnClickListener(this);
            // Both the root and the row child forward to onClick, so tapping either one produces
            // the same interaction.
            View parent=view.findViewById(com.my.city.app.R.id.row);
            parent.setOnClickListener(this);
        } catch (Exception e) {
            Print.e(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Survey bean) {
        try {
            data = bean;
            title.setText(bean.getTitle());
            close.setText("Close Date: " + bean.getCloseDate("MM/dd/yyyy hh:mm a"));
            monthText.setText(bean.getOpenDate("MMM"));
            dayOfMonth.setText(bean.getOpenDate("dd"));


            // The circle drawable is tinted with the app's top-bar colour on every bind and then
            // used as the day badge's background.
            GradientDrawable bgShape = (GradientDrawable) ContextCompat.getDrawable(getContext(), com.my.city.app.R.drawable.primary_circle_drawable);
            bgShape.setColor(Constants.topBar_Color);

            dayOfMonth.setBackground(bgShape);
            dayOfMonth.setTextColor(Constants.font_color);

        } catch (Exception e) {
            Print.e(e);
        }
    }

    public static SurveyViewHolder getInstance(ViewGroup parent, int viewType, AppCompatActivity activity,
                                               Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.my.city.app.R.layout.view_holder_survey, parent, false);
        SurveyViewHolder viewHolder = new SurveyViewHolder(view);
        viewHolder.setActivity(activity);
        viewHolder.setFragment(fragment);
        viewHolder.setViewAdapter(viewAdapter);
        viewHolder.setViewType(viewType);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                // The cast throws if the adapter is not a ViewAdapter; that exception is caught
                // and logged.
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
        } catch (Exception e) {
            Print.log(e);
        }
    }

}
