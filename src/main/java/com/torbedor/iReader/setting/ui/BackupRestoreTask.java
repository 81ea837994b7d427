/*
 * Runs a local backup or restore on its own thread by copying the main database file, three
 * settings XML files and, when the pluginwebdiff_pdf plugin is installed, a bookmarks database
 * between the app's data folders and backupDir. Backup copies app files into backupDir and deletes
 * backup copies of settings files that no longer exist; restore copies the other way, rebuilds
 * expected tables, resets configs whose backup is missing, clears the cloud sync cache and
 * migrates the book list when the backup database has no shelfitem table. Either path stops at the
 * first failed required copy with a failure toast; on success it messages the current handler and
 * shows a success toast chosen by action.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbTableInitializer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInitializer;
import com.torbedor.iReader.cartoon.OpenModeManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.io.File;

import app.book.local.FileUtils;
import app.bookshelf.sync.CloudSyncManager;

public class BackupRestoreTask extends Thread
{
    private String backupDir;
    /**
     * Chooses the toast texts in showFailToast and showSuccessToast; only "bak" and "restore" show
     * anything, and the extra success steps run only for "restore".
     */
    private String action;
    private boolean isBackup;
    /**
     * Main-thread handler, used only to post the voice player stop after a restore; run declares
     * locals of the same name for the app's current handler.
     */
    private Handler handler;

    /**
     * @param isBackup  true: 备份, false: 恢复
     * @param backupDir 备份目录
     * @param action    "bak" | "restore"
     */
    public BackupRestoreTask(boolean isBackup, String backupDir, String action)
    {
        this.isBackup = isBackup;
        this.backupDir = backupDir;
        this.action = action;
        // Bound to the main looper so the posted runnable runs on the UI thread although run
        // executes on this worker thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run()
    {
        FileUtils localFileUtil = new FileUtils();
        // Database copy inside backupDir; after a restore it is the file hasShelfTable inspects.
        String backPath = backupDir + "iReader.db";
        if (isBackup)
        {
            // The database copy is required: if it fails, the backup failure text is shown
            // directly, whatever action holds, and no settings file is touched.
            if (!localFileUtil.copyFile(new File(PATH.getDataBaseDir()
                    + "iReader.db"), new File(backupDir + "iReader.db")))
            {
                APP.showToast(APP.getAppContext().getResources()
                        .getString(R.string.backup_data_fail));
                return;
            }

            File des_file;
            File src_file;

            // 备份阅读设置
            src_file = new File(PATH.getSharePrefsDir()
                    + "ReadSetting.xml");
            des_file = new File(backupDir
                    + "ReadSetting.xml");
            // Each settings file is copied only if it exists; when it does not, any older copy in
            // backupDir is deleted so a later restore cannot bring back a setting the user no
            // longer has.
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }
            // 源文件不存在,则将老的备份删除
            if (!src_file.exists())
            {
                localFileUtil.deleteContents(des_file);
            }

            // 备份主题设置
            src_file = new File(PATH.getSharePrefsDir()
                    + "theme_user.xml");
            des_file = new File(backupDir
                    + "theme_user.xml");
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }
            // 源文件不存在,则将老的备份删除
            if (!src_file.exists())
            {
                localFileUtil.deleteContents(des_file);
            }

            // 备份设置
            src_file = new File(PATH.getSharePrefsDir()
                    + "GeneralSetting.xml");
            des_file = new File(backupDir
                    + "GeneralSetting.xml");
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }
            // 源文件不存在,则将老的备份删除
            if (!src_file.exists())
            {
                localFileUtil.deleteContents(des_file);
            }


            // 备份本地书籍的笔记书签
            if (PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                src_file = new File(PATH.getDataBaseDir()
                        + "db_local_bookmarks");
                des_file = new File(backupDir
                        + "db_local_bookmarks");
                // The bookmark copy result is ignored, so a failure here does not stop the backup
                // or its success toast.
                localFileUtil.copyFile(src_file, des_file);
            }

            Handler handler = APP.getCurrHandler();
            // The current handler can be null; then no message is sent, but the success toast
            // still shows.
            if (handler != null)
            {
                handler.sendEmptyMessage(2005);
            }
            showSuccessToast();
        }
        else
        {
            File srcFile = new File(PATH.getDataBaseDir()
                    + "iReader.db");
            // Overwrites the live database with the backup copy; if that fails, nothing else is
            // restored.
            boolean recoveryStatus = localFileUtil.copyFile(new File(backupDir
                            + "iReader.db"),
                    srcFile);
            if (!recoveryStatus)
            {
                showFailToast();
                return;
            }
            else
            {
                // Resetting the create flags first makes the following ensure calls run against
                // the newly copied database rather than rely on state gathered for the old one.
                DbTableInitializer.resetCreateFlags();
                DbTableInitializer.ensureSignTable();
                DbTableInitializer.ensureIdeaTable();
                DbTableInitializer.ensurePercentIdeaTable();
                OpenModeManager.getInstance().createTableIfAbsent();
            }

            File des_file;
            File src_file;


            // 阅读设置
            des_file = new File(PATH.getSharePrefsDir()
                    + "ReadSetting.xml");
            src_file = new File(backupDir
                    + "ReadSetting.xml");
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }
            // 设置默认设置
            if (!src_file.exists())
            {
                // With no ReadSetting.xml backup the read config is reset to defaults instead of
                // keeping the current file.
                ConfigMgr.getInstance().getReadConfig().reset();
            }

            // 主题设置
            des_file = new File(PATH.getSharePrefsDir()
                    + "theme_user.xml");
            src_file = new File(backupDir
                    + "theme_user.xml");
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }
            // 设置默认主题
            if (!src_file.exists())
            {
                // A missing theme backup resets the general config, not the theme file itself.
                ConfigMgr.getInstance().getGeneralConfig().reset();
            }

            // 设置
            des_file = new File(PATH.getSharePrefsDir()
                    + "GeneralSetting.xml");
            src_file = new File(backupDir
                    + "GeneralSetting.xml");
            // Unlike the two files above, a missing GeneralSetting.xml backup leaves the current
            // file and config as they are.
            if (src_file.exists())
            {
                if (!localFileUtil.copyFile(src_file, des_file))
                {
                    showFailToast();
                    return;
                }
            }


            // 恢复本地书籍的笔记书签
            if (PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                src_file = new File(backupDir
                        + "db_local_bookmarks");
                des_file = new File(PATH.getDataBaseDir()
                        + "db_local_bookmarks");
                localFileUtil.copyFile(src_file, des_file);
            }

            // 恢复成功清理云备份缓存
            CloudSyncManager.getInstance().invalidateCache();

            // 判断是否存在shelf表
            if (!hasShelfTable(backPath))
            {
                ShelfItemInitializer initializer = new ShelfItemInitializer();
                initializer.migrateBookListToShelf();
            }

            Handler handler = APP.getCurrHandler();
            if (handler != null)
            {
                handler.sendEmptyMessage(2004);
            }

            // For restore this toast call also finishes the settings activity and sends an app
            // message, before the voice check below.
            showSuccessToast();
            ChapterBean chapterBean = VoicePlayer.getInstance().currentChapter;
            if (chapterBean != null)
            {
                // The stop is posted only when the voice player has a current chapter and its book
                // is found in the restored database by id and type.
                if (DBAdapter.getInstance().queryBookID(chapterBean.mBookId,
                        chapterBean.mType) != null)
                {
                    this.handler.post(new ChapterPlayResumeRunnable(this));
                }
            }

        }
    }

    private void showFailToast()
    {
        // action is dereferenced here, so it must not be null; any value other than "bak" or
        // "restore" shows no toast.
        if (action.equals("bak"))
        {
            APP.showToast(APP.getAppContext().getResources()
                    .getString(R.string.backup_data_fail));
        }
        else if (action.equals("restore"))
        {
            APP.showToast(APP.getAppContext().getResources()
                    .getString(R.string.restore_data_fail));
        }
    }

    private void showSuccessToast()
    {
        if (action.equals("bak"))
        {
            APP.showToast(APP.getAppContext().getResources()
                    .getString(R.string.backup_data_succ));
        }
        else if (action.equals("restore"))
        {
            APP.showToast(APP.getAppContext().getResources()
                    .getString(R.string.restore_data_succ));
            // Restore success also calls addOtherMagazine and, when ActivityMySetting is the
            // current activity, finishes it with a slide-right transition.
            DBAdapter.getInstance().addOtherMagazine();
            Activity actv = APP.getCurrActivity();
            if (actv != null && actv instanceof ActivityMySetting)
            {
                actv.finish();
                Util.overridePendingTransition(actv,
                        R.anim.push_right_in,
                        R.anim.push_right_out);
            }
            Message msg = Message.obtain();
            // Sent after every successful restore, whether or not an activity was finished.
            msg.what = 910037;
            APP.sendMessage(msg);
        }

    }

    /**
     * Opens the file read-only and counts sqlite_master rows of type table named shelfitem; count
     * starts at -1, so an exception or an empty cursor gives false. Synchronized on this task
     * instance.
     */
    private synchronized boolean hasShelfTable(String path)
    {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        int count = -1;
        try
        {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            String sql = "select count(*) from sqlite_master where type == ? and name == ?";
            String[] args = new String[]{"table", "shelfitem"};
            cursor = database.rawQuery(sql, args);

            if (cursor.moveToNext())
            {
                count = cursor.getInt(0);
            }
            cursor.close();
            database.close();
        }
        catch (Exception e)
        {
            LOG.E("SQL", e.getMessage());
        }
        finally
        {
            // Runs whether or not the query threw, covering the case where the close calls above
            // were not reached.
            Util.close(cursor);
        }
        return count > 0;
    }
}
