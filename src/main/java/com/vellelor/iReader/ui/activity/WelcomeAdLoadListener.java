/*
 * Reacts to the splash ad's lifecycle for WelcomeAdView and works only through that view's fields.
 * A loaded ad is shown, and a shown ad starts the skip countdown and is reported with type 0. A
 * failed load reveals the ad container, releases the ad and posts message 22 to the view's
 * handler. A click is reported with type 1, then either stores a bookshelf intent in targetIntent
 * or, for action 2, launches the target at once.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.ad.AdManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import app.ad.view.DialogCallback;

class WelcomeAdLoadListener implements DialogCallback {
    final WelcomeAdView welcomeAdView;

    WelcomeAdLoadListener(final WelcomeAdView welcomeAdView) {
        this.welcomeAdView = welcomeAdView;
    }

    @Override
    public void onLoadAdSuccess() {
        LOG.E("LOG", "-------------------onLoadAdSuccess-----------------");
        // The ad is shown only if it is not already on screen, so a repeated success callback does
        // not show it again.
        if (!this.welcomeAdView.splashAd.isShowing()) {
            this.welcomeAdView.splashAd.show();
        }
    }

    @Override
    public void onLoadAdFailed() {
        LOG.E("LOG", "-------------------onLoadAdFailed-----------------");
        this.welcomeAdView.adContainer.setVisibility(View.VISIBLE);
        this.welcomeAdView.splashAd.release();
        // This is the same message 22 that the click path sends after preparing a target.
        this.welcomeAdView.handler.sendEmptyMessage(22);
    }

    @Override
    public void onCloseAd() {
        this.welcomeAdView.onCloseAd();
    }

    @Override
    public void onClickAd(final int action, final String data) {
        // A click is ignored when it has no target data or once adClosed is set; an action-2 click
        // below sets it.
        if (!TextUtils.isEmpty(data) && !this.welcomeAdView.adClosed) {
            try {
                // The same base parameters plus uid and user name go to both the ad's own report
                // and the AdManager log, with 1 marking a click.
                Map<String, String> map = DeviceInfor.getBaseParams(this.welcomeAdView.context.getApplicationContext());
                map.put("p1", Account.getInstance().getUid());
                map.put("user", Account.getInstance().getUserName());
                this.welcomeAdView.splashAd.report(1, map);
                // 上报日志，将上面构建好的参数传入
                AdManager.getInstance().reportLog(this.welcomeAdView.context, 1, map);
                // Actions 1 and 100–105 only prepare targetIntent and fall through to message 22
                // below. Action 2 launches at once and returns. Any other action leaves the intent
                // alone and only sends message 22.
                switch (action) {
                    case 1:
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105: {
                        this.welcomeAdView.targetIntent = new Intent(this.welcomeAdView.activity, ActivityBookShelf.class);
                        Bundle extras = new Bundle();
                        // 设置action
                        extras.putString("action", String.valueOf(action));
                        // 设置跳转路径data
                        extras.putString("data", data);
                        this.welcomeAdView.targetIntent.putExtras(extras);
                        // 设置一个占位的data
                        Uri uri = Uri.parse("splash://welcome");
                        this.welcomeAdView.targetIntent.setData(uri);
                    }
                    break;
                    case 2: {
                        // Setting adClosed makes later clicks ignored; queued message 15 is
                        // removed before the launch and message 22 after it.
                        this.welcomeAdView.adClosed = true;
                        this.welcomeAdView.handler.removeMessages(15);
                        this.welcomeAdView.targetIntent = new Intent();
                        Bundle extras = new Bundle();
                        // 设置action
                        extras.putString("action", String.valueOf(action));
                        // 设置跳转路径data
                        extras.putString("data", data);
                        // Unlike the bookshelf intent above, this intent names no component and
                        // also carries needStartBookShelf=true.
                        extras.putBoolean("needStartBookShelf", true);
                        this.welcomeAdView.targetIntent.putExtras(extras);
                        // 设置一个占位的data
                        Uri uri = Uri.parse("splash://welcome");
                        this.welcomeAdView.targetIntent.setData(uri);
                        // 开始跳转
                        BookshelfIntentHandler.handleIntent(this.welcomeAdView.activity, this.welcomeAdView.targetIntent);
                        this.welcomeAdView.handler.removeMessages(22);
                        // A target containing ClubPlayerActivity slides in from the bottom; every
                        // other target slides in from the left.
                        if (data.contains("ClubPlayerActivity")) {//处理半屏切换动画
                            Util.overridePendingTransition(this.welcomeAdView.activity, R.anim.push_bottom_in, R.anim.push_bottom_exit);
                        } else {
                            Util.overridePendingTransition(this.welcomeAdView.activity, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                    return;
                    default:
                        break;
                }
                // Removing first leaves at most one message 22 queued, even after repeated clicks.
                this.welcomeAdView.handler.removeMessages(22);
                this.welcomeAdView.handler.sendEmptyMessage(22);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowAd(int time) {
        LOG.E("LOG", "-------------------onShowAd-----------------");
        // 启动倒计时跳过按钮
        this.welcomeAdView.showSkipButton(time);
        Map<String, String> map = DeviceInfor.getBaseParams(this.welcomeAdView.context.getApplicationContext());
        map.put("p1", Account.getInstance().getUid());
        map.put("user", Account.getInstance().getUserName());
        this.welcomeAdView.splashAd.report(0, map);
        // 上报日志，将上面构建好的参数传入
        try {
            // Only the AdManager log call is guarded, catching any Throwable, so a failure there
            // is printed and onShowAd still returns normally.
            AdManager.getInstance().reportLog(this.welcomeAdView.context, 0, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
