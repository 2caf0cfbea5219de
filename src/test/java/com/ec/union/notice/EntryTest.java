/*
 * Robolectric tests of Entry's init path and of BBNoticeUtil. They check that init reports to an
 * ECInitListener and shows the configured notice 100 ms after an activity is created. They also
 * cover a single forward to the main activity named in meta-data, and how the notice's buttons,
 * isOnlyOne and link handling behave. Helpers are taken from EcAlertDialogTest, and time moves
 * only through idle.
 */
package com.ec.union.notice;

import static com.ec.union.ecdialog.lib.EcAlertDialogTest.idle;
import static com.ec.union.ecdialog.lib.EcAlertDialogTest.tapLink;
import static com.ec.union.ecdialog.lib.EcAlertDialogTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.ECInitListener;
import com.recy.sloit.BBNoticeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /** The game's main activity that Entry forwards to. */
    public static class Main extends Activity {
    }

    /**
     * Placed in each notice's content so that tapLink finds a URLSpan.
     */
    private static final String LINK = "<a href=\"https://example.com/terms\">terms</a>";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * init appends "success" or the error code here, so each case compares a single string.
     */
    private final StringBuilder result = new StringBuilder();

    /**
     * Entry keeps its state in static fields, which outlive a test: a forward in one test must not
     * stop the notices of the next.
     */
    @Before
    public void resetEntry() throws Exception {
        Field stopShow = Entry.class.getDeclaredField("isStopShow");
        // setAccessible lets the test write the field whatever its access modifier.
        stopShow.setAccessible(true);
        stopShow.setBoolean(null, false);
        // With the cache cleared, the next NoticeUt read comes from the asset file or from a value
        // the test sets.
        NoticeUt.localJsObj = null;
    }

    private void init(Context context, JSONObject params) {
        new Entry().init(context, params, new ECInitListener() {
            @Override
            public void onSuccess() {
                result.append("success");
            }

            @Override
            public void onFail(ECAdError error) {
                // The code is appended as is, so a failure shows up as digits such as "112".
                result.append(error.getCode());
            }
        });
    }

    private Activity createActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice is posted 100 ms after an activity is created, so waiting that long lets any
        // notice appear.
        idle(100);
        return activity;
    }

    private Bundle metaData() {
        // Replaces the package's meta-data with a fresh Bundle and returns it, so the test writes
        // its own entries and nothing from earlier runs remains.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString().trim();
    }

    private Dialog showNotice(Activity activity, boolean isExitGame, boolean isOnlyOne, boolean isLinkOut) {
        // Empty confirm and exit texts make the dialog fall back to its default labels, and the
        // exit button is always on.
        BBNoticeUtil.showDialog(activity, "Rules", "Read the " + LINK, isExitGame, isOnlyOne, "", true, "", isLinkOut);
        idle(10);
        // The notice is found as the latest dialog, since showDialog does not return it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void initReportsSuccessOr112WithoutTheNoticeClass() {
        init(app, new JSONObject());
        assertEquals("success", result.toString());
        result.setLength(0);
        // A class loader with no parent can load only bootstrap classes, and with it init reports
        // 112 rather than success.
        init(new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        }, new JSONObject());
        assertEquals("112", result.toString());
    }

    @Test
    public void showsTheInitParamsNotice100msAfterAnActivityIsCreated() throws Exception {
        // The init params carry the same keys that NoticeUt reads from the file.
        init(app, new JSONObject().put("is_show_notice", true).put("title", "Hello").put("content", "<b>Body</b>")
                .put("confirm_text", "Go").put("is_show_exit_btn", true).put("exit_btn_text", "Leave"));
        Robolectric.buildActivity(Activity.class).create();
        // At 99 ms no dialog exists; at 100 ms it appears, which pins the delay exactly.
        idle(99);
        assertNull(ShadowDialog.getLatestDialog());
        idle(1);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Hello", text(notice, "ec_dialog_title_text"));
        // The content is rendered as HTML, so the tags are gone.
        assertEquals("Body", text(notice, "ec_dialog_content_text"));
        assertEquals("Go", text(notice, "ec_dialog_confirm_button"));
        assertEquals("Leave", text(notice, "ec_dialog_cancel_button"));
        notice.dismiss();

        // With an empty title and content, the notice still shows non-empty texts.
        init(app, new JSONObject().put("is_show_notice", true).put("title", "").put("content", ""));
        createActivity();
        notice = ShadowDialog.getLatestDialog();
        assertFalse(TextUtils.isEmpty(text(notice, "ec_dialog_title_text")));
        assertFalse(TextUtils.isEmpty(text(notice, "ec_dialog_content_text")));
    }

    @Test
    public void showsTheFileNoticeUntilOnDestroyRereadsTheFile() throws Exception {
        // Setting the cache first makes NoticeUt answer from this object without reading the
        // assets.
        NoticeUt.localJsObj = new JSONObject().put("is_show_notice", true).put("title", "From file").put("content", "Text");
        Entry entry = new Entry();
        // init accepts a null listener.
        entry.init(app, new JSONObject(), null);
        Activity activity = createActivity();
        assertEquals("From file", text(ShadowDialog.getLatestDialog(), "ec_dialog_title_text"));
        entry.onDestroy(activity);
        // onDestroy cleared the cache, so this read comes from the asset file, which does not turn
        // the notice on.
        assertFalse(NoticeUt.isShowNotice(activity));
        // This holds only if the asset exists and names is_link_out, since a failed read caches an
        // empty object.
        assertTrue(NoticeUt.localJsObj.has("is_link_out"));
    }

    @Test
    public void forwardsOnceToTheMainActivityNamedInTheMetaData() {
        // The leading dot is expected to resolve to EntryTest.Main, as the assertion below checks.
        metaData().putString("ec_game_main", ".EntryTest$Main");
        init(app, new JSONObject());
        Activity splash = createActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // The activity that was forwarded from is finished.
        assertTrue(splash.isFinishing());

        // After a forward, a later activity gets neither a second forward nor a notice; that is
        // the static state @Before resets.
        Activity later = createActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(later.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutMainActivityNothingStartsAndAnErrorIsLogged() {
        init(app, new JSONObject());
        Activity activity = createActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Without the meta-data entry nothing starts, and init logs this exact message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("error --> def")));
    }

    @Test
    public void getMetaDataFromApplicationReadsStringsAndNumbersOrGivesDef() {
        Bundle metaData = metaData();
        metaData.putString("text", "value");
        metaData.putInt("number", 5);
        assertEquals("value", Entry.getMetaDataFromApplication(app, "text", "def"));
        // A number stored in meta-data comes back as its string form.
        assertEquals("5", Entry.getMetaDataFromApplication(app, "number", "def"));
        assertEquals("def", Entry.getMetaDataFromApplication(app, "missing", "def"));
        // A missing key, a null context and an empty key each give the default.
        assertEquals("def", Entry.getMetaDataFromApplication(null, "text", "def"));
        assertEquals("def", Entry.getMetaDataFromApplication(app, "", "def"));
    }

    @Test
    public void confirmClosesTheNoticeAndExitsTheGameOnlyWithIsExitGame() {
        Activity activity = createActivity();
        Dialog notice = showNotice(activity, false, false, false);
        // Back is ignored: the notice is still showing 500 ms later.
        notice.onBackPressed();
        idle(500);
        assertTrue(notice.isShowing());
        // The empty confirm text fell back to the default label.
        assertEquals("确定", text(notice, "ec_dialog_confirm_button"));
        view(notice, "ec_dialog_confirm_button").performClick();
        idle(500);
        assertFalse(notice.isShowing());
        // Confirm without isExitGame closes only the notice.
        assertFalse(activity.isFinishing());

        view(showNotice(activity, true, false, false), "ec_dialog_confirm_button").performClick();
        // With isExitGame the activity is finishing as soon as the click runs, with no idle
        // needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitButtonClosesTheNoticeAndExitsTheGame() {
        Activity activity = createActivity();
        Dialog notice = showNotice(activity, false, false, false);
        // The empty exit text fell back to the default label.
        assertEquals("退出", text(notice, "ec_dialog_cancel_button"));
        view(notice, "ec_dialog_cancel_button").performClick();
        idle(500);
        assertFalse(notice.isShowing());
        // The exit button both closes the notice and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOnlyOneNoticeIsNotShownAgainOnceConfirmed() {
        Dialog first = showNotice(createActivity(), false, true, false);
        showNotice(createActivity(), false, true, false);
        // Neither notice has been confirmed yet, so both are shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        view(first, "ec_dialog_confirm_button").performClick();
        // apply() updates the in-memory preferences at once, so this call already sees the
        // confirmation and shows nothing.
        showNotice(createActivity(), false, true, false);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Without isOnlyOne the stored confirmation is ignored and the notice shows.
        showNotice(createActivity(), false, false, false);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aLinkOpensOutsideWithIsLinkOutOrElseInTheInAppPage() {
        Activity activity = createActivity();
        // With isLinkOut the plain LinkMovementMethod handles the tap and starts an ACTION_VIEW
        // intent for the link's URL.
        tapLink(showNotice(activity, false, false, true));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/terms", browser.getDataString());

        tapLink(showNotice(activity, false, false, false));
        // Without it, no activity starts, and the in-app page opens instead, titled with the
        // notice's title.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Rules", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
