/*
 * Handles one page of replies fetched for a LoadMoreClickListener. On type 5 with msg "OK", it
 * reads body.reply_list. An empty list resets the comment's replyCount and posts
 * ReplyListEmptyUpdater; a non-empty one is parsed and posted with this page to CommentListUpdater
 * on the application handler. Anything else, including any thrown exception, ends with no change.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.online.ui.booklist.detail.BookListJsonParser;
import com.torbedor.net.NetCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ReplyListCallback implements NetCallback {

    final LoadMoreClickListener owner;

    /**
     * The page that was requested; CommentListUpdater records it in the adapter's loadMoreCounts.
     */
    final int page;

    ReplyListCallback(LoadMoreClickListener owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onResult(int type, Object msg) {
        switch (type) {
            case 5:
                if (msg != null) {
                    String response = (String) msg;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray replyListJsonArray = new JSONArray();
                        String resultMsg = jsonObject.getString("msg");
                        if ("OK".equalsIgnoreCase(resultMsg)) {
                            JSONObject bodyObj = jsonObject.optJSONObject("body");
                            // If body is absent, optJSONObject yields null and this call throws,
                            // so handling ends in the catch.
                            replyListJsonArray = bodyObj.optJSONArray("reply_list");
                            if (replyListJsonArray != null) {
                                if (replyListJsonArray.length() == 0) {
                                    int replyCount = owner.comment.replies.size();
                                    // A list size is never negative, so this sets replyCount to
                                    // the number of replies already held, for example 4.
                                    owner.comment.replyCount = replyCount > 0 ? replyCount : 0;
                                    IreaderApplication.getInstance().getHandler().post(new ReplyListEmptyUpdater(this));
                                } else {
                                    ArrayList replies = BookListJsonParser.parseReplyList(replyListJsonArray);
                                    IreaderApplication.getInstance().getHandler().post(new CommentListUpdater(this, replies));
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

}
