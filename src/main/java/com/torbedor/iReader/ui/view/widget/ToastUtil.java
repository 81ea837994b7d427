/*
 * Shows short messages through one lazily created Toast with a custom layout, reused for every
 * call so a new message replaces the current text instead of stacking toasts. Each show call fills
 * the layout's first child TextView and picks its color from the night-mode setting at call time.
 * Any error during display is swallowed, so callers get no feedback on failure.
 */
package com.torbedor.iReader.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class ToastUtil {

    /**
     * Shared by all show methods and built by createToast the first time it is needed.
     */
    private static Toast toast;

    public static void showToast(String text) {
        try {
            if (toast == null)
                createToast();

            LinearLayout layout = (LinearLayout) toast.getView();
            TextView textView = (TextView) layout.getChildAt(0);
            textView.setText(text);
            textView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? layout.getResources().getColor(
                    R.color.color_dark_text_secondary) : layout.getResources().getColor(R.color.color_dark_text_primary));// 主题变化吐司颜色
            toast.show();
        } catch (Throwable e) {
        }
    }

    public static void showToast(Spanned text) {
        try {
            if (toast == null) {
                createToast();
            }

            LinearLayout layout = (LinearLayout) toast.getView();
            TextView textView = (TextView) layout.getChildAt(0);
            textView.setText(text);
            textView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? layout.getResources().getColor(
                    R.color.color_dark_text_secondary) : layout.getResources().getColor(R.color.color_dark_text_primary));// 主题变化吐司颜色
            toast.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Resolves the string resource and takes the String overload.
     */
    public static void showToast(int resId) {
        showToast(APP.getString(resId));
    }

    /**
     * Double-checked creation: the callers' null test skips locking once the toast exists, and the
     * inner test stops two threads that both saw null from building two toasts. The lint
     * suppression is needed because makeText here is not followed by show. The layout is inflated
     * with a null parent, and the show methods expect its first child to be a TextView.
     */
    @SuppressLint("ShowToast")
    private static void createToast() {
        synchronized (ToastUtil.class) {
            if (toast == null) {
                toast = Toast.makeText(APP.getAppContext(), "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, Util.dipToPixel(APP.getResources(), 50));
                LinearLayout layout = (LinearLayout) ((LayoutInflater) APP.getAppContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
                toast.setView(layout);
            }
        }
    }
}
