/*
 * Shows downloadable reader themes in a grid and keeps the list in step with the server. onCreate
 * fills the grid at once from the local type-2 entries of FileDownloadManager whose applyVersion
 * passes a decimal threshold, then requests the remote list. DownloadCallback feeds that result
 * back through buildThemeList and showThemeList. buildThemeList rebuilds the shared fileProperties
 * list with a built-in default theme first, and schedules ThemeModeRunnable when the skin stored
 * in the reader config matches no entry. Download progress reaches an open detail fragment through
 * refreshItem.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.ThemeAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivitySkin extends ActivityPluginBase {

    public static final String SKIN_POS = "skin_pos";

    /**
     * Grid of theme cards; initRecyclerView sets it, and onCreate runs that before anything else
     * touches the list.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the displayed items; updateAdapter replaces them and notifies, and handleMessage
     * notifies it again after a network update.
     */
    private ThemeAdapter themeAdapter;
    /**
     * refreshItem forwards download updates to it only while it is non-null;
     * onCustomMultiWindowChanged closes it and sets it back to null.
     */
    ThemeDetailFragment themeDetailFragment;
    /** 主题内容集合 */
    private ArrayList<FileProperty> fileProperties = new ArrayList<FileProperty>();
    /** 本地默认主题的名字 */
    final String defaultTitle = APP.getString(R.string.theme_default_title);
    // 主题列表网络请求回调
    private FileDownloadListLoader.ListCallback downloadCallback = new DownloadCallback(this);
    // theme change listener
    ThemeCallback themeListener = new ThemeChangeListener(this);
    // id为0且没有预览图数据时使用的预览图
    private final String firstPreviewUrl = "http://img.cdn.example/group6/M00/4A/40/CmQUOFmc9RyEY_S2AAAAACnPXQw752295297.jpg?v=_MDIQKNc&t=CmQUOFmc9Rw.";
    /**
     * Second of the three fixed previews that parsePreviewImages returns, in this order, for id 0
     * with no preview JSON.
     */
    private final String secondPreviewUrl = "http://img.cdn.example/group6/M00/11/F2/CmRaIVmc9VGERaaIAAAAAPIPU0s019048260.jpg?v=MzWqlIte&t=CmRaIVmc9VE.";
    /**
     * Third fixed preview, appended last.
     */
    private final String thirdPreviewUrl = "http://img.cdn.example/group6/M00/BE/58/CmQUNlonXZ2EOM3rAAAAADY60y8964647828.jpg?v=WeMyM-6d&t=CmQUNlonXZ0.";
    // 主题类插件的applyVersion不低于此值才显示
    private final String priceThreshold = "1.6000003E7";
    /**
     * Registered on themeAdapter in initRecyclerView.
     */
    private ThemeAdapter.OnItemClickListener themeItemClickListener = new ThemeItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_theme_list);

        // 创建RecyclerView
        initRecyclerView();

        // 先使用本地数据刷新一次列表
        showThemeList(true, buildThemeList(getFilteredFileProperties()));

        // 主题网络请求 更新数据
        requestThemeList();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);

        themeAdapter = new ThemeAdapter(this);

        // 设置layoutManager
        final int spanCount = DeviceInfor.isTabletDevice() ? 3 : 2;
        // Orientation 1 is RecyclerView.VERTICAL with no reverse layout, so cards fill rows of
        // spanCount columns: 3 on tablets, 2 otherwise.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, 1, false);

        // 注册点击
        themeAdapter.setOnItemClickListener(themeItemClickListener);

        // 为列表添加layoutManager
        recyclerView.setLayoutManager(gridLayoutManager);

        // 设置Adapter
        recyclerView.setAdapter(themeAdapter);

        themeAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(APP.getString(R.string.theme_title));
    }

    /**
     * 取出本地的主题插件数据，只保留applyVersion不低于门槛值的条目，没有数据时返回null
     */
    private ArrayList<FileProperty> getFilteredFileProperties() {
        // Type 2 is the same plugin type that requestThemeList asks the server for. A null or
        // empty result makes this method return null rather than an empty list, and buildThemeList
        // accepts that.
        final ArrayList<FileProperty> localFileProperties = FileDownloadManager.getInstance().getFilePropertys(2);
        ArrayList<FileProperty> filteredLocal = null;

        if (localFileProperties != null && localFileProperties.size() != 0) {
            filteredLocal = new ArrayList<FileProperty>();
            // BigDecimal.compareTo ignores scale, so a version of "16000003" equals the threshold
            // "1.6000003E7" and is kept, while "1.5E7" is below it and is dropped.
            BigDecimal priceThresholdBD = new BigDecimal(priceThreshold);
            for (int i = 0; i < localFileProperties.size(); i++) {
                final FileProperty fileProperty = localFileProperties.get(i);
                // Null entries and entries without an applyVersion are skipped rather than
                // compared.
                if (fileProperty == null) {
                    continue;
                }

                final String version = fileProperty.applyVersion;
                if (version == null) {
                    continue;
                }

                final BigDecimal price = new BigDecimal(version);
                if (price.compareTo(priceThresholdBD) >= 0) {
                    filteredLocal.add(localFileProperties.get(i));
                }
            }
        }
        return filteredLocal;
    }

    @Override
    public void refreshItem(FileProperty fileProperty) {
        if (themeDetailFragment != null) {
            themeDetailFragment.onDownloadInfoUpdate(fileProperty);
        }
    }

    /**
     * 主题网络请求
     */
    private void requestThemeList() {
        // DownloadCallback hides this dialog again on result codes 0 and 5.
        APP.showProgressDialog(getString(R.string.dealing_tip), new ThemeCancelListener(this), null);
        // The loader goes in the inherited listLoader field, not themeAdapter, which holds the
        // RecyclerView adapter.
        listLoader = new FileDownloadListLoader(downloadCallback);
        // Uses plugin type 2, matching the local query in getFilteredFileProperties.
        listLoader.loadFromUrl(URL.URL_THEME, 2);
    }

    /**
     * 在默认主题之后拼接传入的主题数据，组装列表数据
     */
    ArrayList<FileProperty> buildThemeList(ArrayList<FileProperty> remoteFileProperties) {
        // Cleared first because this runs once from onCreate and again from DownloadCallback;
        // without it, the default entry and earlier items would repeat.
        fileProperties.clear();

        // The built-in default theme always sits at index 0, titled defaultTitle, ahead of any
        // local or remote entries.
        fileProperties.add(0, new FileProperty(2, null, 2304, null, null, defaultTitle, "", "1.0", null, null, 0.0, defaultTitle, false, null, APP.getString(R.string.theme_default_category), null));
        // 防止出现空指针异常
        if (remoteFileProperties != null && remoteFileProperties.size() > 0) {
            fileProperties.addAll(remoteFileProperties);
        }

        ArrayList<FileProperty> listData = new ArrayList<FileProperty>();

        boolean hasLocal = false;

        // 没有分类的主题归入其他分类
        for (int i = 0, size = fileProperties.size(); i < size; i++) {
            final FileProperty fileProperty = fileProperties.get(i);

            if (TextUtils.isEmpty(fileProperty.category)) {
                fileProperty.category = APP.getString(R.string.theme_other_category);
            }

            listData.add(fileProperty);

            // 判断当前使用的皮肤是否在列表中
            if (!hasLocal && !TextUtils.isEmpty(fileProperty.pluginName) && fileProperty.pluginName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                hasLocal = true;
            }
        }

        // 当前使用的皮肤不在列表中
        if (!hasLocal) {
            // Goes through runOnUiThread because DownloadCallback also calls this method, not only
            // onCreate.
            runOnUiThread(new ThemeModeRunnable(this));
        }

        return listData;
    }

    /**
     * With immediately set to true, the adapter updates on the calling thread, as onCreate does.
     * With false, the list goes to ThemeListUpdater through runOnUiThread, as DownloadCallback
     * does.
     */
    void showThemeList(boolean immediately, ArrayList<FileProperty> listData) {
        if (immediately) {
            updateAdapter(listData);
        } else {
            runOnUiThread(new ThemeListUpdater(this, listData));
        }
    }

    /**
     * The one place where the adapter's items change; ThemeListUpdater reaches it too.
     */
    void updateAdapter(ArrayList<FileProperty> listData) {
        themeAdapter.setItems(listData);
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * 将预览图的json列表转成String列表
     *
     * @param previewImgJson json列表字符串
     * @param id             主题id
     * @return 预览图列表
     */
    ArrayList<String> parsePreviewImages(final String previewImgJson, int id) {
        // 预览图
        ArrayList<String> previewImages = null;

        // 判断预览图json数组是否为空
        if (TextUtils.isEmpty(previewImgJson)) {
            // id为0时使用写死的预览图
            if (id == 0) {
                previewImages = new ArrayList<>();
                previewImages.add(firstPreviewUrl);
                previewImages.add(secondPreviewUrl);
                previewImages.add(thirdPreviewUrl);
            }
        } else {
            // Non-empty input always yields a list, so malformed JSON returns an empty list. Empty
            // input with an id other than 0 returns null.
            previewImages = new ArrayList<>();
            try {
                // 以json方式解析
                JSONArray previewImgArray = new JSONArray(previewImgJson);

                int size = previewImgArray == null ? 0 : previewImgArray.length();

                for (int i = 0; i < size; ++i) {
                    // Example: ["a.jpg","b.jpg"] gives [a.jpg, b.jpg] in array order.
                    previewImages.add(previewImgArray.optString(i));
                }
            } catch (JSONException e) {
                LOG.e("previewImg json exception");
            }
        }

        return previewImages;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = false;
        switch (msg.what) {
            // 网络更新完成
            case 910035:
                themeAdapter.notifyDataSetChanged();
                res = true;
                break;
            // 网络异常
            case 910036:
                APP.showToast(R.string.download_net_error_tips);
                res = true;
                break;
        }

        // Codes not handled here leave res false and go to the base class.
        return res || super.handleMessage(msg);
    }

    @Override
    public void onCustomMultiWindowChanged(boolean inMultiWindow) {
        super.onCustomMultiWindowChanged(inMultiWindow);
        // Only entering multi-window acts: an open detail fragment is closed with a toast, and the
        // field is cleared so refreshItem stops forwarding to it.
        if (inMultiWindow) {
            if (themeDetailFragment != null) {
                APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
                getCoverFragmentManager().finishFragmentWithAnimation(themeDetailFragment);
                themeDetailFragment = null;
            }
        }
    }
}
