/*
 * Shows Chinese and English fonts on two pager tabs, marks the font the reader config uses, and
 * applies a new choice to that config. initPage checks the configured families against the font
 * mapping cache. The first onResume builds the pager, and each page fills its list from local data
 * through buildFontList and refreshFontList, then starts a remote list load whose FontLoadCallback
 * rebuilds it. Rows are bound through FontItemHolder in FontListAdapter.getView. isSelectedFont
 * writes cnFontFile and cnFontIconPath, and updateStatus reads them, so the English row that
 * follows the Chinese font shows the Chinese font's preview.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontMappingCache;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.FontDirCheck;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.ui.window.EpubSettingFontDilaog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tab or list position 0 means Chinese fonts in download category 1, and any other position means
 * English fonts in category 7.
 */
public class ActivityAllFont extends ActivityPluginBase {

    /**
     * Ten dip in pixels, set in initPage before any page exists. Used for icon margins and list
     * divider height, and halved for list side padding.
     */
    private int itemMargin;
    /**
     * Label stored as the English family when English text follows the Chinese font.
     * getFontFamily(1) also returns it when the English family is empty or equals the Chinese one.
     */
    private final static String EN_DEFAULT_FONT = "跟随中文";
    /**
     * Name of the Chinese default font. It is also saveAndApply's fallback, and buildFontList
     * skips cache entries with this name because it adds its own default row.
     */
    private final static String SYSTEM_DEFAULT_FONT = "系统默认";
    RelativeLayout rootLayout;
    private SlidingTabStrip tabStrip;
    private View headerView;
    ZYViewPager viewPager;
    FontPagerAdapter pagerAdapter;
    private ConfigChanger configChanger;
    /**
     * Set to 0 when the pager is first built. Later onResume calls read it to pick the one list
     * that gets rechecked.
     */
    int currentTab;
    ViewStub wifiAutoDownloadStub;
    /**
     * Set by isSelectedFont when a Chinese row is selected, and used by updateStatus as the icon
     * path source for the English follow row.
     */
    private String cnFontIconPath;
    /**
     * Icon URL of the selected Chinese font, copied onto the English follow row in updateStatus.
     */
    private String cnFontFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPage() {
        this.itemMargin = Util.dipToPixel(getApplicationContext(), 10);
        setContentView(R.layout.font_manager);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        headerView = findViewById(R.id.rl_header);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        // The banner shows only when an auto download was flagged and an entry in either font
        // category still has status 1. Clearing the flag keeps it from showing again on a later
        // page init.
        if (ApkDownloadManager.autoDownloadStarted) {
            // category 1 holds the Chinese fonts, category 7 the English ones; status 1 means downloading
            ArrayList<FileProperty> autoDownloadFileProperties = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(1);
            // A null list from the manager counts as empty, so the loop is skipped.
            int autoDownloadFileCount = autoDownloadFileProperties == null ? 0 : autoDownloadFileProperties.size();
            FileProperty fp = null;
            boolean isAutoDownloading = false;
            for (int idx = 0; idx < autoDownloadFileCount; idx++) {
                fp = autoDownloadFileProperties.get(idx);
                if (fp.downloadInfo.status == 1) isAutoDownloading = true;
            }
            autoDownloadFileProperties = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(7);
            autoDownloadFileCount = autoDownloadFileProperties == null ? 0 : autoDownloadFileProperties.size();
            for (int idx = 0; idx < autoDownloadFileCount; idx++) {
                fp = autoDownloadFileProperties.get(idx);
                if (fp.downloadInfo.status == 1) isAutoDownloading = true;
            }
            if (isAutoDownloading) {
                ApkDownloadManager.autoDownloadStarted = false;
                wifiAutoDownloadStub = (ViewStub) findViewById(R.id.font_wifi_auto_download_viewstub);
                wifiAutoDownloadStub.inflate();
                ImageView emptyAlertCloseImage = (ImageView) findViewById(R.id.font_wifi_auto_download_colse_botton);
                emptyAlertCloseImage.setOnClickListener(new HideViewOnClickListener(this));
            }
        }
        // Must exist before initFontFamilies, which writes font families through it.
        configChanger = new ConfigChanger();
        initFontFamilies();
        tabStrip = (SlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (ZYViewPager) findViewById(R.id.fm_view_pager);
        tabStrip.setTabClickListener(new TabSelectListener(this));
        tabStrip.setPageChangeListener(new PageChangeListener(this));
        // Reset here and filled again as Chinese rows bind and one is found selected.
        cnFontIconPath = "";
        cnFontFile = "";
        // Posts ShowLoadingRunnable after 1000 ms unless the guide_epub_font preference is already
        // true.
        if (!SPHelperTemp.getInstance().getBoolean("guide_epub_font", false)) {
            getHandler().postDelayed(new ShowLoadingRunnable(this), 1000);
        }
    }
    
    /**
     * Makes the configured families point to fonts that still exist. If the font directory is
     * missing, both are reset. Otherwise each one is reset only if the cache map is null, lacks
     * the family name, or maps it to a missing file. Example: Chinese family "A" mapped to a
     * deleted file becomes SYSTEM_DEFAULT_FONT, and the English family is left alone.
     */
    private void initFontFamilies() {
        if (!FILE.isDirExist(PATH.getFontDir())) {
            configChanger.fontFamilyTo(SYSTEM_DEFAULT_FONT, 0);
            configChanger.fontFamilyTo(EN_DEFAULT_FONT, 1);
        } else {
            // In this map a font name is the key and a file path is the value.
            ArrayMap<String, String> fontCacheListCn = FontMappingCache.getInstance().getFontMap(0);
            String chineseFont = getFontFamily(0);
            if (fontCacheListCn == null || !fontCacheListCn.containsKey(chineseFont) 
                            || !FILE.isExist(fontCacheListCn.get(chineseFont))) {
                configChanger.fontFamilyTo(SYSTEM_DEFAULT_FONT, 0);
            }
            ArrayMap<String, String> fontCacheListEn = FontMappingCache.getInstance().getFontMap(1);
            String englishFont = getFontFamily(1);
            if (fontCacheListEn == null || !fontCacheListEn.containsKey(englishFont)
                            || !FILE.isExist(fontCacheListEn.get(englishFont))) {
                configChanger.fontFamilyTo(EN_DEFAULT_FONT, 1);
            }
        }
    }

    /**
     * The first call builds the two-page pager. Later calls recheck only the list of the current
     * tab, so a font deleted while the activity was paused falls back to its default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter == null) {
            pagerAdapter = new FontPagerAdapter(2);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            this.currentTab = 0;
        } else {
            // Tab 0 gives category 1 and list 0, and any other tab gives category 7 and list 1.
            int categroy = (this.currentTab == 0) ? 1 : 7;
            int listPosition = (this.currentTab == 0) ? 0 : 1;
            // With the whole font directory gone, both families are reset, but only the current
            // list is rebuilt. buildFontList then creates the directory again.
            if (!FILE.isDirExist(PATH.getFontDir())) {
                resetFontFamily(0);
                resetFontFamily(1);
                ArrayList<FileProperty> fpList = buildFontList(listPosition);
                refreshFontList(fpList, listPosition);
            } else {
                // Only the current tab's category is checked, and its list is rebuilt only when
                // its configured font is gone.
                if (!FontDirCheck.isCurrentFontExist(categroy)) {
                    resetFontFamily(listPosition);
                    ArrayList<FileProperty> fpList = buildFontList(listPosition);
                    refreshFontList(fpList, listPosition);
                }
            }
        }
    }
    
    @Override
    public void onThemeChanged(boolean isTurnNightMode) {
        super.onThemeChanged(isTurnNightMode);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    @Override
    public void assembleToolbar() {
        setToolbarTitle(getString(R.string.title_font));
        mToolbar.inflateMenu(R.menu.menu_all_font);
    }

    /**
     * Every menu item opens the font dialog, because the item is not checked. The click is also
     * logged as a behavior event.
     */
    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        EpubSettingFontDilaog dlg = new EpubSettingFontDilaog(this);
        dlg.show();
        BEvent.event("jzFont");
        return super.onToolMenuItemClick(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns the configured family, or the default label when it is empty. Example: Chinese "B"
     * and English "B" give EN_DEFAULT_FONT for position 1, so an English family equal to the
     * Chinese one reads as following it. Position 1 calls itself with 0 to compare.
     */
    private String getFontFamily(int listPosition) {
        String fontFamily;
        if (listPosition == 0) {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            if (TextUtils.isEmpty(fontFamily))
                fontFamily = SYSTEM_DEFAULT_FONT;
        } else {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            if (TextUtils.isEmpty(fontFamily) || fontFamily.equals(getFontFamily(0))) {
                fontFamily = EN_DEFAULT_FONT;
            }
        }
        return fontFamily;
    }
    
    /**
     * Any position other than 0 is treated as the English list.
     */
    void resetFontFamily(int listPosition) {
        if (listPosition == 0)
            configChanger.fontFamilyTo(SYSTEM_DEFAULT_FONT, 0);
        else
            configChanger.fontFamilyTo(EN_DEFAULT_FONT, 1);
    }

    /**
     * Shows a progress dialog that FontLoadCallback hides when it gets result 0 or 5. listLoader
     * is a field not declared in this class and is overwritten by each call.
     */
    private void downloadFontFiles(int page) {
        int listPostion = (page == 0) ? 0 : 1;
        int category = (listPostion == 0) ? 1 : 7;
        APP.showProgressDialog(getString(R.string.dealing_tip), new CancelListener(this), null);
        listLoader = new FileDownloadListLoader(new FontLoadCallback(listPostion));
        listLoader.loadList(category);
    }

    /**
     * Builds one page's rows in this order: the default row at index 0, then manager entries whose
     * paths are outside the download root, then cached fonts no entry matched. Example: an entry
     * at path P1 in the cache gets status 4 and is removed from the copy. Cached path P2 with no
     * entry becomes a new row named from the cache.
     */
    private ArrayList<FileProperty> buildFontList(int listPosition) {
        final int category = (listPosition == 0) ? 1 : 7;
        // With no font directory, no custom font can exist, so the directory is created and both
        // families are reset.
        if (!FILE.isDirExist(PATH.getFontDir())) {
            FILE.createDir(PATH.getFontDir());
            configChanger.fontFamilyTo(SYSTEM_DEFAULT_FONT, 0);
            configChanger.fontFamilyTo(EN_DEFAULT_FONT, 1);
        }
        ArrayList<FileProperty> fdlist = FileDownloadManager.getInstance().getFilePropertys(category);
        // A fresh copy keyed by file path, so removing matched paths below leaves the shared cache
        // untouched.
        ArrayMap<String, String> fontCache = invertFontMap(listPosition);
        ArrayList<FileProperty> fontList = new ArrayList<FileProperty>();
        ArrayList<FileProperty> localList = new ArrayList<FileProperty>();
        FileProperty localfp = null;
        final int count = fdlist == null ? 0 : fdlist.size();
        if (count > 0) {
            for (int index = 0; index < count; index++) {
                localfp = fdlist.get(index);
                // status 4 marks a font whose file is already on disk
                if (fontCache != null && !fontCache.isEmpty() && fontCache.containsKey(localfp.downloadInfo.filePath)) {
                    localfp.downloadInfo.status = 4;
                    fontCache.remove(localfp.downloadInfo.filePath);
                }
                if (localfp.downloadInfo == null || localfp.downloadInfo.filePath == null
                        || !localfp.downloadInfo.filePath.startsWith(FileDownloadConfig.DOWNLOAD_ROOT_PATH)) {
                    localList.add(localfp);
                } else {
                    // entries still under the download root are dropped from the recommend db and not listed
                    FileDownloadManager.getInstance().removeRecommedDb(localfp.downloadInfo.filePath);
                }
            }
        }
        if (!localList.isEmpty())
            fontList.addAll(localList);

        if (fontCache != null && !fontCache.isEmpty()) {
            for (Map.Entry<String,String> entry : fontCache.entrySet()) {
                String fontName = entry.getValue();
                String fontFile = entry.getKey();
                // Skipped because the default row is added separately at the front.
                if (!SYSTEM_DEFAULT_FONT.equals(fontName)) {
                    // Type 4096 is neither 1 nor 7, so bindData skips its file checks and the row
                    // keeps progress 0 with the status set here.
                    FileProperty fp = new FileProperty(4096, fontFile, "", "", "", "", 0.0, fontName, false);
                    fp.downloadInfo.status = 4;
                    fontList.add(fp);
                }
            }
        }
        String defaultFontName = (listPosition == 0) ? SYSTEM_DEFAULT_FONT
                : EN_DEFAULT_FONT;
        // The default row has an empty file path, so getFontName falls back to its plugin name,
        // and it matches the default label returned by getFontFamily.
        FileProperty defaultfp = new FileProperty(4096, "", "", "", "", "",
                0.0, defaultFontName, false);
        defaultfp.downloadInfo.status = 4;
        fontList.add(0, defaultfp);
        return fontList;
    }

    /**
     * Swaps keys and values of the cache map for this list. The result maps a file path to a font
     * name, which is how buildFontList reads it. A null or empty source gives an empty map, not
     * null.
     */
    private ArrayMap<String, String> invertFontMap(int listPosition) {
        ArrayMap<String, String> srcFontCache = FontMappingCache.getInstance().getFontMap(listPosition);
        ArrayMap<String, String> invertFontCache = new ArrayMap<String,String>();
        if (srcFontCache != null && !srcFontCache.isEmpty()) {
            for (Map.Entry<String,String> entry : srcFontCache.entrySet()) {
                String fontFile = entry.getKey();
                String fontName = entry.getValue();
                invertFontCache.put(fontName, fontFile);
            }
        }
        return invertFontCache;
    }
    
    /**
     * Goes through runOnUiThread so it can be called from any thread, including the load callback.
     */
    private void refreshFontList(final ArrayList<FileProperty> fonts, final int listPosition) {
        runOnUiThread(new FontAdapterUpdater(this, listPosition, fonts));
    }
    
    /**
     * One per inflated row, stored as the row view's tag. getView and refreshItem find it there.
     */
    class FontItemHolder {
        final ActivityAllFont owner = ActivityAllFont.this;
        private TextView nameView;
        private UIDownloadStatuTextView statusView;
        private TextView sizeView;
        ImageView iconView;

        FileProperty fileProperty;
        int listType;
        /**
         * A single listener, built with this holder, handles taps on both the whole row and the
         * status view.
         */
        private View.OnClickListener clickHandler = new FontItemClickListener(this);

        private FontItemHolder() {
        }

        /**
         * Runs on every getView, recycled views included. It sizes the icon to the default
         * typeface bitmap so all icons match, and hides the download point layout.
         */
        private void bindViews(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.download_item_Icon);
            nameView = (TextView) convertView.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) convertView.findViewById(R.id.tv_download_item_Status);
            sizeView = (TextView) convertView.findViewById(R.id.download_item_Size);
            int mDefIconResId = R.drawable.typeface_default;
            Bitmap defIconBitartmap = VolleyLoader.getInstance().get(getApplicationContext(), mDefIconResId);
            iconView.getLayoutParams().width = defIconBitartmap.getWidth();
            iconView.getLayoutParams().height = defIconBitartmap.getHeight();
            statusView.setOnClickListener(clickHandler);
            convertView.setOnClickListener(clickHandler);
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iconLayoutParams.bottomMargin = itemMargin;
            iconLayoutParams.topMargin = itemMargin;
            convertView.findViewById(R.id.download_point_layout).setVisibility(View.GONE);
        }

        /**
         * Only types 1 and 7 get file checks. Example: status 0 with the font file present gives
         * progress 1 and status 4. With only the temp file present, the progress comes from
         * downloadInfo. Status 4 with the file gone becomes -1.
         */
        private void bindData(FileProperty fp) {
            fileProperty = fp;
            if (fileProperty != null) {
                sizeView.setVisibility(View.VISIBLE);
                double fontProcessNeeded = (double) 0;
                if (fileProperty.type == 1 || fileProperty.type == 7) {
                    boolean fontFileExist = FILE.isExist(fileProperty.downloadInfo.filePath);
                    // 4: file present, 5: finished (full progress), -1: file missing
                    switch (fileProperty.downloadInfo.status) {
                    case 4:
                        if (!fontFileExist)
                            fileProperty.downloadInfo.status = -1;
                        break;
                    case 5:
                        fontProcessNeeded = 100;
                        break;
                    default:
                        if (fontFileExist){
                            fontProcessNeeded = 1;
                            fileProperty.downloadInfo.status = 4;
                        }
                        else if (FILE.isExist(fileProperty.downloadInfo.tempPath)) {
                            fontProcessNeeded = fileProperty.downloadInfo.getProgress();
                        }
                    }
                }
                updateStatus(fontProcessNeeded);
            }
        }

        /**
         * Sets name, size, status, and icon for the bound entry. The size view is hidden when
         * showSize is empty.
         */
        private void updateStatus(double process) {
            int icon;
            nameView.setText(fileProperty.pluginName);
            if (!TextUtils.isEmpty(fileProperty.showSize)) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(fileProperty.showSize);
            } else {
                sizeView.setVisibility(View.GONE);
            }
            // Checking the selection here also records the Chinese font's icon data in cnFontFile
            // and cnFontIconPath when this is the selected Chinese row.
            statusView.setState(fileProperty.downloadInfo.status, process, isSelectedFont(fileProperty, listType));
            if (listType == 0) {
                if (ActivityAllFont.SYSTEM_DEFAULT_FONT.equals(fileProperty.pluginName)) {
                    icon = R.drawable.typeface_default;
                } else if ("方正悠黑".equals(fileProperty.pluginName)) {
                    icon = R.drawable.typeface_font_youhei;
                } else {
                    icon = R.drawable.typeface_other_icon;
                }
            } else {
                // The English follow row takes its icon from the current Chinese family, so it
                // changes when the Chinese font changes.
                if (ActivityAllFont.EN_DEFAULT_FONT.equals(fileProperty.pluginName)) {
                    String defCnFont = getFontFamily(0);
                    if ("方正悠黑".equals(defCnFont)) {
                        icon = R.drawable.typeface_font_youhei;
                    } else {
                        if (ActivityAllFont.SYSTEM_DEFAULT_FONT.equals(defCnFont)) {
                            icon = R.drawable.typeface_default;
                        } else {
                            icon = R.drawable.typeface_default_en;
                        }
                    }
                } else {
                    if ("Noto Serif".equals(fileProperty.pluginName)) {
                        icon = R.drawable.typeface_font_notoserif;
                    } else {
                        icon = R.drawable.typeface_default_en;
                    }
                }
            }
            iconView.setBackgroundResource(icon);
            iconView.setImageResource(icon);
            // The follow row borrows the icon URL and path saved by isSelectedFont. It shows the
            // Chinese preview only after a selected Chinese row has bound.
            boolean followCn = ActivityAllFont.EN_DEFAULT_FONT.equals(fileProperty.pluginName);
            if (followCn) {
                fileProperty.iconUrl = cnFontFile;
            }
            // The row's own file path, or the saved Chinese path for the follow row, is turned
            // into a full icon path used for both the tag and the load.
            String iconPath = FileDownloadConfig.getDownloadFullIconPath(followCn ? ActivityAllFont.this.cnFontIconPath : fileProperty.getFilePath());
            iconView.setTag(iconPath);
            VolleyLoader.getInstance().get(fileProperty.iconUrl, iconPath, new FontPreviewImageListener(this, iconPath));
        }

        /**
         * A light update used by refreshItem that changes only the status view. Status 5 forces
         * progress 100. A status of -1 with positive progress goes back to 1, so a download that
         * resumed shows as running again.
         */
        private void refreshStatus() {
            double process = fileProperty.downloadInfo.getProgress();
            if (fileProperty.downloadInfo.status == 5)
                process = 100;
            else if (fileProperty.downloadInfo.status == -1) {
                if (process > 0)
                    fileProperty.downloadInfo.status = 1;
            }
            statusView.setState(fileProperty.downloadInfo.status, process, isSelectedFont(fileProperty, listType));
        }

        
        /**
         * Compares the row's font name with the configured family for the list. When a Chinese row
         * matches, it also stores that row's icon URL and path in the activity fields. An empty
         * name or family is never selected.
         */
        boolean isSelectedFont(FileProperty fp, int listPosition) {
            boolean selected = false;
            String fontFamily = getFontFamily(listPosition);
            String fileName = getFontName(fp);
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fontFamily)) {
                if (fileName.equals(fontFamily))
                    selected = true;
                if (selected && listPosition == 0) {
                    cnFontFile = fp.iconUrl;
                    cnFontIconPath = fp.getFilePath();
                }
            }
            return selected;
        }

        /**
         * Rows with a file path are named through the mapping cache, and rows with an empty path,
         * such as the default rows, use their plugin name.
         */
        private String getFontName(FileProperty fp) {
            if (!TextUtils.isEmpty(fp.downloadInfo.filePath)) {
                return FontMappingCache.getInstance().getFontName(fp.downloadInfo.filePath);
            } else {
                return fp.pluginName;
            }
        }
        
        /**
         * Reads the font name from the file and saves it to the cache for this list. If reading or
         * saving throws, or the name is empty, SYSTEM_DEFAULT_FONT is applied instead.
         */
        void saveAndApply(String file,int listPosition) {
            FontNameReader fontNameReader = new FontNameReader();
            String savedFontName = "";
            try {
                savedFontName = fontNameReader.getFontName(file);
                FontMappingCache.getInstance().saveFont(savedFontName, file, listPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(savedFontName)){
                savedFontName = SYSTEM_DEFAULT_FONT;
            }
            applyFont(savedFontName, listPosition);
        }
    }

    /**
     * An empty name does nothing. For English, EN_DEFAULT_FONT becomes the current Chinese family.
     * A Chinese change also updates the English family when English follows. Example: English
     * follows and the user picks Chinese "B", so English is set to "B", then Chinese to "B", and
     * getFontFamily(1) still reports EN_DEFAULT_FONT.
     */
    void applyFont(String fontName, int listPosition) {
        if (!TextUtils.isEmpty(fontName)) {
            if(configChanger == null){
                configChanger = new ConfigChanger();
            }
            if (listPosition == 1) {
                if (fontName.equals(EN_DEFAULT_FONT)) {
                    fontName = getFontFamily(0);
                }
            }
            if (listPosition == 0) {
                // Checked before the Chinese family changes, so it compares against the old
                // Chinese family.
                if (EN_DEFAULT_FONT.equals(getFontFamily(1))) {
                    configChanger.fontFamilyTo(fontName, 1);
                }
            }
            BEvent.event("mu050102", fontName);
            configChanger.fontFamilyTo(fontName, listPosition);
            FontListAdapter adapter = pagerAdapter.getListAdapter(listPosition);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The English list is redrawn too, because its follow row's icon and selection depend
            // on the Chinese family.
            if (listPosition == 0) {
                FontListAdapter enFontListAdapter = pagerAdapter.getListAdapter(1);
                if (enFontListAdapter != null) {
                    enFontListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts only for font types 1 and 7, or for null, which refreshes every visible row on both
     * pages.
     */
    @Override
    public void refreshItem(FileProperty fp) {
        if (fp == null || fp.type == 1 || fp.type == 7) {
            int pageCount = pagerAdapter.getCount();
            for (int page = 0; page < pageCount; page++) {
                ListView pageView = pagerAdapter.getListView(page);
                if (pageView != null) {
                    int childCount = pageView.getChildCount();
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        // Rows are found through the holder stored as the view tag. Only visible
                        // children are scanned. With a null item every visible row is refreshed,
                        // otherwise the method stops at the first row whose file path matches.
                        Object holder = pageView.getChildAt(childIndex).getTag();
                        if (holder != null && holder instanceof FontItemHolder) {
                            FontItemHolder fontItemHolder = (FontItemHolder) holder;
                            if (fontItemHolder.fileProperty != null
                                    && (fp == null || fontItemHolder.fileProperty.downloadInfo.filePath.equals(fp.downloadInfo.filePath))) {
                                fontItemHolder.refreshStatus();
                                if (fp != null) return;
                            }
                        }
                    }
                }
            }
        }
    }

    private View.OnClickListener clickListener = new FontTagClickListener(this);

    /**
     * Pages are built lazily and kept in pageViews for the adapter's whole life. destroyItem only
     * detaches a page from the container.
     */
    class FontPagerAdapter extends PagerAdapter {

        private int pageCount;
        private ArrayList<ListView> pageViews;

        public FontPagerAdapter(int pageCount) {
            this.pageCount = pageCount;
            pageViews = new ArrayList<ListView>(pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creates pages up to the requested index, so asking for page 1 first also creates
            // page 0. Each new page fills its list from local data and starts a remote list load.
            // Its adapter is kept as the ListView tag for getListAdapter.
            while (position >= pageViews.size()) {
                ListView pageView = new ListView(ActivityAllFont.this);
                int mPadding = itemMargin / 2;
                pageView.setPadding(mPadding, 0, mPadding, 0);
                pageViews.add(pageView);
                pageView.setDivider(new ColorDrawable(0));
                pageView.setDividerHeight(itemMargin);
                pageView.setVerticalScrollBarEnabled(false);
                pageView.setHorizontalScrollBarEnabled(false);
                pageView.setScrollingCacheEnabled(false);
                pageView.setSelector(new ColorDrawable(0));
                pageView.setFadingEdgeLength(0);
                pageView.setScrollbarFadingEnabled(false);
                FontListAdapter adapter = new FontListAdapter((position == 0) ? 0 : 1);
                pageView.setAdapter(adapter);
                pageView.setTag(adapter);
                ArrayList<FileProperty> fpList = buildFontList(position);
                refreshFontList(fpList, position);
                downloadFontFiles(position);
            }
            ListView pageView = pageViews.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The ListView stays in pageViews, so instantiating the page again reuses it with its
            // adapter and rows.
            if (position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = "";
            switch (position) {
                case 0:
                    name = getResources().getString(R.string.font_cn);
                    break;
                case 1:
                    name = getResources().getString(R.string.font_en);
                    break;
            }
            return name;
        }

        /**
         * Any position other than 0 maps to page 1. Returns null until that page has been created.
         */
        public FontListAdapter getListAdapter(int listPostion) {
            int positon = (listPostion == 0) ? 0 : 1;
            return positon < pageViews.size() ? (FontListAdapter) pageViews.get(positon).getTag() : null;
        }

        /**
         * Unlike getListAdapter, this does not clamp the position, and it returns null for pages
         * not yet built.
         */
        public ListView getListView(int listPosition) {
            return listPosition < pageViews.size() ? pageViews.get(listPosition) : null;
        }

    }

    /**
     * fontType holds the list position, 0 or 1, that the loaded list is for.
     */
    class FontLoadCallback implements FileDownloadListLoader.ListCallback {

        private int fontType;

        private FontLoadCallback(int type) {
            this.fontType = type;
        }

        @Override
        public void onResult(int requestID, ArrayList<FileProperty> fps) {
            // 0: loading failed, 5: list loaded
            switch (requestID) {
            // On failure only the dialog is hidden, and the page keeps its local list.
            case 0:
                APP.hideProgressDialog();
                break;
            case 5:
                // The download manager's entries are read again, so the rebuilt list includes what
                // was just loaded.
                ArrayList<FileProperty> fpList = buildFontList(fontType);
                refreshFontList(fpList, fontType);
                SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
                APP.hideProgressDialog();
                break;
            default:
                break;
            }
        }

    }

    /**
     * Shows no rows until items are set. getItem returns null in that case.
     */
    class FontListAdapter extends BaseAdapter {

        private ArrayList<FileProperty> items;
        private int listType;

        private FontListAdapter(int listType) {
            this.listType = listType;
        }

        final void setData(final ArrayList<FileProperty> items) {
            this.items = items;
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
            FontItemHolder holder;
            // New rows get a fresh holder, and recycled rows reuse the holder in their tag.
            // listType is set each time because a holder's row can be reused.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.download_list_status_item_layout, null);
                holder = new FontItemHolder();
            } else {
                holder = (FontItemHolder) convertView.getTag();
            }
            holder.listType = this.listType;
            convertView.setTag(holder);
            // Views are bound again even for recycled rows, which resets icon size, margins, and
            // listeners before the data is bound.
            holder.bindViews(convertView);
            holder.bindData(items.get(position));
            return convertView;
        }

    }

}
