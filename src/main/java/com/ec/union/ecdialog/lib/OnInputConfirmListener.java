package com.ec.union.ecdialog.lib;

/**
 * Gets the two typed strings on confirm, and owns closing the dialog.
 */
public interface OnInputConfirmListener {

    /**
     * str and num are the texts of the string and number edit fields, in that order.
     */
    void onConfirm(EcAlertDialog dialog, String str, String num);
}
