/*
 * Shows one comment, its paged replies and an input box for replying to the main comment or to a
 * single reply. requestPage fetches detail pages by commentId. parseResponse binds the main
 * comment ("cmnt") into the header through BindCommentDetailTask, sets pendingCount from that
 * comment's commentCount, and posts the "reply_list" replies to CommentAdapter. ReplyState holds
 * the target of the next submission and is kept in step with the input box's source tag.
 * replyToComment points the target at one reply, while a successful submit resets it to the main
 * comment and reloads from the first page. finish hands the comment's counts, its id and the
 * isDelete flag back to the caller.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.AbsActivityDetailLoadMore;
import com.torbedor.iReader.online.ui.booklist.detail.BaseListAdapter;
import com.torbedor.iReader.online.ui.booklist.detail.BookListApi;
import com.torbedor.iReader.online.ui.booklist.detail.BookListJsonParser;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.uploadicon.AvatartFrameView;
import com.torbedor.net.NetCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCommentDetail extends AbsActivityDetailLoadMore {
    public final static String ACTION_INVALIDATE = "invalidate";
    LinearLayout itemLayout;
    ViewReplenishContainer replenishContainer;
    String commentId;
    String bookListName;

    CommentItem currentComment;
    AvatartFrameView avatarView;
    TextView nameTv, timeTv, contentTv, commentNumTv, likeNumTv, fromBooklistNameTv;
    TextView defaultTv;
    // 是否显示标题
    String isShowTitle = "false";
    // 评论是否被删除
    String isDelete = "false";

    private ReplyState replyState;
    private LinearLayout headTopLayout;
    private String canAdd;

    /**
     * ReplyState is a non-static inner class, so reset can read the activity's commentId. targetId
     * is the id sent as the source tag, and position is the adapter row being answered.
     */
    class ReplyState {
        static final int TYPE_MAIN = 1; // 回复楼主
        static final int TYPE_REPLY = 2; // 回复某人

        String targetId;
        int position, mode = TYPE_MAIN; // mode 1回复楼主 2回复某人

        /**
         * Resetting returns the state to its starting values: mode TYPE_MAIN, position 0 and the
         * main comment as the target.
         */
        void reset() {
            position = 0;
            targetId = commentId;
            mode = TYPE_MAIN;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        commentId = intent.getStringExtra("commentId");
        bookListName = intent.getStringExtra("bookListName");
        sourceTitle = intent.getStringExtra("bookListId");
        canAdd = intent.getStringExtra("canAdd");
        // This replaces the "false" default, and it becomes null if the extra is missing.
        isShowTitle = intent.getStringExtra("isShowTitle");
        super.onCreate(savedInstanceState);
        // replyState exists only from here on. replyToComment, loadNextPage and resetInputBox all
        // depend on it.
        replyState = new ReplyState();
        replyState.targetId = commentId;
        replenishContainer.setSourceTag(replyState.targetId);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.booklist_comment_detail);
        // The views are looked up right after setContentView; findViewById would return null
        // before the layout is set.
        initFooter();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // CommentAdapter ignores the empty subtitle. It keeps the list id as its title, which is
        // later used for delete requests.
        adapter = new CommentAdapter(this, null, "", sourceTitle);
        return adapter;
    }

    private void initFooter() {

        avatarView = (AvatartFrameView) findViewById(R.id.comment_avatar_iv);
        avatarView.setImageResource(R.drawable.profile_default_avatar);
        nameTv = (TextView) findViewById(R.id.comment_name_tv);
        timeTv = (TextView) findViewById(R.id.comment_time_tv);
        contentTv = (TextView) findViewById(R.id.comment_content_tv);
        commentNumTv = (TextView) findViewById(R.id.comment_num_tv);
        likeNumTv = (TextView) findViewById(R.id.comment_like_num_tv);
        fromBooklistNameTv = (TextView) findViewById(R.id.from_booklist_name_tv);
        // emptyView is a base-class field, and it is assigned here from this layout.
        emptyView = findViewById(R.id.booklist_channel_no_net);
        defaultTv = (TextView) findViewById(R.id.default_tv);
        itemLayout = (LinearLayout) findViewById(R.id.booklist_comment_detail_item);
        headTopLayout = (LinearLayout) findViewById(R.id.comment_detail_head_top_ll);
        replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);
        replenishContainer.setBookListInfo(sourceTitle, bookListName);
        // A sent reply empties the box, aims it at the main comment again and reloads the replies.
        replenishContainer.setCallback(new ViewReplenishContainer.ReplenishCallback() {
            @Override
            public void onReplenish() {
            }

            @Override
            public void onSubmitted(JSONObject jsonObj, int submitFlags, JSONArray booksArray) {
                resetInputBox();
                // hasMore is set back to true before loading the first page, so paging starts over
                // after a submit.
                hasMore = true;
                loadFirstPage();
            }
        });
        if("yes".equalsIgnoreCase(canAdd)){
            replenishContainer.setTipVisibility(View.VISIBLE);
        }else {
            replenishContainer.setTipVisibility(View.GONE);
        }
        itemLayout.setBackgroundColor(APP.getResources().getColor(R.color.color_common_window_background));
    }

    // 回复评论
    public void replyToComment(BookListComment comment, int position) {
        // The target, position and source tag are updated together, so the next submit goes to
        // this reply. The hint shows the nickname of the person being answered.
        replyState.targetId = comment.commentId;
        replyState.mode = ReplyState.TYPE_REPLY;
        replyState.position = position;
        replenishContainer.setSourceTag(replyState.targetId);
        replenishContainer.setCommentHint(APP.getString(R.string.booklist_detail_comment_reply) + " " + comment.nickName);
        replenishContainer.checkAccountThenSubmit(true, true); // 激活输入框输入文本
    }

    /**
     * Despite its name, this method requests no page. It opens the input box and points the next
     * submission back at the main comment.
     */
    final void loadNextPage() {
        replenishContainer.checkAccountThenSubmit(true, true);
        replyState.targetId = commentId;
        replenishContainer.setSourceTag(replyState.targetId);
        replyState.mode = ReplyState.TYPE_MAIN;
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        commentNumTv.setOnClickListener(new RefreshClickListener(this));
        headTopLayout.setOnClickListener(new RetryClickListener(this));
        likeNumTv.setOnClickListener(new LikeClickListener(this));
    }

    public void initViews() {
        runOnUiThread(new LikeCountDecrementTask(this));
    }

    // 删除评论
    protected void showDeleteDialog(CommentItem comment) {
        // The menu has a single entry, whose key 1 is delete; the listener receives the comment
        // the menu was opened for.
        Map<Integer, String> items = new ArrayMap<Integer, String>();
        items.put(1, APP.getString(R.string.local_item_delete));
        mListDialogHelper = new ListDialogHelper(this, items);
        CommentOptionsClickListener mListener = new CommentOptionsClickListener(this, comment);
        mListDialogHelper.buildDialogSys(this, mListener).show();
    }

    protected void loadReplyDetail(CommentItem comment) {
        // Only the first attached book's comment id is sent for deletion; with no replies, nothing is
        // requested.
        if (comment == null || comment.additionBooks == null || comment.additionBooks.size() <= 0) {
            return;
        }
        // This local variable hides the activity's commentId field of the same name. The field
        // still holds the main comment's id.
        String commentId = "";
        commentId = comment.additionBooks.get(0).commentId;
        new BookListApi().deleteReplenish2(sourceTitle, commentId,
                new DeleteDetailCommentCallback(this));
    }

    @Override
    protected void parseResponse(Object obj) {
        if (obj == null) {
            return;
        }
        String content = (String) obj;
        try {
            JSONObject jsContent = new JSONObject(content);
            String msg = jsContent.getString("msg");

            if (!"OK".equalsIgnoreCase(msg)) {
                return;
            }

            JSONObject jsBody = jsContent.optJSONObject("body");
            // A missing "body" or "cmnt" makes the next steps throw or yield null. Each of these
            // cases ends in the catch or in the null check below.
            JSONObject jsComment = jsBody.optJSONObject("cmnt");
            currentComment = BookListJsonParser.parseComment(jsComment);


            // If the main comment does not parse, ResetCommentViewTask runs and no replies are
            // posted.
            if (currentComment == null) {
                runOnUiThread(new ResetCommentViewTask(this));
                return;
            }

            // 如果得到当前主评论的数据
            pendingCount = currentComment.commentCount;
            // The header is bound through runOnUiThread. That posts the work to the main thread,
            // or runs it at once if the call is already there.
            showComment(currentComment);

            JSONArray jsonArray = jsBody.optJSONArray("reply_list");
            if (jsonArray == null) {
                return;
            }
            if (jsonArray.length() == 0) {
                runOnUiThread(new LoadCommentsTask(this));
            } else {
                // The whole body is parsed here, not just the array. Its replies become the list
                // rows, and the full object goes to the adapter, which looks up reply-to nicknames
                // in it.
                BookListComment commentReply = BookListJsonParser.parseCommentReply(jsBody);
                ArrayList<BookListComment> list = commentReply.replies;
                ((CommentAdapter) adapter).setParentComment(commentReply);
                if (list != null) {
                    postListData(list);
                    showLoadError(list.size());
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    private void showComment(CommentItem comment) {

        runOnUiThread(new BindCommentDetailTask(this, comment));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                replenishContainer.addBook(data);
                break;
            default:
                break;
        }

        switch (requestCode) {
            case 28672:
                // Only RESULT_OK counts as a successful account step.
                if (resultCode == Activity.RESULT_OK)
                    replenishContainer.onAccountResult(true);
                else
                    replenishContainer.onAccountResult(false);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void requestPage(int page, NetCallback nc) {
        new BookListApi().getCommentDetail(commentId, page, nc);
    }

    @Override
    public void finish() {
        // If the main comment never parsed, no result is set, so the caller gets RESULT_CANCELED
        // with null data.
        if (null != currentComment) {
            Intent intent = new Intent();
            intent.putExtra("commentCount", currentComment.commentCount);
            intent.putExtra("doLike", currentComment.likeCount);
            intent.putExtra("commentId", currentComment.commentId);
            // isDelete is sent as a string. ActivityComment removes the row only when it equals
            // "true".
            intent.putExtra("isDelete", isDelete);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void resetInputBox() {
        replyState.reset();
        // Clearing the box and restoring the default hint go together with replyState.reset, so
        // the next submit targets the main comment.
        replenishContainer.setCommentText("");
        replenishContainer.setCommentHint(APP.getString(R.string.booklist_detail_input_comment));
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(APP.getString(R.string.booklist_detail_comment));
    }

    public class CommentAuthorKeys {
        public static final String CMNT_ID = "cmnt_id";
        public static final String AUTHOR = "author";
        public static final String NICK_NAME = "nick_name";
        public static final String BOOK_ID = "book_id";
        public static final String BOOK_NAME = "book_name";
    }
}
