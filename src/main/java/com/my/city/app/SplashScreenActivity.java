/*
 * Shows the splash layout, records an app open through AppPreference, then waits two seconds on a
 * background thread before launching Preview_Class_Act and finishing itself. Any "message",
 * "title" and "extra_push_data" extras on the launching intent are forwarded to that activity.
 */
package com.my.city.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.my.city.app.analytics.Analytics;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;

public class SplashScreenActivity extends BaseActivity {
    private static final String SCREEN_NAME = "Splash Screen";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Session counting
            AppPreference.getInstance(this).appOpen();
            setContentView(R.layout.act_splash);
            // Stores this screen's name in the static Constants.splashCheck, which other classes
            // can read.
            Constants.splashCheck = "SplashScreenActivity";


            // The two-second sleep runs off the UI thread so the splash layout can draw meanwhile.
            Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2 * 1000);
                    Intent intent = new Intent(SplashScreenActivity.this, Preview_Class_Act.class);
                    // Each extra is copied only when present, so a plain launch forwards none.
                    if (getIntent() != null) {

                        if (getIntent().hasExtra("message")) {
                            intent.putExtra("message", getIntent().getStringExtra("message"));
                        }
                        if (getIntent().hasExtra("title")) {
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                        }

                        if (getIntent() != null) {
                            if (getIntent().hasExtra("extra_push_data")) {
                                intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
                            }
                        }

                    }
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back never returns to
                    // it.
                    finish();
                } catch (Exception e) {
                }
            }
            };

            // start() returns at once, so analytics is reported before the delay ends.
            timer.start();

            Analytics.setCurrentScreenName(MainActivity.instance, SCREEN_NAME);
        } catch (Exception e) {
            // Setup exceptions are logged instead of crashing the activity.
            Print.printMessage(e);
        }
    }

}
