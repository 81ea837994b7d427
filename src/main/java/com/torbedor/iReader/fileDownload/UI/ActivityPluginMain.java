/*
 * Shows the plugins of one Slide as a list and keeps each row's status in step with the
 * FileDownloadManager task stored under that plugin's download path. On create, the activity picks
 * the Slide from the intent or from DataSyncManager and fills the adapter. It then walks the base
 * class's downloadIds, restoring old-version zips, registering finished files and restarting
 * downloads. Each row's DownloadItemHolder works out a display status from the task status, the
 * install state and a version saved in SPHelperTemp. Starting a download goes through
 * checkNetworkAndStart and then handleDownloadAction. The base-class callbacks refreshItem,
 * onDeleteTask and onCancelTask react only to tasks of type 17.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstallManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.point.PointItem;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import download.DownloadInfo2;

import config.DataSyncManager;
import config.Slide;
import config.SlideLine;
import config.PluginItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 插件列表
 */
public class ActivityPluginMain extends ActivityPluginBase {
    /**
     * Preference keys holding, as floats, the version last acted on for the pdf, dict2 and tts
     * plugins; resolveStatus compares them with the online version to choose the red point flag.
     */
    public static final String pdfVersionKey = "pdf_new_plug_version";
    public static final String dict2VersionKey = "dict2_plug_version";
    public static final String ttsVersionKey = "tts_plug_version";
    /**
     * Static, so it is shared across activity instances and outlives any one of them; it is keyed
     * by fileName. checkNetworkAndStart creates it lazily and skips the network dialog only when
     * the entry exists and is true.
     */
    static ArrayMap<String, Boolean> wifiAllowedPlugins;

    /**
     * Stays null when initList finds no Slide, which is why onResume checks it before notifying.
     */
    DownloadListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spacer header goes in before initList, whose posted runnable sets the adapter; older
        // ListView versions accept header views only before an adapter is set.
        addHeaderSpacer();
        initList();
    }

    /**
     * Adds an empty, full-width header 8dp high above the first plugin row.
     */
    private void addHeaderSpacer() {
        int leftMargin;
        Context appContext = getApplicationContext();
        leftMargin = Util.dipToPixel2(appContext, 15);
        AbsListView.LayoutParams lp;
        View view = new View(getApplicationContext());
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(appContext, 8));
        view.setLayoutParams(lp);
        listView.addHeaderView(view);
    }

    /**
     * Builds the adapter from the Slide and re-synchronises the pending download ids with the
     * manager. Ids with no task are restored from disk or downloaded again, and existing tasks are
     * restarted only when stale or out of date.
     */
    private void initList() {
        Slide cata = null;
        Intent intent = getIntent();
        // An explicit Slide in the intent wins; otherwise the active one from DataSyncManager is
        // used.
        if (intent != null && intent.hasExtra("SliedeRow")) {
            cata = (Slide) intent.getSerializableExtra("SliedeRow");
        } else {
            cata = DataSyncManager.getInstance().findActiveSlide();
        }
        if (cata != null) {
            listAdapter = new DownloadListAdapter();
            listAdapter.setItems(cata.plugins);
            // The adapter is filled before this post, so the loop below can use getCount and
            // getItem right away, even though the list view gets the adapter only on a later pass
            // of the handler.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(listAdapter);
                }
            });

            // 生效更新列表中的下载任务
            int downloadIdSize = downloadIds == null ? 0 : downloadIds.length;
            for (int i = 0; i < downloadIdSize; i++) {
                String downloadId = downloadIds[i];
                // 找到自己
                PluginItem listItem = null;
                int count = listAdapter.getCount();
                // A linear search over the items; an item matches when its download path equals
                // the id. Because listItem is reset at the end of each non-matching pass, it is
                // non-null after the loop only on a match.
                for (int k = 0; k < count; k++) {
                    listItem = (PluginItem) listAdapter.getItem(k);
                    if (FileDownloadConfig.getDownloadFullPath(listItem.name).equals(downloadId)) {
                        break;
                    }
                    listItem = null;
                }
                // An id that matches no item ends the whole method, so the ids after it are not
                // processed.
                if (listItem == null) {
                    return;
                }

                // 到任务列表中查找下载任务，重新校正任务状态，有可能后台已经完成任务
                FileProperty fp = FileDownloadManager.getInstance().getProperty(downloadId);
                if (fp == null) {
                    // 看本地有没有旧版本文件，有的话改名
                    try {
                        // Takes the last path segment; for example "a/b/name.zip" gives
                        // "name.zip", which then locates the old-version zip.
                        String fileName = downloadId
                                .substring(downloadId.lastIndexOf(File.separator) + 1);
                        // The rename happens only when the new path is missing, so an existing
                        // download is never overwritten by an old zip.
                        if (!FILE.isExist(downloadId)
                                && FILE.isExist(PluginUtil.getOldVersionZipPath(fileName))) {
                            FILE.rename(PluginUtil.getOldVersionZipPath(fileName), downloadId);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // 看本地有没有下载文件，有的话继续安装
                    if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(listItem.name))) {
                        // buildDownloadTask returns null when the item version does not parse or
                        // the manager refuses the task; then nothing is registered for this id.
                        fp = buildDownloadTask(listItem);
                        if (fp == null) {
                            continue;
                        }
                        // The status is set on the property and also passed to add.
                        fp.downloadInfo.status = 4;
                        FileDownloadManager.getInstance().add(fp,
                                4);
                    } else {
                        // 继续下载
                        fp = buildDownloadTask(listItem);
                        // 字典插件保存版本
                        if (fp != null && "plugin_dict2".equals(fp.fileName)) {
                            SPHelperTemp.getInstance().seFloat(dict2VersionKey, (float) fp.version);
                        }
                        checkNetworkAndStart(fp, true, -1, null);
                    }
                } else {
                    // For an existing task, a restart is chosen only when its status is 0, or when
                    // it is 4 and the plugin reports an update against the newest known version.
                    AbsPlugin plugin = PluginFactory.createPlugin(fp
                            .fileName);
                    boolean startNow = false;

                    if (fp.downloadInfo.status == 0) {
                        startNow = true;
                    } else if (fp.downloadInfo.status == 4
                            && plugin != null
                            && plugin.hasUpdate(PluginUtil.getPluginNewestVersion(fp.fileName))) {
                        startNow = true;
                    }

                    // The restart cancels the old task with the true flag, builds a fresh one and
                    // saves the dict2 version if needed, so the row shows the new version's task.
                    if (startNow) {
                        FileDownloadManager.getInstance().cancel(downloadId, true);
                        fp = buildDownloadTask(listItem);
                        if (fp != null && "plugin_dict2".equals(fp.fileName)) {
                            SPHelperTemp.getInstance().seFloat(dict2VersionKey,
                                    (float) fp.version);
                        }
                        checkNetworkAndStart(fp, true, -1, null);
                    }
                }
            }
        }
    }

    @Override
    public void assembleToolbar() {
        setToolbarTitle(APP.getString(R.string.title_skin_plugin));
    }

    @Override
    protected void onResume() {
        // When the dict2 plugin has info but its directory lacks plugin.meta, the info is cleared.
        // The rows are then redrawn so their statuses reflect install changes made while the
        // activity was in the background.
        super.onResume();
        // 插件目录中没有插件描述文件时，清除字典插件信息
        DictPlugin pdp = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        if (pdp != null && pdp.getPluginInfo() != null) {
            if (!FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")) {
                pdp.setPluginInfo(null);
            }
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Parses item.version as a double; for example "1.5" gives 1.5. Any exception, such as an
     * unparsable or null version, returns null. Otherwise the result is the property held by the
     * FileDownload that the manager's add returns, or null when add returns null.
     */
    FileProperty buildDownloadTask(PluginItem item) {
        try {
            double version = Double.parseDouble(item.version);

            FileProperty fp = new FileProperty(
                    17,
                    FileDownloadConfig.getDownloadFullPath(item.name), 0,
                    item.url, item.iconUrl, item.name,
                    "", item.applyVersion, item.crc, "", version, item.showName, true, null);

            fp.crc = item.crc;

            FileDownload fd = FileDownloadManager.getInstance().add(fp);

            FileProperty fpRet = null;
            if (fd != null) {
                fpRet = fd.mFileProperty;
            }
            return fpRet;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void refreshItem(FileProperty fileProperty) {
        if (fileProperty != null && fileProperty.type != 17) {
            return;
        }

        int listCount = listView.getChildCount();
        for (int i = 0; i < listCount; i++) {
            Object v = listView.getChildAt(i).getTag();
            if (v != null) {
                DownloadItemHolder h = (DownloadItemHolder) v;
                if (h.itemData != null && h.fullPath.equals(fileProperty.downloadInfo.filePath)) {
                    h.refresh();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDeleteTask(FileProperty fileProperty) {
        switch (fileProperty.type) {
            case 17:
                switch (fileProperty.downloadInfo.status) {
                    case 4:
                        AbsPlugin plugin = PluginFactory.createPlugin(fileProperty.fileName);
                        PluginInstallManager.getInstance().uninstallAsync(plugin, fileProperty);
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("pluginID", fileProperty.pluginName);
                        BEvent.event("unload_plugin", map);
                        break;
                }
        }
    }

    @Override
    protected void onCancelTask(FileProperty fileProperty) {
        if (fileProperty != null) {
            switch (fileProperty.downloadInfo.status) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    AbsPlugin plugin = PluginFactory.createPlugin(fileProperty.fileName);
                    if (plugin.isInstall(0.0, false)) {
                        if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(fileProperty.fileName))) {
                            // 这里是升级的时候，又取消了
                            // 停止下载，恢复任务状态
                            FileDownloadManager.getInstance().cancel(
                                    fileProperty.getFilePath());

                            fileProperty.downloadInfo.status = 4;
                            FileDownloadManager.getInstance().add(fileProperty);
                        }
                    } else {
                        FileDownloadManager.getInstance().cancel(
                                fileProperty.getFilePath(), true);
                    }
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("pluginID", fileProperty.pluginName);
                    BEvent.event("down_plugin_undo", map);
                    listAdapter.notifyDataSetChanged();
                    break;
                }


            }
        }
    }

    /**
     * Returns the first Slide with a plugin, scanning the lines in order and the slides inside
     * each line in order. A null list or null line counts as empty, and the result is null when
     * nothing matches.
     */
    public Slide findSelectedItem(ArrayList<SlideLine> list) {
        Slide rowItem = null;
        int siezCata = list == null ? 0 : list.size();
        for (int cx = 0; cx < siezCata; cx++) {
            SlideLine group = list.get(cx);
            int sizeRows = group == null ? 0 : group.slides.size();
            for (int i = 0; i < sizeRows; i++) {
                Slide row = group.slides.get(i);
                if (row.hasPlugin()) {
                    rowItem = row;
                    break;
                }
            }
            if (rowItem != null) {
                break;
            }
        }
        return rowItem;
    }

    /**
     * Per-row state kept as the row view's tag. bind sets itemData and fullPath; the listeners are
     * created once per holder and receive the holder itself, so they act on whatever item it
     * currently holds.
     */
    class DownloadItemHolder {
        final ActivityPluginMain owner = ActivityPluginMain.this;
        private TextView nameView;
        ImageView iconView;
        UIPointFrameLayout pointLayout;
        private UIDownloadStatuTextView statusView;

        PluginItem itemData;
        String fullPath;

        private View.OnClickListener clickListener = new PluginActionClickListener(this);
        private View.OnLongClickListener longClickListener = new PluginLongClickListener(this);

        /**
         * The status text and the whole row share one click listener; long clicks are handled on
         * the row only.
         */
        private void bindViews(View v) {
            iconView = (ImageView) v.findViewById(R.id.download_item_Icon);
            nameView = (TextView) v.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) v.findViewById(R.id.tv_download_item_Status);
            pointLayout = (UIPointFrameLayout) v.findViewById(R.id.download_point_layout);

            statusView.setOnClickListener(clickListener);
            v.setOnClickListener(clickListener);
            v.setOnLongClickListener(longClickListener);
        }

        /**
         * A null item keeps the previously bound itemData. Names are matched case-insensitively to
         * a built-in drawable, with module_lack as the fallback.
         */
        private void bind(PluginItem item) {
            if (item != null) {
                this.itemData = item;
                this.fullPath = FileDownloadConfig.getDownloadFullPath(itemData.name);
            }

            int drawableId = R.drawable.module_lack;
            if (itemData.name.equalsIgnoreCase("pluginwebdiff_pdf")) {
                drawableId = R.drawable.module_pdf;
            } else if (itemData.name.equalsIgnoreCase("plugin_tts")) {
                drawableId = R.drawable.module_tts;
            } else if (itemData.name.equalsIgnoreCase("plugin_dict2")) {
                drawableId = R.drawable.module_dict;
            } else if (itemData.name.equalsIgnoreCase("plugin_office")) {
                drawableId = R.drawable.module_office;
            }

            // The bitmap is cleared first so a recycled row does not show the previous plugin's
            // icon until the Volley listener delivers the new one.
            iconView.setImageBitmap(null);
            iconView.setBackgroundResource(drawableId);
            nameView.setText(itemData.showName);
            // The icon is cached at a local path derived from its URL.
            VolleyLoader.getInstance().get(itemData.iconUrl,
                    FileDownloadConfig.getDownloadFullIconByUrlPath(itemData.iconUrl), new PluginIconImageListener(this));

            FileProperty fp = FileDownloadManager.getInstance().getProperty(fullPath);
            updateStatus(fp);
        }

        private void refresh() {
            FileProperty fp = FileDownloadManager.getInstance().getProperty(fullPath);
            updateStatus(fp);
        }

        /**
         * With no task, this decides from files and install state whether to register one with
         * status 4. With a task, it reads progress and status, refines statuses 4 and 5 through
         * resolveStatus, and forces 6 for an installed plugin of type 4. The final status and
         * progress go to the status view.
         */
        private void updateStatus(FileProperty fileProperty) {
            // The point count is reset on every update so a recycled row does not keep another
            // plugin's red point.
            pointLayout.setPointCount(0);
            FileProperty fp = null;
            int status = 0;
            if (fileProperty == null) {
                fp = fileProperty;
                // 看本地有没有旧版本文件，有的话改名
                if (!FILE.isExist(fullPath) && FILE.isExist(PluginUtil.getOldVersionZipPath(itemData.name))) {
                    FILE.rename(PluginUtil.getOldVersionZipPath(itemData.name), fullPath);
                }
                AbsPlugin plugin = PluginFactory.createPlugin(itemData.name);
                if (plugin != null && "plugin_dict2".equals(itemData.name)) {
                    // 如果有旧版本，并且可更新
                    AbsPlugin oldPlugin = PluginFactory.createPlugin("plugin_dict");
                    // For dict2, an old dict plugin still present, either installed with
                    // plugin.meta or as a downloaded file, yields status 7 with a point and no
                    // task.
                    if ((FILE.isExist(PluginUtil.getPlugDir("plugin_dict") + "plugin.meta") && oldPlugin.isInstall(0.0, false))
                            || FILE.isExist(FileDownloadConfig.getDownloadFullPath("plugin_dict"))) {
                        // The point flag depends on whether a dict2 version was ever saved: a
                        // saved 0 gives flag 0, while a saved 1.2 gives flag -1. The comparison is
                        // an exact Float.compare against 0.
                        float version = SPHelperTemp.getInstance().getFloat(dict2VersionKey, 0);
                        PointItem item = new PointItem();
                        if (Float.compare(version, 0) == 0) {
                            item.flag = 0;
                        } else {
                            item.flag = -1;
                        }
                        pointLayout.setPointInfo(item);
                        status = 7;
                    } else {
                        // Otherwise dict2 gets a status-4 task only when it is installed with
                        // plugin.meta, or when its download file exists and is larger than 1024
                        // bytes.
                        if ((plugin.isInstall(0.0, false) && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta"))
                                || (FILE.isExist(fullPath) && FILE.getSize(fullPath) > 1024)) {
                            fp = buildDownloadTask(itemData);
                            status = 4;
                            if (fp != null) {
                                fp.downloadInfo.status = status;
                                FileDownloadManager.getInstance().add(fp,
                                        status);
                            }
                        }
                    }
                } else {
                    // For all other plugins, being installed or having the download file present
                    // is enough to register a status-4 task.
                    if (plugin.isInstall(0.0, false)
                            || FILE.isExist(fullPath)) {
                        fp = buildDownloadTask(itemData);
                        status = 4;
                        if (fp != null) {
                            fp.downloadInfo.status = status;
                            FileDownloadManager.getInstance().add(fp,
                                    status);
                        }
                    }
                }

            } else {
                fp = fileProperty;
            }

            // Without a task the row shows progress 0 and the status chosen above.
            double progress = 0;

            if (fp != null) {
                progress = fp.downloadInfo.getProgress();

                status = fp.downloadInfo.status;

                // Only statuses 4 and 5 are recomputed; any other stored status is shown as it is.
                switch (status) {
                    case 4:
                    case 5: {
                        status = resolveStatus(fp);
                        break;
                    }
                }

                AbsPlugin plugin = PluginFactory.createPlugin(itemData.name);

                // This check runs after resolveStatus, so an installed plugin of type 4 shows 6
                // whatever resolveStatus returned.
                if (plugin != null &&
                        plugin.getType() == 4) {
                    if (plugin.isInstall(0.0, false)) {
                        status = 6;
                    }
                }
            }

            statusView.setState(status, progress, false);
        }

        /**
         * The online version is -1 when the item's version is empty or not a number. The result is
         * 0 when the task is null or not ready.
         */
        private int resolveStatus(FileProperty fp) {
            int status = 0;
            double onlineVersion = -1;// 在线版本
            AbsPlugin plugin;
            try {
                if (!TextUtils.isEmpty(itemData.version)) {
                    onlineVersion = Double.parseDouble(itemData.version);
                }
            } catch (NumberFormatException e) {
            }

            if (fp == null || !fp.isReady()) {
                return status;
            }

            plugin = PluginFactory.createPlugin(fp.fileName);
            if (plugin != null) {
                // 有更新
                if (plugin.hasUpdate(onlineVersion)) {
                    ensureDownloading(fp);
                    if (PluginInstallManager.getInstance().isInstalling(plugin)) {
                        status = 5;
                    } else {
                        // Plugins other than pdf, dict2 and tts keep 0 here, so any positive
                        // online version gives them flag 0.
                        float version = 0;
                        if (fp.fileName.equalsIgnoreCase(
                                "pluginwebdiff_pdf")) {
                            version = SPHelperTemp.getInstance().getFloat(pdfVersionKey, 0);
                        } else if (fp.fileName.equalsIgnoreCase("plugin_dict2")) {
                            version = SPHelperTemp.getInstance().getFloat(dict2VersionKey, 0);
                        } else if (fp.fileName.equalsIgnoreCase("plugin_tts")) {
                            version = SPHelperTemp.getInstance().getFloat(ttsVersionKey, 0);
                        }
                        PointItem item = new PointItem();
                        if (version < (float) onlineVersion) {
                            item.flag = 0;
                            pointLayout.setPointInfo(item);
                            // 提醒红点
                            if ("pluginwebdiff_pdf".equalsIgnoreCase(itemData.name)) {
                                DataSyncManager.getInstance().setPdfUpdate(true);
                            }
                        } else {
                            item.flag = -1;
                            pointLayout.setPointInfo(item);
                        }
                        status = 7;
                    }
                } else {
                    // 没有更新
                    if ("pluginwebdiff_pdf".equalsIgnoreCase(itemData.name)) {
                        DataSyncManager.getInstance().setPdfUpdate(false);
                    }
                    if (plugin.isInstall(0.0, false)) {
                        ensureDownloading(fp);
                        status = 6;
                    } else {
                        // A plugin that is not installed but has its file downloaded is shown as 4
                        // for type 4, or handed to install and shown as 5 otherwise.
                        if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(fp.fileName))) {
                            if (plugin.getType() == 4) {
                                status = 4;
                            } else {
                                PluginInstallManager.getInstance().install(plugin, fp);
                                status = 5;
                            }
                        } else {
                            // With no file left, the download info is reset and the row is redrawn
                            // from it; the 0 returned here then becomes the caller's status.
                            fp.downloadInfo.reset();
                            updateStatus(fp);
                            status = 0;
                        }
                    }
                }
            }

            return status;
        }

        /**
         * The task is re-added only when its status is not already 4, so repeated binds of the
         * same row do not re-add it each time.
         */
        private void ensureDownloading(FileProperty fp) {
            if (fp != null) {
                if (fp.downloadInfo.status != 4) {
                    fp.downloadInfo.status = 4;
                    FileDownloadManager.getInstance().add(fp);
                }
            }
        }

        // 保存版本号
        final void saveVersion(String pluginName, double itemVersion) {
            if ("pluginwebdiff_pdf".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(pdfVersionKey, (float) itemVersion);
            } else if ("plugin_dict2".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(dict2VersionKey, (float) itemVersion);
            } else if ("plugin_tts".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(ttsVersionKey, (float) itemVersion);
            }
        }

        // 检查插件所在目录权限
        boolean ensurePluginDir(String pluginName) {
            boolean hasPermission = false;
            if (TextUtils.isEmpty(pluginName)) {
                return hasPermission;
            }

            String plugDir = PluginUtil.getPlugDir(pluginName);
            FILE.createDir(plugDir);

            hasPermission = FILE.isDirExist(plugDir);
            return hasPermission;
        }
    }

    /**
     * Keeps the list reference it is given. getItem returns null only when there is no list;
     * otherwise a position out of range is left to ArrayList.
     */
    class DownloadListAdapter extends BaseAdapter {
        private ArrayList<PluginItem> items;

        private void setItems(ArrayList<PluginItem> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.download_list_status_item_layout, null);
                holder = new DownloadItemHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadItemHolder) convertView.getTag();
            }

            holder.bind((PluginItem) getItem(position));

            if (position == items.size() - 1) {
                convertView.findViewById(R.id.bottom_divider_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.bottom_divider_line).setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * The second argument receives the caller's autoStart flag. With no holder, the task is simply
     * started. When the flag is true, the task starts; a positive version is saved and the row's
     * points are cleared, and otherwise a down_plugin event is logged with the show name. When the
     * flag is false, an event chosen by the current status is logged, and then the row's path is
     * passed to changeStatus.
     */
    final void handleDownloadAction(final FileProperty fileProperty, boolean checkNetAndPermission, double itemVersion,
                                    final DownloadItemHolder holder) {
        if (holder != null) {
            if (checkNetAndPermission) {
                FileDownloadManager.getInstance().start(fileProperty.getFilePath());
                if (itemVersion > 0) {
                    //保存版本号
                    holder.saveVersion(fileProperty.fileName, itemVersion);
                    listAdapter.notifyDataSetChanged();
                    holder.pointLayout.setPointCount(0);
                } else {
                    if (holder.itemData != null) {
                        BEvent.event("down_plugin", holder.itemData.showName);
                    }
                }
            } else {
                if (fileProperty.downloadInfo.status == 1) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("pluginID", fileProperty.pluginName);
                    BEvent.event("suspend_down_plugin", map);
                } else {
                    if (fileProperty.downloadInfo.status == 0) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("pluginID", fileProperty.pluginName);
                        BEvent.event("down_plugin", map);
                    } else {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("pluginID", fileProperty.pluginName);
                        BEvent.event("continue_down_plugin", map);
                    }

                }
                FileDownloadManager.getInstance().changeStatus(holder.fullPath);
            }

        } else {
            FileDownloadManager.getInstance().start(fileProperty.getFilePath());
        }
    }

    /**
     * A null task does nothing, and net type -1 shows a network error toast and stops. The action
     * proceeds directly when the task status is 1, the net type is 3 or the plugin is allowed in
     * wifiAllowedPlugins. Otherwise a dialog is shown whose listener carries the same arguments so
     * it can continue the action later.
     */
    final void checkNetworkAndStart(final FileProperty fp, final boolean autoStart, final double version, final DownloadItemHolder holder) {
        if (fp == null) {
            return;
        }

        int netType = DeviceInfor.getNetType(APP.getAppContext());
        if (-1 == netType) {
            APP.showToast(APP.getString(R.string.tip_net_error));
            return;
        }

        boolean checkNetAndPermission = false;

        checkNetAndPermission = fp.downloadInfo.status == 1;
        if (checkNetAndPermission || 3 == netType) {
            checkNetAndPermission = true;
        }

        if (!checkNetAndPermission) {
            if (wifiAllowedPlugins == null) {
                wifiAllowedPlugins = new ArrayMap<>();
            }
            // containsKey is checked first so that get never returns null into the boolean
            // unboxing.
            checkNetAndPermission = wifiAllowedPlugins.containsKey(fp.fileName) && wifiAllowedPlugins.get(fp.fileName);
        }


        if (checkNetAndPermission) {
            handleDownloadAction(fp, autoStart, version, holder);
        } else //非wifi且没有权限
        {
            String msg = APP.getString(R.string.voice_network_not_wifi);

            APP.showDialog_custom(
                    APP.getString(R.string.download_tip),
                    msg,
                    R.array.alert_voice_btn_d,
                    new PluginDownloadFooterListener(this, fp, autoStart, version, holder),
                    true, null);

        }
    }
}
