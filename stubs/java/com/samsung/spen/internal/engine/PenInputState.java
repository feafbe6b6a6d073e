// Stand-in for the Samsung S Pen SDK (not served by any registry): only the members that com.samsung.spen.hover calls.
package com.samsung.spen.internal.engine;

/** The canvas input state HoverPointerManager picks its pointer from (input modes 10/11 stroke, 12 text, 14 filling). */
public interface PenInputState {
    boolean isHoverPointerCleared();

    boolean isColorPickerMode();

    int getInputMode();
}
