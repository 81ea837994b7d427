package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.book.LocalFileItem;
import app.bookshelf.sync.TabConfig;
import app.book.local.LocalBookAnalyzer;
import localserver.LocalServer;

/** The shelf shows what the database keeps: books imported as the app imports them, and folders. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @Before
    public void setUp() {
        LocalServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a device with its storage card mounted and free space on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        APP.initAPPOnWelcome(); // the start screen's set-up: the databases and their tables
        // the database object outlives a test: start each one with an empty shelf
        DBAdapter.getInstance().delete("booklist", null, null);
        DBAdapter.getInstance().delete("shelfitem", null, null);
        BookShelfManager.getInstance().clear();
    }

    static File importBook(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章\nOnce upon a time.\n".getBytes("UTF-8"));
        }
        LocalFileItem item = new LocalFileItem(file);
        item.checked = true;
        assertTrue(new LocalBookAnalyzer().analyzeBook(item, false, false));
        return file;
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the main screen as the launcher does and goes to the shelf tab (which sets up its tables). */
    public static ActivityController<ActivityBookShelf> start() {
        ActivityController<ActivityBookShelf> controller = Robolectric.buildActivity(ActivityBookShelf.class).setup();
        ShadowLooper.idleMainLooper();
        find(controller.get().getWindow().getDecorView(), NightAnimateMainTabFrameLayout.class)
                .getItem(TabConfig.TAB_BOOKSHELF).performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The user comes back to the shelf (as from the import screen); it shows the books. */
    public static ActivityBookShelf back(ActivityController<ActivityBookShelf> controller) throws Exception {
        controller.pause().resume();
        ViewGridBookShelf grid = find(controller.get().getWindow().getDecorView(), ViewGridBookShelf.class);
        waitFor(() -> !shown(grid).isEmpty());
        return controller.get();
    }

    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    /** A user's next tap comes later than the 500 ms in which the shelf ignores taps. */
    public static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    public static BookImageView cell(ViewGridBookShelf grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            BookImageView cell = (BookImageView) grid.getChildAt(i);
            if (!cell.isFolder && cell.getBook(0) != null && name.equals(cell.getBook(0).bookName)) return cell;
        }
        throw new AssertionError(name + " not on the shelf");
    }

    static List<String> shown(ViewGridBookShelf grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            BookImageView cell = (BookImageView) grid.getChildAt(i);
            if (cell.getVisibility() != View.VISIBLE) continue;
            names.add(cell.isFolder ? cell.getFolderName() : cell.getBook(0).bookName);
        }
        return names;
    }

    @Test
    public void shelfShowsTheBooksAndFoldersOfTheDatabase() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        importBook("Alpha.txt");
        DBAdapter.getInstance().insertShelfItemFolder("Novels", 5);
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        List<String> names = shown(grid);
        assertTrue(names.toString(), names.contains("Alpha"));
        assertTrue(names.toString(), names.contains("Novels"));
        assertEquals(2, names.size());
    }

    @Test
    public void editModeMovesABookIntoAFolder() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        final File alpha = importBook("Alpha.txt");
        importBook("Beta.txt");
        DBAdapter.getInstance().insertShelfItemFolder("Novels", 5);
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragment fragment = grid.getShelfFragment();

        // a long press selects the book; the bottom menu moves it into the folder chosen
        fragment.setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, cell(grid, "Alpha"), null);
        pause();
        activity.findViewById(R.id.tv_move_layout).performClick();
        ShadowLooper.idleMainLooper();
        ViewGridMoveToFolder folders = find(activity.getWindow().getDecorView(), ViewGridMoveToFolder.class);
        int novels = -1;
        for (int i = 0; i < folders.getChildCount(); i++) {
            if ("Novels".equals(((BookImageView) folders.getChildAt(i)).getFolderName())) novels = i;
        }
        folders.performItemClick(folders.getChildAt(novels), novels, 0);
        waitFor(() -> "Novels".equals(DBAdapter.getInstance().queryBook(alpha.getAbsolutePath()).mClass));
        waitFor(() -> shown(grid).size() == 2 && shown(grid).contains("Novels") && shown(grid).contains("Beta"));
    }

    @Test
    public void editModeDeletesTheChosenBook() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        importBook("Alpha.txt");
        final File beta = importBook("Beta.txt");
        com.torbedor.iReader.idea.bean.TopicIdea idea = new com.torbedor.iReader.idea.bean.TopicIdea(); // an idea kept for Beta
        idea.orderIndex = DBAdapter.getInstance().queryBook(beta.getAbsolutePath()).mBookID;
        idea.isAuthorFlag = true;
        app.idea.db.IdeaTable.getInstance().save(idea);
        assertEquals(1, app.idea.db.IdeaTable.getInstance().queryRange(idea.orderIndex, 0, 0d, 1d).size());
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragment fragment = grid.getShelfFragment();

        // a long press selects Beta; the bottom menu deletes it after the confirmation
        fragment.setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, cell(grid, "Beta"), null);
        pause();
        activity.findViewById(R.id.tv_delete_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // OK
        waitFor(() -> DBAdapter.getInstance().queryBook(beta.getAbsolutePath()) == null);
        waitFor(() -> shown(grid).equals(java.util.Collections.singletonList("Alpha")));
        assertEquals(0, app.idea.db.IdeaTable.getInstance().queryRange(idea.orderIndex, 0, 0d, 1d).size()); // its ideas go too
    }

    @Test
    public void sortByNamePutsAlphaFirst() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        importBook("Alpha.txt");
        importBook("Zeta.txt");
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        assertEquals(java.util.Arrays.asList("Zeta", "Alpha"), shown(grid));
        BookShelfFragment fragment = grid.getShelfFragment();
        // the sort choice sits in the edit bar
        fragment.setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, cell(grid, "Alpha"), null);
        pause();
        fragment.sortModeText.performClick();
        ShadowLooper.idleMainLooper();
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_sort_by_name).performClick();
        waitFor(() -> !fragment.isSorting);
        waitFor(() -> shown(grid).equals(java.util.Arrays.asList("Alpha", "Zeta")));
    }

    @Test
    public void shelfSearchFindsABookByName() throws Exception {
        importBook("Alpha.txt");
        importBook("Beta.txt");
        LocalSearchBookInfo[] found = PluginRely.searchLocalBook("lph");
        assertEquals(1, found.length);
        assertEquals("Alpha", found[0].mBookName);
        assertEquals(null, PluginRely.searchLocalBook("Gamma"));
    }

    @Test
    public void shelfSearchLeavesOutABookHiddenFromTheShelf() throws Exception {
        importBook("Alpha.txt");
        File hidden = importBook("Hidden.txt");
        com.torbedor.iReader.read.Book.BookItem item = DBAdapter.getInstance().queryBook(hidden.getAbsolutePath());
        item.mShelfHide = true; // as the reader keeps a book read without adding it to the shelf
        DBAdapter.getInstance().updateBook(item);
        assertEquals(null, PluginRely.searchLocalBook("idd"));
        assertEquals("Alpha", PluginRely.searchLocalBook("lph")[0].mBookName);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void coverChangesToAPresetAndCustomOpensTheImagePicker() throws Exception {
        File alpha = importBook("Alpha.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUpdateCover.class)
                .putExtra("BookPath", alpha.getAbsolutePath());
        ActivityUpdateCover activity = Robolectric.buildActivity(ActivityUpdateCover.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        GridView covers = (GridView) activity.findViewById(R.id.skin_grid_id);
        covers.performItemClick(covers.getChildAt(1), 1, 1);
        String cover = DBAdapter.getInstance().queryBook(alpha.getAbsolutePath()).mCoverPath;
        assertTrue(cover, cover.startsWith(PATH.getCoverDir()) && new File(cover).isFile());

        int custom = covers.getAdapter().getCount() - 1;
        covers.performItemClick(covers.getChildAt(custom), custom, custom);
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLocalImage.class.getName(), picker.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), picker.getStringExtra("BookPath"));
    }

    @Test
    public void aTapOnABookSendsItToTheReader() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        File alpha = importBook("Alpha.txt");
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        pause();
        BookImageView alphaCell = cell(grid, "Alpha");
        float x = alphaCell.getLeft() + alphaCell.getWidth() / 2f;
        float y = alphaCell.getTop() + alphaCell.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            } else if (Activity_BookBrowser_TXT.class.getName().equals(next.getComponent().getClassName())) {
                open = next;
            }
        }
        assertEquals(Activity_BookBrowser_TXT.class.getName(), open.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), open.getStringExtra("FilePath"));
    }

    @Test
    public void moveWithNoFolderAsksForANameAndMovesTheBookIntoTheNewFolder() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        final File alpha = importBook("Alpha.txt");
        importBook("Beta.txt");
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        // a long press selects Alpha; Move in the bottom menu, with no folder yet, asks for a name
        grid.getShelfFragment().setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, cell(grid, "Alpha"), null);
        pause();
        activity.findViewById(R.id.tv_move_layout).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("Novels");
        dialog.findViewById(android.R.id.button1).performClick(); // OK
        waitFor(() -> "Novels".equals(DBAdapter.getInstance().queryBook(alpha.getAbsolutePath()).mClass));
        waitFor(() -> shown(grid).size() == 2 && shown(grid).contains("Novels") && shown(grid).contains("Beta"));
    }

    @Test
    public void doneLeavesEditModeAndATapOpensTheBook() throws Exception {
        ActivityController<ActivityBookShelf> controller = start();
        File alpha = importBook("Alpha.txt");
        ActivityBookShelf activity = back(controller);
        ViewGridBookShelf grid = find(activity.getWindow().getDecorView(), ViewGridBookShelf.class);
        BookShelfFragment fragment = grid.getShelfFragment();
        fragment.setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, cell(grid, "Alpha"), null); // a long press
        pause();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        fragment.titleBar.findViewsWithText(found, APP.getString(R.string.plugin_finish), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick(); // Done
        waitFor(() -> fragment.shelfMode == BookShelfFragment.ShelfMode.Normal);
        pause();
        BookImageView alphaCell = cell(grid, "Alpha"); // a tap on the book
        float x = alphaCell.getLeft() + alphaCell.getWidth() / 2f;
        float y = alphaCell.getTop() + alphaCell.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            } else if (Activity_BookBrowser_TXT.class.getName().equals(next.getComponent().getClassName())) {
                open = next;
            }
        }
        assertEquals(alpha.getAbsolutePath(), open.getStringExtra("FilePath"));
    }

    @Test
    public void aTapOnAChosenRecommendedBookUnchecksIt() throws Exception {
        // the recommendation window the message channel kept (task 10), due now, and its two books on the server
        long now = System.currentTimeMillis();
        String due = new org.json.JSONArray().put(new org.json.JSONObject().put("id", 7)
                .put("startTime", now - 60000).put("endTime", now + 3600000)).toString();
        new File(PATH.getBackupDir()).mkdirs();
        com.torbedor.iReader.Platform.msg.channel.BackupCache.getInstance().writeFile("10", new org.json.JSONObject()
                .put("task", 10).put("interval", 3600).put("version", "1").put("flag", "Y").put("data", due).toString());
        File books = new File(LocalServer.store(), "bookshelf/send_book/7.json");
        books.getParentFile().mkdirs();
        java.nio.file.Files.write(books.toPath(), ("{\"id\":\"7\",\"title\":\"For you\",\"books\":["
                + "{\"name\":\"Alpha\",\"cover\":\"\",\"action\":\"\"},{\"name\":\"Beta\",\"cover\":\"\",\"action\":\"\"}]}").getBytes("UTF-8"));
        com.torbedor.iReader.DB.SPHelperTemp.getInstance().setString("window_showed_time", ""); // none shown today
        com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true); // the cloud guide was seen
        // One popup shows at a time: an earlier test's shelf may have left its own as the one.
        java.lang.reflect.Field current = window.BaseFragmentWindow.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        try {
            pause(); // no tap in the last half second, which would hold the window back as a quick repeat
            ActivityBookShelf activity = start().get();
            View decor = activity.getWindow().getDecorView();
            waitFor(() -> decor.findViewById(R.id.left_book_container) != null && decor.findViewById(R.id.left_book_container).isShown());
            pause();
            decor.findViewById(R.id.left_book_container).performClick(); // Alpha, chosen, is taken out
            android.widget.ImageView check = (android.widget.ImageView) decor.findViewById(R.id.left_check_image);
            assertEquals(false, check.getTag());
            assertEquals(activity.getDrawable(R.drawable.bookshelf_edit_unselected).getConstantState(),
                    check.getDrawable().getConstantState());
            pause();
            decor.findViewById(R.id.close_btn).performClick(); // closed, it leaves the shelf's popups free
            ShadowLooper.idleMainLooper();
        } finally {
            com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", false);
        }
    }
}
