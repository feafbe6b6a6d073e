/*
 * Acts as the launch screen: it checks whether the local database is ready and either loads city
 * info at once or first runs a background job to fetch data, then routes the user onward.
 * checkDBStatus and downloadDB choose between the local path and callNewMain_API, which enqueues
 * GetMainWorker and watches its WorkInfo. A successful load ends in onNext, which picks
 * onboarding, login or the main screen from the first CityInfo entry and stored preferences. Any
 * failure, or an offline start that still has local data, leads to a full-screen Retry dialog that
 * reruns the worker.
 */
package com.my.city.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.database.DBHelper;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.File;

public class SplashMainActivity extends BaseActivity {

    private static final String TAG = "SplashMainActivity";
    private ImageView mainIV;
    private static final String SCREEN_NAME = "Splash Screen";
    private APIController<JsonObject> mGetMainAPIController;
    /**
     * Indeterminate, non-cancelable loader built in updateUI, shown while the worker runs and
     * dismissed when onNext starts routing.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is only logged, so the activity stays open on the splash image
        // instead of crashing.
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Functions.clearCache(this);
            setContentView(R.layout.splash_main_activity);
            mainIV = findViewById(R.id.main_iv);
            // updateUI must run before checkDBStatus, because the download path calls
            // showProgressDialog, which relies on mDialog having been created.
            updateUI();
            checkDBStatus();
            Analytics.setCurrentScreenName(MainActivity.instance, SCREEN_NAME);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Uses local data only when the database file exists and the stored download status is true;
     * if either is missing it downloads again with the progress loader shown.
     */
    private void checkDBStatus() {
        UILApplication application = UILApplication.application;
        application.getDbHelper();
        boolean isDBExists = DBHelper.checkDatabse();
        if (isDBExists && AppPreference.getInstance(this).getDBDownloadStatus()) {
            MainActivity.fetchCityInfoDetail(this, new Callback<CityInfo>() {
                @Override
                public void reply(CityInfo dataValue) {
                    onNext();
                }
            });
        } else {
            downloadDB(true);
        }
    }


    /**
     * Online, the worker is started. Offline with no local data and a visible loader requested,
     * the user gets a toast and the splash closes. In any other offline case the Retry dialog
     * appears; for example, offline with cached local data gives Retry rather than closing.
     */
    private void downloadDB(boolean showProgressBar) {
        if (Tools.isNetworkConnectionAvailable(SplashMainActivity.this)) {
            callNewMain_API(showProgressBar);
        } else {
            if (!AppPreference.getInstance(this).hasLocalData() && showProgressBar) {
                Functions.showToast(SplashMainActivity.this, getString(R.string.needs_internet));
                finish();
            } else {
                onGetMainWorkerTaskFail();
            }
        }
    }


    /**
     * The request is enqueued first and its LiveData is then observed by id, bound to this
     * activity's lifecycle so updates stop once it is destroyed.
     */
    private void callNewMain_API(final boolean showProgressDialog) {
        if (showProgressDialog) {
            showProgressDialog();
        }
        OneTimeWorkRequest getMainWorkerRequest =
                new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager.getInstance(getApplicationContext()).enqueue(getMainWorkerRequest);
        WorkManager.getInstance(getApplicationContext()).getWorkInfoByIdLiveData(getMainWorkerRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        // Only the terminal states SUCCEEDED and FAILED are acted on; ENQUEUED,
                        // RUNNING and other states fall through without any action.
                        if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            // A succeeded run still counts as a failure when its "status" output
                            // is "error" in any case, or is blank after trimming, such as "  ".
                            if (workInfo.getOutputData().getString("status").equalsIgnoreCase("error") ||
                                    workInfo.getOutputData().getString("status").trim().length() == 0) {
                                onGetMainWorkerTaskFail();
                            } else {
                                // City info is loaded after a good run so that onNext can read
                                // MainActivity.cityInfo.
                                MainActivity.fetchCityInfoDetail(SplashMainActivity.this, new Callback<CityInfo>() {
                                    @Override
                                    public void reply(CityInfo dataValue) {
                                        onNext();
                                    }
                                });
                            }
                        } else if (workInfo != null && workInfo.getState() == WorkInfo.State.FAILED) {
                            onGetMainWorkerTaskFail();
                        }
                    }
                });


    }

    private void onGetMainWorkerTaskFail() {
        showReCall_DBDialog();
    }

    /**
     * Prepares the splash image and the loader dialog without showing it; later calls to
     * showProgressDialog reuse this one instance.
     */
    private void updateUI() {
        mainIV.setImageResource(R.drawable.splash);
        mDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
    }

    /**
     * Routing reads only element 0 of MainActivity.cityInfo, so when cityInfo is non-null it is
     * expected to hold at least one entry. Onboarding is chosen when Insite login is on and this
     * is the first open, or when TIDC login is on, the user is not logged in, and it is either the
     * first open or login is shown at start.
     */
    public void onNext() {
        AppPreference sharePreference = AppPreference.getInstance(this);
        dismissProgressDialog();
        // Example: TIDC on, user logged out, not first open, show-login-at-start true, so this
        // branch goes to onboarding.
        if (MainActivity.cityInfo != null &&
                ((MainActivity.cityInfo.get(0).isInsiteLoginEnable() && sharePreference.isFirstTimeOpenApp()) ||
                        (MainActivity.cityInfo.get(0).isTIDCLoginEnable() && ! sharePreference.checkUserLogin(MainActivity.cityInfo.get(0)) &&
                                (sharePreference.isFirstTimeOpenApp() || MainActivity.cityInfo.get(0).isShowLoginAtStart())))) {

            Intent intent = new Intent(this, OnboardActivity.class);
            // Push "message" and "title" are forwarded; with no launching intent, empty strings
            // are passed instead.
            intent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
            intent.putExtra("title", getIntent() != null ? getIntent().getStringExtra("title") : "");

            if (getIntent() != null) {
                if (getIntent().hasExtra("extra_push_data")) {
                    intent.putExtra("extra_push_data",
                            getIntent().getSerializableExtra("extra_push_data"));
                }
            }
            intent.putExtra("loginType", MainActivity.cityInfo.get(0).getLoginType());
            startActivity(intent);
            // The first-open flag is cleared only on this branch, so first-open onboarding through
            // this path happens once.
            AppPreference.getInstance(this).setFirstTimeOpenApp(false);
            finish();
        } else if (MainActivity.cityInfo != null && MainActivity.cityInfo.get(0).isInsiteLoginEnable() && !sharePreference.checkUserLogin(MainActivity.cityInfo.get(0)) && MainActivity.cityInfo.get(0).isShowLoginAtStart()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            startMainActivity();
        }
    }

    /**
     * Forwards the same push extras as the onboarding path, then clears the task so Back cannot
     * return to the splash.
     */
    private void startMainActivity() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("message", getIntent() != null ? getIntent().getStringExtra("message") : "");
            intent.putExtra("title", (getIntent() != null) ? getIntent().getStringExtra("title") : "");

            if (getIntent() != null) {
                if (getIntent().hasExtra("extra_push_data")) {
                    intent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
                }
            }
            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, removing every
            // activity below it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Print.printMessage("MainActivity", " start Main Activity called");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openWebLogin() {
        AppPreference.getInstance(this).setWebLoginRequired(true);
        Intent intent = new Intent(this, WebLoginActivity.class);
        if (AppPreference.getInstance(this).isHasWebLoginSession()) {
            intent.putExtra("is_profile_page", true);
        } else {
            intent.putExtra("is_profile_page", false);
        }
        intent.putExtra("show_header", true);
        intent.putExtra("key_menu_id", "");
        intent.putExtra("is_dashboard_menu", false);
        WebLoginActivity.isStarted = true;
        startActivityForResult(intent, 101);
        finish();

    }


    public void showProgressDialog() {
        try {
            if (mDialog == null && mDialog.isShowing()) {
                Print.printMessage(TAG, "Dialog not showing.");
            } else {
                // Showing is posted to the UI thread so that it works when called from any thread;
                // errors are logged instead of thrown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mDialog.show();
                            // The layout is set after show so that it replaces the content the
                            // dialog puts in place when it is first shown.
                            mDialog.setContentView(R.layout.loader_dialog);
                        } catch (Exception e) {
                            Print.logMint("MainActivity", "MainActivity:-> ShowProgressDialog ", e);
                        }

                    }
                });
            }
        } catch (Exception e) {
        }
    }


    public void dismissProgressDialog() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        t.start();
    }

    private void showCitySelectionPage() {
        try {
            AppPreference.getInstance(this).removeWebLoginData();
            Functions.removeFile(new File(Functions.hasBGImage(SplashMainActivity.this)));
            Functions.removeFile(new File(Functions.hasPlaceHolder(SplashMainActivity.this)));
            Constants.current_OpenCategory = 0;
            BusinessFragment.isMap = false;
            BusinessFragment.isAlphabeticSorting = false;
            BusinessFragment.selectedPage = 0;
            AppPreference.getInstance(this).removeCityLocationPermissionDenied();
            AppPreference.getInstance(this).removeDBApiTimestamp();
            AppPreference.getInstance(this).setDBVersion("");
            AppPreference.getInstance(this).removeOfflineData();
            AppPreference.getInstance(this).clearFilterIssueTypeIds();

            MainActivity.onLogoutRemoveUserDetail(this);

            if (PlaceMapFragment.getKmlDirectory(SplashMainActivity.this).exists())
                Functions.deleteDir(PlaceMapFragment.getKmlDirectory(SplashMainActivity.this));
            Utils.city_UDID = "";
            UILApplication.application.getDbHelper().close();
            UILApplication.application.setDbHelper(null);
            DBHelper.setDbHelper(null);
            deleteDatabase(DBHelper.DATABASE_NAME);
            AppPreference.getInstance(this).saveDBDownloadStatus(false);
            Print.printMessage("Delete DB and close helper");
            AppPreference.getInstance(this).saveCityName(getString(R.string.app_name));
            AppPreference.getInstance(this).saveCityId("");
            AppPreference.getInstance(this).setUnionLogin(false);

            if (Constants.FlurryEventName.length() > 0) {
                FlurryAgent.endTimedEvent(Constants.FlurryEventName);
            }


            finish();
            FlurryAgent.onEndSession(this);

            Intent intent = new Intent(this, Preview_Class_Act.class);
                intent.setAction("com.show.preview.cities");

            startActivity(intent);
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The local Dialog named mDialog hides the loader field inside this method, so the dismiss in
     * the click handler closes only this Retry dialog.
     */
    public void showReCall_DBDialog() {
        final Dialog mDialog = new Dialog(SplashMainActivity.this);
        mDialog.setCancelable(false);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // White background with a MATCH_PARENT layout makes the non-cancelable dialog cover the
        // whole screen, so Retry is the only way forward.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView msg = new TextView(SplashMainActivity.this);
        msg.setGravity(Gravity.CENTER);
        msg.setBackgroundColor(getResources().getColor(R.color.blue));
        // Padding of 8 dp is turned into pixels through Global.density; at a density of 2.0 each
        // side becomes 16 px.
        msg.setPadding((int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density));
        msg.setText("Retry");
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Retry goes straight to the worker with the loader shown and does not check the
                // network again as downloadDB does.
                callNewMain_API(true);
            }
        });

        mDialog.setContentView(msg);
        mDialog.show();
    }
}
