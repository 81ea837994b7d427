/*
 * Runs the channel management screen, where the user reorders and edits a "my channels" grid and
 * moves channels between it and a "more channels" grid. onCreateView reads the passed selection
 * and channel list, setupChannels loads the current lists from ChannelManager and re-finds the
 * selected channel by id, and bindListeners wires both grids to onItemClick. A click on a movable
 * channel starts a 400 ms animation to the next free cell of the other grid; the moving flag
 * blocks clicks, back and closing meanwhile. saveAndFinish reports to the listener, persists a
 * ChannelSet when the adapter is marked modified, and closes.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookLibrary.model.ChannelSet;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.ChannelEditAdapter;
import com.torbedor.iReader.ui.adapter.ChannelGridAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChannelManagerPresenter;
import com.torbedor.iReader.ui.view.booklibrary.ChannelSpacing;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;
import com.torbedor.iReader.ui.view.booklibrary.MoreChannelGridView;

import java.util.ArrayList;
import java.util.LinkedList;

import channel.net.ChannelService;

public class ChannelManagerFragment extends BaseFragment<ChannelManagerPresenter> implements AdapterView.OnItemClickListener
{
    /**
     * Argument key for the index of the channel selected when the screen opened; onCreateView
     * reads it with 0 as the default.
     */
    public static final String currSelectedKey = "currSelected";
    /**
     * Argument key for the channel list as it was when the screen opened; setupChannels compares
     * it with the current list.
     */
    public static final String originalChannelsKey = "original_channels";
    private boolean dirty;
    /**
     * 选中的位置。（用以判断选中的位置是否已变。）
     */
    private int selectedIndex;
    private int originalSelectedIndex;
    /**
     * 开启频道管理时的频道列表。（传递过来的）
     */
    private ArrayList<Channel> originalChannels;
    /**
     * Lists taken from ChannelManager's channel map under "channel_my", "channel_more" and
     * "channel_activity"; saveChannels serializes all three.
     */
    private ArrayList<Channel> myChannels;
    private ArrayList<Channel> moreChannels;
    private String channelGroup;
    private ArrayList<Channel> activityChannels;

    /**
     * Set through setOnChannelChangeListener and may stay null, in which case saveAndFinish skips
     * the callback.
     */
    private OnChannelChangeListener changeListener;

    /**
     * Set when any move between the grids starts; saveChannels uses it to clear
     * ChannelManager.hasCategory.
     */
    boolean changed;
    /**
     * moving is true while a channel move animation runs, and isChannelAnimating then blocks further
     * clicks, back handling and closing.
     */
    boolean moving, useHardwareLayer;

    private View rootView;
    private ScrollView scrollView;
    ViewGroup userChannelContainer;
    ViewGroup moreChannelContainer;
    /**
     * All position math in this class treats both grids as four columns wide.
     */
    DraggableGridView myChannelGrid;
    private MoreChannelGridView moreChannelGrid;
    private TextView editButton;
    private TextView operationText;

    ChannelEditAdapter myChannelAdapter;
    ChannelGridAdapter moreChannelAdapter;

    /**
     * Same as newInstance() with the given arguments attached; onCreateView reads them later.
     */
    public static ChannelManagerFragment newInstance(Bundle args)
    {
        ChannelManagerFragment channelManagerFragment = newInstance();
        channelManagerFragment.setArguments(args);
        return channelManagerFragment;
    }

    /**
     * Attaches the presenter at creation, so both factory methods return a fragment with its
     * presenter set.
     */
    public static ChannelManagerFragment newInstance()
    {
        ChannelManagerFragment channelManagerFragment = new ChannelManagerFragment();
        channelManagerFragment.setPresenter(new ChannelManagerPresenter(channelManagerFragment));
        return channelManagerFragment;
    }

    @Override
    public void assembleToolbar()
    {
        mToolbar.setTitle(R.string.channel_manager);
        mToolbar.setNavigationIcon(R.drawable.booklibrary_channel_manager_close_icon_selector);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Arguments must be read before setupChannels runs, since it relies on selectedIndex and
        // originalChannels.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            selectedIndex = bundle.getInt(currSelectedKey, 0);
            originalChannels = bundle.getParcelableArrayList(originalChannelsKey);
        }

        rootView = inflater.inflate(R.layout.booklibrary_window_channel_manager, null, true);

        scrollView = (ScrollView) rootView.findViewById(R.id.sv_channel_manager);
        userChannelContainer = (ViewGroup) rootView.findViewById(R.id.rl_user_channel_grid);
        moreChannelContainer = (ViewGroup) rootView.findViewById(R.id.rl_more_channel_grid);
        editButton = (TextView) rootView.findViewById(R.id.tv_edit);
        operationText = (TextView) rootView.findViewById(R.id.tv_channel_operation);
        myChannelGrid = (DraggableGridView) rootView.findViewById(R.id.grid_my_channel);
        moreChannelGrid = (MoreChannelGridView) rootView.findViewById(R.id.grid_add_channel);

        myChannelGrid.setMotionEventSplittingEnabled(false);
        myChannelGrid.setMotionEventSplittingEnabled(false);

        // Order matters: setupChannels sets the adapters, then bindListeners attaches the click,
        // drag and edit listeners.
        setupChannels();
        bindListeners();

        // Posted rather than run now, so ChannelTopMarginRunnable runs on a later UI-thread turn,
        // after onCreateView has returned.
        rootView.post(new ChannelTopMarginRunnable(this));

        return rootView;
    }

    @Override
    public boolean needsetFitsSystemWindows()
    {
        return false;
    }

    @Override
    public boolean isTranslucentStatus()
    {
        return true;
    }

    @Override
    protected boolean enableGesture()
    {
        return false;
    }

    /**
     * 设置频道列表视图。
     */
    private void setupChannels()
    {
        // A key missing from the map leaves the field null; a null myChannels is handled below and
        // in saveChannels.
        myChannels = ChannelManager.getInstance().getChannelMap().get("channel_my");
        moreChannels = ChannelManager.getInstance().getChannelMap().get("channel_more");
        activityChannels = ChannelManager.getInstance().getChannelMap().get("channel_activity");

        channelGroup = ChannelManager.getInstance().getCategory();
        myChannelAdapter = new ChannelEditAdapter(myChannels);
        moreChannelAdapter = new ChannelGridAdapter(moreChannels);
        myChannelGrid.setAdapter(myChannelAdapter);
        moreChannelGrid.setAdapter(moreChannelAdapter);

        // 按 id 找回原来选中频道在新列表中的位置。
        if (originalChannels != null && !originalChannels.equals(myChannels))
        {
            // A differing list counts as a modification, so saveChannels persists it even if the
            // user changes nothing. The old selection is re-found by id: original [A, B, C] with
            // selectedIndex 2 and current [C, A] gives 0; an empty id or one no longer present
            // also gives 0. selectedIndex must be a valid index into originalChannels here.
            myChannelAdapter.setModified(true);
            String originalId = originalChannels.get(selectedIndex).id;
            int count = myChannels == null ? 0 : myChannels.size();
            selectedIndex = 0;
            if (!TextUtils.isEmpty(originalId))
            {
                for (int i = 0; i < count; i++)
                {
                    Channel channel = myChannels.get(i);
                    if (originalId.equals(channel.id))
                    {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        // With no original list, the index from the arguments is used unchanged.
        myChannelAdapter.setSelectedPosition(selectedIndex);
        myChannelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavigationClick(View v)
    {
        saveAndFinish();
    }

    /**
     * 绑定观察者（监听事件）。
     */
    private void bindListeners()
    {
        editButton.setOnClickListener(new ChannelEditClickListener(this));
        myChannelGrid.setDragListener(new ChannelDragListener(this));
        myChannelGrid.setEditModeListener(new DragStateForwarder(this));
        myChannelGrid.setOnItemClickListener(this);
        moreChannelGrid.setOnItemClickListener(this);

        // useHardwareLayer only records here whether the API level is 16 or newer.
        if (Build.VERSION.SDK_INT >= 16)
        {
            useHardwareLayer = true;
        }
    }

    /**
     * state true means editing: it switches both labels and the adapter to edit mode and animates
     * the edit icons.
     */
    final void updateEditState(boolean state)
    {
        editButton.setText(state ? getResources().getString(R.string.channel_editing_finish) : getResources().getString(R.string.channel_editing));
        operationText.setText(state ? getResources().getString(R.string.channel_drag_order) : getResources().getString(R.string.channel_change));
        myChannelAdapter.setEditing(state);
        myChannelGrid.animateEditIcons();
    }

    /**
     * 列表项被点击事件。
     * 如果是频道列表的点击：编辑状态下可编辑项移到“更多频道”，否则将位置保存并退出频道选择界面。
     * 如果是“更多频道”的点击，则更多频道项要移到频道列表。
     *
     * @param parent 所在列表。
     * @param view 被选项。
     * @param position 被选位置。
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Both grids share this listener, so the grid is told apart by its view id. Clicks during
        // a running move or drag, or ones Util.inQuickClick(100) reports as too quick, are
        // dropped.
        if (!Util.inQuickClick(100) && !isChannelAnimating())
        {
            switch (parent.getId())
            {
                case R.id.grid_my_channel:
                    // A channel leaves the my grid only in edit mode and only if editable; any
                    // other click selects that channel and closes.
                    if (myChannelGrid.isEditMode() && myChannelAdapter.getChannel(position).isEditable)
                    {
                        animateMyToMore(parent, view, position);
                    }
                    else
                    {
                        // Tracking failures are swallowed so they never stop the selection.
                        try{
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "all_channel";
                            mapData.cli_res_type = "freq";
                            mapData.cli_res_name = (myChannelAdapter.getChannel(position)).name;
                            mapData.block_type = "tab";
                            mapData.block_name = "切换频道";
                            Util.clickEvent(mapData);
                        } catch (Throwable e) {}

                        // The selection is set before saveAndFinish so the listener receives the
                        // clicked position.
                        myChannelAdapter.setSelectedPosition(position);
                        saveAndFinish();
                    }
                    break;

                case R.id.grid_add_channel:
                    // 增加频道。
                    animateMoreToMy(parent, view, position);
                    // Tracking runs after the move animation has started; failures are swallowed.
                    try{
                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "all_channel";
                        mapData.cli_res_type = "freq";
                        mapData.cli_res_name = moreChannelAdapter.getChannel(position).name;
                        mapData.block_type = "tab";
                        mapData.block_name = "添加更多频道";
                        Util.clickEvent(mapData);
                    } catch (Throwable e) {}

                    break;
            }
        }
    }

    private void animateMyToMore(AdapterView<?> parent, final View view, final int position)
    {
        // Hides the cell's edit icon, resets its text color and marks the position hidden in the
        // my grid, then starts the move and any container slide with the same row offset.
        if (!isChannelAnimating())
        {
            changed = true;
            Channel channel = (Channel) parent.getAdapter().getItem(position);
            view.findViewById(R.id.iv_editing).setVisibility(GridView.INVISIBLE);
            TextView tag = (TextView) view.findViewById(R.id.tv_channel);
            tag.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            myChannelGrid.setHiddenPosition(position);
            myChannelGrid.invalidate();
            int[] initLocation = new int[2];
            int[] endLocation = new int[2];
            view.getLocationInWindow(initLocation);
            // The target is the cell after the last item of the more grid, in window coordinates
            // like the start point.
            computeNextLocation(moreChannelGrid, endLocation);
            int row = getRowOffset(true);
            animateMove(myChannelGrid, view, position, channel, initLocation, endLocation, row, true);
            animateContainer(getRowOffset(true), true);
        }
    }

    private void animateMoreToMy(AdapterView<?> parent, final View view, final int position)
    {
        // Counterpart of animateMyToMore for a channel going to the end of the my grid; the edit
        // icon follows the my grid's edit mode and the tag icon is hidden.
        if (!isChannelAnimating())
        {
            changed = true;
            Channel channel = (Channel) parent.getAdapter().getItem(position);
            int editIconVis = myChannelGrid.isEditMode() ? GridView.VISIBLE : GridView.INVISIBLE;
            view.findViewById(R.id.iv_editing).setVisibility(editIconVis);
            view.findViewById(R.id.iv_tag).setVisibility(GridView.INVISIBLE);

            int[] initLocation = new int[2];
            int[] endLocation = new int[2];
            view.getLocationInWindow(initLocation);
            computeNextLocation(myChannelGrid, endLocation);
            int row = getRowOffset(false);
            animateMove(moreChannelGrid, view, position, channel, initLocation, endLocation, row, false);
            animateContainer(getRowOffset(false), false);
        }
    }

    private void animateMove(final GridView fromGrid, final View view, final int position, final Channel channel, int[] initLocation, int[] endLocation, int distance, boolean my2more)
    {
        // Moves the clicked view and, at the same time, slides every later cell of fromGrid one
        // slot back to close the gap. All animators share one 400 ms AnimatorSet whose
        // ChannelAnimatorListener receives the direction, position and channel.
        Animator.AnimatorListener l = new ChannelAnimatorListener(this, my2more, position, channel);
        float initX = view.getTranslationX();
        float initY = view.getTranslationY();
        float dx = endLocation[0] - initLocation[0];
        float dy = endLocation[1] - initLocation[1];
        // distance is the container slide from getRowOffset: it is added when going to more and
        // subtracted when going to my. Example: going to my with 8 my items, cell height 100 and
        // gap 10, distance is 110, the container slides 110 down and the end dy is 110 less than
        // the window difference.
        dy = my2more ? dy + distance : dy - distance;
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "translationX", initX, dx);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "translationY", initY, dy);
        // Attached only to the Y animator, so it gets one callback per frame of the move.
        ValueAnimator.AnimatorUpdateListener h = new ChannelAnimationUpdater(this, view, fromGrid, my2more);
        oa2.addUpdateListener(h);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oa1, oa2);
        int[] location = new int[2];
        LinkedList<Animator> animators = new LinkedList<>();
        // Slots are computed from the clicked cell's size, four per row. With position 2 and 6
        // items, cells 3, 4 and 5 move to slots 2, 3 and 4, and cell 5 lands at column 0 of row 1,
        // y = cell height + vertical gap.
        int count = fromGrid.getCount() - 1 - position;
        for (int i = 0; i < count; i++)
        {
            int p = position + i + 1;
            // The child index is used as the adapter position, which holds only while the grid's
            // first child is item 0.
            View view2 = fromGrid.getChildAt(p);
            location[0] = (p - 1) % 4 * (fromGrid.getChildAt(position).getWidth() + ChannelSpacing.horizontalGap);
            location[1] = (p - 1) / 4 * (fromGrid.getChildAt(position).getHeight() + ChannelSpacing.verticalGap);
            ObjectAnimator object1 = ObjectAnimator.ofFloat(view2, "x", location[0]);
            ObjectAnimator object2 = ObjectAnimator.ofFloat(view2, "y", location[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(object1, object2);
            animators.add(set);
        }
        animators.add(as);
        final AnimatorSet set = new AnimatorSet();
        set.addListener(l);
        set.playTogether(animators);
        // Set just before start, so isChannelAnimating blocks input from the first frame.
        moving = true;
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(400);
        set.start();
    }

    public int getRowOffset(boolean my2more)
    {
        // Returns the vertical slide of the more container caused by a move, or 0. Going to more,
        // a my count with remainder 1 (e.g. 9) loses its last row, giving -(gap + my cell height);
        // going to my, a count that is a multiple of 4 (e.g. 8) opens a row, giving +(gap + more
        // cell height). Counts are read at call time, which in this class is before the animation
        // starts.
        int dy = 0;
        if ((my2more || myChannelGrid.getCount() % 4 != 0) && (!my2more || myChannelGrid.getCount() % 4 != 1))
        {
            return dy;
        }
        if (my2more)
        {
            dy = ChannelSpacing.verticalGap + myChannelGrid.getChildAt(0).getHeight();
            dy = -dy;
            return dy;
        }
        dy = ChannelSpacing.verticalGap + moreChannelGrid.getChildAt(0).getHeight();
        return dy;
    }

    private void animateContainer(int row, boolean my2more)
    {
        // Slides the more container over the same 400 ms as the move; the offset adds onto its
        // current translation, so repeated moves accumulate. A row of 0 starts nothing.
        if (row != 0)
        {
            MoreContainerAnimatorListener containerListener = new MoreContainerAnimatorListener(this, my2more);
            float dy = moreChannelContainer.getTranslationY();
            moreChannelContainer.animate().translationY(dy + row).setDuration(400).setListener(containerListener).start();
        }
    }

    public void computeNextLocation(GridView gridView, int[] location)
    {
        // Writes the window position of the cell after the last item. An empty grid gives the
        // grid's own position. Otherwise the last child's position moves right one cell, or, when
        // the count is a multiple of 4, left three cells and down a row: with cells 100 wide and
        // gap 10, count 4 moves x back 330. If the last child is missing, the shift applies to the
        // values passed in.
        if (gridView.getCount() == 0)
        {
            gridView.getLocationInWindow(location);
            return;
        }
        if (gridView.getChildAt(gridView.getCount() - 1) != null)
        {
            gridView.getChildAt(gridView.getCount() - 1).getLocationInWindow(location);
        }
        if (gridView.getCount() % 4 == 0)
        {
            location[0] -= (gridView.getChildAt(0).getWidth() + ChannelSpacing.horizontalGap) * 3;
            location[1] += gridView.getChildAt(0).getHeight() + ChannelSpacing.verticalGap;
        }
        else
        {
            location[0] += gridView.getChildAt(0).getWidth() + ChannelSpacing.horizontalGap;
        }
    }

    public void saveChannels()
    {
        // Persists only when the adapter is marked modified. The ChannelSet holds the my list and
        // its ids, the full activity list, the activity channels still in the more list (ext1),
        // the more list, and a timestamp in seconds.
        if (myChannelAdapter.isModified())
        {
            ChannelSet channelSet = new ChannelSet();
            if (myChannels == null)
            {
                // With no my list, the JSON is built from null and ext2 stays unset.
                channelSet.myChannel = ChannelService.channelsToJson(null, 0);
            }
            else
            {
                ArrayList<Channel> copyMyChannels = new ArrayList<>(myChannels);
                channelSet.myChannel = ChannelService.channelsToJson(copyMyChannels, 0);
                ArrayList<String> ids = new ArrayList<>();
                for(int i = 0; i < copyMyChannels.size(); i++)
                    ids.add(copyMyChannels.get(i).id);
                channelSet.ext2 = ChannelService.navIdsToString(ids);
            }
            ArrayList<Channel> copyActivityChannels = new ArrayList<>(activityChannels);
            // retainAll works on the copy, matching by Channel.equals, so activityChannels stays
            // complete for the activity field.
            copyActivityChannels.retainAll(moreChannels);
            channelSet.activity = ChannelService.channelsToJson(activityChannels, 2);
            channelSet.ext1 = ChannelService.channelsToJson(copyActivityChannels, 2);
            channelSet.moreChannel = ChannelService.channelsToJson(moreChannels, 1);
            channelSet.timestamp = System.currentTimeMillis() / 1000;
            // hasCategory can only be turned off here: it becomes false when any channel was moved
            // in this session and stays as it was otherwise.
            if (ChannelManager.hasCategory)
            {
                ChannelManager.hasCategory = !changed;
            }
            LOG.I("postChannelList", "saveChannels: " + channelSet.ext2);
            ChannelManager.getInstance().saveData(channelSet);
        }
    }

    final boolean isChannelAnimating()
    {
        // True while a move animation is marked running or the draggable grid reports itself busy.
        return moving || myChannelGrid.isBusy();
    }

    @Override
    public boolean onBackPress()
    {
        // In edit mode, back first leaves edit mode; otherwise, or while an animation runs, it
        // goes to saveAndFinish, which does nothing during an animation. Back is always consumed.
        if (myChannelGrid != null && (myChannelGrid.isEditMode() && !isChannelAnimating()))
        {
            myChannelGrid.setEditMode(false);
        }
        else
        {
            saveAndFinish();
        }
        return true;
    }

    public void setOnChannelChangeListener(OnChannelChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    @Override
    protected int onCreateAnimation(boolean enter)
    {
        return enter ? R.anim.push_bottom_in : R.anim.options_panel_exit;
    }

    public void saveAndFinish()
    {
        // 判断动画是否播放完成。
        if (!isChannelAnimating())
        {
            if(changeListener != null)
                changeListener.onChannelsChanged(myChannels, myChannelAdapter.getSelectedPosition(), myChannelAdapter.isModified());
            saveChannels();
            finish();
        }
    }

    /**
     * “频道管理”窗口回调接口。（频道改变回调）
     */
    public interface OnChannelChangeListener
    {
        /**
         * 频道改变回调。
         *
         * @param channels 新的频道。
         * @param selectedIndex 选中的频道。
         * @param modified 频道列表是否已修改。
         */
        void onChannelsChanged(ArrayList<Channel> channels, int selectedIndex, boolean modified);
    }
}
