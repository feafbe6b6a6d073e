// Stand-in for the Samsung S Pen SDK (not served by any registry): the members that com.samsung.spen.hover calls, and
// the two (getHoveringIcon, getCustomHoveringIcon) that its example reads.
package com.samsung.spen.lib.input.core;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;

/**
 * Keeps the hover icons registered by HoverPointerManager and which one is current. The SDK hands them to the
 * device's hover pointer through the platform; this stand-in only keeps the bookkeeping (ids, current icon), so
 * nothing changes on screen; the README's hover pointer example reads the current icon back. The checked exceptions
 * are the ones the SDK's reflective calls declare.
 */
public final class HoverIconController {
    private static HoverIconController instance;

    private final SparseArray<Drawable> customIcons = new SparseArray<>();
    private int nextCustomId = 1;
    private int hoveringIcon = -1;

    private HoverIconController() {
    }

    public static synchronized HoverIconController getInstance() {
        if (instance == null) {
            instance = new HoverIconController();
        }
        return instance;
    }

    /** Registers icon as a custom hover icon, makes it current and returns its id. */
    public synchronized int setCustomHoveringIcon(int type, Drawable icon) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (icon == null) {
            throw new IllegalArgumentException("icon is null");
        }
        int id = nextCustomId++;
        customIcons.put(id, icon);
        hoveringIcon = id;
        return id;
    }

    /** The id of the current icon: a predefined one (1..9) or one that setCustomHoveringIcon returned. */
    public synchronized int getHoveringIcon() {
        return hoveringIcon;
    }

    /** The custom icon registered under this id, or null. */
    public synchronized Drawable getCustomHoveringIcon(int iconId) {
        return customIcons.get(iconId);
    }

    /** Makes the predefined or custom icon with this id current. */
    public synchronized void setHoveringIcon(int iconId) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        hoveringIcon = iconId;
    }

    /** Forgets a custom icon; -1 (no icon registered) is ignored. */
    public synchronized void removeCustomHoveringIcon(int iconId) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (iconId < 0) {
            return;
        }
        customIcons.remove(iconId);
        if (hoveringIcon == iconId) {
            hoveringIcon = -1;
        }
    }
}
