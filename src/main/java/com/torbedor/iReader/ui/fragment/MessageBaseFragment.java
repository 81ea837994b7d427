/*
 * Runs one tab of a message list. It builds a pull-to-refresh list with a paging footer, passes
 * load, read, delete and selection actions to a MessageBasePresenter, and updates the view when
 * the presenter calls back. The presenter owns the item list (maps keyed by fields such as
 * "is_read") and the unread, total and selection counts. Callbacks change that data and then
 * notify the adapter, which the shown subclasses build over the same list. Each subclass supplies
 * the adapter, the type string sent with requests, a tab index and a title. A load asked for
 * before the presenter's view is attached is kept and run in onViewCreated.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.message.adapter.MessageBaseAdapter;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.MessageBasePresenter;
import com.torbedor.iReader.ui.view.message.MsgFooterView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import message.ApiResult;
import message.MessageList;

import java.util.List;
import java.util.Map;

public abstract class MessageBaseFragment extends BaseFragment<MessageBasePresenter> {

  /**
   * Type strings reach presenter requests and MsgCenterManager through getType(); MessageFragment
   * also reads per-module unread numbers with them.
   */
  public static final String REMIND_TYPE = "remind";
  public static final String COMMON_TYPE = "common";
  public static final String RECOMMEND_TYPE = "recommend";
  private static final String LOG_TAG = "MessageBaseFragment";
  MessageBaseAdapter mAdapter;
  LinearLayout mEmptyView;
  protected ListView mListView;
  MsgFooterView mFooterView;
  /**
   * True while checkbox edit mode is on; setEditMode keeps it in step with the adapter's mode and
   * with whether the paging footer is attached.
   */
  boolean mIsEditing;
  /**
   * Deferred load stored by loadData while the presenter's view is not attached; it is run once
   * and cleared in onViewCreated.
   */
  private Runnable mPendingTask;
  private OnEditStateListener mEditListener;
  public OnCountsChangedListener mCountsListener;
  public OnTabSelectedListener mItemListener;
  private View mContentView;
  private MultiSwipeRefreshLayout mSwipeRefreshLayout;
  private RelativeLayout mRootLayout;

  /**
   * The presenter is created here, so mPresenter exists before any lifecycle call; it is given
   * this fragment as its view.
   */
  public MessageBaseFragment() {
    super();
    setPresenter(new MessageBasePresenter(this));
  }


  public void setEditListener(OnEditStateListener editListener) {
    this.mEditListener = editListener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built only once and reused, so later calls return mContentView without creating
    // a second adapter or binding listeners again.
    if (mContentView == null) {
      mContentView = inflater.inflate(R.layout.frag_msg_list_common, container, false);
      mRootLayout = (RelativeLayout) findViewById(R.id.message_root);
      mListView = (ListView) mContentView.findViewById(R.id.list_view);
      mSwipeRefreshLayout =
          (MultiSwipeRefreshLayout) mContentView.findViewById(R.id.pull_to_refresh);
      mSwipeRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
      mEmptyView = (LinearLayout) mContentView.findViewById(R.id.empty_view);
      // Both the list and the empty view are registered as swipeable children, so pulling down
      // starts a refresh whether or not rows are shown.
      mSwipeRefreshLayout.setSwipeableChildren(mListView);
      mSwipeRefreshLayout.setSwipeableChildren(mEmptyView);
      mFooterView = new MsgFooterView(getActivity());
      mFooterView.setState(MsgFooterView.STATE_IDLE);
      // The footer is added before setAdapter, which older ListView versions require.
      mListView.addFooterView(mFooterView);
      mSwipeRefreshLayout.setColorSchemeColors(
          ThemeManager.getInstance().getColor(R.color.theme_color_font));
      // Both start hidden, and nothing in this method makes either visible.
      mListView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.GONE);
      mAdapter = createAdapter();
      mListView.setAdapter(mAdapter);
      bindListeners();
    }
    return mContentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs the load deferred by loadData now that the view exists, then drops it so it cannot run
    // twice.
    if (mPendingTask != null) {
      mPendingTask.run();
      mPendingTask = null;
    }
  }
  
  @Override
  public void onThemeChanged(boolean immediately) {
	super.onThemeChanged(immediately);
	// Reads the spinner colour again so it follows the new theme.
	mSwipeRefreshLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
  }

  /**
   * Logs a delete event tagged with this tab's index, then shows a two-entry list dialog (key 0
   * delete, key 1 cancel) whose listener receives the tapped position.
   */
  public void showDeleteDialog(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    // 记录打点
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("type", getTabIndex() + "");
    BEvent.event("news_neDel", params);

    Map<Integer, String> map = new ArrayMap<Integer, String>();
    map.put(0, APP.getString(R.string.message_delete));
    map.put(1, APP.getString(R.string.message_cancel));
    mListDialogHelper = new ListDialogHelper(view.getContext(), map);
    MessageDeleteDialogListener listener = new MessageDeleteDialogListener(this, position);
    mListDialogHelper.buildDialogSys(getActivity(), listener).show();
  }

  /**
   * If the presenter's view is attached, the refresh is requested at once; otherwise a
   * MessageLoadRunnable is stored, replacing any earlier pending task.
   */
  public void loadData() {
    if (mPresenter.isViewAttached()) {
      mPresenter.refreshIfNeeded();
    } else {
      mPendingTask = new MessageLoadRunnable(this);
    }
  }

  public void refreshData() {
    mPresenter.clearAll(getType());
  }

  public void onDataReady() {

  }

  /**
   * On success the whole local item list is emptied and the unread count set to 0 before the
   * empty-state task is posted.
   */
  public void onDeleteSuccess(String refreshType, Object obj) {

    APP.hideProgressDialog();
    if (mAdapter.getCount() > 0) {
      mPresenter.items.clear();
    }
    mAdapter.notifyDataSetChanged();
    mPresenter.setUnreadCount(0);
    scheduleRefresh();
  }

  /**
   * Only a position inside the list removes anything. The unread count drops by one when the
   * removed map had is_read 0; for example, unread 3 and an unread item at position 1 of 5 leave 4
   * items and unread 2.
   */
  public void removeMessage(int position, int mail_id) {
    APP.hideProgressDialog();
    int count = mPresenter.items.size();
    Map<String, Object> map;
    if (mPresenter.items != null && count > 0 && position < count) {
      map = mPresenter.items.remove(position);
      mAdapter.notifyDataSetChanged();
      if ((Integer) map.get("is_read") == 0) {
        // 减少未读数
        int unread = mPresenter.getUnreadCount() - 1;
        mPresenter.setUnreadCount(unread);
      }
      this.scheduleRefresh();
    }
  }

  /**
   * id is the new is_read value, and the unread count falls only when an unread item (0) becomes
   * read (1); for example, unread 2 becomes 1. The redraw is posted to the list, and this module's
   * number in MsgCenterManager is set to 0.
   */
  public void markAsRead(int position, int id) {
    Map<String, Object> item;
    if (mPresenter.items != null && position < mPresenter.items.size() && position >= 0) {
      item = mPresenter.items.get(position);
      if ((Integer) item.get("is_read") == 0 && id == 1) {
        // 减少未读数
        int count = mPresenter.getUnreadCount() - 1;
        mPresenter.setUnreadCount(count);
        refreshEditState();
      }
      item.put("is_read", id);
      mListView.post(new MessageInvalidateRunnable(this));
      MsgCenterManager.getInstance().setMsgNumForModule(0, getType());
    }
  }

  public void onDeleteFail(int mail_id, int position) {
    APP.hideProgressDialog();
    APP.showToast(APP.getString(R.string.message_delete_fail));
    this.scheduleRefresh();
  }

  /**
   * Runs the normal refresh handling, then only for the delete-driven marker (the same string
   * deleteChecked sends) reports counts, hides the progress dialog and shows the success toast.
   */
  public void onRefreshCompleteByDelete(ApiResult<MessageList> result,
      List<Map<String, Object>> dataList, String refreshType) {
    this.onRefreshComplete(result, dataList);
    // 如果是删除引起的刷新
    if ("refresh_type_by_delete".equals(refreshType)) {
      notifyCountsChanged();
      APP.hideProgressDialog();
      APP.showToast(APP.getString(R.string.message_checked_delete_success));
    }
  }

  /**
   * 下拉刷新成功
   */
  public void onRefreshComplete(ApiResult<MessageList> result, List<Map<String, Object>> dataList) {
    LOG.D(LOG_TAG, getClass().getSimpleName() + "onRefreshComplete");
    // A hasNext of 0 puts the footer in its end state; any other value leaves it idle so more
    // pages can be loaded.
    if (result.data.getPage().getHasNext() == 0) {
      mFooterView.setState(MsgFooterView.STATE_END);
    } else {
      mFooterView.setState(MsgFooterView.STATE_IDLE);
    }
    mAdapter.notifyDataSetChanged();
    mSwipeRefreshLayout.setRefreshing(false);
    this.scheduleRefresh();
  }

  /**
   * 下拉刷新失败
   */
  public void onRefreshFailed(Exception error) {
    LOG.D(LOG_TAG, getClass().getSimpleName() + "onRefreshFailed");
    mSwipeRefreshLayout.setRefreshing(false);
    this.scheduleRefresh();
    // A JSONCodeException with code 50000 goes to LoginHelper.loginThen with a reload task instead
    // of the failure toast; every other error shows only the toast.
    if ((error instanceof JSONCodeException)
       && (((JSONCodeException) error).mCode == 50000)) {
      //强制登录
      LoginHelper.loginThen(getActivity(), new MessageReloadRunnable(this));
    } else {
      APP.showToast(APP.getString(R.string.message_refresh_fail));
    }
  }

  /**
   * 批量删除消息失败
   */
  public void onCheckedDeleteFailed() {
    mAdapter.notifyDataSetChanged();
    this.scheduleRefresh();
    notifyCountsChanged();
    APP.hideProgressDialog();
    APP.showToast(APP.getString(R.string.message_checked_delete_fail));
  }

  /**
   * 加载更多完成
   */
  public void onLoadMoreComplete(ApiResult<MessageList> result, List<Map<String, Object>> dataList) {
    LOG.D(LOG_TAG, getClass().getSimpleName() + "onLoadMoreComlete");
    // An empty page ends paging without notifying the adapter; otherwise hasNext chooses between
    // end and idle and the list is redrawn.
    if (dataList.size() == 0) {
      mFooterView.setState(MsgFooterView.STATE_END);// 没有数据
    } else {
      if (result.data.getPage().getHasNext() == 0) {
        mFooterView.setState(MsgFooterView.STATE_END);// 数据刷完了
      } else {
        mFooterView.setState(MsgFooterView.STATE_IDLE);
      }
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 加载更多失败
   */
  public void onLoadMoreFailed(Exception error) {
    LOG.D(LOG_TAG, getClass().getSimpleName() + "onLoadMoreFailed");
    APP.showToast(APP.getString(R.string.message_load_fail));
    Log.d(LOG_TAG, "加载失败");
    // The footer's state listener was set in bindListeners to a LoadMoreRetryListener.
    mFooterView.setState(MsgFooterView.STATE_ERROR);
  }

  /**
   * Called after a successful read-all: each local item gets is_read 1 and the unread count
   * becomes 0, so refreshEditState reports false.
   */
  public void markAllAsRead() {
    APP.hideProgressDialog();
    for (int i = 0; i < mPresenter.items.size(); i++) {
      mPresenter.items.get(i).put("is_read", 1);
    }
    mAdapter.notifyDataSetChanged();
    mPresenter.setUnreadCount(0);
    refreshEditState();
  }

  /**
   * 置所有消息为已读失败
   */
  public void onMarkReadFailed() {
    APP.hideProgressDialog();
    APP.showToast(APP.getString(R.string.message_has_been_read_fail));
  }

  /**
   * The progress dialog shown here is hidden in markAllAsRead or onMarkReadFailed; the request
   * carries this tab's type.
   */
  public void markAllAsReadRequest() {
    APP.showProgressDialog(APP.getString(R.string.message_has_been_read_process));
    mPresenter.readAll(getType());
  }

  /**
   * Editing is offered only when the unread count is above 0 and the adapter has rows; for
   * example, unread 0 with 5 rows reports false. A listener that is set is told in either case.
   */
  public void refreshEditState() {
    if (mPresenter.getUnreadCount() > 0 && !mAdapter.isEmpty()) {
      if (mEditListener != null) {
        mEditListener.onEditStateChanged(true);
      }
    } else {
      if (mEditListener != null) {
        mEditListener.onEditStateChanged(false);
      }
    }
  }

  /**
   * 数据变化时，更新可编辑状态
   */
  public void onAdapterDataChanged() {
    refreshEditState();
  }

  public void onItemsRemoved() {
    refreshEditState();
  }

  private void clearMessages() {
    mPresenter.checkHasNew(getType());
  }


  /**
   * The progress dialog shown here is hidden in onDeleteAllFailed or, after the refresh that
   * follows a delete, in onRefreshCompleteByDelete.
   */
  public void deleteAllMessages() {
    APP.showProgressDialog(APP.getString(R.string.message_delete_process));
    mPresenter.deleteSelected(getType());
  }


  /**
   * Reloads with the "refresh_type_by_delete" marker so onRefreshCompleteByDelete can tell this
   * reload apart from a user pull.
   */
  public void deleteChecked(String type) {
    mPresenter.pullDownRefresh("refresh_type_by_delete", type);
  }

  public void onDeleteAllFailed() {
    APP.hideProgressDialog();
    APP.showToast(APP.getString(R.string.message_checked_delete_fail));
  }


  /**
   * Each selection change updates the presenter, redraws, and pushes the total, item and selected
   * counts to the counts listener.
   */
  public void setItemChecked(int position, boolean checked) {
    mPresenter.setSelected(position, checked);
    mAdapter.notifyDataSetChanged();
    notifyCountsChanged();
  }

  public void selectAllItems() {
    mPresenter.selectAll();
    mAdapter.notifyDataSetChanged();
    notifyCountsChanged();
  }

  public void clearSelection() {
    mPresenter.deselectAll();
    mAdapter.notifyDataSetChanged();
    notifyCountsChanged();
  }

  /**
   * Does nothing when the mode is unchanged. Entering edit mode turns off pull-to-refresh, gives
   * the adapter a MessageItemDeleteListener and detaches the paging footer. Leaving it clears that
   * listener, adds the footer back and deselects all items.
   */
  public void setEditMode(boolean editable) {
    if (mIsEditing != editable) {
      mIsEditing = editable;
      mAdapter.setEditMode(editable);
      mSwipeRefreshLayout.setEnabled(!editable);
      if (editable) {
        mAdapter.setOnItemClickListener(new MessageItemDeleteListener(this));
        mListView.removeFooterView(mFooterView);
      } else {
        MessageBaseAdapter.OnItemClickListener l = null;
        mAdapter.setOnItemClickListener(l);
        mListView.addFooterView(mFooterView);
        clearSelection();
      }
      refreshEditState();
    }
  }

  /**
   * Nothing is sent while no counts listener is set; MessageFragment installs one only for the
   * duration of edit mode.
   */
  protected void notifyCountsChanged() {
    if (mCountsListener != null) {
      mCountsListener.onCountsChanged(mPresenter.getTotal(), mPresenter.getItemCount(), mPresenter.getSelectedCount());
    }
  }

  public void setCountsListener(OnCountsChangedListener countsListener) {
    this.mCountsListener = countsListener;
  }

  /**
   * Called once, inside the first onCreateView, to supply the adapter for mListView.
   */
  protected abstract MessageBaseAdapter createAdapter();

  /**
   * Module type sent with presenter requests and MsgCenterManager updates.
   */
  public abstract String getType();
  
  /**
   * Tab index that showDeleteDialog puts in its event params.
   */
  public abstract int getTabIndex();

  public abstract String getTitle();

  /**
   * Posts to the fragment's root view, so getView() must be non-null; MessageFragment assigns
   * mView itself after calling onCreateView.
   */
  private void scheduleRefresh() {
    this.getView().post(new MessageEmptyStateRunnable(this));
  }

  /**
   * Returns false only when the refresh layout does not exist yet, that is, before onCreateView.
   */
  public boolean setRefreshing(boolean flag) {
    boolean result = true;
    if (mSwipeRefreshLayout != null) {
      if (flag) {
        mSwipeRefreshLayout.setRefreshing(true);
      } else {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    } else {
      result = false;
    }
    return result;
  }

  public int getItemCount() {
    return mPresenter.items.size();
  }

  /**
   * Returns the presenter's total, which MessageFragment checks before offering to mark everything
   * as read.
   */
  public int getUnreadCount() {
    return mPresenter.getTotal();
  }

  public boolean isEditMode() {
    return mIsEditing;
  }

  public void setItemListener(OnTabSelectedListener itemListener) {
    this.mItemListener = itemListener;
  }

  /**
   * Every wrapper listener is given this fragment so it can call back into it.
   */
  private void bindListeners() {
    // 最底部脚注的状态监听器
    mFooterView.setStateListener(new LoadMoreRetryListener(MessageBaseFragment.this));

    mListView.setOnItemClickListener(new MessageItemClickListener(MessageBaseFragment.this));
    mListView.setOnItemLongClickListener(new MessageItemLongClickListener(MessageBaseFragment.this));
    APP.setPauseOnScrollListener(mListView, new MessageListScrollListener(MessageBaseFragment.this));

    mSwipeRefreshLayout.setOnRefreshListener(new MessageRefreshListener(MessageBaseFragment.this));
  }

  /**
   * Told after each refreshEditState whether editing is possible.
   */
  public interface OnEditStateListener {
    void onEditStateChanged(boolean canEdit);
  }

  /**
   * Receives the presenter's total, item count and selected count, in that order.
   */
  public interface OnCountsChangedListener {
    void onCountsChanged(int total, int items, int checked);
  }

  /**
   * Receives a list position; MessageFragment enters edit mode and checks that row.
   */
  public interface OnTabSelectedListener {
    void onTabSelected(int position);
  }
}
