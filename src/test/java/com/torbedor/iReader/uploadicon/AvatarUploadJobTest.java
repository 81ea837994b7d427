package com.torbedor.iReader.uploadicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** A page asks for a new avatar: a photo is picked from the device, cropped under the frame and uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadJobTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Stand-in for the device's media store: one photo in one album, no thumbnails. */
    public static class Gallery extends ContentProvider {
        static String photo;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            if (uri.toString().contains("thumbnails")) return c;
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                row[i] = "_data".equals(cols[i]) ? photo : "mime_type".equals(cols[i]) ? "image/jpeg"
                        : "bucket_display_name".equals(cols[i]) ? "Camera" : "title".equals(cols[i]) ? "photo"
                        : "_size".equals(cols[i]) ? 0 : (Object) 7;
            }
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    private static View tagged(View view) {
        if (view.getTag() instanceof Album) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.isClickable()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPhotoIsCroppedAndUploaded() throws Exception {
        String base = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        // The device: 1 GB free on its storage.
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        // and 512 MB of free memory, which the crop screen checks before it decodes a photo.
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Until HttpTask creates a missing download folder itself (reported), the download folder exists.
        new java.io.File(com.torbedor.iReader.fileDownload.FileDownloadConfig.DOWNLOAD_ROOT_PATH).mkdirs();
        // The device's gallery holds one 640x480 photo.
        File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        dcim.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(dcim)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.photo = dcim.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ActivityOnline page = Robolectric.buildActivity(ActivityOnline.class,
                new Intent().putExtra("url", base + "/store/")).setup().get();
        idle(1);
        new JavascriptAction(((WebFragment) page.getCoverFragmentManager().getTopFragment()).getWebView())
                .do_command("{\"Action\":\"upload\",\"Data\":{\"uploadUrl\":\"" + base + "/api/avatar/upload\",\"isSlice\":true,\"pos\":1}}");
        idle(1);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue("take a photo or pick one", choose != null && choose.isShowing());
        AdapterView<?> list = null;
        for (View v : new View[] {choose.getWindow().getDecorView()}) {
            java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<View>();
            todo.add(v);
            while (!todo.isEmpty() && list == null) {
                View next = todo.poll();
                if (next instanceof AdapterView) list = (AdapterView<?>) next;
                else if (next instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) next).getChildCount(); i++) todo.add(((ViewGroup) next).getChildAt(i));
            }
        }
        assertNotNull(list);
        list.performItemClick(list.getChildAt(1), 1, 1); // pick one on the device
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        ActivityUploadIcon albums = Robolectric.buildActivity(ActivityUploadIcon.class, pick).setup().get();
        idle(1);
        tagged(albums.findViewById(R.id.upload_icon_gridview)).performClick(); // the album
        idle(1);
        tagged(albums.findViewById(R.id.upload_icon_gridview)).performClick(); // its photo
        idle(1);
        Intent crop = Shadows.shadowOf(albums).getNextStartedActivityForResult().intent;
        assertEquals(ActivityUploadIconEdit.class.getName(), crop.getComponent().getClassName());

        File[] before = new File(LocalServer.store(), "avatars").listFiles();
        ActivityUploadIconEdit edit = Robolectric.buildActivity(ActivityUploadIconEdit.class, crop).setup().get();
        idle(1);
        clickable(edit.findViewById(R.id.upload_icon_aliquot_enter)).performClick();
        for (int i = 0; i < 15 && !edit.isFinishing(); i++) idle(1);
        assertTrue("the edit screen closes once uploaded", edit.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        File[] after = new File(LocalServer.store(), "avatars").listFiles();
        assertEquals(1, after.length - (before == null ? 0 : before.length));
        assertTrue(after[0].length() > 0);
    }
}
