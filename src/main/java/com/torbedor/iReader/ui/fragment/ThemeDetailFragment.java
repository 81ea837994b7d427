/*
 * Shows one theme's preview pictures in a horizontal, snapping gallery, together with a single
 * button that reflects and drives that theme's download and apply state. onCreateView reads the
 * title, thumbnail URL list and file path from the arguments, looks up the download record for
 * that path, shows its state and then fills the gallery from the image cache or the network. Later
 * download progress arrives through onDownloadInfoUpdate, which swaps in the new download info and
 * refreshes the button; once the status reaches 4 while the page is showing, applying the skin is
 * posted with a short delay. applySkin switches the theme through ThemeManager and records the
 * selection.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.UI.UIDownloadRoundTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeCallback;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ThemeDetailPresenter;
import com.torbedor.iReader.ui.view.themeDetail.GalleryAdapter;
import com.torbedor.iReader.ui.view.themeDetail.GalleryRecyclerView;
import com.torbedor.iReader.ui.view.themeDetail.GallerySnapHelper;
import com.torbedor.iReader.ui.view.themeDetail.LogoPlaceholderDrawable;

import download.DownloadInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeDetailFragment extends BaseFragment<ThemeDetailPresenter> {
    public static final String ARG_TITLE             = "title";
    public static final String ARG_URL               = "url";
    public static final String ARG_FILE_PATH         = "filePath";

    private String title                             = "";
    /**
     * Null when the arguments carry no list, which loadThumbnails treats the same as an empty
     * list.
     */
    private ArrayList<String> urls;// 缩略图地址
    /**
     * Key passed to FileDownloadManager.getProperty to find this theme's download record.
     */
    private String filePath;

    private GalleryRecyclerView galleryView;
    GalleryAdapter adapter;
    private GallerySnapHelper snapHelper = null;

    /**
     * One drawable instance is shared by every placeholder slot in the gallery.
     */
    private Drawable placeholderDrawable = new LogoPlaceholderDrawable(Color.parseColor("#F2F2F2"),
            BitmapFactory.decodeResource(APP.getResources(), R.drawable.logo));

    /**
     * Goes through newInstance() so the presenter is attached before the arguments are set.
     */
    public static ThemeDetailFragment newInstance(Bundle arguments) {
        ThemeDetailFragment fragment = newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ThemeDetailFragment newInstance() {
        final ThemeDetailFragment fragment = new ThemeDetailFragment();
        fragment.setPresenter(new ThemeDetailPresenter(fragment));
        return fragment;
    }

    /**
     * Record shown by the status button; a null from the manager is replaced by a default record
     * in refreshDownloadState, and onDownloadInfoUpdate swaps only its inner downloadInfo.
     */
    FileProperty downloadInfo;
    /**
     * Backing list handed to the adapter once; loadThumbnails fills it in place, so the adapter
     * sees the entries without being given a new list.
     */
    ArrayList<Drawable> drawables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys leave title, urls and filePath null; with no arguments at all, title
            // stays empty.
            title = arguments.getString(ARG_TITLE);
            urls = arguments.getStringArrayList(ARG_URL);
            filePath = arguments.getString(ARG_FILE_PATH);
        }

        View contentView = inflater.inflate(R.layout.layout_theme_detail, container, false);
        galleryView = (GalleryRecyclerView) contentView.findViewById(R.id.recyclerView);
        // The holder is bound and shown the download state before initViews starts loading
        // thumbnails.
        holder = new DownloadStatusHolder();
        holder.bindViews(contentView);
        downloadInfo = FileDownloadManager.getInstance().getProperty(filePath);
        holder.refreshDownloadState(downloadInfo);
        initViews();
        return contentView;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(title);
        mToolbar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        mToolbar.onThemeChanged(true);
    }

    @Override
    public void onNavigationClick(View v) {
        getCoverFragmentManager().finishFragmentWithAnimation(this);
    }

    /**
     * Sets up the gallery as a horizontal linear list whose snap helper starts at position 0, then
     * starts thumbnail loading.
     */
    private void initViews() {
        drawables = new ArrayList<>();
        adapter = new GalleryAdapter(getActivity(), drawables);
        galleryView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        galleryView.setLayoutManager(layoutManager);

        galleryView.setAdapter(adapter);
        snapHelper = new GallerySnapHelper();
        snapHelper.setPosition(0);
        snapHelper.attachToRecyclerView(galleryView);
        loadThumbnails();
    }

    private void loadThumbnails() {
        int size = urls == null ? 0 : urls.size();
        if (size == 0) {
            // With no URLs, three placeholders are shown and the loop below does not run.
            for (int i = 0; i < 3; i++) {
                drawables.add(placeholderDrawable);
            }

        }
        Bitmap bitmap;
        Drawable drawable;
        String cacheFileName;
        for (int i = 0; i < size; i++) {
            // The cache key is derived from the URL text, so the same URL maps to the same cached
            // file on every visit.
            cacheFileName = FileDownloadConfig.getDownloadFullIconPathHashCode(String.valueOf(urls.get(i)));
            bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheFileName);
            // With two URLs where only the first is cached, slot 0 gets the cached bitmap and slot
            // 1 gets the placeholder plus a network request.
            if (!BitmapUtil.isInvalid(bitmap)) {
                // add(i, ...) appends here, because the list starts empty and i rises by one on
                // each pass.
                drawables.add(i, new BitmapDrawable(bitmap));
                continue;
            } else {
                drawables.add(i, placeholderDrawable);
                // The request passes the cache name and the slot index i to
                // ThemeImageLoadListener, with sizes 0, 0 and ARGB_8888.
                VolleyLoader.getInstance().get(urls.get(i), cacheFileName, new ThemeImageLoadListener(this, cacheFileName,
                        i), 0, 0, Bitmap.Config.ARGB_8888);
            }
        }
        // A single notify after the loop covers every slot added.
        adapter.notifyDataSetChanged();
    }


    DownloadStatusHolder holder;

    /**
     * Holds the status button and keeps it in step with the outer fragment's downloadInfo, which
     * its methods read and change directly.
     */
    class DownloadStatusHolder {
        final ThemeDetailFragment owner = ThemeDetailFragment.this;
        private UIDownloadRoundTextView statusView;

        private DownloadStatusHolder() {}

        private View.OnClickListener clickListener = new ThemeDetailClickListener(this);

        private void bindViews(View itemView) {
            statusView = (UIDownloadRoundTextView) itemView.findViewById(R.id.tv_download_item_Status);
            statusView.setOnClickListener(clickListener);
        }

        /**
         * The property argument is not read; the method works on the downloadInfo field. When that
         * field is null, a default record named by theme_default_title is created with status 4,
         * full percent and empty progress text.
         */
        void refreshDownloadState(FileProperty property) {
            double percent = 1;
            String progress = "";
            if (downloadInfo == null) {
                downloadInfo = new FileProperty(2, null,
                        2304, null, null, APP.getString(R.string.theme_default_title), "",
                        "1.0", null, null, 0, APP.getString(R.string.theme_default_title), false, null, APP
                        .getString(R.string.theme_default_category), null);
                downloadInfo.downloadInfo.status = 4;
            } else {
                percent = downloadInfo.downloadInfo.getProgress();
                progress = DownloadInfo2.formatSizePair(downloadInfo.downloadInfo.totalSize,
                        downloadInfo.downloadInfo.downloadedSize);
            }

            // Status 4 becomes 10000 only when all of these hold: the plugin name is non-empty, it
            // is neither the default skin nor the reader's current skin, and zy.skin is missing
            // under its unzip path. For example, a theme with status 4 that is not in use and has
            // no unpacked zy.skin shows state 10000. The change is written into the record itself.
            if (!TextUtils.isEmpty(downloadInfo.pluginName) &&
                    !downloadInfo.pluginName.equals(ITheme.DEFAULT_SKIN_NAME) &&
                    !downloadInfo.pluginName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) &&
                    downloadInfo.downloadInfo.status == 4 &&
                    !FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.pluginName) + File.separator
                            + "zy.skin")) {
                downloadInfo.downloadInfo.status = 10000;
            }
            updateStatus(downloadInfo.pluginName, percent, progress, downloadInfo.downloadInfo.status);
        }

        /**
         * The last flag tells the view whether this plugin is the reader's current skin.
         */
        private void updateStatus(String pluginName, double percent, String progress, int downloadState) {
            statusView.setState(downloadState, percent, progress,
                    pluginName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
        }

        /**
         * Recomputes percent from the total and downloaded sizes instead of getProgress. For any
         * status other than 4 the button is updated, and it is marked current only when the plugin
         * is the reader's skin and its zy.skin exists; status 4 leaves the button as it is and
         * schedules applying instead.
         */
        private void refreshStatus() {
            double percent = DownloadInfo2.computeFraction(downloadInfo.downloadInfo.totalSize,
                    downloadInfo.downloadInfo.downloadedSize);
            String progress = DownloadInfo2.formatSizePair(downloadInfo.downloadInfo.totalSize,
                    downloadInfo.downloadInfo.downloadedSize);
            if (downloadInfo.downloadInfo.status != 4) {
                statusView.setState(downloadInfo.downloadInfo.status, percent, progress, downloadInfo.pluginName
                        .equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) &&
                        FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.pluginName) + File.separator
                                + "zy.skin"));
            }
            // The apply is posted only while the page is showing and no theme change is underway;
            // the no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread that has one.
            if (downloadInfo.downloadInfo.status == 4 && isShowing() && !isThemeChanging) {
                Handler handler = new Handler();
                // 延迟使用皮肤
                handler.postDelayed(new ThemeApplyRunnable(this), 100);
            }
        }
    }

    /**
     * Updates for other files are ignored by comparing file paths; only the inner download info is
     * replaced, so the plugin name and other fields stay as first loaded. Nothing happens while
     * downloadInfo is null.
     */
    public void onDownloadInfoUpdate(FileProperty fileProperty) {
        if (downloadInfo != null
                && downloadInfo.downloadInfo.filePath.equals(fileProperty.downloadInfo.filePath)) {
            downloadInfo.downloadInfo = fileProperty.downloadInfo;
            holder.refreshStatus();
        }
    }

    /**
     * Raised by applySkin; while it is true, a status of 4 posts no further apply. It is volatile
     * so a write on one thread is seen by reads on another.
     */
    volatile boolean isThemeChanging = false;
    /**
     * Last skin name passed to applySkin.
     */
    String skinName;
    /**
     * Callback given to ThemeManager for both theme modes.
     */
    private ThemeCallback themeListener = new ThemeApplyListener(this);

    public void applySkin(String skinName, String pluginName) {
        // The flag and skin name are set before the checks, so they change even when no switch
        // follows.
        isThemeChanging = true;
        this.skinName = skinName;
        // No switch happens when the name is empty or already the reader's skin. The default title
        // selects mode 0 with no plugin; any other name selects mode 4 with the plugin name.
        if (!TextUtils.isEmpty(skinName) && !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skinName)) {
            if (skinName.equals(APP.getString(R.string.theme_default_title))) {
                ThemeManager.getInstance().setThemeMode(0, null, themeListener);
            } else {
                ThemeManager.getInstance().setThemeMode(4, pluginName, themeListener);
            }

            // Only after a switch is requested is a skin_select event logged, with the name under
            // "val", and feature task 17 added.
            HashMap<String, String> pro = new HashMap<String, String>();
            pro.put("val", skinName);
            BEvent.event("skin_select", pro);
            TaskMgr.getInstance().addFeatureTask(17);
        }
    }
}
