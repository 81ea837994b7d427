/*
 * Shows a one-time break-pay dialog on the bookshelf or bookstore screen. saveDialogInfo stores
 * the content and URL as JSON in the app's private "push" directory. showIfNeeded later reads them
 * back, shows the dialog and then creates an empty flag file. Only that file's existence records
 * whether the dialog was shown, so once it exists, shouldShowOn returns false and showIfNeeded
 * does nothing.
 */
package push;

import android.content.Context;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 断点续付弹框.
 *
 */
public class BreakPayDialog {

    /**
     * 弹出提示是否展示过,如果有此文件说明弹出过.
     */
    private static final String FILE_NOTIFICATION_SHOW = "push_breakpay_show_notification";

    /**
     * 缓存的与断点续付相关的json数据.
     */
    private static final String FILE_DIALOG_INFO = "push_breakpay_dialog_info";

    /**
     * 弹框内容
     */
    public static final String KEY_DIALOG_CONTENT = "JSON_KEY_DIALOG_CONTENT";

    /**
     * 弹框点击后打开的网页URL
     */
    public static final String KEY_DIALOG_URL = "JSON_KEY_DIALOG_URL";

    /**
     * 弹出框是否展示过 true:展示过不在展示
     */
    public static boolean isShown() {
        return FILE.isExist(notificationFlagPath());
    }

    public static void markShown() {
        // Creating the empty flag file is what marks the dialog as shown; a failed create only
        // prints the trace, so the dialog may appear again later.
        if (!isShown()) {
            File f = new File(notificationFlagPath());
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存弹框内容与链接, 先写临时文件再重命名.
     */
    public static void saveDialogInfo(String content, String url) {
        // If either value is empty, any previously stored info stays unchanged.
        if (StringUtil.isEmpty(content) || StringUtil.isEmpty(url)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DIALOG_CONTENT, content);
            jsonObject.put(KEY_DIALOG_URL, url);

            String path = dialogInfoPath();
            String tempPath = path + "_tmp";
            FILE.writeFile(jsonObject.toString().getBytes(), tempPath);
            FILE.rename(tempPath, path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject readDialogInfo() {
        String string = FILE.read(dialogInfoPath());
        JSONObject jsonObject = null;
        // Returns null when nothing is stored or the text is not valid JSON, so callers must check
        // for null.
        if (!StringUtil.isEmpty(string)) {
            try {
                jsonObject = new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * @param curFragmentTag 当前fragment的tag
     */
    public static void showIfNeeded(String curFragmentTag) {
        if (!shouldShowOn(curFragmentTag)) {
            // 不是应该显示的fragnent
            return;
        }

        JSONObject json = readDialogInfo();
        String content, url;
        if (json != null) {
            content = json.optString(KEY_DIALOG_CONTENT);
            url = json.optString(KEY_DIALOG_URL);
            // Both values must be non-empty. optString gives "" for a missing key, so an
            // incomplete file shows nothing and leaves the flag unset.
            if (!"".equals(content) && !"".equals(url)) {
                APP.showDialog_custom(APP.getString(R.string.breakpay_dialog_title),
                        content, R.array.break_pay, new BreakPayClickListener(url),
                        false, null);
                // The flag is set right after the dialog is requested, so a later call returns
                // early at shouldShowOn.
                markShown();
            }
        }
    }


    public static boolean shouldShowOn(String fragmentName) {
        // Only the simple name of BookShelfFragment or the literal "BookStoreFragment" qualifies;
        // any other tag, or null, returns false.
        return !isShown() && fragmentName != null
                && (BookShelfFragment.class.getSimpleName().equals(fragmentName)
                || "BookStoreFragment".equals(fragmentName));
    }

    private static String notificationFlagPath() {
        return pushDirPath() + FILE_NOTIFICATION_SHOW;
    }


    private static String dialogInfoPath() {
        return pushDirPath() + FILE_DIALOG_INFO;
    }

    private static String pushDirPath() {
        // getDir creates the private "push" directory when it is missing, and the trailing
        // separator lets file names be appended directly.
        File dir = APP.getAppContext().getDir("push", Context.MODE_PRIVATE);
        return dir.getAbsolutePath() + File.separator;
    }
}
