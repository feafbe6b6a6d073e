package com.my.city.app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Animates a view's height to targetHeight: from 0 when down (drops it open), else back from its current height. */
public class BackAnimimation extends Animation {

    private final View view;
    private final int startHeight;
    private final int targetHeight;

    public BackAnimimation(View view, int targetHeight, boolean down) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = down ? 0 : view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
