package com.torbedor.iReader.online;

import android.webkit.WebView;

public class JavascriptAction {
    public JavascriptAction() {
    }

    public JavascriptAction(WebView webView) {
    }
}
