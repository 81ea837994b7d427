package com.torbedor.iReader.thirdAuthor;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the third-party pay authorisation that a store page hands to a payment app and that
 * comes back to the page's address. Payment is not rebuilt here: no payment app answers, so a page
 * never gets a pay authorisation back, and nothing passes as paid.
 */
public final class AuthPayHelper {

    private AuthPayHelper() {
    }

    /** A page opened again after a payment app: there is none here, so nothing comes back to it. */
    public static void handleCallback(Uri uri, WebView webView) {
    }

    /** A store page has loaded: no pay authorisation is waiting for it. */
    public static void notifyPageLoaded(WebView webView) {
    }
}
