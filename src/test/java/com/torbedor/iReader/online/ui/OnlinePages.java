package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInitializer;
import com.torbedor.iReader.online.JavascriptAction;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

/** The store as the jobs' tests reach it: from the shelf, through the page bridge, as a page would. */
public final class OnlinePages {

    public static String get(String url) throws Exception {
        InputStream in = new java.net.URL(url).openStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** Runs the page's onclick command through the bridge the web view registered, as the page would. */
    public static String click(CustomWebView web, String page, String pattern) throws Exception {
        Matcher m = Pattern.compile(pattern).matcher(page);
        assertTrue(page, m.find());
        String command = m.group(1).replace("&quot;", "\"");
        ((JavascriptAction) Shadows.shadowOf(web).getJavascriptInterface("TorbeDorJS")).do_command(command);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return command;
    }

    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The store home page in ActivityWeb, opened as the app opens it. */
    public static ActivityWeb openStore() {
        // The device: storage mounted with room to spare; the app's data as the start sets it up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        APP.initAPPOnWelcome();
        APP.initOnThread();
        ShelfItemInitializer.initShelfItems(true); // the shelf's own table, made when the shelf first shows
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OnlinePageLauncher.runOnlineOnUiThread(host, URL.URL_ONLINE_HOMEPAGE, true);
        ActivityWeb store = open(host, ActivityWeb.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return store;
    }

    /** A page command through the bridge of the store's web view. */
    public static void command(ActivityWeb store, String json) {
        ((JavascriptAction) Shadows.shadowOf(store.mCustomWebView).getJavascriptInterface("TorbeDorJS")).do_command(json);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
