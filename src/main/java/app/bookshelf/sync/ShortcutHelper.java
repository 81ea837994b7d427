/*
 * Checks for a home-screen launcher shortcut to the app and asks the launcher to create one.
 * hasShortcut looks up the app's label in a launcher content provider's favorites table.
 * addShortcut broadcasts an install-shortcut intent that opens WelcomeActivity, and a stored
 * preference flag limits it to one request.
 */
package app.bookshelf.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

public final class ShortcutHelper {

    public interface ShortcutCallback {
        void accept(Intent intent);
    }

    private static ShortcutHelper instance;

    public static ShortcutHelper getInstance() {
        if (instance != null) return instance;
        instance = new ShortcutHelper();
        return instance;
    }

    private ShortcutHelper() {}

    /**
     * Returns true only when the favorites query returns at least one row titled with the app
     * label. If the label lookup fails, appName stays null and is still passed as the selection
     * argument. Exceptions from the query are not caught here; the finally block only closes the
     * cursor.
     */
    public boolean hasShortcut(Context context) {
        Cursor cursor = null;
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            CharSequence appNameChar = packageManager.getApplicationLabel(applicationInfo);
            appName = appNameChar.toString();
        } catch (Exception e) {
            // App name is not found
        }
        boolean isInstalled = false;
        String url = "content://com.android.launcher2.settings/favorites?notify=true";
        Uri uri = Uri.parse(url);
        try {
            cursor = context.getContentResolver().query(uri, null, "title=?", new String[]{appName}, null);
            // A null cursor, for example when no such provider answers, counts as no shortcut.
            if (cursor != null && cursor.getCount() > 0) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } finally {
            Util.close(cursor);
        }
        return isInstalled;
    }

    public void addShortcut(Context context) {
        // The flag makes this a one-time request. It is set right after sending, without any check
        // that the launcher actually created the shortcut.
        boolean addShorCut = SPHelper.getInstance().getBoolean("HasAddShorCut", false);
        if (!addShorCut) {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    context.getResources().getString(R.string.app_name));
            // Asks the launcher not to add a second shortcut with the same name.
            shortcutIntent.putExtra("duplicate", false);
            ComponentName comp = new ComponentName(context.getPackageName(),
                    "com.vellelor.iReader.ui.activity.WelcomeActivity");
            // The shortcut's launch intent copies a normal launcher start: MAIN action, LAUNCHER
            // category, started in a new task.
            Intent i = new Intent(Intent.ACTION_MAIN).setComponent(comp);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                    R.mipmap.icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            context.sendBroadcast(shortcutIntent);
            SPHelper.getInstance().setBoolean("HasAddShorCut", true);
        }
    }
}
