/*
 * Handles a click on a download-manager task row by reading the task's downloadInfo status through
 * the row holder. For status 4 it opens the app when the matching package and version code are
 * installed, installs the downloaded apk when it is valid, and otherwise resets and restarts the
 * download and refreshes the list. Any other status is handed to FileDownloadManager.changeStatus.
 * Each action that runs logs a BEvent with the task's pluginName and the same fixed pos value.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.ApkInstallChecker;

class AppActionClickListener implements View.OnClickListener
{
    final ActivityDownload.TaskViewHolder holder;

    AppActionClickListener(ActivityDownload.TaskViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // Overwritten in the default branch before it is used; the status 4 branch never reads it.
        String eventName = "continue_down_app";
        switch (this.holder.task.downloadInfo.status)
        {
            // download finished: open the app, install the apk or download it again
            case 4:
                Context context = this.holder.owner.getApplicationContext();
                // With no extraInfo there is no package name to check, so a click on a status 4
                // task does nothing.
                if (this.holder.task.extraInfo != null) {
                    String packageName = this.holder.task.extraInfo.getApkPackageName();
                    if (ApkInstallChecker.isInstalled(context, packageName, this.holder.task.extraInfo.getVersionCode())) {
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        arrayMap.put("app_name",this.holder.task.pluginName);
                        arrayMap.put("pos","\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
                        BEvent.event("open_app",arrayMap);
                        ApkInstallChecker.openApp(context, packageName);
                    } else {
                        if (ApkInstallChecker.isApkValid(this.holder.owner.getApplicationContext(), this.holder.task.downloadInfo.filePath)) {
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            arrayMap.put("app_name",this.holder.task.pluginName);
                            arrayMap.put("pos","\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
                            BEvent.event("install_app",arrayMap);
                            ApkInstallChecker.installApk(this.holder.owner.getApplicationContext(), this.holder.task.downloadInfo.filePath);
                        }
                        else {
                            // The apk at filePath failed isApkValid, so the task is reset and
                            // started again from the same path, the completed-task menu is shown
                            // for it, and the adapter is notified so the row redraws before the
                            // error toast appears.
                            this.holder.task.downloadInfo.reset();
                            FileDownloadManager.getInstance().start(this.holder.task.downloadInfo.filePath);
                            this.holder.owner.showCompletedMenu(this.holder.task);
                            this.holder.owner.listAdapter.notifyDataSetChanged();
                            APP.showToast(R.string.market_install_file_error);
                        }
                    }
                }
                return;
            default:
                // The event name is chosen before changeStatus runs, so it reflects the status at
                // the moment of the click: status 1 logs suspend_down_app and every other status
                // except 4 logs continue_down_app.
                switch (this.holder.task.downloadInfo.status)
                {
                    case 1:
                        eventName = "suspend_down_app";
                        break;
                    default:
                        eventName = "continue_down_app";
                        break;
                }
                FileDownloadManager.getInstance().changeStatus(this.holder.task.downloadInfo.filePath);
                ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                arrayMap2.put("app_name",this.holder.task.pluginName);
                arrayMap2.put("pos","\u4e0b\u8f7d\u7ba1\u7406/\u6e38\u620f\u4e2d\u5fc3");
                BEvent.event(eventName,arrayMap2);
                return;
        }
    }
}
