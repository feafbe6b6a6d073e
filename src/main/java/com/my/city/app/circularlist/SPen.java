/*
 * Attaches click, long-click and, when the device declares the hover feature, stylus hover
 * listeners to a view. Each event is wrapped as an Input and passed to one InputHandleListener.
 * The feature check runs once, in the constructor. Hover input reports a side-button change as
 * DOWN or UP and otherwise a MOVE, and each hover listener keeps its own button state. Registering
 * replaces any click, long-click or hover listener the view already had.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Turns clicks, long clicks and, where the device has it, S Pen hovering (moves, side button down / up) on registered views into Inputs. */
public class SPen {

    public enum InputType {CLICK, HOVER}

    public enum ClickAction {CLICK, LONGCLICK}

    public enum InputAction {MOVE}

    public enum ButtonAction {UP, DOWN}

    public interface InputHandleListener {
        void handleEvent(Input input);
    }

    /** One input on a view; the action that does not belong to its type is null. */
    public static class Input {
        private final InputType inputType;
        private final View view;
        /**
         * Click inputs are stamped with wall-clock time from System.currentTimeMillis. Hover
         * inputs take MotionEvent.getEventTime, which counts uptime. Times from the two types are
         * therefore not comparable.
         */
        private final long eventTime;
        /**
         * These fields are filled after construction. A click input sets only clickAction, and a
         * hover input sets either buttonAction or inputAction, never both.
         */
        private ClickAction clickAction;
        private InputAction inputAction;
        private ButtonAction buttonAction;

        Input(InputType inputType, View view, long eventTime) {
            this.inputType = inputType;
            this.view = view;
            this.eventTime = eventTime;
        }

        public InputType getInputType() {
            return inputType;
        }

        public View getView() {
            return view;
        }

        public long getEventTime() {
            return eventTime;
        }

        public ClickAction getClickAction() {
            return clickAction;
        }

        public InputAction getInputAction() {
            return inputAction;
        }

        public ButtonAction getButtonAction() {
            return buttonAction;
        }
    }

    /** Pre-Marshmallow Samsung pens report their side button as the secondary button. */
    private static final int PEN_BUTTONS = MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_SECONDARY;

    /** The system feature that Samsung devices with S Pen hovering (Air View) declare. */
    private static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";

    private final boolean hoverSupported;

    public SPen(Context context) {
        hoverSupported = context.getPackageManager().hasSystemFeature(FEATURE_HOVERING_UI);
    }

    public void registerInputHandler(final View view, final InputHandleListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Input input = new Input(InputType.CLICK, v, System.currentTimeMillis());
                input.clickAction = ClickAction.CLICK;
                listener.handleEvent(input);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Input input = new Input(InputType.CLICK, v, System.currentTimeMillis());
                input.clickAction = ClickAction.LONGCLICK;
                listener.handleEvent(input);
                // Returning true consumes the long press, so the view does not also fire its click
                // listener for the same press.
                return true;
            }
        });
        // Without the feature no hover listener is set, so on such devices the listener only ever
        // receives CLICK inputs.
        if (!hoverSupported) {
            return;
        }
        view.setOnHoverListener(new View.OnHoverListener() {
            // Each registered view gets its own flag, starting false. It records the last seen
            // pen-button state so that only a change produces DOWN or UP.
            private boolean buttonDown;

            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Only stylus hovers are handled. Returning false for other tools leaves the event
                // unconsumed so the view handles it normally.
                if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                    return false;
                }
                Input input = new Input(InputType.HOVER, v, event.getEventTime());
                // Either bit counts as pressed. For example, a button state of BUTTON_SECONDARY
                // alone gives down = true, and a state of 0 gives false.
                boolean down = (event.getButtonState() & PEN_BUTTONS) != 0;
                // A button change takes priority over movement: a HOVER_MOVE that also flips the
                // button yields only DOWN or UP, not MOVE.
                if (down != buttonDown) {
                    buttonDown = down;
                    input.buttonAction = down ? ButtonAction.DOWN : ButtonAction.UP;
                } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
                    input.inputAction = InputAction.MOVE;
                } else {
                    // Other hover actions with no button change, such as enter or exit, are not
                    // reported and are left unconsumed.
                    return false;
                }
                listener.handleEvent(input);
                return true;
            }
        });
    }
}
