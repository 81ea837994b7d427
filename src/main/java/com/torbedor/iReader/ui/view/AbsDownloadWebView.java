package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Base of the app's web views that pages can ask about app downloads: a page registers a
 * JavaScript callback (RegisterApkMethod) that is then told of the download state of a package,
 * or of every package when none is named.
 */
public abstract class AbsDownloadWebView extends WebView {

    /** A page's request to hear about app downloads. */
    public static class RegisterApkMethod {
        public String packageName;
        public String callbackName;

        public void parseFrom(JSONObject json) {
            packageName = json.optString("packageName", "");
            callbackName = json.optString("Callback", "");
        }

        public boolean isActive() {
            return !TextUtils.isEmpty(callbackName);
        }
    }

    private RegisterApkMethod registerApkMethod;
    protected boolean enableDownloadBookJS = true;

    public AbsDownloadWebView(Context context) {
        super(context);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerApkMethod(RegisterApkMethod method) {
        registerApkMethod = method;
    }

    public RegisterApkMethod getRegisterApkMethod() {
        return registerApkMethod;
    }

    /** Whether pages shown here may start book downloads through JavaScript. */
    public boolean isEnableDownloadBookJS() {
        return enableDownloadBookJS;
    }
}
