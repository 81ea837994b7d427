/*
 * Checks, requests and explains Android runtime permissions through static helpers and shared
 * static state. requestPermissions filters out permissions already held, stores the callback in
 * pendingCallbacks under a fresh internal code and starts PermissionActivity;
 * onRequestPermissionsResult must later be called with that code to remove the callback and report
 * whether all were granted. The single-permission helpers add a settings dialog on denial. The
 * overlay and tips flows show their dialogs through the one shared dialog field, which the dismiss
 * listeners reset to null. Below Android M the grant checks report granted and requestPermissions
 * completes at once with true.
 */
package permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*******************************************************************************
 * 权限校验工具方法：
 * 权限申请结果回调按requestCode暂存
 ******************************************************************************/
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String SEND_SMS = Manifest.permission.SEND_SMS;
    public static final String READ_SMS = Manifest.permission.READ_SMS;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Shared controller used by showPermissionDialog and showPermissionTips; created on first need
     * and set back to null by ClearDialogOnDismiss or ResetDialogOnDismiss when a dialog is
     * dismissed.
     */
    static AlertDialogController dialog;//弹窗
    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    /**
     * 判断是否已经拥有权限
     *
     * @param permission
     * @return
     */
    public static boolean isPermissionGranted(String permission) {
        // True below Android M, for a null or empty name, or when the app context holds the
        // permission; e.g. isPermissionGranted("") is true on any version, so blank entries never
        // count as denied.
        return !isRuntimePermissionSupported() || TextUtils.isEmpty(permission) ||
                (APP.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * 获取未获取的权限
     *
     * @param permissions
     * @return
     */
    public static String[] findDeniedPermissions(String[] permissions) {
        // Blank entries are dropped because isPermissionGranted treats them as granted; e.g.
        // {CAMERA, ""} with CAMERA denied gives {CAMERA}. Below M or for an all-blank list the
        // shared EMPTY_ARRAY is returned.
        if (isRuntimePermissionSupported() && !isEmptyPermissionList(permissions)) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (!isPermissionGranted(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
        return EMPTY_ARRAY;
    }

    /**
     * 获取未授予且需要展示申请说明的权限
     *
     * @param activity
     * @param premissins
     * @return
     */
    public static String[] findDeniedPermissionsForActivity(Activity activity, String[] premissins) {
        // Unlike findDeniedPermissions, a permission is kept only when it is denied and the
        // activity says a rationale should be shown; a denied permission with no rationale is left
        // out.
        if (isRuntimePermissionSupported() && !isEmptyPermissionList(premissins) && activity != null) {
            List<String> deniedPermissions = new ArrayList<String>();
            for (String permission : premissins) {
                // Logs the raw check result and rationale flag for each permission before the
                // filter below asks for them again.
                LOG.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                        && activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
        return EMPTY_ARRAY;
    }


    /**
     * 通过Activity向系统申请权限
     */
    public static boolean requestPermissionsFromActivity(Activity activity, String[] premissins, int requestCode, int ration) {

        // Returns false and requests nothing for a null activity or a blank-only list; otherwise
        // the full array, blanks included, goes to Activity.requestPermissions, and the result
        // arrives in that activity's onRequestPermissionsResult under requestCode.
        boolean ret = activity != null && !isEmptyPermissionList(premissins);
        if (ret) {
            scanRationale(activity, premissins, ration);
            activity.requestPermissions(premissins, requestCode);
        }
        return ret;
    }

    private static void scanRationale(Activity activity, String[] premissins, int ration) {
        if (ration != 0) {
            final int N = premissins.length;
            for (int i = 0; i < N; i++) {
                if (activity.shouldShowRequestPermissionRationale(premissins[i])) {
                    break;
                }
            }
        }
    }

    /**
     * 检查是不是都成功了
     *
     * @param grantResults 授权结果
     * @return
     */
    public static boolean allGranted(int[] grantResults) {
        // A null or empty array yields false, since an interrupted request returns no results.
        boolean ret = false;
        // A single non-granted entry ends the scan, e.g. {GRANTED, DENIED} returns false at the
        // second element.
        if (grantResults != null && grantResults.length > 0) {
            ret = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /******************************************* 手动申请权限 ***********************************************/
    private static final String[] EMPTY_ARRAY = new String[0];

    /**
     * 目前要申请的权限集合
     */

    public static final String[] STORAGE_AND_PHONE_PERMISSIONS = {
            WRITE_EXTERNAL_STORAGE,
            READ_PHONE_STATE
    };

    /**
     * 权限申请结果回调接口
     */
    public interface PermissionCallback {
        /**
         * Receives true when nothing needed requesting or when every returned result was granted.
         */
        void onResult(boolean allGranted);
    }

    /**
     * 权限申请结果，key=Code->value=PermissionCallback
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    /**
     * 权限回调默认存根
     */
    private static PermissionCallback defaultCallback = new DefaultPermissionCallback();
    /**
     * 权限申请CODE从0开始
     */
    private static int nextRequestCode = 0;

    /**
     * 启动权限申请
     *
     * @param permissions
     * @param callback
     */
    public static synchronized void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        // A null callback becomes DefaultPermissionCallback, so a denial still shows the storage
        // and phone tips.
        if (callback == null) {
            callback = defaultCallback;
        }

        if (isRuntimePermissionSupported() && !isEmptyPermissionList(permissions)) {
            // 仅仅处理尚未申请的权限到系统
            String[] deniedPermissions = findDeniedPermissions(permissions);
            // When every requested permission is already held, the callback runs synchronously
            // with true before this method returns.
            if (isEmptyPermissionList(deniedPermissions)) {
                /* OK, it is done, just notify the caller */
                notifyCallback(callback, true);
            } else {
                /* Post it to Activity for runtime permission requesting */
                int requestCode1 = nextRequestCode++;
                // The callback is keyed by the internal code taken from nextRequestCode, which
                // starts at 0 and grows by one per request, so overlapping requests keep separate
                // entries; the caller's requestCode travels to PermissionActivity separately and
                // is not the key.
                pendingCallbacks.put(requestCode1, callback);
                // Only the denied subset is passed on, e.g. asking for {WRITE_EXTERNAL_STORAGE,
                // READ_PHONE_STATE} with storage already granted sends just {READ_PHONE_STATE}.
                PermissionActivity.start(requestCode1, requestCode, deniedPermissions);
            }
        } else {
            /* OK, it is done, just notify the caller */
            notifyCallback(callback, true);
        }
    }

    /**
     * 权限申请结果处理
     *
     * @param requestCode
     * @param grantResults
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Both this and requestPermissions are synchronized on the class, which keeps
        // pendingCallbacks and nextRequestCode consistent across threads.
        boolean allGranted = allGranted(grantResults);

        // requestCode must be the internal code from requestPermissions; an unknown or already
        // used code gives null, and notifyCallback then does nothing. Removing the entry stops a
        // repeated result from calling the same callback again.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        notifyCallback(callback, allGranted);
    }


    /**
     * 通知回调
     *
     * @param callback
     * @param allGranted
     */
    private static void notifyCallback(PermissionCallback callback, boolean allGranted) {
        // Tolerates null so lookups of unknown codes can be passed straight through.
        if (callback != null) {
            callback.onResult(allGranted);
        }
    }

    /**
     * 检查当前系统版本是否支持动态授权<p>
     * Android版本大于Android 6.0M, 即{@link Build.VERSION_CODES#M M}
     *
     * @return
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 判断是不是 不需要动态授权
     *
     * @param permissions
     * @return
     */
    public static boolean isEmptyPermissionList(String[] permissions) {
        // Null or zero-length counts as empty, and so does an array whose every entry is null or
        // "", e.g. {null, ""} is empty while {"", CAMERA} is not.
        boolean ret = permissions == null || permissions.length == 0;
        if (!ret) {
            ret = true;
            for (String permission : permissions) {
                if (permission != null && !"".equals(permission)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 打开应用设置窗口
     *
     * @param activity
     * @param packageName 需要打开的包名
     */
    public static void openAppSettings(Context activity, String packageName) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the given context is not an
        // Activity, such as the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg"
                    : "com.android.settings.ApplicationPkgName");

            intent.setAction(Intent.ACTION_VIEW);
            // Older releases have no details action, so the settings screen is addressed by its
            // explicit class name, with the package passed in an extra.
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        // Failures from startActivity are not caught here and reach the caller.
        activity.startActivity(intent);
    }

    /**
     * 申请相机权限
     *
     * @param callback
     */
    public static boolean requestCamera(Runnable callback) {
        // An empty position makes the reported pos fall back to "6" via getPopupPosition.
        return requestCamera("", callback);
    }

    /**
     * 申请相机权限
     *
     * @param position
     * @param callback
     * @return
     */
    public static boolean requestCamera(String position, Runnable callback) {
        return requestPermissionWithTip(position, CAMERA, APP.getString(R.string.zz_tip_msg_permission_request_camera), callback);
    }

    /**
     * 申请发送短信权限
     *
     * @param callback
     * @return
     */
    public static boolean requestSendSms(Runnable callback) {
        // Passes "3" explicitly, so events report pos "3" rather than the "2" that
        // getPopupPosition would give for SEND_SMS.
        return requestPermissionWithTip("3", SEND_SMS, APP.getString(R.string.zz_tip_msg_permission_request_sendsms), callback);
    }

    /**
     * 申请权限
     *
     * @param permission   {@link Manifest.permission}
     * @param tips         提示语
     * @param OkOrCallback 授权成功回调/跳转到系统同意回调
     * @return 是否授权成功
     */
    public static boolean requestPermission(String permission, String tips, Runnable OkOrCallback) {
        // Uses an empty position, so pos is derived from the permission, or left empty for
        // anything but SMS and camera.
        return requestPermissionWithTip("", permission, tips, OkOrCallback);
    }


    /**
     * 申请权限
     *
     * @param position     弹窗类型(2:发送短信 6:照相机 9:悬浮)
     * @param permission   {@link Manifest.permission}
     * @param tips         提示语
     * @param OkOrCallback 授权成功回调/跳转到系统同意回调
     * @return 是否开启
     */
    public static boolean requestPermissionWithTip(String position, String permission, String tips, Runnable OkOrCallback) {
        // Wires the standard denial handling: confirming the settings dialog runs
        // GoToSettingsRunnable, cancelling runs CancelTrackRunnable, and no extra denial runnable
        // is given.
        return requestPermissionWithCallbacks(position, permission, tips, OkOrCallback, null,
                new GoToSettingsRunnable(position, permission), new CancelTrackRunnable(position, permission));
    }

    static String getPopupPosition(String permission) {
        //相机权限默认6，短信权限默认2，无法获取pos时默认传空
        String pos = "";
        if (SEND_SMS.equals(permission))
            pos = "2";
        else if (CAMERA.equals(permission))
            pos = "6";
        return pos;
    }

    /**
     * 检测并申请权限
     *
     * @param position  弹窗类型(2:发送短信 6:照相机 9:悬浮)
     * @param permission
     * @param tips
     * @param runable
     */
    public static boolean requestPermissionWithCallbacks(String position, String permission, String tips,
                                                         Runnable runable, Runnable callback, Runnable toSetting, Runnable cancel) {
        boolean ret;
        // A granted permission runs runable synchronously and returns true; otherwise false is
        // returned at once and the outcome arrives later through PermissionResultCallback.
        if (!isPermissionGranted(permission)) {
            String[] permissions = {permission};
            // Argument order differs from this method's: runable becomes onGranted, toSetting
            // onSettingsOk, cancel onSettingsCancel, and callback becomes onDenied. The caller's
            // requestCode is always 0 here; the internal code still keeps requests apart.
            requestPermissions(permissions, 0, new PermissionResultCallback(runable, tips, toSetting, cancel, callback, position, permission));
            ret = false;
        } else {
            ret = true;
            if (runable != null) {
                runable.run();
            }
        }
        return ret;
    }

    /**
     * 申请悬浮窗权限
     *
     * @param context
     * @param callback
     * @param toSetting
     */
    public static boolean requestOverlayPermission(Context context,
                                                   Runnable callback,
                                                   Runnable toSetting) {
        // Returns true only when a context is given and overlay drawing is already allowed; false
        // means either nothing happened because the context was null, or the dialog path was
        // taken.
        boolean ret = false;
        if (context != null) {
            if (!hasOverlayPermission()) {

                // The usPe_popup event with pos "9" is sent before the dialog, so it is reported
                // even when no current activity exists and showPermissionDialog shows nothing.
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("pos", "9");
                BEvent.event("usPe_popup", properties);

                // Note the swap: toSetting becomes the listener's onConfirm, run for code 1 or on
                // cancel, while callback runs after the overlay settings screen is opened.
                PermissionUtils.showPermissionDialog(APP.getString(R.string.ask_tital),
                        APP.getString(R.string.zz_tip_msg_permission_request_overlay),
                        R.array.alert_btn_setting_permission,
                        new OverlayDialogListener(toSetting, callback));
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 检查写系统设置权限
     *
     * @param context
     * @return
     */
    public static boolean hasWriteSettingsPermission(Context context) {
        // Settings.System.canWrite exists only from M, so it is reached only after the version
        // check; a null context counts as not allowed.
        return !isRuntimePermissionSupported() ||
                (context != null && Settings.System.canWrite(context));
    }

    /**
     * 打开写权限系统设置
     */
    public static void openWriteSettings() {
        // Any exception from building or starting the intent, such as no matching screen, is
        // printed and swallowed, so callers get no failure signal. The action string equals
        // Settings.ACTION_MANAGE_WRITE_SETTINGS, and the package: URI points the screen at this
        // app.
        try {
            Intent i = new Intent();
            i.setAction("android.settings.action.MANAGE_WRITE_SETTINGS");
            i.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查悬浮窗权限
     *
     * @return
     */
    public static boolean hasOverlayPermission() {
        // Also false on M and later when no current activity exists, because canDrawOverlays is
        // asked of that activity.
        return !isRuntimePermissionSupported() ||
                (APP.getCurrActivity() != null && Settings.canDrawOverlays(APP.getCurrActivity()));
    }

    /**
     * 打开悬浮窗权限系统设置
     */
    public static void openOverlaySettings() {
        // Same handling as openWriteSettings: failures are printed and otherwise ignored.
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            i.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************************* AlertDialogController begin ***********************************************/

    /**
     * 显示弹出层
     *
     * @param title
     * @param tag
     * @param arrayId
     * @param listen
     */
    public static void showPermissionDialog(String title, String tag, int arrayId, IDefaultFooterListener listen) {
        // Does nothing without a current activity; otherwise the shared controller is reused, its
        // result listener is replaced by listen, and its dismiss listener is set to clear the
        // field.
        if (APP.getCurrActivity() != null) {
            if (dialog == null)
                dialog = new AlertDialogController();
            dialog.setListenerResult(listen);
            dialog.setDismissListener(new ClearDialogOnDismiss());
            // The tag argument is the message text; showDialog receives it before title.
            dialog.showDialog(APP.getCurrActivity(), tag, title, arrayId);
        }
    }

    /**
     * 展示权限提示信息
     *
     * @param permissions 要展示的权限
     */
    public static void showPermissionTips(String[] permissions) {
        // Passes a null callback, so the dialog's button opens app settings instead of running a
        // callback.
        showPermissionTips(permissions, null);
    }

    /** The denied permissions' tips; the same as showPermissionTips. */
    public static void showDeniedPermissionTips(String[] permissions) {
        showPermissionTips(permissions);
    }

    /**
     * 展示权限提示信息
     *
     * @param permissions 要展示的权限
     */

    public static void showPermissionTips(String[] permissions, Runnable callback) {
        // Needs a non-empty array and a current activity; the whole build is skipped while the
        // shared dialog is showing, so a call made while any dialog from this class is up shows
        // nothing.
        if (permissions != null && permissions.length != 0
                && APP.getCurrActivity() != null) {
            if (dialog == null) {
                dialog = new AlertDialogController();
            }

            if (!dialog.isShowing()) {
                // The listener and dismiss handler are set only when a new dialog will show,
                // leaving a visible dialog's handlers untouched.
                dialog.setListenerResult(new StorageDialogListener(callback));
                dialog.setDismissListener(new ResetDialogOnDismiss());
                String tagetString = APP.getString(R.string.zz_dialog_permission_title);
                LinearLayout linearLayout = new LinearLayout(APP.getAppContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                Util.applyAlertDialogCenterMargin(linearLayout);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView textView = new TextView(APP.getAppContext());
                textView.setText(APP.getString(R.string.zz_tip_msg_permission_text));
                textView.setTextColor(0xa6222222);
                textView.setTextSize(16);
                linearLayout.addView(textView, linearLayoutParams);


                // Each storage entry adds a title row and a description row, as does
                // READ_PHONE_STATE; any other permission adds no rows, e.g. {CAMERA} shows only
                // the intro text.
                for (String permission : permissions) {
                    if (READ_EXTERNAL_STORAGE.equals(permission) || WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        TextView storageTitleTxtView = new TextView(APP.getAppContext());
                        storageTitleTxtView.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                        storageTitleTxtView.setTextColor(0xff101010);
                        storageTitleTxtView.setTextSize(16);
                        linearLayout.addView(storageTitleTxtView, linearLayoutParams);
                        TextView storageStoTxtView = new TextView(APP.getAppContext());
                        storageStoTxtView.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                        storageStoTxtView.setTextColor(0xa6222222);
                        storageStoTxtView.setTextSize(16);
                        linearLayout.addView(storageStoTxtView, linearLayoutParams);
                    } else if (READ_PHONE_STATE.equals(permission)) {

                        TextView phoneTxtview = new TextView(APP.getAppContext());
                        phoneTxtview.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                        phoneTxtview.setTextColor(0xff101010);
                        phoneTxtview.setTextSize(16);
                        linearLayout.addView(phoneTxtview, linearLayoutParams);
                        TextView phoneStoTxtView = new TextView(APP.getAppContext());
                        phoneStoTxtView.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                        phoneStoTxtView.setTextColor(0xa6222222);
                        phoneStoTxtView.setTextSize(16);
                        linearLayout.addView(phoneStoTxtView, linearLayoutParams);
                    }
                }

                // With a callback the button is labelled dialog_i_know, and pressing it runs that
                // callback; without one it reads dialog_forward_start and leads to app settings
                // via StorageDialogListener.
                String positionStr = callback != null ? APP.getString(R.string.dialog_i_know) : APP.getString(R.string.dialog_forward_start);
                dialog.showDialog(APP.getCurrActivity(), linearLayout, tagetString, "", positionStr, false, false);
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("pos", "1");
                // The usPe_popup event with pos "1" is sent only when the dialog was actually
                // shown.
                BEvent.event("usPe_popup", properties);
            }
        }
    }

    public static boolean isPermissionDialogSupported() {
        return true;
    }

    /**
     * 判断是否正显示这个这个权限提示信息框
     *
     * @return
     */
    public static boolean isDialogShowing() {
        // False when no controller exists, which also holds after either dismiss listener has
        // cleared it.
        return dialog != null && dialog.isShowing();
    }

    public static boolean shouldShowAnyRationale(final Activity activity, String... permissions) {
        // Stops at the first permission that needs a rationale; an empty varargs list returns
        // false.
        boolean ret = false;
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
