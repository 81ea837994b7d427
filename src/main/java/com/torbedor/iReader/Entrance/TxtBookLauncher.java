/*
 * Static launchers for the reading screens. Most target Activity_BookBrowser_TXT, either with the
 * reader's named extra constants or with a single FilePath extra; openBookItem sends finished
 * cartoon downloads to CartoonUtils instead. openTxtBook delegates to openTxtBookAt with start
 * position 0. After a launch, openTxtBookAt can post AppLockStartTask to cover the reader with the
 * lock screen. Several methods resolve the launching activity through APP rather than taking it as
 * a parameter.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

public class TxtBookLauncher

{

    /**
     * Does nothing when the item is null or there is no current activity. If CartoonUtils reports
     * mDownTotalSize as complete, the cartoon viewer opens at chapterIndex; otherwise the TXT
     * reader opens with request code 0.
     */
    public static final void openBookItem(BookItem bookitem, int chapterIndex)
    {
        if(APP.getCurrActivity() != null && bookitem != null)
            if(CartoonUtils.isCompleteState(bookitem.mDownTotalSize))
                CartoonUtils.openCartoonForResult(bookitem.mBookID, chapterIndex, 1, 0);
            else
            {
                Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
                intent.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, bookitem.mFile);
                // The same chapterIndex fills both the chapter index and the open chapter extras.
                intent.putExtra(Activity_BookBrowser_TXT.EXTRA_CHAPTER_INDEX, chapterIndex);
                intent.putExtra(Activity_BookBrowser_TXT.EXTRA_OPEN_CHAPTER, chapterIndex);
                APP.getCurrActivity().startActivityForResult(intent, 0);
            }
    }

    /**
     * The caller chooses both the activity class and the request code; only the path is sent,
     * under the literal key FilePath.
     */
    public static final void openFileForResult(Activity activity, String filePath, int requestCode, Class<? extends Activity> activityClass)
    {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("FilePath", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts through APP without a null check on the current activity and with no transition.
     */
    public static final void openFileWithActivity(String filePath, Class<? extends Activity> activityClass)
    {
        Intent intent = new Intent(APP.getCurrActivity(), activityClass);
        intent.putExtra("FilePath", filePath);
        APP.startActivity(intent);
    }

    /**
     * Opens at the start of the chapter by passing startPosition 0.
     */
    public static final void openTxtBook(String filePath, int chapterIndex, boolean onlineBook, boolean fromShelf, boolean autoOpen)
    {
        openTxtBookAt(filePath, 0, chapterIndex, onlineBook, fromShelf, autoOpen);
    }

    /**
     * Returns without doing anything when there is no current activity.
     */
    public static final void openTxtBookAt(String filePath, int startPosition, int chapterIndex, boolean onlineBook, boolean fromShelf, boolean autoOpen)
    {
        if(APP.getCurrActivity() != null)
        {
            Intent intent = new Intent(APP.getCurrActivity(), Activity_BookBrowser_TXT.class);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, filePath);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_START_POSITION, startPosition);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_FROM_SHELF, fromShelf);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_ONLINE_BOOK, onlineBook);
            intent.putExtra(Activity_BookBrowser_TXT.EXTRA_AUTO_OPEN, autoOpen);
            APP.startActivity(intent);
            // anim_none keeps the outgoing screen still while the reader slides in.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.anim_none);
            // Show the lock screen on top when the app lock is active
            if(APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && APP.isWeixinOpen)
                APP.getCurrHandler().post(new AppLockStartTask());
        }
    }

    /**
     * Only the path is sent, under the literal key FilePath, so chapter and position use the
     * reader's defaults.
     */
    public static final void openTxtBookForResult(Activity activity, String filePath, int requestCode)
    {
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as openTxtBookForResult but with no result expected.
     */
    public static final void openTxtFile(Activity activity, String filePath)
    {
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        activity.startActivity(intent);
    }

}
