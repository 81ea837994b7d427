/*
 * Drives the bookshelf fragment's gift popup, cloud sync guide and cloud restore around the
 * fragment lifecycle and account switches. onCreate builds the GiftPopupPresenter, the
 * CloudGuideWindow and a DownloadTaskSubmitter and registers for account changes, which onDestroy
 * undoes. A gift is requested when the view is created and after an account switch, but only for a
 * signed-in user whose stored request time is zero or from another day. Each resume either shows
 * the cloud guide or posts a delayed DelayedCloudSyncTask, and each pause clears the pending mark
 * and suspends restore.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cloud3.ui.CloudGuideWindow;
import com.torbedor.iReader.tools.DATE;

import app.book.BookInfo2;
import reader.gift.GiftPopupPresenter;
import com.torbedor.iReader.guide.GuideConfig;
import app.bookshelf.sync.CloudSyncManager;
import app.bookshelf.sync.DownloadTaskSubmitter;

public class BookShelfPresenter extends FragmentPresenter<BookShelfFragment> implements IAccountChangeCallback {
    /**
     * Package-visible so GiftResultCallback can hand it the loaded gift; it is null until
     * onCreate.
     */
    GiftPopupPresenter giftManager;
    private CloudGuideWindow cloudSync;
    private DownloadTaskSubmitter giftRequester;

    public BookShelfPresenter(BookShelfFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        giftManager = new GiftPopupPresenter(getView());
        cloudSync = new CloudGuideWindow(getView());
        Account.getInstance().addAccountChangeListener(this);
        giftRequester = new DownloadTaskSubmitter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        tryRequestGift();
    }

    @Override
    public void onResume() {
        super.onResume();
        cloudSync.markPending();
        GuideConfig.getInstance().refresh();

        // When this preference is false the guide is shown instead. When it is true, restore
        // resumes after a delay based on scroll offset: 0 ms at the very top, 800 ms when scrolled
        // past ten row heights, otherwise 500 ms.
        if (SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false)) {
            int delay = 500;
            int offset = getView().getScrollOffset();
            if (offset > BookImageView.ROW_HEIGHT * 10) {
                delay = 800;
            }
            else if (offset == 0) {
                delay = 0;
            }

            IreaderApplication.getInstance().getHandler().postDelayed(new DelayedCloudSyncTask(this), delay);
        }
        else {
            cloudSync.showGuide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the markPending from onResume and halts any restore started by the delayed task.
        cloudSync.clearPending();
        CloudSyncManager.getInstance().suspendRestore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Account.getInstance().removeAccountChangeListener(this);
    }

    /** Whether the gift popup is on screen; the shelf's back key closes it first. */
    public boolean isPopupShowing() {
        return giftManager != null && giftManager.isShowing();
    }

    public void hidePopup() {
        if (giftManager != null) {
            giftManager.dismiss();
        }
    }

    /**
     * 是否正在同步
     */
    public boolean isCloudSyncing() {
        return cloudSync.isSyncing();
    }

    /**
     * 开启同步
     */
    public void openCloudSync() {
        cloudSync.openSync();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tg", "0");
        BEvent.event("cldButton", params);
    }

    /**
     * 请求礼包
     */
    private void tryRequestGift() {
        if (needGiftRequest()) {
            requestGift();
        }
    }

    /**
     * 是否需要礼包请求
     */
    private static boolean needGiftRequest() {
        boolean ret = false;
        String userName = Account.getInstance().getUserName();
        // With an empty user name there is no key to check, so no request is made.
        if (!TextUtils.isEmpty(userName)) {
            // The key is per user: the prefix joined with the user name. A missing key reads as 0,
            // which counts as never requested.
            long timestamp = SPHelper.getInstance().getLong("gift_request_time" + userName, 0);
            // Example: a timestamp from the previous day is not the same day as the fixed current
            // time, so ret becomes true; a timestamp from today leaves it false.
            if (timestamp == 0 || !DATE.isSameDayOfMillis(DATE.getFixedTimeStamp(), timestamp)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 执行礼包请求
     */
    private void requestGift() {
        // giftManager stays null until onCreate, so any call made before then does nothing.
        if (giftManager != null) {
            giftManager.requestGift(new GiftResultCallback(this));
        }

    }

    @Override
    public boolean onBeforeAccountChange(String lastUserName, String curUserName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldAccount, String newAccount) {
        // Returns true unless the switch leaves a session. In that case the static guideShown flag
        // is set and false is returned.
        boolean changed = true;
        if (TextUtils.isEmpty(oldAccount) || !oldAccount.equals(newAccount)) {
            // A popup that is showing and not waiting on a login is released before the new user's
            // gift is requested.
            if (giftManager != null && !giftManager.isLoginPending() && giftManager.isShowing()) {
                giftManager.release();
            }

            tryRequestGift();

            if (Account.getInstance().hasSession()) {
                CloudGuideWindow.guideShown = true;
                changed = false;
            }
        }
        return changed;
    }

    public void addGiftItem(BookInfo2 item) {
        // Hands the gift book to the DownloadTaskSubmitter built in onCreate; before onCreate that
        // field is null.
        giftRequester.submit(item);
    }
}
