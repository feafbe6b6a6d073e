/*
 * Chooses and shows the pen's hover pointer: a predefined icon, a caller-supplied drawable, or a
 * drawable rebuilt from the current pen, text or filling settings. updateHoverPointer reads the
 * input state, picks one builder, and stores its result in hoverDrawable; the builders get that
 * result from the renderer and optionally pass it through a custom setting listener.
 * updateHoverListener installs two hover listeners through the registrar. On hover enter the
 * pointer is rebuilt and applyCurrentIcon registers it with the hover icon controller, and on exit
 * the registered icon is removed. setSources must be called first, or the pointer updates return
 * without effect. mode, iconId, customIcon, hoverDrawable and currentIconId are shared by all of
 * these paths, including the listener callbacks.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.internal.common.HoverListenerRegistrar;
import com.samsung.spen.internal.engine.PenInputState;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.lib.input.core.HoverIconController;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.lang.reflect.InvocationTargetException;

/**
 * HoverPointerManager allows changing hover pointer
 */
public class HoverPointerManager {

    /**
     * Used both for the device hover-icon support check and to create the renderer.
     */
    private Context context = null;
    /**
     * Supplies stroke, text and filling settings; while it is null the stroke, text and filling
     * builders return without changing hoverDrawable.
     */
    private SettingInfoProvider settingProvider = null;
    /**
     * Supplies the cleared, picker and input-mode flags; while it is null updateHoverPointer does
     * nothing.
     */
    private PenInputState penState = null;
    private HoverListenerRegistrar listenerRegistrar = null;
    private SPenHoverListener hoverListener = null;
    private CustomHoverPointerSettingListener customSettingListener = null;
    /**
     * Created once in the constructor and kept for the manager's lifetime; release only disposes
     * its canvas, so it may still be used afterwards.
     */
    private HoverIconRenderer renderer = null;
    /**
     * Id returned by the controller for the last registered custom drawable, or -1; onHoverExit
     * removes this id.
     */
    private int currentIconId = -1;
    /**
     * Predefined icon chosen by setHoverIconId, 1 to 9, or -1 when a custom icon or setting
     * listener is in use.
     */
    private int iconId = -1;
    /**
     * Predefined icon shown in modes 2 and 3 when hoverDrawable is null; it is only assigned in
     * clearPointer, so after one clear it stays 5.
     */
    private int fallbackIconId = -1;
    /**
     * Caller-supplied drawable for mode 1; it takes precedence over iconId there.
     */
    private Drawable customIcon = null;
    /**
     * Result of the last builder for modes 2 and 3; it can be null when the renderer or a custom
     * listener returns null.
     */
    private Drawable hoverDrawable = null;
    // 0: default, 1: icon, 2 and 3: pointer drawn from the current settings
    private int mode = 0;

    /**
     * Constructor
     *
     * @param context Current context
     */
    public HoverPointerManager(Context context) {
        this.context = context;
        // The renderer exists from construction, so the null checks in the create wrappers only
        // matter if it is replaced.
        renderer = new HoverIconRenderer(this.context);
    }

    public void setSources(SettingInfoProvider settingProvider, PenInputState penState,
            HoverListenerRegistrar listenerRegistrar) {
        this.settingProvider = settingProvider;
        this.penState = penState;
        this.listenerRegistrar = listenerRegistrar;
    }

    /**
     * Called to stop and release resources of this class
     */
    public void release() {
        // Releases only the renderer's canvas; listeners and registered icons stay in place.
        if (renderer != null) {
            renderer.disposeIfRendered();
        }
    }

    /**
     * Dispatches by priority: a cleared pointer wins over picker mode, which wins over the input
     * mode. Input modes 10 and 11 build stroke pointers, 12 text, 14 filling, and any other value
     * the default ring. With notify false the result is only stored, not shown.
     */
    void updateHoverPointer(boolean notify) {
        if (penState == null) {
            return;
        }

        if (penState.isHoverPointerCleared()) {
            clearPointer(notify);
        } else if (penState.isColorPickerMode()) {
            updatePickerPointer(notify);
        } else {
            switch (penState.getInputMode()) {
            case 10:
            case 11:
                updateStrokePointer(notify);
                break;
            case 12:
                updateTextPointer(notify);
                break;
            case 14:
                updateFillingPointer(notify);
                break;
            default:
                updateDefaultPointer(notify);
                break;
            }
        }
    }

    void updateStrokePointer(boolean notify) {
        // Builders act only in modes 2 and 3; in mode 0 or 1 hoverDrawable keeps its last value.
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        // Mode 3 asks the renderer for the canvas-drawn stroke pointer; for text, filling, picker,
        // colour and default pointers the renderer returns null in this mode.
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        if (settingProvider == null) {
            return;
        }

        SettingStrokeInfo strokeInfo = settingProvider.getStrokeInfo();
        // The built-in drawable is still built and handed to the listener, and the listener's
        // return value replaces it, even if that value is null.
        if (customSettingListener != null) {
            Drawable pointerDrawable = createStrokeDrawable(strokeInfo, colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerForStroke(strokeInfo, pointerDrawable);
        } else {
            hoverDrawable = createStrokeDrawable(strokeInfo, colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    void updateTextPointer(boolean notify) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        if (settingProvider == null) {
            return;
        }
        // Same flow as the stroke case: the built pointer comes from the text icon, and the
        // listener may replace it.
        SettingTextInfo textInfo = settingProvider.getTextInfo();
        if (customSettingListener != null) {
            Drawable pointerDrawable = createTextDrawable(textInfo, colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerForText(textInfo, pointerDrawable);
        } else {
            hoverDrawable = createTextDrawable(textInfo, colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    void updateFillingPointer(boolean notify) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        if (settingProvider == null) {
            return;
        }
        // Same flow, but the drawable is the filling icon tinted with the current fill colour.
        SettingFillingInfo fillingInfo = settingProvider.getFillingInfo();
        if (customSettingListener != null) {
            Drawable pointerDrawable = createFillingDrawable(fillingInfo, colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerForFilling(fillingInfo, pointerDrawable);
        } else {
            hoverDrawable = createFillingDrawable(fillingInfo, colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    void updatePickerPointer(boolean notify) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        // Needs no settings provider, since the picker icon does not depend on any setting.
        if (customSettingListener != null) {
            Drawable pointerDrawable = createPickerDrawable(colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerForPicker(pointerDrawable);
        } else {
            hoverDrawable = createPickerDrawable(colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    /**
     * Tints the picker icon with the given colour; a custom listener receives it through the same
     * picker callback as updatePickerPointer.
     */
    void updateColorPointer(boolean notify, int color) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        if (customSettingListener != null) {
            Drawable pointerDrawable = createColorDrawable(color, colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerForPicker(pointerDrawable);
        } else {
            hoverDrawable = createColorDrawable(color, colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    void clearPointer(boolean notify) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }

        // Dropping the drawable makes applyCurrentIcon fall back to predefined icon 5 instead of
        // registering a custom icon.
        hoverDrawable = null;
        fallbackIconId = 5;
        if (notify) {
            applyCurrentIcon();
        }
    }

    /**
     * Fallback for input modes other than 10, 11, 12 and 14; it builds the drawn ring from the
     * renderer.
     */
    void updateDefaultPointer(boolean notify) {
        if ((this.mode != 2) && (this.mode != 3)) {
            return;
        }
        boolean colorPickerInPen = false;
        if (this.mode == 3) {
            colorPickerInPen = true;
        }

        if (customSettingListener != null) {
            Drawable pointerDrawable = createDefaultDrawable(colorPickerInPen);
            hoverDrawable = customSettingListener.onHoverPointerDefault(pointerDrawable);
        } else {
            hoverDrawable = createDefaultDrawable(colorPickerInPen);
        }
        if (notify) {
            applyCurrentIcon();
        }
    }

    /**
     * The create wrappers return null when there is no renderer; otherwise they forward their
     * arguments unchanged.
     */
    Drawable createStrokeDrawable(SettingStrokeInfo strokeInfo, boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createStrokeDrawable(strokeInfo, isPenInColor);
    }

    Drawable createTextDrawable(SettingTextInfo textInfo, boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createTextDrawable(textInfo, isPenInColor);
    }

    Drawable createFillingDrawable(SettingFillingInfo fillingInfo, boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createFillingDrawable(fillingInfo, isPenInColor);
    }

    Drawable createPickerDrawable(boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createPickerDrawable(isPenInColor);
    }

    Drawable createColorDrawable(int color, boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createColorDrawable(color, isPenInColor);
    }

    Drawable createDefaultDrawable(boolean isPenInColor) {
        if (renderer == null) {
            return null;
        }
        return renderer.createDefaultDrawable(isPenInColor);
    }

    /**
     * Sets a callback to be invoked when a hover event is sent to this view
     *
     * @param onHoverListener The implemented hover event listener
     * @see SPenEventLibrary#isHoverListenerSupport()
     */
    public void setHoverListener(SPenHoverListener onHoverListener) {
        // Without listener support the previous listener and registration are left untouched.
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
            return;
        }
        this.hoverListener = onHoverListener;
        updateHoverListener();
    }

    /**
     * Set a HoverPointer mode
     *
     * @param mode The hover pointer mode
     * @see SPenEventLibrary#isHoverListenerSupport()
     * @see SPenEventLibrary#isHoverIconSupport(Context)
     */
    public void setHoverMode(int mode) {
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
            return;
        }
        if (!SPenEventLibrary.isHoverIconSupport(context)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
            return;
        }
        // Both checks must pass before the mode changes; the pointer is rebuilt without being
        // shown, so the new look appears on the next hover enter.
        this.mode = mode;
        updateHoverPointer(false);

        // Reinstalls listeners only for non-zero modes, so switching to 0 leaves whatever
        // listeners are currently registered in place.
        if (this.mode != 0) {
            updateHoverListener();
        }
    }

    /**
     * Sets the predefined icon to be used as the hover pointer
     *
     * @param id The pointer icon type
     * @return If the hover pointer is set successfully
     * @see SPenEventLibrary#isHoverListenerSupport()
     * @see SPenEventLibrary#isHoverIconSupport(Context)
     */
    public boolean setHoverIconId(int id) {
        boolean isSetHover = false;
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
            return isSetHover;
        }
        if (!SPenEventLibrary.isHoverIconSupport(context)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
            return isSetHover;
        }

        // Ids outside 1 to 9 are rejected before any state changes; a valid id also clears any
        // custom drawable, because applyCurrentIcon prefers customIcon.
        if ((id < 1) || (id > 9)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is invalid : " + id);
            return isSetHover;
        }
        iconId = id;
        customIcon = null;
        updateHoverListener();
        isSetHover = true;
        return isSetHover;
    }

    /**
     * Sets the drawable to be used as the hover icon
     *
     * @param drawable The image of the hover icon
     * @return If the the hover icon is set successfully
     * @see SPenEventLibrary#isHoverListenerSupport()
     * @see SPenEventLibrary#isHoverIconSupport(Context)
     */
    public boolean setCustomHoverIcon(Drawable drawable) {
        boolean isSetHover = false;
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
            return isSetHover;
        }
        if (!SPenEventLibrary.isHoverIconSupport(context)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
            return isSetHover;
        }

        // Clearing iconId makes the drawable the only mode-1 source; passing null leaves neither,
        // and updateHoverListener then removes the current custom icon.
        iconId = -1;
        customIcon = drawable;
        updateHoverListener();
        isSetHover = true;
        return isSetHover;
    }

    /**
     * To register a listener
     *
     * @param listener The implemented custom setting change listener
     * @see SPenEventLibrary#isHoverListenerSupport()
     * @see SPenEventLibrary#isHoverIconSupport(Context)
     */
    public void setCustomSettingListener(CustomHoverPointerSettingListener listener) {

        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
            return;
        }
        if (!SPenEventLibrary.isHoverIconSupport(context)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
            return;
        }

        // Forgets mode-1 icon choices so the listener drives the pointer, then reinstalls
        // listeners and rebuilds hoverDrawable for modes 2 and 3.
        iconId = -1;
        customIcon = null;
        customSettingListener = listener;
        updateHoverListener();
        updateHoverPointer(false);
    }

    /**
     * Restore internal states of HoverPointerManager
     *
     * @param listener The implemented hover event listener
     * @param mode The current pointer mode
     * @param iconId The current pointer icon type
     * @param icon The current pointer image
     * @param customSettingListener The implemented custom setting change listener
     */
    public void restoreHoverState(SPenHoverListener listener, int mode, int iconId, Drawable icon,
            CustomHoverPointerSettingListener customSettingListener) {
        // Restores fields directly, without the support checks or the icon id range check of the
        // public setters. hoverDrawable is not rebuilt here but on the next hover enter.
        this.hoverListener = listener;
        this.customSettingListener = customSettingListener;

        this.iconId = iconId;
        this.customIcon = icon;
        this.mode = mode;

        updateHoverListener();
    }

    private void updateHoverListener() {
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            return;
        }

        // With no custom drawable, resets the shown icon to predefined 1 and asks the controller
        // to remove id -1.
        if (SPenEventLibrary.isHoverIconSupport(context) == true) {
            if (customIcon == null) {
                removeCustomIcon(-1);
            }
        }

        // Detaches hover handling only when nothing needs it: mode 0, no listeners, and the icon
        // condition holds; any other state installs fresh listeners.
        if ((mode == 0) && (iconId == -1 || customIcon == null)
                && (hoverListener == null) && (customSettingListener == null)) {
            if (listenerRegistrar != null) {
                listenerRegistrar.onSetOnHoverListener(null);
            }
        } else {
            // Each call builds new listener objects, so button tracking starts again at 0 whenever
            // listeners are reinstalled.
            final View.OnHoverListener onHoverListener = new View.OnHoverListener() {

                int previousButtonState = 0;

                public boolean onHover(View v, MotionEvent event) {
                    handleHoverEvent(event);
                    previousButtonState = trackButtonState(v, event, previousButtonState, true);

                    // The app's listener decides the return value when present; otherwise the
                    // view's own hover handling runs.
                    if (hoverListener != null) {
                        return hoverListener.onHover(v, event);
                    } else {
                        return v.onHoverEvent(event);
                    }
                }
            };

            // Tracks pen button changes for the app's listener but never reapplies the icon, and
            // always reports the event as handled.
            final View.OnHoverListener passingHoverListener = new View.OnHoverListener() {

                int previousButtonState = 0;

                public boolean onHover(View v, MotionEvent event) {
                    previousButtonState = trackButtonState(v, event, previousButtonState, false);

                    return true;
                }
            };

            if (listenerRegistrar != null) {
                // The registrar receives both listeners; how it attaches them is decided by the
                // registrar.
                listenerRegistrar.onSetOnHoverListener(onHoverListener, passingHoverListener);
            }
        }
    }

    private boolean handleHoverEvent(MotionEvent event) {
        boolean result = false;

        if (event != null) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // The pointer is rebuilt without notification and then applied once, so the icon
                // is not registered twice on enter.
                updateHoverPointer(false);
                applyCurrentIcon();
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                onHoverExit();
            }

            result = true;
        }

        return result;
    }

    /**
     * Returns the new button state, which the caller stores for the next event. Only exact changes
     * between 0 and 2 (MotionEvent.BUTTON_SECONDARY) count: the states 0, 2, 2, 0 fire button-down
     * on the second event and button-up on the fourth.
     */
    private int trackButtonState(View v, MotionEvent event, int previousButtonState, boolean notify) {
        if (event == null) {
            return previousButtonState;
        }

        int currentButtonState = event.getButtonState();

        Log.e("HoverPointerManager", "Test Hover Cur=" + currentButtonState + "Pre=" + previousButtonState);

        if (previousButtonState == 0 && currentButtonState == 2) {
            if (null != hoverListener) {
                hoverListener.onHoverButtonDown(v, event);
            }
        } else if (previousButtonState == 2 && currentButtonState == 0) {
            if (null != hoverListener) {
                hoverListener.onHoverButtonUp(v, event);
            }

            // After release the icon is applied again for the main listener, since the shown
            // pointer may have changed while the button was held.
            if (notify) {
                applyCurrentIcon();
            }
        }

        return currentButtonState;
    }

    private void applyCurrentIcon() {
        // In mode 1 a custom drawable wins over a predefined id; only registered drawables update
        // currentIconId, so showing a predefined icon leaves the old id in place. Mode 0 shows
        // nothing here.
        if (mode == 1) {
            if (customIcon != null) {
                currentIconId = registerCustomIcon(customIcon);
            } else if (iconId != -1) {
                showHoveringIcon(iconId);
            }
        } else if ((mode == 2) || (mode == 3)) {
            if (hoverDrawable != null) {
                currentIconId = registerCustomIcon(hoverDrawable);
            } else if (fallbackIconId != -1) {
                showHoveringIcon(fallbackIconId);
            }
        }
    }

    /**
     * Removes the id last stored by registerCustomIcon, which is -1 if none was registered.
     */
    private void onHoverExit() {
        if (mode == 1) {
            if (customIcon != null) {
                removeCustomIcon(currentIconId);
            } else if (iconId != -1) {
                removeCustomIcon(currentIconId);
            }
        } else if ((mode == 2) || (mode == 3)) {
            if (hoverDrawable != null) {
                removeCustomIcon(currentIconId);
            }
        }
    }

    /**
     * Returns the controller's id for the drawable, or -1 when icons are unsupported, the drawable
     * is null, or any caught exception occurs. An IllegalArgumentException falls through with
     * iconId still -1.
     */
    private int registerCustomIcon(Drawable icon) {
        int iconId = -1;

        if (SPenEventLibrary.isHoverIconSupport(context) == false) {
            return iconId;
        }

        if (icon != null) {
            try {
                iconId = HoverIconController.getInstance().setCustomHoveringIcon(0, icon);
            } catch (IllegalArgumentException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalArgumentException");
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() NotFoundException");
                e.printStackTrace();
                return -1;
            } catch (ClassNotFoundException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() ClassNotFoundException");
                e.printStackTrace();
                return -1;
            } catch (NoSuchMethodException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() NoSuchMethodException");
                e.printStackTrace();
                return -1;
            } catch (IllegalAccessException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalAccessException");
                e.printStackTrace();
                return -1;
            } catch (InvocationTargetException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() InvocationTargetException");
                e.printStackTrace();
                return -1;
            }
        }

        return iconId;
    }

    /**
     * Returns true only when the controller accepted the predefined id; every caught failure is
     * logged and gives false.
     */
    private boolean showHoveringIcon(int iconId) {
        if (SPenEventLibrary.isHoverIconSupport(context) == false) {
            return false;
        }

        try {
            HoverIconController.getInstance().setHoveringIcon(iconId);
        } catch (IllegalArgumentException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() IllegalArgumentException");
            e.printStackTrace();
            return false;
        } catch (Resources.NotFoundException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() NotFoundException");
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() ClassNotFoundException");
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() NoSuchMethodException");
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() IllegalAccessException");
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            Log.e("HoverPointerManager", "setHoveringIcon() InvocationTargetException");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean removeCustomIcon(int iconId) {
        if (SPenEventLibrary.isHoverIconSupport(context) == false) {
            return false;
        }
        try {
            // Resets the shown icon to predefined 1 before removing the custom one, so the pointer
            // stays a predefined icon after the custom icon is removed.
            HoverIconController.getInstance().setHoveringIcon(1);
            HoverIconController.getInstance().removeCustomHoveringIcon(iconId);
        } catch (IllegalArgumentException e) {
            Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalArgumentException");
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            Log.e("HoverPointerManager", "removeCustomHoveringIcon() ClassNotFoundException");
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            Log.e("HoverPointerManager", "removeCustomHoveringIcon() NoSuchMethodException");
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
