/*
 * Starts the login screen and carries what should happen afterwards, and checks the account's
 * permission with the server before running a task. startLogin stores the follow-up task, result
 * code and delay in static fields and opens the login activity with request code 28672.
 * onLoginFinished reads, acts on and clears those fields. Both methods insist on the main thread
 * because the pending state is shared static data with no locking. checkAccountAuth filters by
 * session, network and real-name state; requestAuth then posts the form behind a cancellable
 * progress dialog, and AuthResponseListener's prompts come back through the package-level helpers
 * here.
 */
package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于调用用户登录功能的帮助类
 */
public class LoginHelper {
    /**
     * Task saved by startLogin and posted after a successful login; cleared in onLoginFinished.
     */
    private static Runnable pendingCallback;
    /**
     * Value that onLoginFinished returns on success; reset to 0 afterwards.
     */
    private static int pendingResultCode;
    /**
     * Milliseconds onLoginFinished waits before posting pendingCallback; set again by every
     * startLogin call that has an activity.
     */
    private static int pendingDelay;
    /**
     * Set only by loginWithCallback; it is told the outcome once, then cleared in onLoginFinished.
     */
    private static LoginCallback loginCallback;
    public static final String SOURCE_IDEA = "idea";
    public static final String SOURCE_BOOKLIST = "booklist";
    public static final String KEY_LOGIN_FROM_BIND_PHONE = "loginFromBindPhone";

    /**是否强制登录*/
    public static boolean isForceLogin() {
        // Defaults to true when the preference has never been stored.
        return SPHelper.getInstance().getBoolean("MSG_TASK_ID_THRIDPLATFORM_forceLogin", true);
    }

    /**登录结束后的回调*/
    public interface LoginCallback{
        void onLoginFinished(boolean login);
    }

    /**
     * 调用登录界面, 并在登录后在onActivityResult接收结果
     *
     * @param activity    调用登录的Activity
     * @param requestCode 需要返回的请求码
     * @param loginCallback 登录结束后的回调
     * */
    public static void loginWithCallback(Activity activity, int requestCode, LoginCallback loginCallback) {
        // Only one callback is kept, so a second call before onLoginFinished replaces the first.
        LoginHelper.loginCallback = loginCallback;
        loginWithRequestCode(activity, null, requestCode);
    }

    /**
     * 调用登录界面, 并在登录后在onActivityResult接收结果
     *
     * @param activity 调用登录的Activity
     * */
    public static void login(Activity activity) {
        loginWithRequestCode(activity, null, 0);
    }

    /**
     * 调用登录界面, 并在登录成功后执行指定的操作
     * @param activity 调用登录的Activity
     * @param loginTask 需要执行的操作
     * */
    public static void loginThen(Activity activity, Runnable loginTask) {
        loginWithRequestCode(activity, loginTask, 0);
    }

    /**
     * 调用登录界面, 并在登录时显示指定的登录来源
     *
     * @param activity 调用登录的Activity
     * @param loginTask 登录后执行的操作
     * @param from 登录来源, 详细见 {@link LoginEntrance}
     * */
    public static void loginFromSource(Activity activity, LoginEntrance from, Runnable loginTask) {
        // Uses result code 0 and no delay, so onLoginFinished returns 0 even after a successful
        // login.
        startLogin(activity, loginTask, 0, 0, from, true);
    }

    /**
     * 调用登录界面, 并记录登录结束时返回的请求码
     *
     * @param activity 调用登录的Activity
     * @param loginTask 登录后执行的操作
     * @param requestCode 请求码, 指定返回时的requestCode
     * */
    public static void loginWithRequestCode(Activity activity, Runnable loginTask, int requestCode) {
        startLogin(activity, loginTask, requestCode, 0, null, true);
    }

    /**
     * Records the follow-up task, result code and delay, then opens the login activity with the
     * slide-in transition. It uses startActivityForResult with request code 28672 when
     * showForResult is true, and plain startActivity otherwise. A null activity does nothing and
     * leaves the earlier pending state as it was.
     */
    public static void startLogin(Activity activity, Runnable loginTask, int resultCode,
                                  int delay, LoginEntrance from, boolean showForResult){
        // Pending state is unsynchronized static data, so a call off the main thread is rejected
        // with an exception.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        if (activity != null) {
            pendingCallback = loginTask;
            pendingResultCode = resultCode;
            pendingDelay = delay;
            Intent intent = new Intent(activity, LoginActivity.class);
            // Without an entrance, no LauncherBy extra is added.
            if (from != null) {
                intent.putExtra("LauncherBy", from);
            }
            if (showForResult) {
                activity.startActivityForResult(intent, 28672);
            } else {
                activity.startActivity(intent);
            }
            Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
        }
    }

    /**
     * 如已登录直接执行指定操作, 否则调用登录界面并在登录成功后执行
     *
     * @param activity 调用登录的Activity
     * @param loginTask 登录后执行的操作
     * */
    public static void loginWithDelay(Activity activity, Runnable loginTask) {
        // Passes 500 as the result code and 0 as the delay. With a session, the task runs at once;
        // otherwise, after a successful login, onLoginFinished returns 500 and posts the task with
        // no delay.
        runAfterLogin(activity, loginTask, 500, 0, true, null);
    }

    /**
     * Runs the task now when a session exists; otherwise it starts login with the task as the
     * pending callback, and login chooses startActivityForResult. A null activity or null task
     * does nothing.
     */
    public static void runAfterLogin(Activity activity, Runnable task, int resultCode, int delay,
                                boolean login, LoginEntrance loginEntrance) {
        if(activity != null && task != null){
            if (Account.getInstance().hasSession()) {
                task.run();
            }else {
                startLogin(activity, task, resultCode, delay, loginEntrance, login);
            }
        }
    }

    /**
     * 登录结束,
     *
     * @param login 是否已经登录
     * @return 登录成功时返回启动登录时指定的请求码, 否则返回0
     */
    public static int onLoginFinished(boolean login) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        // Example: after loginWithRequestCode(a, t, 7), onLoginFinished(true) returns 7 and posts
        // t, while onLoginFinished(false) returns 0 and drops t.
        int result = login ? pendingResultCode : 0;
        if (pendingCallback != null && login) {
            // Posted through the application handler instead of run here, so it runs after
            // pendingDelay ms, not inside this call.
            IreaderApplication.getInstance().getHandler().postDelayed(pendingCallback, pendingDelay);
        }
        // The callback hears both outcomes, while pendingCallback runs only on success.
        if (loginCallback != null) {
            loginCallback.onLoginFinished(login);
        }
        // Clearing here settles each login start once; a second call returns 0 and posts nothing.
        pendingCallback = null;
        pendingResultCode = 0;
        loginCallback = null;
        return result;
    }

    /**
     * 检测用户权限<br/>
     * 如果用户未登录则会提示或直接去登录界面;<br/>
     * 会根据第一参数生成权限检测的接口地址. 并根据返回内容执行相应的任务.
     *
     * @param pageSource    入口来源, 非空时作为source参数提交
     * @param okTask        可以进行后续操作的回调
     * @param noNetworkTask 没网络状态或请求取消时的回调
     * @param unloginMsg    未登录提示信息
     * @param unbindphoneMsg    未绑定手机提示信息
     * @param content       请求中提交的content参数
     * @param forbiddenTask 如果被封禁后, 要执行的Runnable
     */
    public static void checkAccountAuth(String pageSource, Runnable okTask, Runnable noNetworkTask, String unloginMsg,String unbindphoneMsg, String content, Runnable forbiddenTask) {
        // Needs both a complete profile and a live session; otherwise only the login prompt is
        // shown.
        boolean canAction = Account.getInstance().isInfoComplete() && Account.getInstance().hasSession();
        if (!canAction) {
            postLoginPrompt(unloginMsg);
            return;
        }

        // Without a page source, only the network is checked before the request. With one, an
        // account needing a real-name check and having empty content skips the request entirely.
        if (StringUtil.isEmpty(pageSource)) {
            // A getNetType value of -1 counts as no network, and noNetworkTask runs in place of
            // the request.
            if (Device.getNetType() == -1) {
                if (noNetworkTask != null) {
                    noNetworkTask.run();
                }
            } else {
                requestAuth(pageSource, okTask, noNetworkTask, unloginMsg,unbindphoneMsg, content, forbiddenTask);
            }
        } else if (Account.getInstance().needsRealNameCheck() && TextUtils.isEmpty(content)) {
            // Runs without a null check, so okTask must be non-null on this path.
            okTask.run();
        } else if (Device.getNetType() == -1) {
            if (noNetworkTask != null) {
                noNetworkTask.run();
            }
        } else {
            requestAuth(pageSource, okTask, noNetworkTask, unloginMsg,unbindphoneMsg, content, forbiddenTask);
        }
    }

    public static void requestAuth(String pageSource, Runnable okTask, Runnable noNetworkTask,
                                    String unloginMsg, String unbindphoneMsg, String content, Runnable forbiddenTask) {
        CacheHttpChannel request = new CacheHttpChannel();
        // noNetworkTask also serves as the listener's handler for HTTP event 0.
        request.setEventListener(new AuthResponseListener(noNetworkTask, okTask, unloginMsg,unbindphoneMsg, forbiddenTask));
        // Example: pageSource "idea" gives URL_ACCOUNT_AUTH + "&type=topic&source=idea" before
        // appendURLParam processes it.
        String baseUrl = URL.URL_ACCOUNT_AUTH + "&type=topic";
        if (!StringUtil.isEmpty(pageSource)) {
            baseUrl += "&source=" + pageSource;
        }
        ArrayMap<String, String> formData = new ArrayMap<>();
        formData.put("content", content);
        request.postWithForm(URL.appendURLParam(baseUrl), formData);
        String tip1 = APP.getString(R.string.dealing_tip);
        // Cancelling the dialog cancels this request; AuthResponseListener hides the dialog on
        // events 0 and 5.
        APP.showProgressDialog(tip1, new RequestCancelListener(request));
    }

    /**
     * Shows the dialog only when the current activity is an ActivityBase; otherwise nothing is
     * shown and the task is dropped. The task runs when button 11 is pressed.
     */
    public static void showDialogWithListener(String title, String text, int btns, Runnable task) {
        Activity act = APP.getCurrActivity();
        if (act != null && act instanceof ActivityBase) {
            ActivityBase aBase = (ActivityBase) act;
            // Set before showDialog so that the confirm press is routed to this task.
            aBase.getAlertDialogController().setListenerResult(new DialogConfirmListener(task));
            aBase.getAlertDialogController().showDialog(act, text, title, btns);
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread, such as the HTTP listener.
     */
    static void postLoginPrompt(String msg) {
        IreaderApplication.getInstance().runOnUiThread(new LoginPromptTask(msg));
    }

    /**
     * Unlike startLogin, it leaves the pending task, code and delay untouched, and it requires
     * getCurrActivity to be non-null.
     */
    static void startLoginActivity() {
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LoginEntrance.Person);
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    static void postBindPhonePrompt(String msg) {
        IreaderApplication.getInstance().runOnUiThread(new BindPhonePromptTask(msg));
    }


    /**
     * Opens login in bind-phone mode, passing LauncherFor BIND_PHONE and a JSON "data" extra with
     * loginFromBindPhone set to true.
     */
    static void startBindPhoneLogin() {
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LoginEntrance.JSBindPhone);
        intent.putExtra("LauncherFor", LoginStep.BIND_PHONE);
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_LOGIN_FROM_BIND_PHONE,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("data",result.toString());
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    static void postLevelPrompt(JSONObject json) {
        IreaderApplication.getInstance().runOnUiThread(new LevelPromptTask(json));
    }

    static void openUrl(String url) {
        OnlinePageLauncher.openOnlineUrl(url);
    }
}
