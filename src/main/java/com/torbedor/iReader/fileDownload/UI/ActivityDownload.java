/*
 * Shows download tasks in an expandable list with a downloading group and a downloaded group, and
 * keeps both in step with download progress. onCreate builds the adapter, then loadDownloadList
 * asks FileDownloadManager for the tasks and files each one by its downloadInfo.status, with
 * status 4 going to the downloaded group. Each child row keeps a TaskViewHolder as its view tag,
 * and refreshItem and refreshAllItems find rows through that tag. refreshStatus moves a task to
 * the downloaded group once it reaches status 4. Delete and cancel remove the task from the
 * manager and the adapter, and updateGroupVisibility then expands the groups that have tasks or
 * shows the empty-state view.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.Collections;

import download.DownloadInfo2;

public class ActivityDownload extends ActivityPluginBase {
    private ExpandableListView expandableList;
    DownloadListAdapter listAdapter;

    /**
     * One section of the list, made of a title, a status constant that findGroupIndexByStatus and
     * addTaskToGroup use as its key, and its tasks. There is at most one group per status, because
     * addTaskToGroup reuses an existing group with the same status before it creates one.
     */
    class TaskGroup {
        private static final int TYPE_DOWNLOADING = 1;
        private static final int TYPE_DOWNLOADED = 2;

        int status;                              // 组类型: 下载中或下载完成
        private String title;
        private ArrayList<FileProperty> tasks;   // 任务

        private TaskGroup(String title, int status) {
            this.status = status;
            this.title = title;
            tasks = new ArrayList<FileProperty>();
        }

        //添加任务
        private void addTask(FileProperty task) {
            tasks.add(task);
            if (tasks != null && tasks.size() > 1) {
                // The list is re-sorted after every insert, so FileYieldComparator sets the order
                // of tasks in a group, not the order they were added; the size check skips sorting
                // a single task.
                Collections.sort(tasks, new FileYieldComparator(this));
            }
        }

        //删除任务
        private boolean removeTask(FileProperty task) {
            // Removes at most the first match and reports whether anything was removed, which lets
            // removeTaskFromGroups stop after the group that held the task.
            int len = tasks.size();
            int index = -1;
            for (int i = 0; i < len; i++) {
                FileProperty info = tasks.get(i);
                // Tasks are matched by downloadInfo.filePath, not by object identity, so a different
                // FileProperty instance for the same download still removes the entry.
                if (info.downloadInfo.filePath.equals(task.downloadInfo.filePath)) {
                    index = i;
                    break;
                }
            }

            boolean isOk = false;
            if (index != -1) {
                if (tasks.remove(index) != null) {
                    isOk = true;
                }
            }
            return isOk;
        }

    }

    class DownloadListAdapter extends BaseExpandableListAdapter {
        /**
         * Kept sorted by DownloadItemOrderComparator. The positions the ExpandableListView uses
         * are indices into this list, so they shift when a group is added or removed.
         */
        private ArrayList<TaskGroup> groups = null;

        private DownloadListAdapter() {
            groups = new ArrayList<TaskGroup>();
        }

        // 通过状态找到组位置. 找不到时返回-1
        private int findGroupIndexByStatus(int status) {
            // updateGroupVisibility passes a -1 result straight to getChildrenCount, which turns
            // it into a count of 0.
            int ret = -1;
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                TaskGroup group = groups.get(i);
                if (status == group.status) {
                    ret = i;
                    break;
                }
            }
            return ret;
        }

        // 添加组
        private void addGroup(TaskGroup group) {
            groups.add(group);
            // Because the list is sorted after each add, a new group can land before an existing
            // one, so group positions taken before this call may no longer be valid.
            Collections.sort(groups, new DownloadItemOrderComparator(this));
        }

        // 删除组
        private void removeGroup(int groupPosition) {
            if (groupPosition < getGroupCount()) {
                groups.remove(groupPosition);
            }
        }

        /**
         * 删除任务
         *
         * @param task
         */
        private void removeTaskFromGroups(FileProperty task) {
            // Stops at the first group whose removeTask succeeds, then drops groups left empty so
            // that a header without children does not stay in the list.
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                TaskGroup group = (TaskGroup) this.getGroup(i);
                if (group.removeTask(task)) {
                    break;
                }
            }

            // 获得group中为空的项
            ArrayList<Integer> emptyGroupIndex = new ArrayList<Integer>();
            for (int i = 0; i < groupCount; i++) {
                int count = getChildrenCount(i);
                if (count == 0) {
                    emptyGroupIndex.add(i);
                }
            }

            // 删除group中为空的项
            int size = emptyGroupIndex.size();
            for (int i = 0; i < size; i++) {
                int position = emptyGroupIndex.get(i);
                removeGroup(position);
            }
        }

        private void addTaskToGroup(int status, String groupTitle, FileProperty task) {
            // Removing first means a task already in either group, matched by filePath, is moved
            // rather than added twice. For example, a task going from status 2 to 4 leaves the
            // downloading group, and that group is dropped if it becomes empty.
            removeTaskFromGroups(task);
            // find group
            int groupPosition = -1;
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                TaskGroup group = (TaskGroup) this.getGroup(i);
                if (group.status == status) {
                    groupPosition = i;
                    break;
                }
            }

            TaskGroup group = null;
            // No group with this status exists yet, so one is created; groupTitle is only used at
            // creation and is ignored when the group already exists.
            if (groupPosition == -1) {
                group = new TaskGroup(groupTitle, status);
                addGroup(group);
            } else {
                group = (TaskGroup) this.getGroup(groupPosition);
            }

            group.addTask(task);
        }

        // groups的个数
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        // 某一groups对应的tasks长度
        @Override
        public int getChildrenCount(int groupPosition) {
            int ret = 0;
            // The catch turns an out-of-range position, including the -1 from
            // findGroupIndexByStatus, into a count of 0 instead of an exception.
            try {
                TaskGroup group = groups.get(groupPosition);
                ArrayList<FileProperty> task = group.tasks;
                ret = task == null ? 0 : task.size();
            } catch (IndexOutOfBoundsException e) {
            }
            return ret;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null for positions past the end, and getGroupView checks for that before
            // setting the title.
            return groupPosition < getGroupCount() ? groups.get(groupPosition) : null;
        }

        // 找到该任务
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object obj = null;
            // Out-of-range positions yield null instead of throwing, and getChildView then skips
            // bindTask for that row.
            try {
                TaskGroup group = groups.get(groupPosition);
                ArrayList<FileProperty> l = group.tasks;
                obj = l == null ? null : l.get(childPosition);
            } catch (IndexOutOfBoundsException e) {
            }

            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, since groups and tasks are
            // re-sorted and removed in place.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 获取组View,根据view状态判断是否新建View
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled group view is reused as it is; only its title text is set again below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                convertView = inflater.inflate(R.layout.plugin_download_apk_list_group, null);
            }

            // 显示正在下载,或下载完成
            TextView tv = (TextView) convertView.findViewById(R.id.apk_download_tv);
            TaskGroup group = (TaskGroup) this.getGroup(groupPosition);
            if (group != null) {
                tv.setText(group.title);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // A recycled row carries its TaskViewHolder as its tag, while a new row gets a fresh
            // holder. That tag is what refreshItem and refreshAllItems look for among the list's
            // children.
            TaskViewHolder textView = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                convertView = inflater.inflate(R.layout.download_list_status_item_layout, null);
                textView = new TaskViewHolder();
            } else {
                textView = (TaskViewHolder) convertView.getTag();
            }

            convertView.setTag(textView);
            // bind listener
            textView.bindViews(convertView);
            FileProperty task = (FileProperty) this.getChild(groupPosition, childPosition);
            if (task != null) {
                textView.bindTask(task);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    class TaskViewHolder {
        final ActivityDownload owner = ActivityDownload.this;
        ImageView icon;
        private TextView nameView;
        private UIDownloadStatuTextView statusView;
        private TextView sizeView;

        /**
         * Each holder gets its own listener instances, each built with this holder.
         */
        private View.OnLongClickListener longClickListener = new AppLongClickListener(this);
        private View.OnClickListener clickListener = new AppActionClickListener(this);

        FileProperty task;

        private TaskViewHolder() {
        }

        private void bindViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.download_item_Icon);
            nameView = (TextView) convertView.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) convertView.findViewById(R.id.tv_download_item_Status);
            sizeView = (TextView) convertView.findViewById(R.id.download_item_Size);
            // The default icon is set before bindTask starts the VolleyLoader request, so a
            // recycled row shows it rather than the previous task's icon until
            // DownloadIconImageListener changes it.
            icon.setBackgroundResource(R.drawable.download_defult_icon);
            icon.setImageResource(R.drawable.download_defult_icon);
            statusView.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
            convertView.setOnLongClickListener(longClickListener);
            convertView.findViewById(R.id.download_point_layout).setVisibility(View.GONE);
            // 设置状态文字
            statusView.setStateLabel(4,
                    getString(R.string.market_install));

            statusView.setStateLabel(6,
                    getString(R.string.market_open));

            statusView
                    .setStateLabel(10000,
                            getString(R.string.plugin_down));
        }

        private void bindTask(FileProperty task) {
            this.task = task;
            if (task != null) {
                sizeView.setVisibility(View.VISIBLE);
                String size = task.showSize;
                // The icon is requested from task.iconUrl, with a local path that
                // FileDownloadConfig derives from task.fileName.
                String icon_path = FileDownloadConfig.getDownloadFullIconPath(task.fileName);
                nameView.setText(task.pluginName);
                sizeView.setText(size);
                DownloadIconImageListener listener = new DownloadIconImageListener(this);
                VolleyLoader.getInstance().get(task.iconUrl, icon_path, listener);

                // status
                double value = task.downloadInfo.getProgress();
                int status = task.downloadInfo.status;
                // A completed download (status 4) is shown as status 6, labelled open, when
                // extraInfo is present and ApkInstallChecker finds that package and version code
                // installed. Otherwise the raw status is shown, for example 4 with the install
                // label.
                if (status == 4
                        && task.extraInfo != null
                        && ApkInstallChecker.isInstalled(
                        getApplicationContext(),
                        task.extraInfo.getApkPackageName(),
                        task.extraInfo.getVersionCode())) {
                    status = 6;
                }
                statusView.setState(status, value, false);
            }
        }

        /**
         * Requires bindTask to have set task first. This method uses downloadInfo.status directly,
         * without the installed check, and on status 4 calls moveTaskToGroup so that a task
         * finishing while on screen moves to the downloaded group.
         */
        private void refreshStatus() {
            double value = task.downloadInfo.getProgress();
            statusView.setState(task.downloadInfo.status, value, false);
            if (task.downloadInfo.status == 4) {
                moveTaskToGroup(task);
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the layout set by the base initPage, so initListView is called again to look up
        // listView in this layout.
        setContentView(R.layout.plugin_list_apk_download_manager);
        initListView();
        expandableList = (ExpandableListView) findViewById(R.id.apkList);
        listAdapter = new DownloadListAdapter();
        expandableList.setAdapter(listAdapter);
        // The adapter must be set before loading, because loadDownloadList adds groups through
        // listAdapter and then expands them on expandableList.
        loadDownloadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows on screen when the activity returns are refreshed from the current downloadInfo of
        // their tasks.
        refreshAllItems();
    }

    /**
     * 标题栏的文字信息的填充
     */
    @Override
    public void assembleToolbar() {
        setToolbarTitle(getString(R.string.market_manage));
    }

    //刷新某个文件的在管理页的progress
    @Override
    public void refreshItem(FileProperty adatper) {
        // Only the child views attached to the list are scanned. Group headers have no tag and are
        // skipped, and the first row whose task has the same downloadInfo.filePath is refreshed.
        // Tasks without a row on screen pick up their state the next time getChildView binds them.
        int count = expandableList.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = expandableList.getChildAt(i);
            Object tag = childView.getTag();
            if (null != tag) {
                TaskViewHolder holder = (TaskViewHolder) tag;
                if (adatper != null && adatper.downloadInfo.filePath.equals(((TaskViewHolder) tag).task.downloadInfo.filePath)) {
                    holder.refreshStatus();
                    break;
                }
            }
        }
    }

    //刷新全部的下载item
    public void refreshAllItems() {
        int count = expandableList.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = expandableList.getChildAt(i);
            Object tag = childView.getTag();
            if (tag != null) {
                ((TaskViewHolder) tag).refreshStatus();
            }
        }
    }

    // 加载所有的插件任务
    private void loadDownloadList() {
        FileDownloadManager manager = FileDownloadManager.getInstance();
        // A null result leaves max at 0, so it is treated as an empty list.
        ArrayList<FileProperty> downloadQueue = manager.getFileNoneAutoDownloadPropertys(6);
        int max = 0;
        if (downloadQueue != null) {
            max = downloadQueue.size();
        }
        for (int i = 0; i < max; i++) {
            FileProperty task = downloadQueue.get(i);
            // Status 4 is the completed state throughout this screen; every other status,
            // including 0 to 3, goes to the downloading group.
            if (task.downloadInfo.status == 4) {
                listAdapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADED, getString(R.string.download_text_downloaded),
                        task);
            } else {
                listAdapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADING, getString(R.string.download_text_downloading),
                        task);
            }
        }

        // Runs once after all tasks are filed, expanding the groups that have tasks or showing the
        // empty view when none were loaded.
        updateGroupVisibility();
    }

    final void moveTaskToGroup(FileProperty task) {
        if (task != null) {
            // Status 4 moves the task into the downloaded group, creating that group if needed and
            // dropping the downloading group if it empties; updateGroupVisibility then expands the
            // groups and notifies the adapter.
            if (task.downloadInfo.status == 4) {
                listAdapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADED, getString(R.string.download_text_downloaded),
                        task);
                updateGroupVisibility();
            } else {
                listAdapter.addTaskToGroup(TaskGroup.TYPE_DOWNLOADING, getString(R.string.download_text_downloading),
                        task);
            }
        }
    }

    @Override
    protected void onDeleteTask(FileProperty task) {
        if (task != null) {
            // Only type 6 tasks are handled here. The download is cancelled through the manager,
            // the file on disk is deleted, the row is removed and a delete_file event is logged
            // with the task's pluginName.
            switch (task.type) {
                case 6:
                    FileDownloadManager.getInstance().cancel(task.getFilePath(), true);
                    FILE.delete(task.getFilePath());  //删除已下载的文件
                    listAdapter.removeTaskFromGroups(task);
                    updateGroupVisibility();

                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("app_name", task.pluginName);
                    map.put("pos", "下载管理/游戏中心");
                    BEvent.event("delete_file", map);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCancelTask(FileProperty task) {
        if (task != null) {
            // Only statuses 0 to 3 are cancelled here. Status 4 and any other value fall to the
            // default branch, so a finished download leaves the list only through onDeleteTask.
            switch (task.downloadInfo.status) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    FileDownloadManager.getInstance().cancel(task.getFilePath(), true);
                    listAdapter.removeTaskFromGroups(task);

                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                    map.put("app_name", task.pluginName);
                    map.put("pos", "下载管理/游戏中心");
                    BEvent.event("cancel_down", map);
                    // update UI
                    updateGroupVisibility();
                }
                break;

                default:
                    break;
            }

        }
    }

    /**
     * Delegates to the base finish, which also applies the closing transition.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        super.finish();
    }

    private void updateGroupVisibility() {
        // Either index can be -1 when its group was removed or never created. getChildrenCount
        // then gives 0, so expandGroup is only called with an index that exists: with 3
        // downloading tasks and no finished ones, only indexIng is expanded.
        int indexFin = listAdapter.findGroupIndexByStatus(TaskGroup.TYPE_DOWNLOADED);
        int indexIng = listAdapter.findGroupIndexByStatus(TaskGroup.TYPE_DOWNLOADING);
        int countFin = listAdapter.getChildrenCount(indexFin);
        int countIng = listAdapter.getChildrenCount(indexIng);
        // visibility
        if (countIng != 0 && countFin != 0) {
            expandableList.expandGroup(indexIng);
            expandableList.expandGroup(indexFin);
        } else if (countIng != 0 && countFin == 0) {
            expandableList.expandGroup(indexIng);
        } else if (countIng == 0 && countFin != 0) {
            expandableList.expandGroup(indexFin);
        }

        // When there are no tasks at all, the list is hidden and the download_task_is_none view is
        // shown. The adapter is notified only in the non-empty branch.
        if (countFin == 0 && countIng == 0) {
            findViewById(R.id.download_task_is_none).setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.download_task_is_none).setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        }

    }
}
