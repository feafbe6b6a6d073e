// Part of the host that runs the app here (Robolectric), not of the app: it does what Android does for the app
// and no more. It builds the activity the manifest names as the launcher and, each time an activity starts
// another, the one started; it runs the app's main looper while its background work goes on, and reads what
// each screen shows (its visible texts).
package com.my.city.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private Activity current;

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
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity current() {
        return current;
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
        return current;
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
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                open(started);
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

    /** Taps the visible view that shows {@code text}, as a person would: its nearest clickable view handles it. */
    public boolean tap(String text) {
        View view = find(current.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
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

    /** The texts of the current screen and of the dialog over it that a person can see. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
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
