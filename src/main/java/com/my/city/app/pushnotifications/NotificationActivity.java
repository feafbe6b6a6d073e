/*
 * Relays a notification tap and then closes itself, copying the message, title and optional push
 * payload extras into a new intent. As task root it opens the splash screen; otherwise it opens
 * the main screen, if one exists.
 */
package com.my.city.app.pushnotifications;

import android.content.Intent;
import android.os.Bundle;

import com.my.city.app.BaseActivity;
import com.my.city.app.MainActivity;
import com.my.city.app.SplashScreenActivity;

public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being task root means no other activity of this app sits below it in the task, so the
        // app starts from the splash screen.
        if (isTaskRoot()) {
            //start an activity  
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.putExtra("message", getIntent().getStringExtra("message"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            if (getIntent() != null && getIntent().hasExtra("extra_push_data")) {
                intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // With no MainActivity instance set, nothing is started and the tap's data is dropped.
            if (MainActivity.instance != null) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("message", getIntent().getStringExtra("message"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                if (getIntent() != null && getIntent().hasExtra("extra_push_data")) {
                    intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
                }
                startActivity(intent);
            }
        }
        // Runs on every path, so this activity never stays on screen.
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


}
