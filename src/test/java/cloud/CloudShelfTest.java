package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.vellelor.xincao.xdxssq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import localserver.LocalServer;

/** The cloud shelf, opened as the mine tab opens it: lists the account's cloud books, restores one, filters what is on the shelf, searches, deletes. */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {

    static void post(String path, String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream gz = new GZIPOutputStream(bytes);
        gz.write(json.getBytes("UTF-8"));
        gz.close();
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(LocalServer.start() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(bytes.toByteArray());
        c.getInputStream().close();
    }

    /** Lets the screen run and draw until done holds (up to 20 s, as a loaded machine may need), and asserts it. */
    static void watch(Activity activity, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            watch(activity, 0);
        }
        assertTrue(done.call());
    }

    /** Lets the screen run and draw for the given seconds (at least a quarter), as a user watching it. */
    static void watch(Activity activity, int seconds) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < Math.max(1, seconds * 4); i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 640);
            root.draw(new Canvas(bitmap));
            Thread.sleep(25);
        }
    }

    /** The account outlives a test in this JVM: the next test starts signed out. */
    @After
    public void signOut() {
        Account.getInstance().updateUser("", "");
    }

    /** So does the open cloud database: the next test opens its own, as a new process would. */
    @After
    public void closeCloudDatabase() {
        cloud.talbetia.CloudBookDb.getInstance().close();
    }

    @Test
    public void listsCloudBooksAndRestoresOne() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome(); // what the launcher's start task does before the shelf
        APP.initOnThread();
        ShadowStatFs.registerStats(com.torbedor.iReader.tools.StorageUtil.getStorageRoot(), 262144, 262144, 262144);
        post("/api/backup", "{\"usr\":\"u1\",\"books\":[{\"bookbase\":{\"bookid\":\"1001\",\"name\":\"Cloud Tale.txt\",\"author\":\"Ann\",\"type\":3}}]}");
        File stored = new File(LocalServer.store(), "cloud/books/1001.txt");
        stored.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(stored);
        out.write("Chapter one\nOnce upon a time.\n".getBytes("UTF-8"));
        out.close();
        Account.getInstance().updateUser("u1", "1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.openUrl(from, PageRouter.buildPageUrl("CloudFragment"), null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
        watch(screen, () -> screen.findViewById(R.id.list) != null && ((ListView) screen.findViewById(R.id.list)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount() > 0 && ((ListView) screen.findViewById(R.id.list)).getChildCount() > 0);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.cloudBookName)).getText().toString().startsWith("Cloud Tale"));
        row.findViewById(R.id.cloudBookStatus).performClick(); // restore it to the shelf
        String path = PATH.getBookDir() + "Cloud Tale.txt";
        watch(screen, () -> DBAdapter.getInstance().queryBook(path) != null && new File(path).length() == stored.length());
        assertEquals(stored.length(), new File(path).length());
        assertNotNull(DBAdapter.getInstance().queryBook(path));

        // Filter: "not on the shelf" leaves out the book just restored, "all" shows it again.
        screen.findViewById(R.id.menu_cloud_sort_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_book_menu_4).performClick();
        watch(screen, 2);
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.menu_cloud_sort_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_book_menu_1).performClick();
        watch(screen, 2);
        assertEquals(1, list.getAdapter().getCount());

        // Search: a word no cloud book holds shows the no-result page, the title's word finds it.
        screen.findViewById(R.id.menu_cloud_search_id).performClick();
        watch(screen, 1);
        EditText search = (EditText) screen.findViewById(R.id.search_edit_id);
        search.setText("Nothing such");
        watch(screen, 2);
        assertEquals(View.GONE, list.getVisibility());
        search.setText("Tale");
        watch(screen, 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        watch(screen, 2);

        // Delete: a long press selects the book, the bar's delete button and the dialog's OK remove it from the cloud.
        list.getChildAt(0).performLongClick();
        watch(screen, 1);
        View delete = findTagged(screen.getWindow().getDecorView(), 3);
        delete.performClick();
        watch(screen, 1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        watch(screen, () -> list.getVisibility() == View.GONE);
        assertEquals("Deleted from the cloud", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());
        InputStream in = new GZIPInputStream(new java.net.URL(LocalServer.start() + "/api/cloudbooklist/all?usr=u1&updateTime=0").openStream());
        assertEquals("{\"res\":{\"bookList\":[]}}", new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void searchingWithABracketShowsTheBookFound() throws Exception {
        LocalServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        APP.initAPPOnWelcome();
        APP.initOnThread();
        post("/api/backup", "{\"usr\":\"u5\",\"books\":[{\"bookbase\":{\"bookid\":\"1005\",\"name\":\"Cloud Tale (Part 1).txt\",\"author\":\"Ann\",\"type\":3}}]}");
        Account.getInstance().updateUser("u5", "1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.openUrl(from, PageRouter.buildPageUrl("CloudFragment"), null);
        Activity screen = Robolectric.buildActivity(ActivityContainer.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        watch(screen, () -> screen.findViewById(R.id.list) != null && ((ListView) screen.findViewById(R.id.list)).getChildCount() > 0);
        ListView list = (ListView) screen.findViewById(R.id.list);

        // The title's words with their bracket find the book, and its row shows the title as written.
        screen.findViewById(R.id.menu_cloud_search_id).performClick();
        watch(screen, 1);
        EditText search = (EditText) screen.findViewById(R.id.search_edit_id);
        search.setText("(Part");
        watch(screen, 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.cloudBookName)).getText().toString().startsWith("Cloud Tale (Part 1)"));
        search.setText("");
        watch(screen, 2);
    }

    static View findTagged(View view, int tag) {
        if (Integer.valueOf(tag).equals(view.getTag()) && view.isShown()) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) return found;
        }
        return null;
    }
}
