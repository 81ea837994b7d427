package com.torbedor.iReader.local.filelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.bookshelf.sync.TabConfig;
import localserver.LocalServer;

/** Local import from the shelf's add menu: the scan by type, the filter, and importing several books. */
@RunWith(RobolectricTestRunner.class)
public class LocalImportTest {
    private File books;
    private org.robolectric.android.controller.ActivityController<ActivityBookShelf> controller;
    private ActivityBookShelf activity;
    private LocalBookFragment local;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        com.torbedor.iReader.app.APP.initAPPOnWelcome(); // the start screen's set-up: the databases and their tables
        String root = Environment.getExternalStorageDirectory().toString(); // not the folder an earlier test browsed last
        com.torbedor.iReader.DB.SPHelper.getInstance().setString("LastlocalNewPath", root);
        com.torbedor.iReader.DB.SPHelper.getInstance().setString("LastlocalRootPath", root);
        DBAdapter.getInstance().delete("booklist", null, null);
        DBAdapter.getInstance().delete("shelfitem", null, null);
        books = new File(Environment.getExternalStorageDirectory(), "books");
        new File(books, "sub").mkdirs();
        write(new File(books, "Alpha.txt"), 12000);
        write(new File(books, "Beta.txt"), 12000);
        write(new File(books, "sub/Gamma.epub"), 2000);
        write(new File(books, "tiny.txt"), 100); // a text file too small to be a book
        write(new File(books, "notes.xyz"), 12000); // a type the scan does not look for
        controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        LocalBookFragmentTest.find(activity.getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSHELF).performClick();
        ShadowLooper.idleMainLooper();
        // the shelf's add menu, "local books"
        shelf().getShelfFragment().onMenuOpened();
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_menu_local).performClick();
        ShadowLooper.idleMainLooper();
        local = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        LocalBookFragmentTest.waitFor(() -> local.fileItems != null);
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private ViewGridBookShelf shelf() {
        return LocalBookFragmentTest.find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
    }

    private String path(String name) {
        return new File(books, name).getAbsolutePath();
    }

    private void addAndConfirm() {
        local.bottomLayout.getAddToShelfView().performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void selectAllImportsEveryScannedBookAndTheShelfShowsThem() throws Exception {
        List<String> names = new ArrayList<>();
        for (LocalFileItem item : local.fileItems) {
            if (!item.isHeader()) names.add(item.fileName);
        }
        assertEquals(3, names.size()); // Alpha, Beta, Gamma: not the tiny text, not the .xyz
        assertTrue(names.toString(), names.contains("Gamma"));

        local.bottomLayout.findViewById(R.id.tv_bottom_select_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, local.indexSelectedCount);
        addAndConfirm();
        LocalBookFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBook(path("Alpha.txt")) != null
                && DBAdapter.getInstance().queryBook(path("Beta.txt")) != null
                && DBAdapter.getInstance().queryBook(path("sub/Gamma.epub")) != null);
        assertNull(DBAdapter.getInstance().queryBook(path("tiny.txt")));

        // back on the shelf, the imported books are there
        local.onNavigationClick(null);
        LocalBookFragmentTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return activity.getCoverFragmentManager().getTopFragment() != local;
        });
        LocalBookFragmentTest.waitFor(() -> shown().size() == 3);
        assertTrue(shown().toString(), shown().contains("Alpha") && shown().contains("Beta"));
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        ViewGridBookShelf grid = shelf();
        for (int i = 0; i < grid.getChildCount(); i++) {
            BookImageView cell = (BookImageView) grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && !cell.isFolder) names.add(cell.getBook(0).bookName);
        }
        return names;
    }

    @Test
    public void filterImportsOnlyTheTickedHitsAndANameNotFoundSaysSo() throws Exception {
        local.onToolMenuItemClick(local.mToolbar.getMenu().findItem(R.id.menu_local_search_id));
        ShadowLooper.idleMainLooper();
        local.searchEdit.setText("ta"); // Beta; not Alpha, not Gamma
        assertEquals(1, local.searchResults.size());
        local.searchEdit.setText("a");
        assertEquals(3, local.searchResults.size());
        for (int i = 0; i < local.searchAdapter.getCount(); i++) {
            String name = local.searchAdapter.getItemAt(i).fileName;
            if (!name.equals("Alpha")) {
                local.searchAdapter.getView(i, null, local.searchListView).findViewById(R.id.selectBox).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        addAndConfirm();
        LocalBookFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBook(path("Beta.txt")) != null
                && DBAdapter.getInstance().queryBook(path("sub/Gamma.epub")) != null);
        assertNull(DBAdapter.getInstance().queryBook(path("Alpha.txt")));

        local.searchEdit.setText("Omega");
        assertEquals(0, local.searchResults.size());
        assertEquals(View.GONE, local.searchListView.getVisibility());
        String prompt = ((android.widget.TextView) local.findViewById(R.id.tv_prompt)).getText().toString();
        assertTrue(prompt, prompt.contains("Omega"));
    }

    @Test
    public void folderTabImportsTheTickedBooksAndTheScanListMarksThem() throws Exception {
        // the title's menu switches to the phone's folders
        local.titleView.performClick();
        ShadowLooper.idleMainLooper();
        local.nameMenuDialog.findViewById(R.id.localbook_menu_name_phone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, local.tabIndex);
        // walk down to the books folder
        for (int step = 0; step < 5 && entry("Alpha.txt") < 0; step++) {
            for (int i = 0; i < local.fileAdapter.getCount(); i++) {
                app.book.LocalFileItem item = local.fileAdapter.getEntry(i);
                if (item.file != null && item.isDirectory() && (books.getAbsolutePath() + "/").startsWith(item.file.getAbsolutePath() + "/")) {
                    final String before = local.storageEntry.displayPath;
                    local.fileListView.performItemClick(null, i, i);
                    LocalBookFragmentTest.waitFor(() -> !local.storageEntry.displayPath.equals(before) && local.fileAdapter.getCount() > 0);
                    break;
                }
            }
        }
        for (String name : new String[]{"Alpha.txt", "Beta.txt"}) {
            int row = entry(name);
            local.fileAdapter.getView(row, null, local.fileListView).findViewById(R.id.selectBox).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, local.fileSelectedCount);
        addAndConfirm();
        LocalBookFragmentTest.waitFor(() -> DBAdapter.getInstance().queryBook(path("Alpha.txt")) != null
                && DBAdapter.getInstance().queryBook(path("Beta.txt")) != null);
        assertNull(DBAdapter.getInstance().queryBook(path("tiny.txt")));
        for (LocalFileItem item : local.fileItems) {
            if (!item.isHeader()) assertEquals(item.fileName, !item.fileName.equals("Gamma"), item.onShelf);
        }
    }

    private int entry(String name) {
        for (int i = 0; i < local.fileAdapter.getCount(); i++) {
            app.book.LocalFileItem item = local.fileAdapter.getEntry(i);
            if (item.file != null && item.file.getName().equals(name)) return i;
        }
        return -1;
    }
}
