/*
 * Turns the server reply to BookShelfRecommendWindow.sendBookRequest into a BookWindowData and
 * posts it to the UI thread, where ShowWindowTask passes it to showRecommendWindow. A window
 * follows only from event code 5 with a non-null payload and a top-level code of 0. Any other
 * event or code, and any exception while parsing, ends quietly without a window.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class BookListResponseHandler implements HttpEventListener {

    final BookShelfRecommendWindow window;

    BookListResponseHandler(BookShelfRecommendWindow window) {
        this.window = window;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
            // 请求成功
            case 5:
                if (obj != null) {
                    try {
                        // The payload is cast to String, so this event must deliver the reply
                        // text.
                        JSONObject topObject = new JSONObject((String)obj);
                        // A missing code field defaults to -1, which is handled like any non-zero
                        // code: nothing is shown.
                        int Code = topObject.optInt("code", -1);
                        if (Code == 0) {
                            BookWindowData data = new BookWindowData();
                            JSONObject jData = topObject.optJSONObject("body");
                            data.id = jData.optString("id");
                            data.title = jData.optString("title");
                            data.desc = jData.optString("desc");
                            JSONArray books = jData.optJSONArray("books");
                            // Without a books array, data.books stays null and showRecommendWindow
                            // returns at once.
                            if (books != null) {
                                data.books = new ArrayList<>();
                                for (int i = 0; i < books.length(); i++) {
                                    BookWindowData.BookItem2 item = new BookWindowData.BookItem2();
                                    JSONObject jBook = books.optJSONObject(i);
                                    item.name = jBook.optString("name");
                                    item.cover = jBook.optString("cover");
                                    item.action = jBook.optString("action");
                                    data.books.add(item);
                                }
                            }

                            // Parsing finishes on this callback's thread and only the finished
                            // data object is posted, because building and attaching the views
                            // happens in showRecommendWindow on the UI thread.
                            IreaderApplication.getInstance().runOnUiThread(new ShowWindowTask(this, data));
                        }

                    } catch (Exception e) {

                    }

                }
                break;
            default:
                break;
        }
    }
}
