/*
 * Robolectric tests of EcAlertDialog: the frame and texts for each dialog type, visibility set
 * before show, switching type while shown, and what confirm, cancel, back and dismissWithAnimation
 * do. They also check that a link tapped in the message opens the in-app page. Time is advanced by
 * hand with idle, so every test can see the moment after a click and before the exit animation
 * ends. The view, idle and tapLink helpers are public and static so that EntryTest can reuse them.
 */
package com.ec.union.ecdialog.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hc.sdl.ymls.ResourceUtil;

@RunWith(RobolectricTestRunner.class)
public class EcAlertDialogTest {

    /**
     * Indexed by dialog type: assertFrame treats FRAMES[i] as the frame of type i, and slot 0 is
     * null and skipped, so a type of 0 expects every frame to be hidden.
     */
    private static final String[] FRAMES = {null, "ec_dialog_error_frame", "ec_dialog_success_frame",
            "ec_dialog_warning_frame", "ec_dialog_custom_image", "ec_dialog_progress_dialog", "ec_dialog_edit_frame"};

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records callbacks in the order they fire, and the tests compare its toString.
     */
    private final List<String> calls = new ArrayList<>();

    public static <T extends View> T view(Dialog dialog, String name) {
        // Ids are resolved by name against the dialog's context, the same way the library resolves
        // its own views.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), name));
    }

    public static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due, which is how posted
        // runnables and animations move forward in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the first link of the dialog's message, as a finger would.
     */
    public static void tapLink(Dialog dialog) {
        TextView message = view(dialog, "ec_dialog_content_text");
        Spannable text = (Spannable) message.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        // Taps the middle of the link's span so the point falls inside it: a span from 6 to 10
        // gives offset 8.
        int offset = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = message.getLayout();
        // Adding the padding turns layout coordinates into view coordinates, the reverse of what
        // onTouchEvent subtracts before looking up the offset.
        float x = layout.getPrimaryHorizontal(offset) + message.getTotalPaddingLeft();
        // The extra pixel puts the point just inside the line rather than on its top edge.
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + message.getTotalPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        // Both events go through dispatchTouchEvent, so the TextView hands them to its movement
        // method, which opens the link on ACTION_UP.
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Every setter runs before show(), so the tests check texts and images applied at show time.
     * The message is HTML, which the dialog must render to "Hello page".
     */
    private EcAlertDialog show(int type) {
        EcAlertDialog dialog = new EcAlertDialog(activity, type)
                .setDialogTitle("Title")
                .setMessage("<b>Hello</b> <a href=\"https://example.com/page\">page</a>")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setCustomImage(new ColorDrawable(0xFF00FF00));
        dialog.show();
        // Lets the show-time animations and posted work begin.
        idle(10);
        return dialog;
    }

    private void assertFrame(EcAlertDialog dialog, int type) {
        for (int i = 1; i < FRAMES.length; i++) {
            // The frame name is the assertion message; a frame must be visible exactly when its
            // index equals the type.
            assertEquals(FRAMES[i], i == type, view(dialog, FRAMES[i]).getVisibility() == View.VISIBLE);
        }
    }

    private void click(EcAlertDialog dialog, String button) {
        view(dialog, button).performClick();
    }

    @Test
    public void eachTypeShowsItsFrameWithTheTextsSetBeforeShow() {
        // Relies on the type constants being consecutive integers from TYPE_NORMAL to TYPE_INPUT.
        for (int type = EcAlertDialog.TYPE_NORMAL; type <= EcAlertDialog.TYPE_INPUT; type++) {
            EcAlertDialog dialog = show(type);
            assertFrame(dialog, type);
            assertEquals("Title", ((TextView) view(dialog, "ec_dialog_title_text")).getText().toString());
            // A progress dialog hides the message and both buttons, while every other type shows
            // them.
            boolean progress = type == EcAlertDialog.TYPE_PROGRESS;
            TextView message = view(dialog, "ec_dialog_content_text");
            assertEquals(!progress, message.getVisibility() == View.VISIBLE);
            assertEquals("Hello page", message.getText().toString());
            Button confirm = view(dialog, "ec_dialog_confirm_button");
            Button cancel = view(dialog, "ec_dialog_cancel_button");
            assertEquals(!progress, confirm.getVisibility() == View.VISIBLE);
            assertEquals(!progress, cancel.getVisibility() == View.VISIBLE);
            assertEquals("Yes", confirm.getText().toString());
            assertEquals("No", cancel.getText().toString());
            // Only the warning type gets the red confirm background. getCreatedFromResId gives the
            // resource the drawable was loaded from, which is then turned back into its name.
            assertEquals(type == EcAlertDialog.TYPE_WARNING ? "ec_dialog_red_button_background" : "ec_dialog_blue_button_background",
                    activity.getResources().getResourceEntryName(shadowOf(confirm.getBackground()).getCreatedFromResId()));
            // Closed before the next type, so only one dialog is open at a time.
            dialog.dismiss();
        }
        EcAlertDialog custom = show(EcAlertDialog.TYPE_CUSTOM_IMAGE);
        assertEquals(0xFF00FF00, ((ColorDrawable) ((ImageView) view(custom, "ec_dialog_custom_image")).getDrawable()).getColor());
        // Showing a progress dialog starts its wheel without any further call.
        assertTrue(((ProgressWheel) view(show(EcAlertDialog.TYPE_PROGRESS), "ec_dialog_progressWheel")).isSpinning());
    }

    @Test
    public void visibilityHiddenBeforeShowOutlastsTheTextsSetBeforeIt() {
        // The hide calls come after the texts, and they must still win: GONE after show, not made
        // visible again by the texts.
        EcAlertDialog dialog = new EcAlertDialog(activity).setMessage("Hello").setMessageVisible(false)
                .setCancelText("No").setCancelVisible(false);
        dialog.show();
        assertEquals(View.GONE, view(dialog, "ec_dialog_content_text").getVisibility());
        assertEquals(View.GONE, view(dialog, "ec_dialog_cancel_button").getVisibility());
    }

    @Test
    public void setTypeOnAShownDialogSwitchesFrameAndReplaysItsAnimation() {
        EcAlertDialog dialog = show(EcAlertDialog.TYPE_WARNING);
        dialog.setType(EcAlertDialog.TYPE_ERROR);
        assertFrame(dialog, EcAlertDialog.TYPE_ERROR);
        // A non-null animation shows that the error frame's animation was started on that view.
        assertNotNull(view(dialog, "ec_dialog_error_x").getAnimation());
        Button confirm = view(dialog, "ec_dialog_confirm_button");
        // Leaving the warning type puts the confirm button back on the blue background.
        assertEquals("ec_dialog_blue_button_background",
                activity.getResources().getResourceEntryName(shadowOf(confirm.getBackground()).getCreatedFromResId()));

        dialog.setType(EcAlertDialog.TYPE_SUCCESS);
        assertFrame(dialog, EcAlertDialog.TYPE_SUCCESS);
        assertNotNull(view(dialog, "ec_dialog_success_tick").getAnimation());
        // A success frame starts animations on both the tick and the right mask.
        assertNotNull(view(dialog, "ec_dialog_mask_right").getAnimation());
    }

    @Test
    public void confirmRunsItsCallbackThenClosesAfterTheExitAnimation() {
        // A callback set after show() still takes effect.
        EcAlertDialog dialog = show(EcAlertDialog.TYPE_NORMAL).setConfirmCallback(new OnDialogClickListener() {
            @Override
            public void onClick(EcAlertDialog dialog) {
                calls.add("confirm");
            }
        });
        click(dialog, "ec_dialog_confirm_button");
        // The callback runs synchronously on the click, while the dialog is still showing.
        assertEquals("[confirm]", calls.toString());
        assertTrue(dialog.isShowing());
        // Closing waits for the exit animation, which finishes within 500 ms of looper time.
        idle(500);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anInputCallbackGetsTheTypedStringsAndOwnsClosing() {
        // An input callback replaces the default closing, so the dialog is still open 500 ms after
        // confirm.
        EcAlertDialog dialog = show(EcAlertDialog.TYPE_INPUT).setInputCallback(new OnInputConfirmListener() {
            @Override
            public void onConfirm(EcAlertDialog dialog, String str, String num) {
                calls.add(str + "," + num);
            }
        });
        ((EditText) view(dialog, "ec_dialog_input_str_edit")).setText("name");
        ((EditText) view(dialog, "ec_dialog_input_num_edit")).setText("42");
        click(dialog, "ec_dialog_confirm_button");
        idle(500);
        assertEquals("[name,42]", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theCancelButtonRunsItsCallbackOrElseCloses() {
        // A cancel callback replaces the default close, as with the input callback.
        EcAlertDialog withCallback = show(EcAlertDialog.TYPE_NORMAL).setCancelCallback(new OnDialogClickListener() {
            @Override
            public void onClick(EcAlertDialog dialog) {
                calls.add("cancel");
            }
        });
        click(withCallback, "ec_dialog_cancel_button");
        idle(500);
        assertEquals("[cancel]", calls.toString());
        assertTrue(withCallback.isShowing());

        // Without a callback, the cancel button closes the dialog with the animation.
        EcAlertDialog plain = show(EcAlertDialog.TYPE_NORMAL);
        click(plain, "ec_dialog_cancel_button");
        idle(500);
        assertFalse(plain.isShowing());
    }

    @Test
    public void cancelEndsInACancelAndDismissWithAnimationInADismissOnly() {
        EcAlertDialog cancelled = show(EcAlertDialog.TYPE_NORMAL);
        cancelled.setOnCancelListener(d -> calls.add("cancelled"));
        // Back starts an animated cancel, so the dialog is still showing straight after and closed
        // once the animation ends.
        cancelled.onBackPressed();
        assertTrue(cancelled.isShowing());
        idle(500);
        assertFalse(cancelled.isShowing());

        EcAlertDialog dismissed = show(EcAlertDialog.TYPE_NORMAL);
        dismissed.setOnCancelListener(d -> calls.add("cancelled"));
        dismissed.setOnDismissListener(d -> calls.add("dismissed"));
        dismissed.dismissWithAnimation();
        idle(500);
        assertFalse(dismissed.isShowing());
        // The first dialog gave "cancelled" and the second only "dismissed": dismissWithAnimation
        // never fires the second dialog's cancel listener.
        assertEquals("[cancelled, dismissed]", calls.toString());
    }

    @Test
    public void aLinkInTheMessageOpensTheInAppPageTitledWithTheDialogTitle() {
        EcAlertDialog dialog = show(EcAlertDialog.TYPE_NORMAL);
        tapLink(dialog);
        // The in-app page is an ordinary AlertDialog, so it is the latest one the shadow has
        // recorded.
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(page.isShowing());
        // The page takes its title from the EcAlertDialog's title.
        assertEquals("Title", shadowOf(page).getTitle().toString());
        assertEquals("https://example.com/page", shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());
    }
}
