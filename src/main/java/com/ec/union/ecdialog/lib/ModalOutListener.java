package com.ec.union.ecdialog.lib;

import android.view.animation.Animation;

/**
 * Closes the dialog for real once modalOut has ended, posted so that the animation finishes first.
 */
class ModalOutListener implements Animation.AnimationListener {

    final EcAlertDialog dialog;

    ModalOutListener(EcAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // View.post queues the close on the UI thread. The runnable is handed this listener, not
        // the dialog.
        dialog.contentView.post(new CancelOrDismissRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
