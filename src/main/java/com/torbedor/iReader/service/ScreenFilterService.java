/*
 * Manages an EyeProtectView overlay for the eye-protection reading setting. A start without the
 * "update" extra creates and adds the overlay, or refreshes its color, intensity and dim from the
 * read config. With the extra, true tries to show the overlay and false hides it when the app is
 * in the background or the lock screen is up. Static helpers start, update or stop the service;
 * updateFilter does nothing while eye protection is off. onDestroy removes a shown overlay.
 */
package com.torbedor.iReader.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torbedor.iReader.View.box.EyeProtectView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import permission.PermissionUtils;

public class ScreenFilterService extends Service {
    private KeyguardManager keyguardManager;
    private boolean created = false;
    private EyeProtectView eyeProtectView;

    @Override
    public void onCreate() {
        // With no current activity the service stops itself at once and skips super.onCreate,
        // leaving keyguardManager and created unset.
        if (APP.getCurrActivity() == null) {
            stopSelf();
        } else {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            created = true;
            super.onCreate();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isAppForeground() {
        return APP.sIsFontground;
    }

    private void hideEyeProtect() {
        if (null != eyeProtectView && eyeProtectView.isFilterVisible()) {
            // Hides only a visible filter, and only when the app has left the foreground or the
            // lock screen restricts input.
            if (!isAppForeground() || keyguardManager.inKeyguardRestrictedInputMode()) {
                eyeProtectView.hide();
            }
        }
    }

    private void showEyeProtect() {
        // Nothing happens while the lock screen is up; a new view is added whatever mProtectEyes
        // is, while an existing hidden view is shown only when the setting is on.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            if (null == eyeProtectView) {
                eyeProtectView = new EyeProtectView(getApplicationContext(), ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
                eyeProtectView.addToWindow();
            } else if (null != eyeProtectView && !eyeProtectView.isFilterVisible() && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                eyeProtectView.show();
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // No extra means create or refresh; when the extra is present, its boolean picks show
            // or hide.
            if (null == intent || !intent.hasExtra("update")) {
                if (null == eyeProtectView) {
                    eyeProtectView = new EyeProtectView(getApplicationContext(), ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
                    eyeProtectView.addToWindow();
                } else {
                    eyeProtectView.updateFilter(ConfigMgr.getInstance().getReadConfig().mProtectEyesColor, ConfigMgr.getInstance().getReadConfig().mProtectEyesIntensity, ConfigMgr.getInstance().getReadConfig().mProtectEyesDim);
                }
            } else {
                if (intent.getBooleanExtra("update", false)) {
                    showEyeProtect();
                } else {
                    hideEyeProtect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removal depends on isShown, so a view that is not shown keeps its reference.
        if (null != eyeProtectView && eyeProtectView.isShown()) {
            eyeProtectView.removeFromWindow();
            eyeProtectView = null;
        }
        super.onDestroy();
    }

    public static void startFilter(Context context) {
        // Throwable is caught, so a refused startService is only logged.
        try {
            Intent intent = new Intent(context, ScreenFilterService.class);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateFilter(Context context, boolean hasColor) {
        if (!ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            return;
        }

        // Example: hasColor true without overlay permission sends update false, which leads to
        // hideEyeProtect.
        if (hasColor && !PermissionUtils.hasOverlayPermission()) {
            hasColor = false;
        }

        Intent intent = new Intent(context, ScreenFilterService.class);
        intent.putExtra("update", hasColor);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopFilter(Context context) {
        try {
            Intent intent = new Intent(context, ScreenFilterService.class);
            context.stopService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
