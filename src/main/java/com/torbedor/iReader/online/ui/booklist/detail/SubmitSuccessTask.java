/*
 * Completes a successful submission: when the container has a callback it binds the new comment id
 * to the user and reports the response, submitFlags and the books as JSON; then it empties the
 * submitted box, and for a reply also calls notifyCallback.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import org.json.JSONArray;
import org.json.JSONObject;

class SubmitSuccessTask implements Runnable {

    final CommentSubmitCallback outer;
    final String id;
    final JSONObject object;

    SubmitSuccessTask(CommentSubmitCallback outer, String id, JSONObject object) {
        this.outer = outer;
        this.id = id;
        this.object = object;
    }

    public void run() {
        if (this.outer.container.callback != null) {

            this.outer.container.bindCommentAndUser(this.id);

            JSONArray jsonItems = this.outer.container.booksToJsonArray(this.outer.container.books);
            this.outer.container.callback.onSubmitted(this.object, this.outer.container.submitFlags, jsonItems);
        }
        // The box clearing runs even with no callback set.
        if (this.outer.input == this.outer.container.replyEdit) {
            this.outer.input.setText("");
            this.outer.container.notifyCallback();
        } else if (this.outer.input == this.outer.container.commentEdit) {
            this.outer.input.setText("");
        }
    }
}
