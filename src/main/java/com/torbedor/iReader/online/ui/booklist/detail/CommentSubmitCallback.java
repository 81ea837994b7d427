/*
 * Receives the server reply to a submission from the container's edit boxes. Result code 0 is a
 * network failure; code 5 carries a JSON body whose own code decides success, which queues
 * SubmitSuccessTask with the new id, or failure, which shows the server msg. Both outcomes close
 * the progress dialog and, for the comment box only, log a cmt_submit event with isok 1 or 0;
 * replies log nothing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CommentSubmitCallback implements com.torbedor.net.NetCallback {

    final ViewReplenishContainer container;
    /**
     * The edit box that was submitted; it is compared by identity with commentEdit and replyEdit
     * to pick analytics and cleanup.
     */
    final EditText input;

    CommentSubmitCallback(ViewReplenishContainer container, EditText input) {
        this.container = container;
        this.input = input;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 0: {
                this.container.progressDialog.dismissDialog();
                this.container.onSubmitFailed();
                APP.showToast(APP.getString(R.string.booklist_detail_sumbit_fail));
            }
            break;

            case 5: {
                // 稍作延迟后再处理提交结果
                try {
                    // Holds the callback's thread for 600 ms before the dialog closes.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.container.progressDialog.dismissDialog();
                // A null body closes the dialog but neither toasts nor calls onSubmitFailed.
                if (obj != null) {
                    String json = (String) obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        int code = jsonObject.getInt("code");
                        // Success also requires body.id; if it is missing, getString throws
                        // JSONException after the success toast, and no SubmitSuccessTask is
                        // queued.
                        if (code == 0) {
                            //通知埋点
                            if (input != this.container.replyEdit) {
                                // Nested checks mean only the comment box logs; an input matching
                                // neither box logs nothing.
                                if (input == this.container.commentEdit) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    if (this.container.getContext() instanceof ActivityOnline) {
                                        hashMap.put("page", String.valueOf(0));
                                    } else if (this.container.getContext() instanceof ActivityComment) {
                                        hashMap.put("page", String.valueOf(1));
                                    } else if (this.container.getContext() instanceof ActivityCommentDetail) {
                                        hashMap.put("page", String.valueOf(2));
                                    }
                                    hashMap.put("isok", String.valueOf(1));
                                    BEvent.event("cmt_submit", hashMap);
                                }
                            }

                            APP.showToast(APP.getString(R.string.booklist_detail_sumbit_send));
                            JSONObject jsonId = jsonObject.getJSONObject("body");
                            String id = jsonId.getString("id");
                            // SubmitSuccessTask is queued with container.post rather than run
                            // here, and it receives the whole response alongside the id.
                            container.post(new SubmitSuccessTask(this, id, jsonObject));
                        } else {
                            //通知埋点
                            if (input != container.replyEdit) {
                                if (input == container.commentEdit) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    if (container.getContext() instanceof ActivityOnline) {
                                        hashMap.put("page", String.valueOf(0));
                                    } else if (container.getContext() instanceof ActivityComment) {
                                        hashMap.put("page", String.valueOf(1));
                                    } else if (container.getContext() instanceof ActivityCommentDetail) {
                                        hashMap.put("page", String.valueOf(2));
                                    }

                                    hashMap.put("isok", String.valueOf(0));
                                    BEvent.event("cmt_submit", hashMap);
                                }
                            }
                            // A failure reply must carry msg; without it getString throws, so
                            // neither the toast nor onSubmitFailed runs.
                            String msg = jsonObject.getString("msg");
                            APP.showToast(msg);
                            container.onSubmitFailed();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; the dialog is already closed by then.
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
                break;
        }
    }
}
