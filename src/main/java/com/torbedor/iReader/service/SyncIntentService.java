/*
 * Background sync that runs once per start intent on the IntentService worker. It first settles a
 * leftover PDF plugin download, then starts DataSyncManager. After that, at most once per calendar
 * day, it requests extra info for shelf books not yet in the extra table. The daily check compares
 * against a date stored in SPHelper and needs a network and a logged-in session.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;

import config.DataSyncManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.ListUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.util.List;

public class SyncIntentService extends IntentService {
    public static final String EXTRA_DELETE_PDF = "deletePDF";


    private static final int maxRetries = 2;

    /**
     * SPHelper key for the date of the last extra-info request, stored in DATE.getDateYMD format.
     */
    private static final String KEY_BOOK_EXTRA_TIME = "book_extra_time";

    private int syncState = 0;


    public SyncIntentService() {
        super("ExtraSync");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 处理下载完成未安装
        handlePdfPluginDownload();
        onSyncFinished();
        DataSyncManager.getInstance().startSync();
        //同步书籍额外数据
        syncBookExtraTime();
    }

    /**
     * 同步书的额外数据，每天一次
     */
    private void syncBookExtraTime() {

        // Skipped when getNetType returns -1 or there is no session; the stored date then stays as
        // it was, so the next run tries again.
        if (Device.getNetType() != -1 && Account.getInstance().hasSession()) {
            String date = SPHelper.getInstance().getString(KEY_BOOK_EXTRA_TIME, "");
            // An empty stored date means the request never ran; it runs now and today's date is
            // recorded.
            if (StringUtil.isEmpty(date)) {
                // 第一次同步数据
                saveBooksExtraInfo();
                SPHelper.getInstance().setString(KEY_BOOK_EXTRA_TIME, DATE.getDateYMD());
            } else {
                String today = DATE.getDateYMD();
                int gapDays = DATE.compareYMD(today, date);
                // Any gap in days, forward or back, triggers the request; the same day does
                // nothing.
                if (gapDays != 0) { // 如果当前时间和上次记录不相等，需要上传
                    saveBooksExtraInfo();
                    SPHelper.getInstance().setString(KEY_BOOK_EXTRA_TIME, DATE.getDateYMD());
                }
            }
        }
    }

    /**
     * 获取书架上还没有extra信息的书籍的额外信息
     */
    private void saveBooksExtraInfo() {
        List<Integer> allExtraBookID = null;
        // When the table has to be created, allExtraBookID stays null for ListUtil.subtract.
        if (!DBAdapter.getInstance().tableIsExist("extra")) {
            DBAdapter.getInstance().execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        } else {
            // 数据库保存的所有的extra表的书籍信息
            allExtraBookID = DBAdapter.getInstance().getAllExtraBookid();
        }

        // 书架上的bookid && !extra表的书籍id = 需要添加到extra表的id
        List<Integer> needGet = ListUtil.subtract(DBAdapter.getInstance().getAllBookid(), allExtraBookID);
        StringBuilder sb;

        if (needGet != null && needGet.size() > 0) {
            sb = new StringBuilder();
            int tempId;
            // Builds a comma-separated id list and skips ids of 0 or below; for example [12, 0, 7]
            // gives "12,7", since a comma follows every id but the one at the last index.
            for (int i = 0; i < needGet.size(); i++) {
                tempId = needGet.get(i);
                if (tempId > 0) {
                    if (i == needGet.size() - 1) {
                        sb.append(tempId);
                    } else {
                        sb.append(tempId).append(",");
                    }
                }
            }
            // The joined ids go to APP.getBooksExtraInfo in one call.
            APP.getBooksExtraInfo(sb.toString());
        }
    }

    /**
     * 检查PDF插件的下载记录，取消未完成的下载，处理已完成的下载
     */
    private void handlePdfPluginDownload() {
        try {
            String downloadPath = FileDownloadConfig
                    .getDownloadFullPath("plugin_pdf");
            FileProperty prop = FileDownloadManager.getInstance()
                    .getProperty(downloadPath);
            if (prop != null) {
                // 插件对象
                AbsPlugin plugin = PluginFactory
                        .createPlugin("plugin_pdf");
                // Only property type 17 is handled; statuses 0 to 3 cancel the download with flag
                // true, status 4 uninstalls through PluginInstallManager with flag false, and
                // other values are left alone.
                switch (prop.type) {
                    case 17:
                        switch (prop.downloadInfo.status) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // 删除
                                FileDownloadManager.getInstance().cancel(
                                        prop.getFilePath(), true);
                                break;
                            case 4:
                                PluginInstallManager.getInstance().uninstall(plugin, prop, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throwable is caught so a failure here does not stop the later sync steps in
            // onHandleIntent.
            if (t != null) {
                t.printStackTrace();
            }
        }
    }


    private void onSyncFinished() {

    }


}
