/*
 * Static getters over one JSON object that is read from the app's assets on first use and then
 * cached in a package-visible field. Each getter goes through that same cache, so every value
 * comes from whatever object is cached at the moment, whether that was read from the file or set
 * directly by a test. Absent keys give false for the boolean getters and an empty string for the
 * text getters.
 */
package com.ec.union.notice;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The game's local notice config, assets/ec_notice.json, under the keys of Entry's init params.
 */
public class NoticeUt {

    /**
     * Read on first use; Entry.onDestroy clears it, so the next use reads the file again.
     */
    static JSONObject localJsObj;

    /**
     * A missing or unreadable file counts as empty.
     */
    private static JSONObject getJsObj(Context context) {
        if (localJsObj == null) {
            // try-with-resources closes the asset stream on every path, including when parsing
            // throws.
            try (InputStream in = context.getAssets().open("ec_notice.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads up to 1024 bytes at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8 before parsing, so non-ASCII text in the file
                // comes through intact.
                localJsObj = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                // Malformed JSON also ends up here, and the empty object is cached, so the file is
                // not tried again until the field is cleared.
                localJsObj = new JSONObject();
            }
        }
        return localJsObj;
    }

    public static boolean isShowNotice(Context context) {
        // optBoolean gives false when the key is absent, so a notice is shown only when the file
        // says so.
        return getJsObj(context).optBoolean("is_show_notice");
    }

    public static String getTitle(Context context) {
        // optString gives an empty string for an absent key, not null.
        return getJsObj(context).optString("title");
    }

    public static String getContent(Context context) {
        return getJsObj(context).optString("content");
    }

    public static boolean isExitGame(Context context) {
        return getJsObj(context).optBoolean("is_exit_game");
    }

    public static boolean isOnlyOne(Context context) {
        return getJsObj(context).optBoolean("is_only_one");
    }

    public static String getConfirmText(Context context) {
        return getJsObj(context).optString("confirm_text");
    }

    public static boolean isShowExitBtn(Context context) {
        return getJsObj(context).optBoolean("is_show_exit_btn");
    }

    public static String getExitBtnText(Context context) {
        return getJsObj(context).optString("exit_btn_text");
    }

    public static boolean isLinkOut(Context context) {
        return getJsObj(context).optBoolean("is_link_out");
    }
}
