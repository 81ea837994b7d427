package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.Entrance.TxtBookLauncher;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * The message handler of a screen. Each message goes first to the screen's own callback, then to
 * handleMessage here, which does what any code may ask of the screen in front: 110 opens a book in
 * the reader (data: BookPathName, ChapID, OnlineRead, FromWeb); 3100 (obj: String[] {message,
 * confirm label}) and 3103 (obj: String[] {title, message}, arg1: a string array of button labels
 * or 0) show a dialog whose choice goes to the listener set with ActivityBase.setDialogEventListener.
 */
public class HandlerMessageHelper {
    public static final int MSG_OPEN_BOOK = 110;
    public static final int MSG_CONFIRM_DIALOG = 3100;
    public static final int MSG_ALERT_DIALOG = 3103;

    protected boolean isWebPage;
    public WeakReference<BaseFragment> mControler;
    private final WeakReference<Activity> mActivity;
    private final Handler.Callback mCallback;
    private final Handler mHandler;

    public HandlerMessageHelper(Activity activity, Handler.Callback callback, Object controler) {
        mActivity = new WeakReference<Activity>(activity);
        mCallback = callback;
        if (controler instanceof BaseFragment) {
            mControler = new WeakReference<BaseFragment>((BaseFragment) controler);
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallback == null || !mCallback.handleMessage(msg)) {
                    HandlerMessageHelper.this.handleMessage(msg);
                }
            }
        };
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean handleMessage(Message msg) {
        Activity activity = getActivity();
        if (!(activity instanceof ActivityBase) || activity.isFinishing()) {
            return false;
        }
        ActivityBase base = (ActivityBase) activity;
        switch (msg.what) {
            case MSG_OPEN_BOOK: {
                Bundle data = msg.getData();
                base.hideProgressDialog(); // the "Opening…" this screen showed while the chapter came
                TxtBookLauncher.openTxtBook(data.getString("BookPathName"), data.getInt("ChapID", -1),
                        data.getBoolean("OnlineRead"), false, data.getBoolean("FromWeb"));
                return true;
            }
            case MSG_CONFIRM_DIALOG: {
                String[] texts = (String[]) msg.obj;
                base.getAlertDialogController().showDialog(base, texts[0], "",
                        APP.getString(com.vellelor.xincao.xdxssq.R.string.btn_cancel), texts[1], true);
                return true;
            }
            case MSG_ALERT_DIALOG: {
                String[] texts = (String[]) msg.obj;
                if (msg.arg1 != 0) {
                    base.getAlertDialogController().showDialog(base, texts[1], texts[0], msg.arg1, true);
                } else {
                    base.getAlertDialogController().showDialog(base, texts[1], texts[0]);
                }
                return true;
            }
            default:
                return false;
        }
    }

    public void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Drops the messages still queued for the screen. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
