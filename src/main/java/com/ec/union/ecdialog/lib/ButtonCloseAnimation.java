/*
 * Drives the dialog window's opacity from the animation's progress, so it has an effect only while
 * running on a view of that dialog.
 */
package com.ec.union.ecdialog.lib;

import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades the dialog's window out as it runs.
 */
class ButtonCloseAnimation extends Animation {

    private final EcAlertDialog dialog;

    ButtonCloseAnimation(EcAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The layout params must be written back through setAttributes for the new alpha to reach
        // the window.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // At interpolatedTime 0.25 the alpha is 0.75, and it reaches 0 when the animation ends.
        params.alpha = 1 - interpolatedTime;
        dialog.getWindow().setAttributes(params);
    }
}
