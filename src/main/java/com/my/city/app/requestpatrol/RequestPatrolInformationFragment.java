/*
 * Shows a static information screen by inflating one fixed layout with no container; it adds no
 * other behavior of its own.
 */
package com.my.city.app.requestpatrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;

public class RequestPatrolInformationFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_rp_info, null);
    }
}
