/*
 * Image picker built on ActivityLocalBase that browses folders for image files. A chosen image
 * becomes the book's cover when the intent carries a BookPath, or otherwise the reader's user
 * theme background. onCreate resolves the start folder, sets up an ImageListAdapter on the shared
 * handler and starts the first scan through refresh. handleMessage takes the finished listing and
 * the apply message first and passes every other code to the base class. The folder in view is
 * saved on finish and reused as the start folder next time.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.DayThemeConfig;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import app.book.LocalFileItem;
import app.book.local.ExtensionFilter;
import app.book.local.ImageListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityLocalImage extends ActivityLocalBase {
    private String bookPath;
    /**
     * Path applied by the previous applyCover call; markCoverItems reads it before applyCover
     * overwrites it.
     */
    private String currentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_image);
        // Unless the base already set fileTypes, the image extensions become the scan filter.
        if (fileTypes == null || fileTypes.length <= 0) {
            fileTypes = ExtensionFilter.IMAGE_EXTENSIONS;
        }
        imageMode = true;
        // Start folder fallback: the cover directory, overridden by the saved LastlocalCoverPath,
        // then the storage root if that folder is missing or unreadable.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = PATH.getCoverDir();
            currentPath = SPHelper.getInstance().getString("LastlocalCoverPath", currentPath);
            File f = new File(currentPath);
            if (!f.exists() || !f.canRead()) {
                currentPath = StorageUtil.getStorageRoot();
            }
        }
        bookPath = "";
        // bookPath becomes null when the intent lacks BookPath, and applyCover treats null like
        // empty.
        Intent intent = getIntent();
        if (intent != null) {
            bookPath = intent.getStringExtra("BookPath");
        }
        initViews();
        listView = (LocalListView) findViewById(R.id.file_browser_list_id);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(0);
        listView.setSmoothScrollbarEnabled(true);
        listView.setFastScrollEnabled(true);
        adapter = new ImageListAdapter(getApplicationContext(), getHandler(), null, 1);
        listView.setAdapter(adapter);
        APP.setPauseOnScrollListener(listView);
        bindListEvents();
        // Starts the scan whose 802 result is handled in handleMessage.
        refresh();
        registerForContextMenu(listView);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case 808:
                // Non-string payloads are ignored. The previously applied row is refreshed before
                // applyCover records the new key.
                if (msg.obj instanceof String) {
                    markCoverItems(currentKey, msg.arg2);
                    applyCover(String.valueOf(msg.obj));
                }
                result = true;
                break;
            case 811:
                result = true;
                break;
            case 802:
                // The mode in arg1 is set before the items load, and both progress dialogs are
                // closed because either one may be showing.
                listView.setMode(msg.arg1);
                onFilesLoaded((ArrayList<LocalFileItem>) msg.obj);
                hideProgressText();
                hideProgress();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result ? true : super.handleMessage(msg);
    }

    /**
     * Only rows currently attached as list children are updated, and each row's tag must be a
     * LocalFileItem. For rows matching the key that are not open, the button with the given id
     * mirrors item.checked in both its state and its label.
     */
    private void markCoverItems(String key, int id) {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup vg = (ViewGroup) listView.getChildAt(i);
            LocalFileItem item = (LocalFileItem) vg.getTag();
            if (item.getSafePath().equals(key) && !item.isOpen()) {
                CompoundButton_EX btn = (CompoundButton_EX) vg.findViewById(id);
                btn.setChecked(item.checked);
                if (item.checked) {
                    btn.setText(APP.getResources()
                            .getString(R.string.btn_apply_ed));
                } else {
                    btn.setText(APP.getResources()
                            .getString(R.string.btn_apply));
                }
                btn.invalidate();
            }
        }
    }

    @Override
    public void bindListEvents() {
        listView.setListener(this);
        listView.setOnItemClickListener(new LocalImageItemClickListener(this));
        listView.setOnItemLongClickListener(new LocalImageItemLongClickListener(this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only a directory in currentFile opens the common-directory dialog; other files get just
        // the default menu.
        if (currentFile == null || !currentFile.isDirectory()) {
        } else {
            APP.showDialog(APP.getString(R.string.setting_common_dir),
                    APP.getString(R.string.local_file_dir),
                    new LocalImageFooterListener(this), null);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    @Override
    public void finish() {
        BEvent.event("ps010201");
        // Saved so the next onCreate starts in this folder.
        SPHelper.getInstance().setString("LastlocalCoverPath", currentPath);
        super.finish();
        // Set after super.finish so the exit uses the slide-right animation.
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void onFilesLoaded(ArrayList<LocalFileItem> _items) {
        super.onFilesLoaded(_items);
    }

    /**
     * With no bookPath, the image becomes the user theme background, and an empty key clears the
     * background image. Otherwise the book row from DBAdapter gets the image path as its cover and
     * is saved back. For an empty key it gets the default cover path derived from the book file
     * instead.
     */
    protected void applyCover(String key) {
        currentKey = key;
        if (bookPath == null || bookPath.equals("")) {
            // no book given: the image becomes the reader background
            ConfigChanger changer = new ConfigChanger();
            if (key == null || key.equals("")) {
                changer.bgImgTo(null);
            } else {
                // The screen size in pixels sizes the generated background file; height is passed
                // before width in the call.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int imgScreenWidth = metrics.widthPixels;
                int imgScreenHeight = metrics.heightPixels;
                String filePath = PATH.getSkinDir()
                        + "user_Reader_theme_bg";
                String bgimg_fileName = "";
                try {
                    bgimg_fileName = BitmapUtil.createThemeBackground(
                            getApplicationContext(), key, filePath, imgScreenHeight,
                            imgScreenWidth);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If creation threw or returned no name, nothing is changed.
                if (!TextUtils.isEmpty(bgimg_fileName)) {
                    // Any bitmap cached under the same file name is recycled before the theme
                    // switches to it.
                    Bitmap oldBitmap = VolleyLoader.getInstance()
                            .getCachedBitmap(bgimg_fileName);
                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                    }
                    // The theme_user day settings point at the new file and enable it, then the
                    // reader switches to that theme.
                    DayThemeConfig bookConfig = DayThemeConfig.load("theme_user");
                    bookConfig.setDayBgImgPath(bgimg_fileName);
                    bookConfig.setDayUseBgImg(true);
                    changer.themeTo("theme_user");
                }
            }
        } else {
            BookItem bItem = DBAdapter.getInstance().queryBook(bookPath);
            if (key == null || key.equals("")) {
                bItem.mCoverPath = PATH.getCoverPathName(bItem.mFile);
            } else {
                bItem.mCoverPath = key;
            }
            DBAdapter.getInstance().updateBook(bItem);
        }
    }
}
