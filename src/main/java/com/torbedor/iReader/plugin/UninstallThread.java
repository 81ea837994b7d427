package com.torbedor.iReader.plugin;

import android.os.Handler;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;

/**
 * Background thread for the uninstallation process.
 */
/* package */ class UninstallThread extends Thread {
    final PluginInstallManager installer;
    final AbsPlugin plugin;
    final FileProperty downloadTask;

    /**
     * Creates an uninstall thread for the given plugin and download task.
     *
     * @param installer      the install manager coordinating this operation
     * @param plugin         the plugin to uninstall
     * @param downloadTask   the associated download task to clean up
     */
    UninstallThread(PluginInstallManager installer, AbsPlugin plugin, FileProperty downloadTask) {
        this.installer = installer;
        this.plugin = plugin;
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        try {
            // Any exception from the uninstall or the download cancel skips the toast, but the
            // finally block still clears the pending entry and hides the progress.
            if (plugin.uninstall()) {
                // Cancel and clean up the associated download task
                String downloadPath = FileDownloadConfig.getDownloadFullPath(plugin.pluginName);
                // Cancels the download at the plugin's full download path; the second argument is
                // passed as true.
                FileDownloadManager.getInstance().cancel(downloadPath, true);
            } else {
                // Uninstallation failed, show error toast
                APP.showToast(APP.getString(R.string.uninstall_failed));
            }
        } catch (Exception ignored) {
            // Return silently on exception
            return;
        } finally {
            // Remove pending uninstall task from tracking map
            synchronized (PluginInstallManager.class) {
                // The key is the plugin name with "uninstall" appended, and must match the key
                // used when the task was registered or the entry stays pending.
                installer.pendingTasks.remove(plugin.pluginName + "uninstall");
            }
            // Post progress dismissal to main handler
            Handler mainHandler = IreaderApplication.getInstance().getHandler();
            // Dismissal is posted to the application handler so the dialog is touched from the
            // main thread rather than from this worker thread.
            mainHandler.post(new HideProgressTask(this));
        }
    }
}
