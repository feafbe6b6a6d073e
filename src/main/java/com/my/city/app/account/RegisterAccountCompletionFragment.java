/*
 * Shows the completion screen after an account is registered, with buttons to continue setup, go
 * home or open the profile. The hardware back key is consumed and both left toolbar icons are
 * hidden, so the buttons are the exits offered on screen. The setup button is hidden when the
 * multiple-account linking options stored in AppPreference are empty; LinkAccountFragment writes
 * that set only when more than one type was picked. Automatic nav bar icon switching is turned off
 * when the toolbar is styled and back on in onDestroy.
 */
package com.my.city.app.account;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;

public class RegisterAccountCompletionFragment extends BaseFragment implements View.OnClickListener{

    public RegisterAccountCompletionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_registration_completion, container, false);

        //To disable the back button operation
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back presses are consumed on key-down while the focused root view receives them; all
        // other key events return false and are passed on.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI(view);

        updateToolbarUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the nav bar flag that updateToolbarUI clears.
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    @Override
    public void onClick(View v) {

        try {
            int id = v.getId();

            // Dispatches by view id. Any exception from a handler is logged by its message instead
            // of propagating.
            if(id == R.id.btn_setupOtherAccounts) {
                openContinueSetupPage();
            } else if(id == R.id.btn_goToHome) {
                moveToHome();
            } else if(id == R.id.btn_goToProfile) {
                openProfilePage();
            }
        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }

    }

    private void openContinueSetupPage() {
        Functions.showToast(getContext(), "Not implemented yet");
    }

    private void moveToHome() {
        // Does nothing if no MainActivity instance is set.
        if(MainActivity.instance != null) {
            MainActivity.instance.moveToHome();
        }
    }

    private void openProfilePage() {
        try {
            ProfileFragment fragment = new ProfileFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The profile is pushed onto the back stack, so back from the profile returns to this
            // screen.
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(View view) {
        TextView subHeaderText = view.findViewById(R.id.tv_subHeaderText);
        // The city name stored in AppPreference fills the %s placeholder.
        subHeaderText.setText(String.format("You're all set to start engaging with the city of %s.",
                AppPreference.getInstance(getContext()).getCityName()));

        Button continueSetupButton = view.findViewById(R.id.btn_setupOtherAccounts);
        Button goToHomeButton = view.findViewById(R.id.btn_goToHome);
        Button goToProfileButton = view.findViewById(R.id.btn_goToProfile);

        continueSetupButton.setOnClickListener(this);
        goToHomeButton.setOnClickListener(this);
        goToProfileButton.setOnClickListener(this);

        // With no stored options, the setup button is removed and the home button takes a filled
        // style: white text, primary fill and a zero-width stroke.
        if(AppPreference.getInstance(getContext()).getMultipleAccountLinkingOptions().isEmpty()) {
            continueSetupButton.setVisibility(View.GONE);
            goToHomeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            GradientDrawable drawable = (GradientDrawable) goToHomeButton.getBackground();
            drawable.setColor(ContextCompat.getColor(getContext(), R.color.primary));
            drawable.setStroke(0, ContextCompat.getColor(getContext(), R.color.transparent));
        }
    }

    private void updateToolbarUI() {
        // Every toolbar change, including turning off automatic nav bar icons, is skipped when
        // MainActivity.instance is null.
        if(MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.success));
            MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

            MainActivity.automaticallyChangeNavBarIcons = false;
        }
    }
}
