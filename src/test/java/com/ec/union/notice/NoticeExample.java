/*
 * Drives the plug-in entry the way a host would and prints what its notice dialog shows. It calls
 * init with the Application and the notice params, builds a game activity, and lets queued
 * main-thread work run. It then reads the latest dialog, prints its title and message, clicks
 * confirm and reports whether the dialog is still showing.
 */
package com.ec.union.notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.ECInitListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hc.sdl.ymls.ResourceUtil;

/**
 * The start: does the host's part (init with the Application, then a game activity is created)
 * and prints what the notice shows. Run with mvn -B test -Dtest=NoticeExample.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeExample {

    @Test
    public void showNotice() throws Exception {
        JSONObject params = new JSONObject()
                .put("is_show_notice", true)
                .put("title", "Notice")
                .put("content", "<p>Welcome back. Read the <a href=\"https://example.com/terms.html\">terms</a>.</p>")
                .put("confirm_text", "Agree")
                .put("is_show_exit_btn", true)
                .put("exit_btn_text", "Quit");
        // BaseEntry.init stores the context, params and listener, then calls onApplicationCreate,
        // so any listener output comes from there.
        new Entry().init(RuntimeEnvironment.getApplication(), params, new ECInitListener() {
            @Override
            public void onSuccess() {
                System.out.println("init: success");
            }

            @Override
            public void onFail(ECAdError error) {
                System.out.println("init failed: " + error.getCode() + " " + error.getMsg());
            }
        });

        // setup() takes the activity through create, start and resume, as a launched game would.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // ShadowDialog.getLatestDialog returns null if no dialog was shown, and the findViewById
        // calls below would then throw.
        Dialog notice = ShadowDialog.getLatestDialog();
        TextView title = notice.findViewById(ResourceUtil.getId(game, "ec_dialog_title_text"));
        TextView message = notice.findViewById(ResourceUtil.getId(game, "ec_dialog_content_text"));
        System.out.println("title: " + title.getText());
        // trim drops whitespace around the text that the HTML content may leave.
        System.out.println("message: " + message.getText().toString().trim());

        notice.findViewById(ResourceUtil.getId(game, "ec_dialog_confirm_button")).performClick();
        // Idling again lets any work queued by the click run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("still showing after confirm: " + notice.isShowing());
    }
}
