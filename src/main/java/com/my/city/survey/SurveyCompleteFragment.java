/*
 * Shows the completion screen after a survey is submitted. It resets the shared MainActivity
 * toolbar, fills the done button with the top bar colour and hands the done press to the
 * activity's back handling. It holds no data of its own.
 */
package com.my.city.survey;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.databinding.FragmentSurveyCompleteBinding;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

public class SurveyCompleteFragment extends BaseFragment {
    private FragmentSurveyCompleteBinding viewDataBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_survey_complete, container, false);
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Needed because the toolbar views are static and keep whatever the previous screen set; this
     * method repeats the reset done by the other survey screens.
     */
    private void updateToolbar() {
        try {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.onBackPressed();
                }
            });
            Utils.setCityNumber(MainActivity.btn_city_no, false);
        } catch (Exception e) {
            Print.e(e);
        }
    }

    private void initUI() {
        try {
            updateToolbar();
            ((GradientDrawable) viewDataBinding.doneBtn.getBackground()).setColor(Constants.topBar_Color);
            viewDataBinding.doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does the same as the toolbar back button, which also calls onBackPressed on
                    // the activity.
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
