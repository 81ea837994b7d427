/*
 * Process-wide entry point for the local file list: it starts background tasks that scan a
 * directory and delete, remove, rename or match files, each one a Runnable in this package run on
 * a new Thread, and it posts confirmation dialogs through an ActivityBase handler. The dialog
 * methods first register an IDefaultFooterListener on the activity and then send a message
 * carrying the option labels, so the chosen option reaches that listener. The two volatile flags
 * are shared with the delete and remove tasks, which set them when they start and stop looping
 * once a flag is cleared.
 */
package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.local.fileindex.FileIndexManager;
import com.torbedor.iReader.local.fileindex.RenameDialog;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import app.book.local.ExtensionFilter;
import app.book.LocalFileItem;

import java.util.ArrayList;

public class FileLocalManager {
    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static FileLocalManager instance = null;

    /**
     * Set by DeleteBooksTask when it starts; clearing it stops the running delete loop before the
     * next item.
     */
    public volatile boolean deleteInProgress = false;
    /**
     * The same kind of stop flag, used by RemoveBooksTask.
     */
    public volatile boolean batchInProgress = false;

    private FileLocalManager() {
    }

    public static FileLocalManager getInstance() {
        if (instance == null) {
            synchronized (FileIndexManager.class) {
                if (instance == null) {
                    instance = new FileLocalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onPrepared on the caller's thread before the scan thread starts; results then arrive
     * on the scan thread. Only the document extensions from ExtensionFilter are listed.
     */
    public void scanDirectory(String path, Handler handler, FileScanTask.ScanListener listener, boolean hasSd) {
        if (listener != null) {
            listener.onPrepared(hasSd);
        }
        String[] extensions = ExtensionFilter.DOCUMENT_EXTENSIONS;
        FileScanTask task = new FileScanTask(path, extensions, listener);
        new Thread(task).start();
    }

    /**
     * Starts DeleteBooksTask at once; includeUnchecked true makes the task attempt every item, not
     * only the checked ones.
     */
    public void deleteBooks(ArrayList<LocalFileItem> list, DeleteListener listener, boolean includeUnchecked) {
        new Thread(new DeleteBooksTask(this, listener, list, includeUnchecked)).start();
    }

    /**
     * Does nothing for a null or empty list. The activity is cast to ActivityBase without a check;
     * message 3100 asks its handler to show the two labels, and DeleteConfirmListener handles the
     * choice.
     */
    public void confirmDeleteBooks(Activity activity, ArrayList<LocalFileItem> items, DeleteListener listener, boolean includeUnchecked) {
        if (items == null || items.size() == 0) {
            return;
        }
        String removeBook = APP.getString(R.string.remove_book);
        String deleteFile = APP.getString(R.string.file_delete);
        ((ActivityBase) activity).setDialogEventListener(new DeleteConfirmListener(this, items, listener, includeUnchecked), null);
        String[] options = new String[]{removeBook, deleteFile};
        Message message = ((ActivityBase) activity).getHandler().obtainMessage();
        message.what = 3100;
        message.obj = options;
        ((ActivityBase) activity).getHandler().sendMessage(message);
    }

    /**
     * Returns without starting a thread for null or empty input, so the listener gets no
     * callbacks; includeUnchecked becomes the task's removeAll and includeLocal its deleteFile.
     */
    public void removeBooks(ArrayList<LocalFileItem> list, RemoveListener listener, boolean includeUnchecked, boolean includeLocal) {
        if (list == null || list.size() <= 0) {
            return;
        }
        new Thread(new RemoveBooksTask(this, listener, list, includeUnchecked, includeLocal)).start();
    }

    /**
     * Works in place on a list already sorted by name: each item gets a hash key, and a header
     * item is inserted before every run of equal keys. Returns the same list, or null for null or
     * empty input.
     */
    public ArrayList<LocalFileItem> groupByInitial(ArrayList<LocalFileItem> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return null;
        }
        try {
            LocalFileItem item = null;
            for (int i = 0; i < arrayList.size(); i++) {
                LocalFileItem localFileItem = arrayList.get(i);
                // All directories share one key, the localized dir string, so they form a single
                // group.
                if (localFileItem.isDirectory()) {
                    localFileItem.hash = APP.getString(R.string.dir);
                } else {
                    if (!TextUtils.isEmpty(localFileItem.pinyinTitle)) {
                        char c = Character.toUpperCase(localFileItem.pinyinTitle.charAt(0));
                        // Any first letter outside A to Z, such as a digit, is grouped under '#',
                        // the same key that a missing title gets.
                        if (c < 65 || c > 90) {
                            c = 35;
                        }
                        localFileItem.hash = String.valueOf(c);
                    } else {
                        localFileItem.hash = String.valueOf('#');
                    }
                }
                // item is the last inserted header, so a new header is added only where the key
                // changes; equal keys must be adjacent for one header per group.
                if (item == null || !localFileItem.hash.equals(item.hash)) {
                    item = new LocalFileItem();
                    item.hash = localFileItem.hash;
                    item.state = 1;
                    // Inserting at i pushes the current item to i + 1, and the extra i++ steps
                    // past it. Example: [apple, avocado, banana] becomes [A, apple, avocado, B,
                    // banana], with each header marked by state 1.
                    arrayList.add(i, item);
                    i++;
                }
            }
        } catch (Exception e) {
            // An exception leaves the list partly grouped, and it is still returned.
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Ignores a null item; otherwise it builds a RenameDialog from the item's path, parent path
     * and base name and passes the dialog's result to the listener together with this item.
     */
    public void renameFile(Context context, LocalFileItem localFileItem, RenameListener listener) {
        if (localFileItem == null) {
            return;
        }
        String str = localFileItem.getParentPath();
        String safePath = localFileItem.getSafePath();
        String title = localFileItem.getBaseName();
        new RenameDialog(context, safePath, str, title, new ForwardRenameCallback(this, listener, localFileItem));
    }

    /**
     * Updates the in-memory item whose path matches, on a new thread; an empty path or list does
     * nothing.
     */
    public void renameItem(String path, ArrayList<LocalFileItem> items, String name, RenameListener listener) {
        if (TextUtils.isEmpty(path) || items == null || items.size() == 0) {
            return;
        }
        new Thread(new RenameItemTask(this, items, path, name, listener)).start();
    }

    /**
     * Reports which local files also appear in the indexed list, through DeleteListener.onFinished
     * only; when either list is null or empty nothing runs and no callback fires.
     */
    public void filterExisting(ArrayList<LocalFileItem> localItems, ArrayList<com.torbedor.iReader.local.fileindex.LocalFileItem> cloudItems, DeleteListener listener) {
        if (localItems == null || localItems.size() == 0 || cloudItems == null || cloudItems.size() == 0) {
            return;
        }
        new Thread(new FilterExistingTask(this, localItems, cloudItems, listener)).start();
    }

    /**
     * Cartoon files are handed to CartoonUtils; everything else opens clazz with the path in the
     * FilePath extra and a slide-in animation.
     */
    public void openFile(Activity activity, int requestCode, String path, Class<? extends Activity> clazz) {
        boolean isCartoon = false;
        if (FILE.isExist(path)) {
            // When the file exists, openIfCartoonFile both decides and opens; a true result means
            // the file was handled here.
            isCartoon = CartoonUtils.openIfCartoonFile(path);
        } else {
            // For a missing file, a downloaded book record is opened at the two values parsed from
            // its saved read position.
            BookItem item = DBAdapter.getInstance().queryBook(path);
            if (CartoonUtils.isBookDownloaded(item)) {
                int[] zt = CartoonUtils.parseOpenPosition(item.mReadPosition);
                CartoonUtils.openCartoon(item.mBookID, zt[0], zt[1]);
                return;
            }
        }
        if (isCartoon) {
            return;
        }
        // Also reached when the path is missing and no downloaded book matches, so the target
        // activity then receives that path.
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("FilePath", path);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.anim_none);
    }

    /**
     * Uses the same dialog flow and message 3100 as confirmDeleteBooks; confirming stores the path
     * through SetPathConfirmListener. An empty path is ignored.
     */
    public void confirmSetLocalPath(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String addCurrentPath = APP.getString(R.string.setting_common_dir);
        String setPath = APP.getString(R.string.local_file_dir);
        ((ActivityBase) activity).setDialogEventListener(new SetPathConfirmListener(this, path), null);
        String[] items = new String[]{addCurrentPath, setPath};
        Message message = ((ActivityBase) activity).getHandler().obtainMessage();
        message.what = 3100;
        message.obj = items;
        ((ActivityBase) activity).getHandler().sendMessage(message);
    }

    /**
     * Sends message 3103 with a button-label array resource in arg1; the install label is first in
     * the options.
     */
    public void confirmInstallPdfPlugin(Activity activity) {
        String cancle = APP.getString(R.string.tanks_tip_confirm_download_pdf);
        String install = APP.getString(R.string.install_pdf_plugin);
        // This method checks the activity type and returns quietly when the activity is not an
        // ActivityBase.
        if (!(activity instanceof ActivityBase)) {
            return;
        }
        ((ActivityBase) activity).setDialogEventListener(new InstallPluginListener(this), null);
        String[] items = new String[]{install, cancle};
        Message message = ((ActivityBase) activity).getHandler().obtainMessage();
        message.what = 3103;
        message.obj = items;
        message.arg1 = R.array.alert_btn_d;
        ((ActivityBase) activity).getHandler().sendMessage(message);
    }


    /**
     * Used by DeleteBooksTask and FilterExistingTask; count is the number of checked items among
     * those reported.
     */
    public interface DeleteListener {
        void onStart();

        void onFinished(ArrayList<LocalFileItem> items, int count);
    }

    /**
     * Callbacks from RemoveBooksTask, which run on its worker thread.
     */
    public interface RemoveListener {
        void onStart();

        void onItemRemoved(LocalFileItem item);

        void onFinished(ArrayList<LocalFileItem> items, int count);
    }

    /**
     * Receives the item and the new name as passed by the rename dialog callback or by
     * RenameItemTask.
     */
    public interface RenameListener {
        void onRenamed(LocalFileItem item, String name);
    }

}
