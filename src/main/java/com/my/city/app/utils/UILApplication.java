/*
 * Holds process-wide state and background work, published through the static application field
 * that onCreate sets. onCreate reads the device id and any saved API base URL, configures the
 * image loader and counts started activities to raise foreground and background events. Other
 * methods fetch the base URL and token, register the device, cache incode site settings and read
 * location through GPSTracker. They also post reports saved offline one request at a time, each
 * started from the previous request's success callback.
 */
package com.my.city.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.DeviceRegisterAPIController;
import com.my.city.app.apicontroller.GetBaseUrlAPIController;
import com.my.city.app.apicontroller.GetIncodeSiteSettingsAPIController;
import com.my.city.app.apicontroller.RAIReportCommentAPIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.AppToken;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.PostSyncTable;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.parser.ResponseParser;
import com.my.city.lyfcycle.LocalBroadCastAttachListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app class: API base URL and token, database helper, response parser, image loader, device registration,
 * location, incode site settings, posting of reports saved offline and foreground/background state.
 */
public class UILApplication extends Application {

    private static final String TAG = "UILApplication";

    /**
     * Null until onCreate runs; other classes such as MyWebViewClient reach the database through
     * it.
     */
    public static UILApplication application;
    /**
     * Empty until a saved or freshly fetched base URL replaces it.
     */
    public static String BASE_URL = "";

    public ResponseParser responseParser = new ResponseParser();
    public boolean isShown_busi = false;
    public boolean isShown_place = false;
    public boolean isShown_rai = false;

    private DBHelper dbHelper;
    /**
     * Filled by fetchIncodeSiteSettings or, lazily, from AppPreference.
     */
    private HashMap<String, IncodeSiteSetting> incodeSiteSettings;
    private AppStateCallback appStateCallback;
    /**
     * Set before the camera or gallery opens, so that round trip does not raise background and
     * foreground events.
     */
    private boolean isOpenCameraGalleryApp;
    /**
     * Number of activities between onStart and onStop.
     */
    private int startedActivities;
    /**
     * Guards against starting a second sync while one is in progress.
     */
    private boolean isSyncRunning;

    public interface AppStateCallback {
        void onAppDidEnterForeground();

        void onAppDidEnterBackground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id is stored as an empty string, so Constants.android_DeviceId is never null.
        Constants.android_DeviceId = deviceId != null ? deviceId : "";
        AppToken appToken = AppToken.getInstance(this);
        // Only a saved URL longer than one character replaces BASE_URL; otherwise it stays empty
        // until syncToken succeeds.
        if (appToken != null && appToken.getBaseURLForAPI().length() > 1) {
            BASE_URL = appToken.getBaseURLForAPI();
        }
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with one cached size per image in
        // memory and the most recent requests loaded first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Only the change from 0 to 1 counts as coming to the foreground. When one
                // activity opens another, the new one starts before the old one stops, so the
                // count goes 1, 2, 1 and no event is raised.
                if (startedActivities++ == 0) {
                    onAppStateChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the drop to 0 counts as going to the background.
                if (--startedActivities == 0) {
                    onAppStateChanged(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onAppStateChanged(boolean isForeground) {
        if (isOpenCameraGalleryApp) {
            // coming back from (or going to) the camera or gallery is not a change of app state
            if (isForeground) {
                // The flag is cleared only on the return. Example: the flag is set and the camera
                // opens, so the count drops to 0 and that background event is swallowed; the
                // return swallows the foreground event and resets the flag.
                isOpenCameraGalleryApp = false;
            }
            return;
        }
        // With no callback registered, state changes are dropped.
        if (appStateCallback != null) {
            if (isForeground) {
                appStateCallback.onAppDidEnterForeground();
            } else {
                appStateCallback.onAppDidEnterBackground();
            }
        }
    }

    public void setAppStateCallback(AppStateCallback appStateCallback) {
        this.appStateCallback = appStateCallback;
    }

    public void setIsOpenCameraGalleryApp(boolean isOpenCameraGalleryApp) {
        this.isOpenCameraGalleryApp = isOpenCameraGalleryApp;
    }

    public DBHelper getDbHelper() {
        if (dbHelper == null) {
            // Created on first use and kept for later calls.
            dbHelper = DBHelper.getInstance(this);
        }
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
        // Also set on DBHelper itself, so both refer to the same helper.
        DBHelper.setDbHelper(dbHelper);
    }

    /**
     * Fetches the API base URL and token; callers asking while a fetch runs are told when it ends.
     */
    public static void syncToken(final Context context, final GetBaseUrlAPIController.TokenCallback callback) {
        GetBaseUrlAPIController controller = GetBaseUrlAPIController.getController(context);
        if (controller.isWebServiceRunning()) {
            controller.registerCallback(callback);
            return;
        }
        // Wraps the caller's callback so BASE_URL is refreshed before the caller hears of success;
        // failures pass straight through.
        controller.postData().startWebService(new GetBaseUrlAPIController.TokenCallback() {
            @Override
            public void onSuccess() {
                // the token was just saved: drop the cached one so the new base URL is used
                AppToken.reset();
                AppToken appToken = AppToken.getInstance(context);
                if (appToken != null) {
                    // The new URL is in place by the time callback.onSuccess runs.
                    BASE_URL = appToken.getBaseURLForAPI();
                }
                callback.onSuccess();
            }

            @Override
            public void onFail() {
                callback.onFail();
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    public void registerDevice() {
        // The registration id is stored in Constants before the request starts.
        Constants.device_Token = GCM_Registrar.getRegistrationId(this);
        // Every outcome is only logged; nothing is retried here.
        DeviceRegisterAPIController.getController(this).postData().startWebService(new WebControllerCallback<Boolean>() {
            @Override
            public void pre() {
                Print.printMessage(TAG, "registerDevice");
            }

            @Override
            public void postSuccess(Boolean registered) {
                Print.printMessage(TAG, "Device registered");
            }

            @Override
            public void postFail(APIController controller, String message) {
                Print.printMessage(TAG, "Device registration failed: " + message);
            }

            @Override
            public void onTokenExp() {
                Print.printMessage(TAG, "Device registration: token expired");
            }

            @Override
            public void onNetworkError() {
                Print.printMessage(TAG, "Device registration: no network");
            }
        });
    }

    public void fetchIncodeSiteSettings(CityInfo cityInfo) {
        // Nothing is fetched unless a city is given with utility billing enabled.
        if (cityInfo == null || !cityInfo.isUtilityBillingEnabled()) {
            return;
        }
        GetIncodeSiteSettingsAPIController.newInstance(this).postData()
                .startWebService(new WebControllerCallback<HashMap<String, IncodeSiteSetting>>() {
                    @Override
                    public void pre() {
                        Print.printMessage(TAG, "fetchIncodeSiteSettings");
                    }

                    @Override
                    public void postSuccess(HashMap<String, IncodeSiteSetting> settings) {
                        // Replaces the in-memory map only; nothing is written to AppPreference
                        // here.
                        incodeSiteSettings = settings;
                    }

                    @Override
                    public void postFail(APIController controller, String message) {
                        Print.printMessage(TAG, "Incode site settings failed: " + message);
                    }

                    @Override
                    public void onTokenExp() {
                        Print.printMessage(TAG, "Incode site settings: token expired");
                    }

                    @Override
                    public void onNetworkError() {
                        Print.printMessage(TAG, "Incode site settings: no network");
                    }
                });
    }

    public IncodeSiteSetting getIncodeUtilitySiteSetting() {
        if (incodeSiteSettings == null) {
            // Used when no fetch has succeeded in this process. The lookup returns null if no
            // entry has the utility id.
            incodeSiteSettings = AppPreference.getInstance(this).getIncodeSiteSettingMap();
        }
        return incodeSiteSettings.get(IncodeSiteSetting.UTILITY_ID);
    }

    public static Location getCurrentLocation(Context context) {
        return GPSTracker.getInstance(context).getLocation();
    }

    public static boolean isValid(Location location) {
        // (0, 0) is treated as no fix, so a true position at latitude 0, longitude 0 is rejected
        // too.
        return location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d);
    }

    /**
     * Starts location updates; with showSettingsAlert, asks the user to turn location on when it is off.
     */
    public static void updateLocation(boolean showSettingsAlert, Context context) {
        final GPSTracker gpsTracker = GPSTracker.getInstance(context);
        // getLocation is called first so that canGetLocation reflects the current provider state.
        gpsTracker.getLocation();
        // The alert needs an Activity; with any other context it is skipped silently.
        if (showSettingsAlert && !gpsTracker.canGetLocation() && context instanceof Activity) {
            final Activity activity = (Activity) context;
            // callers run this from background work too: the alert goes to the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gpsTracker.showSettingsAlert(activity);
                }
            });
        }
    }

    public double getLatitude() {
        GPSTracker gpsTracker = GPSTracker.getInstance(this);
        // Refreshes the tracker before reading; getLongitude below does the same.
        gpsTracker.getLocation();
        return gpsTracker.getLatitude();
    }

    public double getLongitude() {
        GPSTracker gpsTracker = GPSTracker.getInstance(this);
        gpsTracker.getLocation();
        return gpsTracker.getLongitude();
    }

    /**
     * Posts the reports and comments saved while offline, oldest first, between ACTION_START_SYNC and
     * ACTION_STOP_SYNC broadcasts.
     *
     * @param showMessage tell the user why the sync could not run
     */
    public void postPendingRequest(Context context, boolean showMessage) {
        // A second call during a sync does nothing, and no message is shown.
        if (isSyncRunning) {
            return;
        }
        if (!Constants.isOnline(context)) {
            if (showMessage) {
                Functions.showToast(context, getString(R.string.no_internet));
            }
            return;
        }
        ArrayList<PostSyncTable> pendingRequests = SyncDBHelper.getInstance(context).getPendingRequest();
        // With nothing pending, neither broadcast is sent.
        if (pendingRequests.isEmpty()) {
            return;
        }
        // The flag and the ACTION_START_SYNC broadcast are set only once posting really begins;
        // finishSync undoes both.
        isSyncRunning = true;
        sendLocalBroadcast(new Intent("ACTION_START_SYNC"));
        // The application context keeps the request chain from holding the calling Activity.
        postNextPendingRequest(context.getApplicationContext(), pendingRequests, showMessage);
    }

    private void postNextPendingRequest(final Context context, final ArrayList<PostSyncTable> pendingRequests, final boolean showMessage) {
        if (pendingRequests.isEmpty()) {
            // The list has run out with no failure, so the sync ends without a message.
            finishSync(null);
            return;
        }
        // One request is taken from the end of the list per call, so each call shrinks the list
        // until the chain ends.
        final PostSyncTable request = pendingRequests.remove(pendingRequests.size() - 1);
        // Module name "RAI_COMMENT", in any case, selects the comment controller; every other name
        // posts as a report.
        final boolean isComment = "RAI_COMMENT".equalsIgnoreCase(request.getModuleName());
        APIController<JsonObject> controller = isComment ? RAIReportCommentAPIController.getController(context)
                : ReportAnIssueAPIController.getController(context);
        try {
            // key_values holds a JSON array of {"key", "value"} objects. A parse error is logged
            // and the request is still sent with the parts added so far.
            JSONArray keyValues = new JSONArray(request.getKeyValues());
            for (int i = 0; i < keyValues.length(); i++) {
                JSONObject keyValue = keyValues.getJSONObject(i);
                controller.addPart(keyValue.getString("key"), keyValue.getString("value"));
            }
        } catch (Exception e) {
            Print.log(e);
        }
        if (!TextUtils.isEmpty(request.getZipPath())) {
            // A zip file is attached only when the record has a path.
            controller.postZipFile(new File(request.getZipPath()), request.getZipKey());
        }
        controller.queryList();
        controller.startWebService(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                Print.printMessage(TAG, "Posting pending " + request.getModuleName() + " #" + request.getId());
            }

            @Override
            public void postSuccess(String result) {
                // A record is updated only after the server accepts it.
                SyncDBHelper.getInstance(context).updateRecord(request);
                Intent intent;
                if (isComment) {
                    // Listeners are reached by action names built from the issue id or the record
                    // id. The report's new id is sent as the "id" extra, or "" if it cannot be
                    // parsed.
                    intent = new Intent(LocalBroadCastAttachListener.MY_REPORT_ISSUE_ID + request.getIssueId());
                } else {
                    intent = new Intent("ACTION_RAI_" + request.getId());
                    intent.putExtra("id", parseReportId(result));
                }
                sendLocalBroadcast(intent);
                // The next request starts only after this one succeeds, so the chain runs strictly
                // one request at a time.
                postNextPendingRequest(context, pendingRequests, showMessage);
            }

            @Override
            public void postFail(APIController controller, String message) {
                // Any failure ends the whole sync, and later records are not updated. The message
                // is shown only when showMessage was set.
                finishSync(showMessage ? message : null);
            }

            @Override
            public void onTokenExp() {
                finishSync(showMessage ? getString(R.string.something_wrong_try_again_later) : null);
            }

            @Override
            public void onNetworkError() {
                finishSync(showMessage ? getString(R.string.no_internet) : null);
            }
        });
    }

    private String parseReportId(String result) {
        try {
            // Reads {"response_data": {"report_id": ...}}; a missing object, missing key or bad
            // JSON yields "".
            JSONObject responseData = new JSONObject(result).optJSONObject("response_data");
            if (responseData != null) {
                return responseData.optString("report_id", "");
            }
        } catch (Exception e) {
            Print.log(e);
        }
        return "";
    }

    private void finishSync(String message) {
        // Each way the chain ends comes through here, so every ACTION_START_SYNC gets a matching
        // ACTION_STOP_SYNC.
        isSyncRunning = false;
        sendLocalBroadcast(new Intent("ACTION_STOP_SYNC"));
        if (message != null) {
            Functions.showToast(this, message);
        }
    }

    private void sendLocalBroadcast(Intent intent) {
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
