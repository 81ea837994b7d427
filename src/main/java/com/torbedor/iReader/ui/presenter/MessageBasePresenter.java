/*
 * Drives one tab of the message list: it fetches pages from the server, keeps the loaded messages
 * as maps in items, tracks selection and unread counts, and sends read, delete, clear and count
 * requests. Each request gets its own callback object, which moves the reply onto the UI thread
 * through a runnable that checks the view again before updating items or the fragment. Pull-down
 * refresh starts at offset 0 through the shared RefreshCallback, while load-more continues from
 * offset. Most actions first reset the tab's notice count.
 */
package com.torbedor.iReader.ui.presenter;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.MessageBaseFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import message.ApiResult;
import message.MessageApi;
import message.MessageList;
import message.MessageListLoader;
import message.ResponseListener;
import push.BreakPayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBasePresenter extends FragmentPresenter<MessageBaseFragment> {
    public final static String TAG = "MessageBasePresenter";
    public final static String REFRESH_TYPE_BY_USER = "refresh_type_by_user";
    public final static String REFRESH_TYPE_BY_DELETE = "refresh_type_by_delete";
    public final static String IS_SELECTED = "is_selected";
    /**
     * Messages requested per page, for both refresh and load-more.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * There is one shared instance, so each pull-down refresh overwrites the type and param of any
     * earlier refresh still waiting for its reply.
     */
    private RefreshCallback refreshCallback = new RefreshCallback();
    /**
     * Loaded messages as maps; this class reads the keys id, is_read, url, type and IS_SELECTED.
     */
    public List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Latest list reply, stored by the load-more success runnable and read by getTotal; it is null
     * until then.
     */
    ApiResult<MessageList> lastResult;
    /**
     * Start position for the next load-more; the load-more success runnable sets it to the page's
     * end id.
     */
    int offset = 0;
    private ResponseListener<ApiResult<MessageList>> refreshListener = new MessageListCallback(this);
    private boolean hasLoaded;
    private int unreadCount;
    private int selectedCount;

    public MessageBasePresenter(MessageBaseFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final String getListType() {
        return getView().getType();
    }

    private int getTabType() {
        return getView().getTabIndex();
    }

    /**
     * Refreshes on the first call, and later whenever the message center still holds a non-zero
     * count for this type; with a detached view nothing happens and hasLoaded stays false.
     */
    public void refreshIfNeeded() {
        if (!hasLoaded || MsgCenterManager.getInstance().getMsgNumForModule(getListType()) != 0) {
            if (isViewAttached()) {
                getView().setRefreshing(true);
                refreshByUser();
                hasLoaded = true;
            }
        }
    }

    public void refreshByUser() {
        pullDownRefresh(REFRESH_TYPE_BY_USER, "");
    }

    public void pullDownRefresh(String type, String param) {
        if (!isViewAttached()) return;

        dismissNotice();
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        data.put("type", getTabType() + "");
        BEvent.event("news_pulldown", data);
        MessageListLoader loader = new MessageListLoader();
        // Type and param are stored on the shared callback before the fetch, so its reply knows
        // how the refresh was triggered.
        refreshCallback.setRefreshType(type);
        refreshCallback.setRefreshParam(param);
        // A refresh always asks for the first page: direction down, offset 0, 10 messages.
        loader.fetchList("?ca=ClientApi_Message.List", getListType(), "down", 0, PAGE_SIZE, refreshCallback);
        // Also fetches the new-message count; its reply updates unreadCount through
        // HasNewCallback.
        checkHasNew(getView().getType());
    }

    public void pullUpLoadMore() {
        dismissNotice();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("type", getTabType() + "");
        BEvent.event("news_refresh", data);
        MessageListLoader loader = new MessageListLoader();
        // Continues from offset; the reply goes to MessageListCallback, whose success path appends
        // to items.
        loader.fetchList("?ca=ClientApi_Message.List", getListType(), "up", offset, PAGE_SIZE,
                refreshListener);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissNotice();
        // Positions at or beyond items.size() are ignored.
        if (position < items.size()) {
            Map<String, Object> item = items.get(position);

            // The casts need id and is_read stored as Integer; a missing key fails when it is
            // unboxed.
            int itemId = (Integer) item.get("id");
            int isRead = (Integer) item.get("is_read");
            String url = (String) item.get("url");
            String type = (String)item.get("type");
            // Only unread items (is_read 0) send a read request, passing 1 as the new state.
            if (isRead == 0) {
                markRead(getListType(), position, itemId, 1);
            }
            if("off_more".equals(type))
                BreakPayDialog.markShown();

            // Tracking parameters are joined with & or ?: on tab 2, "a?b=1" becomes
            // "a?b=1&pk=client_news&tab=2" and "a" becomes "a?pk=client_news&tab=2".
            if (url.indexOf('?') >= 0) {
                url = url + "&pk=client_news&tab=" + getTabType();
            } else {
                url = url + "?pk=client_news&tab=" + getTabType();
            }
            // The check ignores case, so LAUNCH=OUTSIDE also opens the browser; other URLs go
            // through PageRouter.
            if(url.toLowerCase().contains("launch=outside")){
                APP.openURLByBrowser(url);
            }else{
                PageRouter.openUrl(getView().getActivity(), url, null);
            }
        }
    }

    public void markRead(String type, int position, int id, int isRead) {
        // mark read
        new MessageApi().sendIdRequest("?ca=ClientApi_Message.Read", type, id, new MessageReadCallback(this,
                position, isRead));
    }

    public void deleteOne(String type, int position, int id) {
        dismissNotice();
        APP.showProgressDialog(APP.getString(R.string.message_delete_process));
        // Position and id travel with the callback to removeMessage on success or to onDeleteFail
        // on failure.
        new MessageApi().sendIdRequest("?ca=ClientApi_Message.DelOne", type, id, new MessageDeleteCallback(
                this, position, id));
    }

    private void dismissNotice() {
        if (isViewAttached()) {
            MsgCenterManager.getInstance().setMsgNumForModule(0, getListType());
            // The cast requires the parent fragment to be a MessageFragment, or it throws
            // ClassCastException.
            MessageFragment fragment = (MessageFragment) getView().getParentFragment();
            fragment.getDefaultTab();
        }
    }

    public void clearAll(String type) {
        dismissNotice();
        APP.showProgressDialog(APP.getString(R.string.message_clear_process));
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("type", getTabType() + "");
        BEvent.event("newsEmpty", data);
        new MessageApi().sendTypeRequest("?ca=ClientApi_Message.DelAll", type, new MessageClearCallback(this, type));
    }

    /**
     * Removes every item whose id, as a string, equals one of the comma-separated ids; "3,5" drops
     * all items with id 3 and all with id 5. A null or empty string changes nothing.
     */
    final void removeByIds(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            String[] idsArr = ids.split(",");
            if (idsArr.length >= 1) {
                for (String str : idsArr) {
                    // Walking backwards keeps the remaining indexes valid after a removal.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (str.equals(String.valueOf(items.get(i).get("id")))) {
                            items.remove(i);
                        }
                    }
                }
            }
        }
    }

    public void deleteSelected(String type) {
        // 拼出选中消息的id
        StringBuilder builder = new StringBuilder();
        // Collects the ids of items whose IS_SELECTED flag is true; items that were never selected
        // have no flag and are skipped.
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            Object selected = item.get(IS_SELECTED);
            if (selected != null && (Boolean) selected) {
                builder.append(String.valueOf(item.get("id"))).append(",");
            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            // Drops the trailing comma, so ids 3 and 5 give "3,5," and then "3,5"; with nothing
            // selected no request is sent.
            String ids = builder.substring(0, builder.length() - 1);
            dismissNotice();
            // On success the batch runnable resets selectedCount and passes these same ids to the
            // view's deleteChecked.
            new MessageApi().sendIdsRequest("?ca=ClientApi_Message.DelBatch", type, ids,
                    new MessageDeleteBatchCallback(this, ids));
        }
    }

    public void readAll(String type) {
        dismissNotice();
        new MessageApi().sendTypeRequest("?ca=ClientApi_Message.ReadAll", type, new MessageReadAllCallback(this));
    }

    public void checkHasNew(String type) {
        new MessageApi().fetchNewCount("?ca=ClientApi_Message.HasNew", type, new HasNewCallback(this, type));
    }

    public void setUnreadCount(final int count) {
        // Negative counts are clamped, so -3 stores 0.
        unreadCount = count < 0 ? 0 : count;
    }

    /**
     * 获得未读消息条数
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    /**
     * 设置选中的消息条数
     *
     * @param count 选中的消息条数
     */
    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    /**
     * 获得选中的消息条数 注意:该方法不返回当前列表消息总条数。
     *
     * @return 选中的消息条数
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * 获得当前消息条目的总数
     */
    public int getTotal() {
        // Total record count from the last reply's page info, or 0 before any reply has been
        // stored.
        return (lastResult == null) ? 0 : lastResult.data.getPage().getTotalRecord();
    }

    /**
     * 获得当前列表消息总条数 注意:该方法不返回选中的消息条数。
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Writes the flag onto every item and sets the count to items.size() or 0 in one step.
     */
    private void setAllSelected(boolean isSelected) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put(IS_SELECTED, isSelected);
        }

        if (isSelected) {
            setSelectedCount(items.size());
        } else {
            setSelectedCount(0);
        }
    }

    public void toggleSelected(int position) {
        if (items != null && position < items.size() && position >= 0) {
            Object selected = items.get(position).get(IS_SELECTED);
            if (selected == null)
                selected = false;
            // A missing flag counts as false, so the first toggle selects the item.
            setSelected(position, !(Boolean) selected);
        }
    }

    /**
     * Out-of-range positions are ignored. The count moves by one per call without reading the
     * previous flag, so it stays right only when selected differs from the item's current state,
     * as toggleSelected ensures.
     */
    public void setSelected(int position, boolean selected) {
        if (items != null && position < items.size() && position >= 0) {
            items.get(position).put(IS_SELECTED, selected);
            if (selected) {
                setSelectedCount(getSelectedCount() + 1);
            } else {
                setSelectedCount(getSelectedCount() - 1);
            }
        }
    }

    /**
     * Receives pull-down refresh replies. As an inner class it reaches the presenter's state
     * directly, and it carries the refresh type and param set just before each fetch.
     */
    class RefreshCallback implements ResponseListener<ApiResult<MessageList>> {
        final MessageBasePresenter presenter = MessageBasePresenter.this;
        String refreshType = REFRESH_TYPE_BY_USER;
        String refreshParam;

        public String getRefreshType() {
            return refreshType;
        }

        public void setRefreshType(String refreshType) {
            this.refreshType = refreshType;
        }

        public String getRefreshParam() {
            return refreshParam;
        }

        public void setRefreshParam(String refreshParam) {
            this.refreshParam = refreshParam;
        }

        @Override
        public void onSuccess(final ApiResult<MessageList> result) {
            LOG.D(TAG, "refreshCallback onComplete");
            // MessageRefreshSuccessTask applies the refresh result on the UI thread.
            IreaderApplication.getInstance().runOnUiThread(new MessageRefreshSuccessTask(this, result));
        }

        @Override
        public void onFailure(Exception ex) {
            // Failures also move to the UI thread, through MessageRefreshErrorTask.
            IreaderApplication.getInstance().runOnUiThread(new MessageRefreshErrorTask(this, ex));
        }
    }
}
