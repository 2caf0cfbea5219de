/*
 * Callback that receives the EcAlertDialog whose confirm or cancel button was clicked.
 */
package com.ec.union.ecdialog.lib;

public interface OnDialogClickListener {

    void onClick(EcAlertDialog dialog);
}
