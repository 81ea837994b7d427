package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.View.box.EyeProtectView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import localserver.LocalServer;

/** Eye protection on: the filter service puts its view over the screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobTest {

    @Test
    public void theServicesStartAndDoTheirWork() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.startDownload(host, null);
        Robolectric.buildActivity(ActivityDownload.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the download service, first in a fresh JVM
        ScreenFilterService.startFilter(app);
        Intent filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenFilterService.class.getName(), filter.getComponent().getClassName());
        Robolectric.buildService(ScreenFilterService.class, filter).create().startCommand(0, 1);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        boolean covered = false;
        for (View v : shown) covered |= v instanceof EyeProtectView;
        assertTrue("the filter view is over the screen", covered);

    }
}
