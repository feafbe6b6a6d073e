package com.my.city.app.common.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map info window (which MapWrapperLayout feeds touches to): shows the pressed
 * background while the finger is on the view and confirms the click shortly after it is lifted there.
 * Callers find their item through the view's tag, so no marker is tracked and onClickConfirmed gets null for it.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private final Handler handler = new Handler();
    private boolean pressed = false;

    private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClickConfirmed(view, null);
            }
        }
    };

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // a short delay keeps the pressed state on screen long enough to be seen
                    handler.postDelayed(confirmClickRunnable, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClickRunnable);
            if (bgDrawablePressed != null) {
                view.setBackground(bgDrawablePressed);
            }
        }
    }

    private boolean endPress() {
        if (!pressed) {
            return false;
        }
        pressed = false;
        handler.removeCallbacks(confirmClickRunnable);
        if (bgDrawableNormal != null) {
            view.setBackground(bgDrawableNormal);
        }
        return true;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
