/*
 * Runs the pattern lock screen. It shows a LocusPassWordView, sends pattern results to an
 * AppLockPasswordListener, and opens the set-password screen when no pattern is stored yet. While
 * the app is locked, the back key and the toolbar navigation share a two-step exit. The first
 * press shows a toast and posts exitRunnable for 3 seconds; a second press cancels it, finishes
 * and exits the app. backPressCount is reset to 0 in onPause.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

public class AppLockActivity extends AppLockActivityBase implements View.OnClickListener
{
    LocusPassWordView locusPassWordView;
    TextView remindText;
    int backPressCount;
    Animation shakeAnimation;
    boolean fromSetting;
    boolean closeAppLock;
    private View forgetPasswordView;
    private Runnable exitRunnable = new AppLockErrorCountResetRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        APP.isWeixinOpen = false;
        fromSetting = getIntent().getBooleanExtra("setting_in", false);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        // Clears the forced non-fullscreen flag and sets fullscreen, so the lock screen covers the
        // status bar.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除状态栏
        setContentView(R.layout.app_lock_main);
        initViews();
    }

    @Override
    protected boolean isEnableGuesture()
    {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Both extras are checked independently. is_exit2 closes silently, and is_exit opens the
        // set-password screen and then closes. super.finish skips this class's slide-right
        // animation.
        if(intent.getBooleanExtra("is_exit2", false))
        {
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
        if(intent.getBooleanExtra("is_exit", false))
        {
            startActivity(new Intent(this, AppLockSetPasswordActivity.class));
            super.finish();
            Util.overridePendingTransition(this, 0, 0);
        }
    }

    private void initViews()
    {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // register the forget password operation.
        forgetPasswordView = findViewById(R.id.forgetPassword);
        forgetPasswordView.setVisibility(View.VISIBLE);
        forgetPasswordView.setOnClickListener(this);

        locusPassWordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindText = (TextView) findViewById(R.id.tv_locus_remind);

        // With no stored pattern, the set-password screen is started on top while this activity
        // stays open beneath it.
        if(locusPassWordView.isPasswordUnset())
        {
            startActivity(new Intent(this, AppLockSetPasswordActivity.class));
            Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        locusPassWordView.setListener(new AppLockPasswordListener(this));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        backPressCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK && APP.appIsLock)
        {
            backPressCount++;
            // Only the first press is consumed. On later presses the runnable is removed,
            // super.finish and APP.onAppExit run, and the key still goes to the base handler.
            if(backPressCount == 1)
            {
                APP.showToast(R.string.app_exist);
                // exitRunnable runs on this activity's handler after 3000 ms unless a second press
                // removes it first.
                getHandler().postDelayed(exitRunnable, 3000);
                return true;
            }
            getHandler().removeCallbacks(exitRunnable);
            super.finish();
            APP.onAppExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.forgetPassword:
                Intent intent = new Intent(this, AppLockForgetPasswordActivity.class);
                // The close_app_lock value from the launching intent is forwarded, so the
                // forgot-password screen gets the same mode.
                intent.putExtra("close_app_lock", closeAppLock);
                startActivity(intent);
                Util.overridePendingTransition(AppLockActivity.this, R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected boolean isAppLockPage()
    {
        return true;
    }

    @Override
    public void onNavigationClick(View view)
    {
        // Uses the same two-step exit as the back key; when unlocked, the navigation button just
        // finishes with the slide-right transition.
        if(APP.appIsLock)
        {
            backPressCount++;
            if(backPressCount == 1)
            {
                APP.showToast(R.string.app_exist);
                getHandler().postDelayed(exitRunnable, 3000);
            }
            else
            {
                getHandler().removeCallbacks(exitRunnable);
                super.finish();
                APP.onAppExit();
            }
        }
        else
        {
            finish();
        }
    }
}
