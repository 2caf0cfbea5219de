package com.recy.sloit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ec.union.ecdialog.lib.EcAlertDialog;
import com.ec.union.ecdialog.lib.OnDialogClickListener;

import hc.sdl.ymls.ResourceUtil;

/**
 * Shows the notice over an activity.
 */
public class BBNoticeUtil {

    private static final String PREFS_NAME = "ec_notice";
    private static final String KEY_CONFIRMED = "confirmed";

    /**
     * Back and taps outside don't close the notice. Confirming closes it, and with isExitGame
     * also finishes the activity; the exit button always finishes it. With isOnlyOne, a notice
     * once confirmed is not shown again. With isLinkOut, links open in the browser rather than
     * in the dialog's in-app page.
     */
    public static void showDialog(final Activity activity, String title, String content, final boolean isExitGame,
                                  final boolean isOnlyOne, String confirm, boolean isShowExitBtn, String exitBtnText, boolean isLinkOut) {
        // This private prefs file is shared by every notice of the app.
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key is fixed, so once any isOnlyOne notice is confirmed, every later isOnlyOne
        // notice is hidden.
        if (isOnlyOne && prefs.getBoolean(KEY_CONFIRMED, false)) {
            return;
        }
        EcAlertDialog dialog = new EcAlertDialog(activity, EcAlertDialog.TYPE_NORMAL)
                .setDialogTitle(title)
                .setMessage(content)
                .setConfirmText(TextUtils.isEmpty(confirm) ? "确定" : confirm)
                .setConfirmCallback(new OnDialogClickListener() {
                    @Override
                    public void onClick(EcAlertDialog dialog) {
                        if (isOnlyOne) {
                            // apply writes to disk in the background, but the next check already
                            // sees the new value in memory.
                            prefs.edit().putBoolean(KEY_CONFIRMED, true).apply();
                        }
                        if (isExitGame) {
                            activity.finish();
                        }
                    }
                });
        if (isShowExitBtn) {
            dialog.setCancelText(TextUtils.isEmpty(exitBtnText) ? "退出" : exitBtnText)
                    .setCancelCallback(new OnDialogClickListener() {
                        @Override
                        public void onClick(EcAlertDialog dialog) {
                            // Unlike confirm, a cancel callback has to close the dialog itself,
                            // because with one set the dialog stays open.
                            dialog.dismissWithAnimation();
                            activity.finish();
                        }
                    });
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // This is done after show(), when the content view can be found. It replaces the in-app
        // page handling with the browser.
        if (isLinkOut) {
            TextView contentText = dialog.findViewById(ResourceUtil.getId(activity, "ec_dialog_content_text"));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
