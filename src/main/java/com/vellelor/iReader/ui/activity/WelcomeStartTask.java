/*
 * Start-up work for WelcomeActivity. It rebuilds launchIntent to open the bookshelf with the
 * original data and extras, records its progress in the activity's flags and puts message 15 at
 * the front of the handler queue. At lowest priority it then optionally starts a service and
 * clears a push notification. It logs in with the two login extras or refreshes the account,
 * copies two fonts once, and runs further app and download initialization.
 */
package com.vellelor.iReader.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cloud3.ui.CloudGuideWindow;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.norrevo.service.NorrevoService;

class WelcomeStartTask implements Runnable {

    final WelcomeActivity welcomeActivity;

    WelcomeStartTask(final WelcomeActivity welcomeActivity) {
        this.welcomeActivity = welcomeActivity;
    }

    @Override
    public void run() {
        // With no launch intent these defaults stay: no data, no extras and empty login values,
        // which disables the login branch.
        Uri data = null;
        Bundle extras = null;
        String alipayUserId = "";
        String authCode = "";
        if (welcomeActivity.launchIntent != null) {
            data = welcomeActivity.launchIntent.getData();
            extras = welcomeActivity.launchIntent.getExtras();

            alipayUserId = welcomeActivity.launchIntent.getStringExtra("alipay_user_id");
            authCode = welcomeActivity.launchIntent.getStringExtra("auth_code");
        }
        // The incoming intent is replaced here, so its values must be read above first.
        welcomeActivity.launchIntent = new Intent(welcomeActivity, ActivityBookShelf.class);

        if (data != null) {
            welcomeActivity.launchIntent.setData(data);
        }

        if (extras != null) {
            welcomeActivity.launchIntent.putExtras(extras);
        }
        // CLEAR_TOP with SINGLE_TOP brings back an existing bookshelf instance and clears the
        // activities above it, rather than stacking a new one.
        welcomeActivity.launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        APP.initAPPOnWelcome();

        // Both values must be non-empty; a single missing value falls back to the plain account
        // refresh below. The requirement is set before the finish message, so the launch waits
        // for the login.
        boolean alipayParams = !StringUtil.isEmpty(alipayUserId) && !StringUtil.isEmpty(authCode);
        if (alipayParams) {
            // 合并支付宝登录标识
            welcomeActivity.requiredFlags |= 1;
        }

        // 子线程初始化完成标识
        welcomeActivity.doneFlags |= 4;
        // requiredFlags and doneFlags are updated before this message is sent, and the
        // front-of-queue send lets it overtake messages already pending.
        Message finishMgs = Message.obtain();
        finishMgs.what = 15;
        welcomeActivity.handler.sendMessageAtFrontOfQueue(finishMgs);

        // The remaining steps run at the lowest thread priority, and the thread yields once, so
        // they compete less with other threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        try {
            Thread.yield();
        } catch (Throwable e) {
        }

        // 从SP中读nocket_switch数据判断是否启动NocketService
        if (SPHelperTemp.getInstance().getBoolean("norrevo_switch", true)) {

            // The service start is attempted while norrevo_switch is true or unset; a failing
            // start is printed and ignored.
            Intent intent = new Intent(welcomeActivity.getApplicationContext(), NorrevoService.class);
            intent.putExtra("do_command", 1);
            String userName = Account.getInstance().getUserName();
            intent.putExtra("username", userName);
            intent.putExtra("norrevo_switch", true);
            try {
                welcomeActivity.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (extras != null && extras.containsKey("pushId")) {
            // pushId arrives as a string extra and is parsed to cancel the notification with that
            // id.
            int pushId = Integer.parseInt(extras.getString("pushId"));
            NotificationManager notificationManager =
                    (NotificationManager) welcomeActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushId);
        }

        // Exactly one of Alipay login or account refresh runs, depending on whether both login
        // values were present.
        if (alipayParams) {
            welcomeActivity.loginWithAlipay(alipayUserId, authCode);
        }
        if (!alipayParams) {
            AccountBase.refreshAccountState();
        }

        // 字库拷贝
        if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_FZYH", false)) {
            // Each font is copied only while its flag is false, and the flag is set after the copy
            // returns, so later launches skip it.
            welcomeActivity.copyFontFromAssets("FZYouH.ttf", "FZYouH", "FZYouH.ttf", 0);
            SPHelperTemp.getInstance().setBoolean("KEY_UZIP_FZYH", true);
        }
        if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_NotoSerif", false)) {
            welcomeActivity.copyFontFromAssets("Noto Serif.ttf", "Noto Serif", "Noto Serif.ftf", 1);
            SPHelperTemp.getInstance().setBoolean("KEY_UZIP_NotoSerif", true);
        }

        // Further initialization and download checks follow the account step; the new-user mark at
        // the end reads isLoginOk at that point.
        APP.initOnThread();

        welcomeActivity.checkDownloadRecords();

        ApkDownloadManager.startAutoDownload();

        ApkDownloadManager.checkFontDownload();

        Util.isMIUI();
        Util.isFlyme();

        // 判断是否为新用户标签
        CloudGuideWindow.markNewUser(!Account.getInstance().isLoginOk());
    }
}
