/*
 * Base activity for download list screens; it sets up the page, passes progress messages on to
 * refreshItem and shows a context menu for a task. initPage runs from onCreate, sets the layout,
 * reads the display density and the "downloads" string array extra into downloadIds, then looks up
 * listView. Tasks at status 4 get a completed menu and all others get a cancel menu. onDeleteTask
 * and onCancelTask are empty hooks that subclasses override.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownloadListLoader;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.util.Map;

public abstract class ActivityPluginBase extends ActivityBase {

    protected FileDownloadListLoader listLoader;

    protected ListView listView;

    /**
     * Ids from the launching intent's "downloads" extra; null when the extra is absent.
     */
    protected String downloadIds[];

    protected View.OnClickListener itemClickListener;
    private View themeView;
    ListDialogHelper mListDialogHelper;
    protected float density;

    @Override
    public void assembleToolbar() {
        mToolbar.onThemeChanged(true);
    }

    public ActivityPluginBase() {
        // The listener is created in the constructor, before onCreate runs, and is given this
        // activity.
        itemClickListener = new CloseClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    protected void initPage() {
        setContentView(R.layout.plugin_list_manager);
        themeView = findViewById(R.id.themell_skin_and_font);

        density = DeviceInfor.displayDensity(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            downloadIds = intent.getStringArrayExtra("downloads");
        }

        initListView();

    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            // Message 99999 carries the FileProperty whose state changed and hands it to
            // refreshItem; any other message goes to ActivityBase.handleMessage.
            case 99999:
                if (msg != null && msg.obj != null) {
                    FileProperty task = (FileProperty) msg.obj;
                    refreshItem(task);
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret ? true : super.handleMessage(msg);
    }

    protected void initListView() {
        listView = (ListView) findViewById(R.id.plugin_main_list); // ListView容器
    }

    protected void setToolbarTitle(String value) {
        mToolbar.setTitle(value);
    }

    @Override
    public void finish() {
        super.finish();
        // The push_right_in and push_right_out animations are applied right after super.finish.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    protected void showTaskMenu(FileProperty task) {
        if (task != null) {
            // Status 4 is the completed state; every other status gets the downloading menu with
            // its single cancel entry.
            switch (task.downloadInfo.status) {
                case 4:
                    showCompletedMenu(task);
                    break;
                default:
                    showDownloadingMenu(task);
                    break;
            }
        }
    }

    void showCompletedMenu(FileProperty task) {
        Map<Integer, String> list = new ArrayMap<Integer, String>();
        // Menu key 5 is labelled delete file for type 6 and uninstall for type 17; any other type
        // gets an empty menu.
        switch (task.type) {
            case 6:
                list.put(5, APP.getString(R.string.market_delete_file));
                break;

            case 17:
                list.put(5, APP.getString(R.string.plugin_uninstall));
                break;

            default:
                break;
        }

        mListDialogHelper = new ListDialogHelper(this, list);
        PluginMenuItemClickListener pluginMenuItemClickListener = new PluginMenuItemClickListener(this, task);
        mListDialogHelper.buildDialogSys(this, pluginMenuItemClickListener).show(); // 得到Dialog,Show
    }

    //显示下载item的menu
    private void showDownloadingMenu(FileProperty task) {
        Map<Integer, String> list = new ArrayMap<Integer, String>();
        list.put(6, APP.getString(R.string.cancel_download));
        mListDialogHelper = new ListDialogHelper(this, list);

        PluginMenuUpdateClickListener pluginMenuUpdateClickListener = new PluginMenuUpdateClickListener(this, task);
        mListDialogHelper.buildDialogSys(this, pluginMenuUpdateClickListener).show();
    }

    protected void onDeleteTask(FileProperty task) {
    }

    protected void onCancelTask(FileProperty task) {
    }

    /**
     * Called from handleMessage for each 99999 message, with the task whose row should be redrawn.
     */
    public abstract void refreshItem(FileProperty task);

}
