/*
 * Builds and sends the network requests behind the book list detail screens: loading a list and
 * its pages, supplementary books, collecting, liking, editing and deleting, plus comments and
 * replies. Every method except getOneBookInfo follows the same order: wrap the caller's
 * NetCallback in a new CachingHttpTask, fill an ArrayMap of form fields (most include the current
 * account's user name), hand the finished map to AccountBase.signWithHash, then post it to a URL
 * passed through URL.appendURLParamNoSign. getOneBookInfo instead fetches through a
 * CacheHttpChannel with an HttpEventListener and sends no form map. No state is kept between
 * calls, and results reach the caller only through the supplied listener or callback.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.NetCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListApi {

    /**
     * Number of entries requested per page by both detail loaders, sent as the string "10".
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Loads the first page of a list; no "page" field is sent here, unlike getBookListDetailPage.
     */
    public void getBookListDetail(String bookListId, String isEdit, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);
        params.put("size", PAGE_SIZE + "");
        // The flag is sent only when isEdit is exactly "true"; null, "false" or "TRUE" leave the
        // field out entirely.
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }
        String url = URL.URL_BOOKLIST_DETAIL_PHP;
        // Signing runs on the finished map, so any field put into params after this call would not
        // be part of what it sees; new fields belong above it.
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Loads a later page of the same list. The page number travels twice: as a "page" form field
     * and appended to the URL.
     */
    public void getBookListDetailPage(String bookListId, int page, String isEdit, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("size", PAGE_SIZE + "");
        params.put("booklist_id", bookListId);
        params.put("page", page + "");
        if ("true".equals(isEdit)) {
            params.put("is_edit", isEdit);
        }

        // With page 3 the URL becomes URL_BOOKLIST_DETAIL_PHP followed by "&page=3".
        String url = URL.URL_BOOKLIST_DETAIL_PHP + "&page=" + page;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Unlike getReplenish2More, this request carries no user name, only the list id and page.
     */
    public void getReplenishMore(String bookListId, int page, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookListId);
        params.put("page", page + "");

        String url = URL.URL_BOOKLIST_REPLENISH_MORE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Same shape as getReplenishMore but against the second replenish endpoint and with the
     * current user name added.
     */
    public void getReplenish2More(String bookListId, int page, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookListId);
        params.put("page", page + "");
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_BOOKLIST_REPLENISH2_MORE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * The addition id goes out under the key "book_id" and the list id under "bklist_id", not the
     * "booklist_id" key the other methods use.
     */
    public void deleteReplenish2(String bookListId, String additionId,
                                 NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("book_id", additionId);
        params.put("bklist_id", bookListId);
        params.put("user_name", Account.getInstance().getUserName());
        String url = URL.URL_BOOKLIST_REPLENISH2_DETELE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * bookId is appended straight onto the URL, so it must already be in the form the endpoint
     * expects; the listener is attached before fetch is called.
     */
    public void getOneBookInfo(String bookId,
                               HttpEventListener callback) {
        CacheHttpChannel channel = new CacheHttpChannel();
        String url = URL.URL_GET_DOWN_ONE_BOOK_INFO + bookId;
        channel.setEventListener(callback);
        // This path uses URL.appendURLParam rather than the NoSign variant the form requests use,
        // and no form map is signed.
        channel.fetch(URL.appendURLParam(url));
    }

    /**
     * Collect and uncollect send identical fields and differ only in the target URL.
     */
    public void addBookListToCollect(String bookListId, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);

        String url = URL.URL_BOOKLIST_ADD_BOOKLIST_TO_COLLECT;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    public void removeBookListFromCollect(String bookListId, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);

        String url = URL.URL_BOOKLIST_REMOVE_BOOKLIST_TO_COLLECT;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Sends only the user name and list id; nothing in the request says whether this is a like or
     * an unlike.
     */
    public void likeBookList(String bookListId, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);

        String url = URL.URL_BOOKLIST_DO_LIKE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Likes one addition within a list, identified by both the list id and the addition id.
     */
    public void likeReplenish2(String bookListId, String additionId, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);
        params.put("addition_id", additionId);

        String url = URL.URL_BOOKLIST_REPLENISH2_DOLIKE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Removes one book from a list; the user name, list id and book id are all sent.
     */
    public void deleteBookFromBookList(String bookListId, String bookId, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", bookListId);
        params.put("book_id", bookId);

        String url = URL.URL_BOOKLIST_DELETE_BOOK;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Saves edited list details together with the edited book recommendations. title and summary
     * are optional: null skips the field, while an empty string is still sent.
     */
    public void updateBookListInfoWithBooks(String title,
                                            String summary, BookListInfo2 bookList, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookList.info.bookListId);

        // Sent as the literal string "True", always included on this path but absent from
        // updateBookListBasicInfo.
        params.put("need_filter", "True");
        if (title != null)
            params.put("name", title);
        if (summary != null) {
            params.put("description", summary);
        }
        params.put("user_name", Account.getInstance().getUserName());
        // is_public and can_add are taken as stored strings from bookList.info, not converted
        // here.
        params.put("is_public", bookList.info.isPublic);
        params.put("can_add", bookList.info.canAdd);
        ArrayList<BookListItem> items = bookList.bookItems;
        // A null or empty item list sends no "books" field at all; a non-empty list with no edited
        // entries sends "[]".
        if (items != null && items.size() > 0) {
            JSONArray books = new JSONArray();
            for (BookListItem item : items) {
                // Each item has its own try, so a JSONException on one entry drops only that entry
                // and the loop goes on with the rest.
                try {
                    // Only BookItem2 entries with an edited recommendation are sent. Other list items
                    // are dropped from the saved list.
                    if (item instanceof BookItem2) {
                        JSONObject o = new JSONObject();
                        BookItem2 book = (BookItem2) item;
                        if (book.editState.edited) {
                            // ISBN books send the id returned by getIsbn(); other books send
                            // their own id field.
                            if (book.isIsbn()) {
                                o.put("id", book.getIsbn());
                            } else {
                                o.put("id", book.id);
                            }
                            o.put("desc", book.editState.text);
                            books.put(o);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array is sent as one JSON text field, for example [{"id":"b1","desc":"text"}]
            // for a single edited book.
            params.put("books", books.toString());
        }

        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Saves name, description, visibility and the can_add setting only; all five fields are put
     * without null checks and no books array is built.
     */
    public void updateBookListBasicInfo(BookListInfo2 bookList, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookList.info.bookListId);

        params.put("name", bookList.info.name);
        params.put("description", bookList.info.description);
        params.put("user_name", Account.getInstance().getUserName());
        params.put("is_public", bookList.info.isPublic);
        params.put("can_add", bookList.info.canAdd);

        String url = URL.URL_BOOKLIST_UPDATE_INFO;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * The comment endpoints name their page field "p", not "page", and send no user name.
     */
    public void getCommentList(String bookListId, int page, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("booklist_id", bookListId);
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_LIST;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Fetches one comment and a page of its content by comment id.
     */
    public void getCommentDetail(String commentId, int page, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", commentId);
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_DETAIL;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Same fields as getCommentDetail, posted to the reply list endpoint instead.
     */
    public void getCommentReplyList(String commentId, int page, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", commentId);
        params.put("p", "" + page);

        String url = URL.URL_COMMENT_DETAIL_REPLY;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * bookListId goes along with the comment id so the request names both the list and the
     * comment.
     */
    public void likeComment(String bookListId, String cmnt_id, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", cmnt_id);
        params.put("booklist_id", bookListId);
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_LIKE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Sends the same three fields as likeComment, only to the delete endpoint.
     */
    public void deleteComment(String bookListId, String cmnt_id, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("cmnt_id", cmnt_id);
        params.put("booklist_id", bookListId);
        params.put("user_name", Account.getInstance().getUserName());

        String url = URL.URL_COMMENT_DO_DETELE;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

    /**
     * Posts a comment or a reply on a list. content, book_info_list and parent are each optional
     * and left out when their input is empty.
     */
    public void submitCommentReply(String bookListId, String replayMsg, String bookId, String cmnt_id, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        String userName = Account.getInstance().getUserName();
        params.put("booklist_id", bookListId);
        params.put("user_name", userName);

        // A message of only spaces is dropped, but a message that passes is sent untrimmed, with
        // its leading and trailing spaces kept.
        if (!TextUtils.isEmpty(replayMsg) && !TextUtils.isEmpty(replayMsg.trim()))
            params.put("content", replayMsg);
        // The book id is sent under the key "book_info_list".
        if (!TextUtils.isEmpty(bookId))
            params.put("book_info_list", bookId);
        // Without a comment id no "parent" field is sent.
        if (!TextUtils.isEmpty(cmnt_id))
            params.put("parent", cmnt_id);
        String url = URL.URL_COMMENT_SUBMIT_REPLY;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }


    /**
     * Creates a list on the server from local book records, each sent with an empty description.
     */
    public void createSuppositionalBookList(ArrayList<app.book.BookInfo2> books, NetCallback callback) {
        CachingHttpTask task = new CachingHttpTask(callback);
        Map<String, String> params = new ArrayMap<>();
        params.put("user_name", Account.getInstance().getUserName());

        // A null or empty book list still posts the request, with only the user name.
        if (books != null && books.size() > 0) {
            JSONArray jsonBooks = new JSONArray();
            for (app.book.BookInfo2 book : books) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("id", book.bookId);
                    // The stored book name is passed through PATH.getBookNameNoQuotation before it
                    // is sent.
                    o.put("book_name", PATH.getBookNameNoQuotation(book.bookName));
                    o.put("desc", "");
                    jsonBooks.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("books", jsonBooks.toString());
        }
        String url = URL.URL_CREATE_SUPPOSITIONAL_BOOKLIST;
        AccountBase.signWithHash(params);
        task.post(URL.appendURLParamNoSign(url), params);
    }

}
