package com.torbedor.iReader.local.filelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.vellelor.iReader.ui.activity.WelcomeActivityTest.texts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** Local import: the shelf's add menu opens the local files; a scanned book is chosen and lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookFragmentTest {
    private File books;
    private ActivityBookShelf activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a device with its storage card mounted and free space on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        DBAdapter.getInstance().delete("booklist", null, null);
        DBAdapter.getInstance().delete("shelfitem", null, null);
        books = new File(Environment.getExternalStorageDirectory(), "books");
        new File(books, "empty").mkdirs();
        write(new File(books, "Gamma.txt"), 12000);
        write(new File(books, "Delta.epub"), 2000);
        write(new File(books, "notes.xyz"), 12000);
        activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        ShadowLooper.idleMainLooper();
        find(activity.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSHELF).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    @Test
    public void scannedBookIsChosenAndImportedOntoTheShelf() throws Exception {
        // the shelf's add menu, "local books"
        find(activity.getWindow().getDecorView(), ViewGridBookShelf.class).getShelfFragment().onMenuOpened();
        Thread.sleep(600); // the menu ignores taps in quick succession
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_menu_local).performClick();
        ShadowLooper.idleMainLooper();
        final LocalBookFragment local = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        waitFor(() -> local.fileItems != null);
        List<String> names = new ArrayList<>();
        int gamma = -1;
        for (int i = 0; i < local.indexAdapter.getCount(); i++) {
            LocalFileItem item = local.indexAdapter.getItemAt(i);
            if (item.isHeader()) continue;
            names.add(item.fileName);
            if (item.fileName.startsWith("Gamma")) gamma = i;
        }
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.toString().contains("Delta"));

        // the filter finds it by name
        local.searchEdit.setText("Gam");
        assertEquals(1, local.searchResults.size());
        assertTrue(local.searchResults.get(0).fileName.startsWith("Gamma"));
        local.searchEdit.setText("");

        // tick Gamma's box and add it
        local.indexAdapter.getView(gamma, null, local.indexListView).findViewById(R.id.selectBox).performClick();
        ShadowLooper.idleMainLooper();
        local.bottomLayout.getAddToShelfView().performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        final String path = new File(books, "Gamma.txt").getAbsolutePath();
        waitFor(() -> DBAdapter.getInstance().queryBook(path) != null);
        assertNull(DBAdapter.getInstance().queryBook(new File(books, "Delta.epub").getAbsolutePath()));
    }

    @Test
    public void folderBrowsingEntersAnEmptyFolderAndOpensABook() throws Exception {
        Bundle args = new Bundle();
        args.putInt("tab", 1);
        args.putString("Path", books.getAbsolutePath());
        activity.getCoverFragmentManager().startFragment(new LocalBookFragment(), args);
        ShadowLooper.idleMainLooper();
        final LocalBookFragment local = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        waitFor(() -> local.fileAdapter.getCount() > 0);
        int empty = -1;
        int gamma = -1;
        for (int i = 0; i < local.fileAdapter.getCount(); i++) {
            if (local.fileAdapter.getEntry(i).file == null) continue; // a letter heading
            String name = local.fileAdapter.getEntry(i).file.getName();
            if (name.equals("empty")) empty = i;
            if (name.equals("Gamma.txt")) gamma = i;
        }
        // a tap on the book sends it to the reader
        local.fileListView.performItemClick(null, gamma, gamma);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(books, "Gamma.txt").getAbsolutePath(), open.getStringExtra("FilePath"));

        // the empty folder lists nothing; back returns to the books
        local.fileListView.performItemClick(null, empty, empty);
        waitFor(() -> local.storageEntry.displayPath.endsWith("empty") && local.fileAdapter.getCount() == 0);
        local.navigateUp();
        waitFor(() -> local.fileAdapter.getCount() > 0);
        assertNotNull(local.fileAdapter.getEntry(0));
    }

    @Test
    public void itemMenuRenameRenamesTheFileAndItsShelfEntry() throws Exception {
        File gamma = new File(books, "Gamma.txt");
        try (FileOutputStream out = new FileOutputStream(gamma)) {
            out.write("第一章\nOnce upon a time.\n".getBytes("UTF-8"));
        }
        app.book.LocalFileItem onShelf = new app.book.LocalFileItem(gamma);
        onShelf.checked = true;
        assertTrue(new app.book.local.LocalBookAnalyzer().analyzeBook(onShelf, false, false));
        Bundle args = new Bundle();
        args.putInt("tab", 1);
        args.putString("Path", books.getAbsolutePath());
        activity.getCoverFragmentManager().startFragment(new LocalBookFragment(), args);
        ShadowLooper.idleMainLooper();
        final LocalBookFragment local = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        waitFor(() -> local.fileAdapter.getCount() > 0);
        int row = -1;
        for (int i = 0; i < local.fileAdapter.getCount(); i++) {
            if (local.fileAdapter.getEntry(i).file != null && local.fileAdapter.getEntry(i).file.getName().equals("Gamma.txt")) row = i;
        }
        // a long press on the file shows its item menu; the user picks Rename
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        local.fileListView.getOnItemLongClickListener().onItemLongClick(local.fileListView,
                local.fileListView.getChildAt(row - local.fileListView.getFirstVisiblePosition()), row, row);
        android.widget.ListView menu = (android.widget.ListView) find(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        int rename = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (APP.getString(R.string.local_item_rename).equals(((com.torbedor.iReader.ui.extension.pop.item.MenuItem) menu.getAdapter().getItem(i)).mName)) rename = i;
        }
        menu.performItemClick(null, rename, menu.getAdapter().getItemId(rename));
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        android.widget.EditText name = find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        assertEquals("Gamma", name.getText().toString());
        name.setText("Omega");
        dialog.findViewById(android.R.id.button1).performClick(); // OK
        final File omega = new File(books, "Omega.txt");
        waitFor(() -> omega.isFile() && !gamma.exists());
        assertEquals("Omega", DBAdapter.getInstance().queryBook(omega.getAbsolutePath()).mName);
    }

    @Test
    public void tickedBooksAreDeletedAfterAnotherBookWasDeletedFromItsMenu() throws Exception {
        write(new File(books, "Extra.txt"), 12000);
        Bundle args = new Bundle();
        args.putInt("tab", 1);
        args.putString("Path", books.getAbsolutePath());
        activity.getCoverFragmentManager().startFragment(new LocalBookFragment(), args);
        ShadowLooper.idleMainLooper();
        final LocalBookFragment local = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        waitFor(() -> local.fileAdapter.getCount() > 0);
        // tick Gamma and Delta
        for (String name : new String[]{"Gamma.txt", "Delta.epub"}) {
            local.fileAdapter.getView(row(local, name), null, local.fileListView).findViewById(R.id.selectBox).performClick();
        }
        ShadowLooper.idleMainLooper();
        // a long press on the unticked Extra, Delete from its item menu, confirmed
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        int extra = row(local, "Extra.txt");
        local.fileListView.getOnItemLongClickListener().onItemLongClick(local.fileListView,
                local.fileListView.getChildAt(extra - local.fileListView.getFirstVisiblePosition()), extra, extra);
        android.widget.ListView menu = (android.widget.ListView) find(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        int delete = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (APP.getString(R.string.local_item_delete).equals(((com.torbedor.iReader.ui.extension.pop.item.MenuItem) menu.getAdapter().getItem(i)).mName)) delete = i;
        }
        menu.performItemClick(null, delete, menu.getAdapter().getItemId(delete));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> row(local, "Extra.txt") < 0);
        // the bar's Delete removes the two still ticked
        local.bottomLayout.getDeleteView().performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && confirm.findViewById(android.R.id.button1) != null);
        confirm.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !new File(books, "Gamma.txt").exists() && !new File(books, "Delta.epub").exists());
    }

    private static int row(LocalBookFragment local, String name) {
        for (int i = 0; i < local.fileAdapter.getCount(); i++) {
            if (local.fileAdapter.getEntry(i).file != null && local.fileAdapter.getEntry(i).file.getName().equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void wifiListOfAPhoneThatDoesNotAnswerClosesWithoutACrash() throws Exception {
        // the code of a phone whose Wi-Fi screen is closed: nothing answers at its address
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity scanner = Robolectric
                .buildActivity(com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity.class).setup().get();
        scanner.handleDecodeResult(new com.google.zxing.Result("http://127.0.0.1:" + port, null, null,
                com.google.zxing.BarcodeFormat.QR_CODE), null);
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final com.torbedor.iReader.ui.activity.ActivityContainer files = Robolectric
                .buildActivity(com.torbedor.iReader.ui.activity.ActivityContainer.class, next).setup().get();
        assertTrue(files.getCoverFragmentManager().getTopFragment() instanceof LocalBookFragment);
        // the list says sending failed; the user confirms and it closes
        String failed = APP.getString(R.string.wifi_client_upload_fail_content);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(files.getCoverFragmentManager().getTopFragment());
    }
}
