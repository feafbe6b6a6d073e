/*
 * Inflates the notification detail layout and, once the view exists, restyles MainActivity's
 * shared top bar through its static fields. It sets the notifications title and the theme colors,
 * shows the back arrow in place of the phone icon and updates the city number button. The back
 * arrow hands control to the activity's onBackPressed.
 */
package com.my.city.app.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

/** The page a notification row opens: the notification's detail under the notifications header, with a way back. */
public class NotificationDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_notification_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are static views of MainActivity shared by every page, so this fragment sets each
        // header part itself instead of relying on the state the previous page left.
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_tv_title.setText(getResources().getString(R.string.menu_notification));
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        // INVISIBLE rather than GONE keeps the phone icon's space in the layout, so the back arrow
        // and title do not shift.
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, the same path as the system back key.
                getActivity().onBackPressed();
            }
        });
        Utils.setCityNumber(MainActivity.btn_city_no, false);
    }
}
