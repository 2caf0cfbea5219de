/*
 * Runs after the dialog's exit animation and finishes closing it through superCancel or
 * superDismiss, chosen by the dialog's cancelRequested flag.
 */
package com.ec.union.ecdialog.lib;

class CancelOrDismissRunnable implements Runnable {

    final ModalOutListener listener;

    CancelOrDismissRunnable(ModalOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.dialog.cancelRequested) {
            listener.dialog.superCancel();
        } else {
            listener.dialog.superDismiss();
        }
    }

}
