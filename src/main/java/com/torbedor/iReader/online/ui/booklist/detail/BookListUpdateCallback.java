/*
 * Handles the server reply to a book-list name and description update. Event 5 carries a JSON
 * string: code 0 schedules BookListUpdateRunnable on the UI thread, and any other code clears the
 * editor's requesting flag and schedules an error runnable with the edit window and server
 * message. A null or unparsable body, or event 0, clears the flag and shows a failure toast.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowBookListEdit;

import org.json.JSONObject;

class BookListUpdateCallback implements com.torbedor.net.NetCallback {
    final ActivityDetailEdit editor;
    final String name;
    final String description;

    BookListUpdateCallback(ActivityDetailEdit activity, String name, String desc) {
        this.editor = activity;
        this.name = name;
        this.description = desc;
    }

    @Override
    public void onResult(int eventId, Object result) {
        switch (eventId) {
            case 5:
                try {
                    if (result != null) {
                        String jsonStr = (String) result;
                        JSONObject json = new JSONObject(jsonStr);
                        int code = json.getInt("code");
                        if (code == 0) {
                            // 网络请求成功
                            editor.runOnUiThread(new BookListUpdateRunnable(this));
                        } else {
                            String message = json.getString("msg");
                            editor.requesting = false;
                            WindowBookListEdit mBookListEditWindow = (WindowBookListEdit) editor.mControl.getWindow(900000010);
                            editor.runOnUiThread(new BookListErrorRunnable(this, code, mBookListEditWindow, message));
                            // This return skips the dismissEditWindowAsync at the end, leaving the
                            // edit window undismissed here while the error runnable receives it.
                            return;
                        }
                    } else {
                        editor.requesting = false;
                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                    }
                } catch (Exception e) {
                    // On a parse failure the window is dismissed here and again by the call after
                    // the switch.
                    editor.dismissEditWindowAsync();
                    editor.requesting = false;
                    APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                }
                break;
            case 0: {
                editor.requesting = false;
                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
            }
            break;
            default:
                break;
        }
        // Reached on every path except the error-code return, including unknown event ids.
        editor.dismissEditWindowAsync();
    }
}
