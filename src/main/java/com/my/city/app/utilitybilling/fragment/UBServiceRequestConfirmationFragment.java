/*
 * Shows the confirmation of a sent utility service request, with its confirmation number when one
 * was passed in, and finishes the hosting activity with RESULT_OK when Done is tapped.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

/** Last page of a utility service request (connect, disconnect, service level): the request was sent; Done closes the request screen. */
public class UBServiceRequestConfirmationFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ub_service_request_confirmation, container, false);

        Button btnDone = rootView.findViewById(R.id.btn_done);
        btnDone.setTextColor(Color.WHITE);
        // mutate gives this button its own drawable, so recoloring it leaves other views that
        // share the background unchanged; the cast requires a shape background.
        GradientDrawable background = (GradientDrawable) btnDone.getBackground().mutate();
        background.setColor(Constants.topBar_Color);
        btnDone.setOnClickListener(this);

        // Missing arguments or an empty number hide the whole number section rather than showing
        // it blank.
        String confirmationNumber = getArguments() != null ? getArguments().getString("confirmationNumber") : null;
        if (TextUtils.isEmpty(confirmationNumber)) {
            rootView.findViewById(R.id.ll_confirmationNumberSection).setVisibility(View.GONE);
        } else {
            CustomTextView tv_confirmationNumber = rootView.findViewById(R.id.tv_confirmationNumber);
            tv_confirmationNumber.setText(confirmationNumber);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done && getActivity() != null) {
            // RESULT_OK tells the activity that started this flow that the request went through.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
