/*
 * Title-less activity that asks for runtime permissions and passes the result to PermissionUtils.
 * start() launches it in a new task from the application context, with the permissions, a request
 * code and an explanation string resource. onResume sends the request when mRequestCode shows none
 * outstanding, and that code survives recreation through the saved state. The permission result
 * resets the code, is forwarded to PermissionUtils and closes the activity with no animation.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import permission.PermissionUtils;
import statusbar.StatusBarHelper;

/**
 * 权限请求
 */
@SuppressLint("NewApi")
public class PermissionActivity extends Activity {

    private static final String TAG = "PermissionActivity";
    private static final String KEY_PERMISSIONS = "requested_permissions";
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_EXPLAIN_MESSAGE = "explain_message";
    private static final int NO_REQUEST_CODE = -1;
    /**
     * NO_REQUEST_CODE means no request is outstanding; any other value stops onResume from
     * requesting again.
     */
    private int mRequestCode = NO_REQUEST_CODE;


    public static void start(int requestCode, int explainMessageRes, String... permissions) {

        Context context = IreaderApplication.getInstance().getApplicationContext();

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_EXPLAIN_MESSAGE, explainMessageRes);
        // FLAG_ACTIVITY_NEW_TASK is required because the application context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (StatusBarHelper.mode >= 2) {
            StatusBarHelper.setupStatusBar(this, 0, 0);
            StatusBarHelper.applyStatusBarMode(this, ThemeUtil.needAddStatusCover());
        }

        // Restoring the code stops a request that is already in progress from being sent a second
        // time after recreation.
        mRequestCode = savedInstanceState != null ? savedInstanceState.getInt(KEY_REQUEST_CODE, NO_REQUEST_CODE) : NO_REQUEST_CODE;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_REQUEST_CODE, mRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        // The system permission dialog pauses and resumes this activity, and the stored code keeps
        // that resume from firing a duplicate request.
        if (mRequestCode == NO_REQUEST_CODE && intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String[] permissions = b.getStringArray(KEY_PERMISSIONS);
                int explainMessageRes = b.getInt(KEY_EXPLAIN_MESSAGE, 0);
                // A missing request-code extra reads as 0.
                mRequestCode = b.getInt(KEY_REQUEST_CODE);
                PermissionUtils.requestPermissionsFromActivity(this, permissions, mRequestCode, explainMessageRes);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult permissions" + permissions + " grantResults:" + grantResults);
        // Reset before finishing so the activity is no longer marked as waiting for a result.
        mRequestCode = NO_REQUEST_CODE;
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off both the enter and the exit transitions.
        Util.overridePendingTransition(this, 0, 0);
    }
}
