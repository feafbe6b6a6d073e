// An example of com.samsung.spen.hover, not a test (its name is no *Test, so `mvn test` leaves it out): the README's
// "S Pen hover pointer" command. It stands for an app's drawing canvas: it holds the pen's input mode and settings,
// hands them to a HoverPointerManager with the view the pen hovers over, and prints the pointer the manager makes.
package com.samsung.spen.hover.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.hover.HoverPointerManager;
import com.samsung.spen.hover.SettingInfoProvider;
import com.samsung.spen.internal.common.HoverListenerRegistrar;
import com.samsung.spen.internal.engine.PenInputState;
import com.samsung.spen.lib.input.core.HoverIconController;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the renderer's bitmaps get real pixels
public class HoverPointerExample implements SettingInfoProvider, PenInputState, HoverListenerRegistrar,
        SettingStrokeInfo {
    private View view;
    // the pen: input mode 10 pen, 12 text, 14 filling; colour picker on or off; the pen's and the filling's settings
    private int inputMode = 10;
    private boolean colorPicker;
    private int strokeColor = Color.RED;
    private float strokeWidth = 10;
    private int fillingColor = Color.BLUE;

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // a device with a hover pointer (SPenEventLibrary.isHoverIconSupport)
        shadowOf(context.getPackageManager()).setSystemFeature("com.sec.feature.hovering_ui", true);
        view = new View(context);
        HoverPointerManager manager = new HoverPointerManager(context);
        manager.setSources(this, this, this);
        manager.setHoverMode(2); // the pointer drawn from the pen's settings
        hover("pen (input mode 10), red, width 10");
        strokeColor = Color.GREEN;
        strokeWidth = 30;
        hover("pen, green, width 30");
        inputMode = 12;
        hover("text (input mode 12)");
        inputMode = 14;
        hover("filling (input mode 14), blue");
        colorPicker = true;
        hover("colour picker");
        colorPicker = false;
        inputMode = 10;
        manager.setCustomSettingListener(new CustomHoverPointerSettingListener() {
            public Drawable onHoverPointerForStroke(SettingStrokeInfo info, Drawable pointer) {
                return new BitmapDrawable(context.getResources(), square(20, Color.GRAY));
            }
            public Drawable onHoverPointerForText(SettingTextInfo info, Drawable pointer) { return pointer; }
            public Drawable onHoverPointerForFilling(SettingFillingInfo info, Drawable pointer) { return pointer; }
            public Drawable onHoverPointerForPicker(Drawable pointer) { return pointer; }
            public Drawable onHoverPointerDefault(Drawable pointer) { return pointer; }
        });
        hover("pen, green, width 30, a custom setting listener giving a grey square");
        manager.setHoverMode(1); // a given icon
        manager.setCustomHoverIcon(new BitmapDrawable(context.getResources(), square(16, Color.MAGENTA)));
        hover("icon mode (1), a custom icon: a magenta square");
        manager.release();
    }

    /** The pen enters the view, the pointer it shows is printed, and it leaves. */
    private void hover(String pen) {
        view.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER));
        int id = HoverIconController.getInstance().getHoveringIcon();
        Drawable icon = HoverIconController.getInstance().getCustomHoveringIcon(id);
        System.out.println(pen + " -> " + (icon != null ? "pointer " + id + ": " + describe(icon) : "icon " + id));
        view.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_EXIT));
    }

    private static MotionEvent event(int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, 50, 0);
        event.setSource(InputDevice.SOURCE_STYLUS);
        return event;
    }

    /** The pointer's bitmap: its size, how much of its middle row is drawn, and the colour at its centre. */
    private static String describe(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight(), drawn = 0;
        for (int x = 0; x < w; x++) {
            drawn += Color.alpha(bitmap.getPixel(x, h / 2)) != 0 ? 1 : 0;
        }
        return String.format("%dx%d bitmap, %d px drawn across its middle, #%08X at its centre", w, h, drawn,
                bitmap.getPixel(w / 2, h / 2));
    }

    private static Bitmap square(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // the canvas's side: its settings, its input state, and the view that keeps and calls the hover listener
    public SettingStrokeInfo getStrokeInfo() { return this; }
    public SettingTextInfo getTextInfo() { return new SettingTextInfo() { }; }
    public SettingFillingInfo getFillingInfo() { return () -> fillingColor; }
    public int getStrokeStyle() { return 0; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public boolean isHoverPointerCleared() { return false; }
    public boolean isColorPickerMode() { return colorPicker; }
    public int getInputMode() { return inputMode; }
    public void onSetOnHoverListener(View.OnHoverListener listener) { view.setOnHoverListener(listener); }
    public void onSetOnHoverListener(View.OnHoverListener listener, View.OnHoverListener passing) {
        view.setOnHoverListener(listener);
    }
}
