/*
 * Plugs a notice dialog into the host SDK's entry lifecycle. onApplicationCreate checks that
 * BBNoticeUtil can be loaded, reads display options from the init params and registers activity
 * lifecycle callbacks. Each created activity is stored in a weak reference, and a show message is
 * posted to the main-thread handler after a short delay. The handler shows the configured notice
 * or the one NoticeUt reports; otherwise it starts the activity named in the ec_game_main
 * meta-data, finishes the current one and sets isStopShow to block further scheduling. All state
 * is static and shared between the handler, the callbacks and the lifecycle overrides.
 */
package com.ec.union.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ec.union.ad.sdk.Ut;
import com.ec.union.ad.sdk.platform.BaseEntry;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.recy.sloit.BBNoticeUtil;

import java.lang.ref.WeakReference;

public class Entry extends BaseEntry {

    /**
     * Last stored activity, held weakly so the handler does not keep it alive; set by
     * onActivityCreate and by each lifecycle callback.
     */
    private static WeakReference<Activity> weakReference;
    private static String mainAc;
    /**
     * From is_show_notice; when true, the handler shows the notice from the init params and skips
     * NoticeUt.
     */
    private static boolean isShow = false;

    private static boolean isExitGame, isOnlyOne;
    /**
     * Defaults used when the init params give an empty or missing title or content; the content is
     * HTML.
     */
    private static String title = "蓝海互娱隐私政策";
    private static String content = "<p>我们会遵循隐私政策收集、使用信息、但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息。<br /> 本游戏需要获取读写设备上储存（用于读取和写入游戏进度)、读取手机状态信息(用于获取IMEI码以保证游戏奖励正常发放)等权限。上述权限均不会默认开启．只有经过您的同意才会在为实现功能或服务时使用。<br /> <br /> 请查看完整版<a href=\"http://privacy.example/private.html\">《用户隐私协议》</a><br /> </p>";
    private static String confirm;
    private static boolean isShowExitBtn;
    private static String exitBtnText;
    private static boolean isLinkOut;
    private static final int SHOW_TAG = 0x01;
    /**
     * Delay in milliseconds before the handler runs; activities created within this window
     * collapse into one show.
     */
    private static final long SHOW_DELAY = 100;
    private static boolean isInitCreate = true;
    /**
     * Set once the jump branch starts the main activity; after that, created activities schedule
     * nothing.
     */
    private static boolean isStopShow;
    /**
     * Identifies this module to the base entry: name, version, and the required permissions from
     * Config.
     */
    public Entry() {
        sdkNm = "Notice";
        sdkVer = "1.0.6.2";
        sdkPermission = Config.PLATFORM_PERMISSION;
    }

    /**
     * Runs on the main looper. Any exception in the show or jump path is caught and printed, so a
     * failure only skips this show.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_TAG:
                    try {
                    Ut.logD("isShow:" + isShow);
                        Activity activity = weakReference.get();
                        // Init params win: the notice is shown with the stored fields and NoticeUt
                        // is not consulted.
                        if(isShow){
                            BBNoticeUtil.showDialog(activity, title, content, isExitGame, isOnlyOne, confirm, isShowExitBtn, exitBtnText, isLinkOut);
                            return;
                        }
                        // Otherwise NoticeUt decides, and supplies every dialog value itself.
                        if(NoticeUt.isShowNotice(activity)) {
                            Ut.logD("isShowNtf");
                            BBNoticeUtil.showDialog(activity, NoticeUt.getTitle(activity), NoticeUt.getContent(activity), NoticeUt.isExitGame(activity),
                                    NoticeUt.isOnlyOne(activity), NoticeUt.getConfirmText(activity),
                                    NoticeUt.isShowExitBtn(activity), NoticeUt.getExitBtnText(activity), NoticeUt.isLinkOut(activity));
                        }else {
                            // Without a notice, moves on to the main activity. A leading dot is
                            // joined to the package name, so ".MainActivity" in package
                            // com.example.game becomes com.example.game.MainActivity. A missing
                            // key returns "def", which only logs an error.
                            mainAc = getMetaDataFromApplication(activity, "ec_game_main", "def");
                            if(mainAc.startsWith(".")){
                                mainAc = activity.getPackageName() + mainAc;
                            }
                            if(!"def".equals(mainAc)) {
                                // Set before jumping so the activity being started does not
                                // schedule another show.
                                isStopShow = true;
                                jumpMainAc(activity, mainAc);
                            }else{
                                Ut.logE("error --> " + mainAc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Ut.logD("notice ac Name:" + activity.getClass().getName() + " isStop:" + isStopShow);
            if(isStopShow){
                return;
            }
            // Each created activity replaces the reference and the pending show, so the handler
            // runs once, for the activity stored last.
            weakReference = new WeakReference<>(activity);
            // Example: two activities created 50 ms apart leave one message, which fires 100 ms
            // after the second.
            mHandler.removeMessages(SHOW_TAG);
            mHandler.sendEmptyMessageDelayed(SHOW_TAG, SHOW_DELAY);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Loads the class with the activity's class loader and starts it from the application context.
     * finish runs only if startActivity returned, so for an unknown class name the current
     * activity stays and only the name is logged.
     */
    private static void jumpMainAc(Activity context, String mainAc) {
        try {
            Ut.logE("jac..");
            context.startActivity(new Intent(context.getApplicationContext(), Class.forName(mainAc, true, context.getClassLoader())));
            context.finish();
        } catch (Exception e) {
            Log.e("actv", mainAc);
        }
    }

    /**
     * Returns def for a null context, an empty key, a missing entry or any failure; a null
     * metaData bundle throws inside the try and is caught. Non-string values are converted with
     * String.valueOf, so an integer entry 5 gives "5".
     */
    public static String getMetaDataFromApplication(Context context, String key, String def) {
        if (context == null || TextUtils.isEmpty(key)) {
            return def;
        }
        String value = def;
        try {
            //获取程序信息
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Object object = ai.metaData.get(key);
                if (object != null) {
                    value = (object instanceof String) ? (String) object : String.valueOf(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ut.logD("ut get metadata fail. key=" + key + ", value=" + value);
        }
        return value;
    }

    @Override
    public void onApplicationCreate() {
        Class jarCls = Ut.getCls(mContext.getClassLoader(), "com.recy.sloit.BBNoticeUtil");
        if(jarCls == null){
            if (mInitListener != null) {
                mInitListener.onFail(new ECAdError(112, "找不到jar主类..."));
            }
            return;
        }
        isShow = mInitParams.optBoolean("is_show_notice", false);
        isExitGame = mInitParams.optBoolean("is_exit_game", false);
        isOnlyOne = mInitParams.optBoolean("is_only_one", false);
        // TextUtils.isEmpty covers both null and empty, so either keeps the built-in text.
        title = !TextUtils.isEmpty(mInitParams.optString("title")) ? mInitParams.optString("title") : title;
        content = !TextUtils.isEmpty(mInitParams.optString("content")) ? mInitParams.optString("content") : content;
        confirm = mInitParams.optString("confirm_text");
        isShowExitBtn = mInitParams.optBoolean("is_show_exit_btn");
        exitBtnText = mInitParams.optString("exit_btn_text");
        isLinkOut = mInitParams.optBoolean("is_link_out");
        if (mInitListener != null) {
            mInitListener.onSuccess();
        }
        if (mContext instanceof Application) {
                ((Application) mContext).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    @Override
    public void onApplicationConfigurationChanged(Context context, Configuration configuration) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onApplicationLowMemory(Context context) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Stores the activity the host passes in; the lifecycle callback may overwrite it later.
        weakReference = new WeakReference<>(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears NoticeUt's static object when the host activity is destroyed.
        NoticeUt.localJsObj = null;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
