// Part of the host that runs the app here (Robolectric), not of the app: it does what Android does for the app
// and no more. It builds the activity the manifest names as the launcher and, each time an activity starts
// another, the one started; when one finishes, the one below it comes back with its result; it runs the app's
// main looper while its background work goes on, and reads what each screen shows (its visible texts). It also
// stands for the device's own apps where the app calls on them: its gallery answers a request for a picture with a
// photo.
package com.my.city.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private Activity current;
    /** The device's media store, from the gallery's first answer. */
    private HostMediaStore mediaStore;
    /** The activities on the screen, the current one first, each with the request code it was started for (or -1). */
    private final Deque<Map.Entry<ActivityController<? extends Activity>, Integer>> stack = new ArrayDeque<>();
    /** Where the device is: near the sample city's hall (stubs/server/city.json). */
    public static final double LATITUDE = 39.7820, LONGITUDE = -89.6495;

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /**
     * Starts the app from its launcher activity, as the manifest names it. WorkManager is first set up as the
     * startup provider of work-runtime's manifest does it on a device (Robolectric doesn't run that provider).
     */
    public Activity launch() throws ClassNotFoundException {
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        }
        startProviders();
        giveLocation();
        HostBiometric.give(app);
        // the photos: the storage and camera permissions granted, as a resident allows them when asked
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /**
     * The content providers of the app's manifest, created as Android creates them when the app's process starts
     * (Robolectric creates none; androidx.startup's is set up above). TedPermission's keeps the context it asks with.
     */
    private void startProviders() throws ClassNotFoundException {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                if (!provider.name.equals("androidx.startup.InitializationProvider")) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                            .create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's location as a phone gives it: location on, its GPS and network providers with a fix near the
     * sample city's hall, and the location permission granted, as a resident allows it when asked.
     */
    private void giveLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            locations.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(LATITUDE);
            fix.setLongitude(LONGITUDE);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            locations.simulateLocation(fix);
        }
    }

    /** A scan request's action: the host answers it (scan), as the camera scanner would. */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    public Activity current() {
        return current;
    }

    /**
     * Opens the activity {@code intent} starts, over the current one (which pauses, then stops), or in place of those
     * that finished or that the intent clears (FLAG_ACTIVITY_CLEAR_TASK): they end.
     */
    private Activity open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.peek().getKey();
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        stack.removeIf(below -> {
            if (clear || below.getKey().get().isFinishing()) {
                below.getKey().close();
                return true;
            }
            if (below.getKey() == top) {
                top.stop();
            }
            return false;
        });
        stack.push(Map.entry(opened, requestCode));
        current = opened.get();
        return current;
    }

    /** The current activity finished: it ends, and the one below it comes back with its result if it asked for one. */
    private void back() {
        Map.Entry<ActivityController<? extends Activity>, Integer> finished = stack.pop();
        finished.getKey().pause();
        ActivityController<? extends Activity> below = stack.peek().getKey();
        ShadowActivity result = shadowOf(finished.getKey().get());
        below.restart();
        if (finished.getValue() >= 0) {
            shadowOf(below.get()).callOnActivityResult(finished.getValue(), result.getResultCode(), result.getResultIntent());
        }
        below.resume();
        finished.getKey().close();
        current = below.get();
    }

    /**
     * The person leaves the app (its screen pauses and stops) and the system then ends its process, which calls
     * nothing more of the app: a later launch() is a new start.
     */
    public void quit() {
        stack.peek().getKey().pause().stop();
        stack.clear();
    }

    /** The device turns: the system makes the current screen again from the state it saved, its fragments too. */
    public void turn() {
        ActivityController<? extends Activity> top = stack.peek().getKey();
        top.recreate();
        current = top.get();
    }

    /** The request code that {@code started} was started with, -1 for none (Robolectric logs each start in both lists). */
    private int requestCode(Intent started) {
        for (ShadowActivity.IntentForResult logged; (logged = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            if (logged.intent == started) {
                return logged.requestCode;
            }
        }
        return -1;
    }

    /**
     * Runs the app until {@code done} holds for the current screen or {@code seconds} have passed, following the
     * activities it starts. Each screen's texts are printed when they change. Returns whether {@code done} held.
     */
    public boolean runUntil(BiPredicate<Activity, List<String>> done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        List<String> shown = null;
        Activity shownOn = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null && !SCAN.equals(started.getAction())) {
                open(started, requestCode(started));
                continue;
            }
            if (current.isFinishing() && stack.size() > 1) {
                back();
                continue;
            }
            List<String> texts = visibleTexts();
            if (current != shownOn || !texts.equals(shown)) {
                shown = texts;
                shownOn = current;
                out.println("== " + current.getClass().getSimpleName() + ": " + String.join(" | ", texts));
            }
            if (done.test(current, texts)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Draws the current screen once, as the device does each frame: views that animate as they draw (a drawer
     * sliding open, a pager settling) move on, since drawing is what runs their computeScroll.
     */
    private void drawFrame() {
        View decor = current.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * A push message as Firebase delivers it: {@code data} goes to the app's messaging service, the one its manifest
     * registers for com.google.firebase.MESSAGING_EVENT.
     */
    public void push(Map<String, String> data) throws ClassNotFoundException {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        Bundle message = new Bundle();
        data.forEach(message::putString);
        Robolectric.setupService(Class.forName(name).asSubclass(FirebaseMessagingService.class))
                .onMessageReceived(new RemoteMessage(message));
    }

    /**
     * The device's network going off or on, as airplane mode does it: the active network is disconnected or
     * connected, and on coming back each registered default-network callback hears onAvailable.
     */
    public void online(boolean on) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        if (on) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
    }

    /** The notifications the app has posted, newest last, as the device's notification shade holds them. */
    public List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * The device's gallery app, as a resident picks a photo in it: the current activity's last request for a picture
     * (ACTION_GET_CONTENT, directly or through a chooser) is answered with a small JPEG from the device's Pictures
     * folder, returned as its result (RESULT_OK, the picture's content address in the device's media store, which
     * resolves to the file and opens as its stream). Returns whether there was such a request.
     */
    public boolean pickPhoto() throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(current).getNextStartedActivityForResult();
        if (asked == null) {
            return false;
        }
        Intent request = Intent.ACTION_CHOOSER.equals(asked.intent.getAction())
                ? asked.intent.getParcelableExtra(Intent.EXTRA_INTENT) : asked.intent;
        if (request == null || !Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
            return false;
        }
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(120, 160, 200));
        try (OutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (mediaStore == null) {
            mediaStore = HostMediaStore.install();
        }
        shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(mediaStore.add(photo)));
        return true;
    }

    /**
     * The device's camera scanner (zxing's capture screen, which needs a camera), as it reads a QR code: the current
     * activity's last scan request, left waiting by runUntil, is answered with the code's text (RESULT_OK,
     * SCAN_RESULT and its format). Returns whether there was such a request.
     */
    public boolean scan(String contents) {
        ShadowActivity.IntentForResult asked = shadowOf(current).getNextStartedActivityForResult();
        if (asked == null || !SCAN.equals(asked.intent.getAction())) {
            return false;
        }
        shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return true;
    }

    /** Taps a posted notification: the system sends its content intent. */
    public void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
    }

    /**
     * Taps the visible view that shows {@code text}, in the dialogs over the screen first, as a person would: its
     * nearest clickable view handles it.
     */
    public boolean tap(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && tap(dialogs.get(i).getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return tap(current.getWindow().getDecorView(), text);
    }

    /** Taps the visible view inside {@code root} (a drawer, a dialog's list) that shows {@code text}. */
    public boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners() && !isTab(view)) {
            if (view.getParent() instanceof AdapterView) {
                // a list's row: the list handles the touch, as an item click
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** A TabLayout's tab, which handles its tap itself (clickable, with no click listener). */
    private static boolean isTab(View view) {
        return view.isClickable() && view.getParent() != null && view.getParent().getParent() instanceof TabLayout;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the current screen and of the dialogs over it that a person can see. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
