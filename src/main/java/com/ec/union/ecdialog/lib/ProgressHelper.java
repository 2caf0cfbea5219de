/*
 * A holder through which the progress dialog's ProgressWheel is attached and set spinning at once.
 */
package com.ec.union.ecdialog.lib;

import android.content.Context;

/**
 * Keeps the progress dialog's wheel, spinning.
 */
public class ProgressHelper {

    private ProgressWheel progressWheel;

    public ProgressHelper(Context context) {
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        // spin() runs right after the assignment, so a null wheel throws here.
        this.progressWheel.spin();
    }
}
