/*
 * Shows the paged comment list for one book list on top of the load-more base activity, and
 * reports the remaining comment count back to its caller. Intent extras are read before the base
 * onCreate, so canAdd and sourceTitle are already set when initLayout and createAdapter read them.
 * requestPage fetches pages through BookListApi, and parseResponse turns each JSON page into
 * CommentItem rows. pendingCount starts as the server's total and goes down on each deletion; when
 * it reaches zero, the list is swapped for the default text. onActivityResult applies the changes
 * that a comment detail screen hands back, and finish returns pendingCount as "commentCount".
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.AbsActivityDetailLoadMore;
import com.torbedor.iReader.online.ui.booklist.detail.BaseListAdapter;
import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;
import com.torbedor.iReader.online.ui.booklist.detail.BookListJsonParser;
import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.net.NetCallback;

import app.audio.entry.AudioPlayEntryUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityComment extends AbsActivityDetailLoadMore {
    private ViewReplenishContainer replenishContainer;
    private CommentListAdapter commentListAdapter;
    private String bookListName;
    ViewCenterDrawableTV defaultTv;
    private String canAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // sourceTitle holds the book list id. That id is passed to the adapter and the input box,
        // and it is sent with every page request.
        sourceTitle = intent.getStringExtra("bookListId");
        bookListName = intent.getStringExtra("bookListName");
        canAdd = intent.getStringExtra("canAdd");
        super.onCreate(savedInstanceState);
        replenishContainer.setBookListInfo(sourceTitle, bookListName);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter starts with no items; rows arrive later through postListData. It is kept in
        // a field so that onActivityResult can reach its comment list.
        commentListAdapter = new CommentListAdapter(this, null, sourceTitle, bookListName, canAdd);
        return commentListAdapter;
    }

    @Override
    protected void parseResponse(Object obj) {
        if (obj == null) {
            return;
        }
        // The response must be the raw JSON text. A different type, malformed JSON or a missing
        // "msg" key all end in the catch, and the page is dropped with no UI change.
        String content = (String) obj;
        try {
            JSONObject jsContent = new JSONObject(content);
            // This empty array is only a placeholder; it is replaced by the body's "list" before
            // it is used.
            JSONArray jsonArray = new JSONArray();
            String msg = jsContent.getString("msg");

            if (!"OK".equalsIgnoreCase(msg)) {
                return;
            }

            // If "body" is absent, jsBody is null and the next line throws. The catch below
            // absorbs that, just as it does for bad JSON.
            JSONObject jsBody = jsContent.optJSONObject("body");
            // pendingCount is overwritten on every page with the server's total, not with the page
            // size. For example, count 12 with a first page of 10 items gives 12.
            pendingCount = jsBody.optInt("count");
            jsonArray = jsBody.optJSONArray("list");
            if (jsonArray == null) {
                return;
            }

            // An empty page runs ShowCommentsTask on the UI thread. A non-empty page runs
            // HideCommentsTask first and then parses and posts its rows.
            if (jsonArray.length() == 0) {
                runOnUiThread(new ShowCommentsTask(this));
            } else {
                runOnUiThread(new HideCommentsTask(this));
                ArrayList<CommentItem> list = BookListJsonParser.parseCommentList(jsonArray);
                if (list != null) {
                    postListData(list);
                    showLoadError(list.size());
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void requestPage(int page, NetCallback nc) {
        // The page number is passed through unchanged, and nc receives the raw response.
        new BookListApi().getCommentList(sourceTitle, page, nc);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.booklist_comment);

        replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);
        defaultTv = (ViewCenterDrawableTV) findViewById(R.id.comment_default_tv);
        // Only "yes" (in any case) shows the tip. Any other value, including a missing extra,
        // hides it; calling equalsIgnoreCase on the literal keeps a null canAdd from throwing.
        if("yes".equalsIgnoreCase(canAdd)){
            replenishContainer.setTipVisibility(View.VISIBLE);
        }else{
            replenishContainer.setTipVisibility(View.GONE);
        }
    }

    @Override
    protected void setupListView() {
        super.setupListView();
    }

    public void initViews() {
        // Each call counts one comment as gone and then rechecks whether the list should switch to
        // the empty state.
        pendingCount--;
        initFooter();
    }

    private void initFooter() {
        // The empty state is entered once the count reaches zero or below. For example, a count of
        // 1 followed by one deletion gives 0, which hides the list, shows defaultTv and calls
        // showLoadEnd.
        if (pendingCount <= 0) {
            listView.setVisibility(View.GONE);
            defaultTv.setVisibility(View.VISIBLE);
            showLoadEnd();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The caller receives pendingCount, which is the server total minus the deletions made on
        // this screen.
        intent.putExtra("commentCount", pendingCount);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check looks at resultCode only, whatever the requestCode, so any child screen that
        // returns code 1 has its data passed to addBook.
        switch (resultCode) {
            case 1: // 输入框处理
                replenishContainer.addBook(data);
                break;
            default:
                break;
        }
        switch (requestCode) {
            // The extras read in this branch ("commentId", "isDelete", "commentCount", "doLike")
            // are the ones ActivityCommentDetail.finish puts. A cancelled child returns null data,
            // so the branch is skipped.
            case 4356:
                if (data != null) {
                    if (data != null) {
                        String commentId = data.getStringExtra("commentId");
                        // 如果状态撤销 那么触发删除事件
                        String isDelete = data.getStringExtra("isDelete");
                        ArrayList<CommentItem> comments = commentListAdapter.getComments();
                        if (comments != null) {
                            int position = -1;
                            // This is a linear search for the first row whose commentId matches.
                            // If no row matches, nothing changes and initFooter is not called.
                            for (int i = 0; i < comments.size(); i++) {
                                if (commentId.equals(comments.get(i).commentId)) {
                                    position = i;
                                    break;
                                }
                            }
                            if (-1 != position) {
                                // isDelete is a string flag. Only "true" removes the row and
                                // lowers pendingCount; any other value copies the like and reply
                                // counts back, with 0 used when an extra is missing.
                                if ("true".equals(isDelete)) {
                                    pendingCount--;
                                    comments.remove(position);
                                } else {
                                    CommentItem commitItem = comments.get(position);
                                    int commentCount = data.getIntExtra("commentCount", 0);
                                    commitItem.likeCount =  data.getIntExtra("doLike", 0);
                                    commitItem.commentCount = commentCount;
                                }
                                if (commentListAdapter != null) {
                                    commentListAdapter.notifyDataSetChanged();
                                }
                                // This recheck runs after every change, so deleting the last
                                // remaining comment switches the screen to the empty state.
                                initFooter();
                            }
                        }
                    }
                }
                break;
            case 28672:
                // Only RESULT_OK counts as a successful account step; every other result code
                // reports false to the input box.
                if (resultCode == Activity.RESULT_OK)
                    replenishContainer.onAccountResult(true);
                else
                    replenishContainer.onAccountResult(false);
                break;
            default:
                break;
        }
        // The base class handles the result after both switches have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class CommentFieldKeys {
        public static final String ID = "id";
        public static final String CONTENT = "content";
        public static final String TIME = "time";
        public static final String AVATAR = "avatar";
        public static final String AVATAR_FRAME = "avatarFrame";
        public static final String REPLY = "reply";
        public static final String REPLY_ALL = "reply_all";
        public static final String TITLE = "title";
        public static final String USER_NICK = "user_nick";
        public static final String USER_NAME = "user_name";
        public static final String AGREE = "agree";
        public static final String PARENT = "parent";
        public static final String ADDITION_BOOKS = "addition_books";
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(APP.getString(R.string.booklist_detail_comment));
        mToolbar.setDividerVisible(false);
        trendsView = new PlayTrendsView(this);
        trendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        trendsView.setApplyTheme(false);
        trendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        trendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
        trendsView.setPadding(padding, padding, padding, padding);

        mToolbar.addEndView(trendsView);
        AudioPlayEntryUtils.registerView(trendsView);
    }

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

}
