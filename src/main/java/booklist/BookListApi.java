/*
 * Builds request URLs and signed form parameters for book search, suggestion and book-list
 * endpoints, and turns their JSON replies into result objects. URL builders append fixed query
 * fields to API_URL or a book-list base path. Parameter builders fill an ArrayMap with the account
 * user name and request fields, encode book ids as a JSON array, and sign the map last. Parse
 * methods read code and msg from the envelope and look at body only when code is 0; a
 * JSONException is caught and leaves a partly filled result. parseBookListItems also calls
 * PluginUtil.setBooklistAdded with the caller's id for each item flagged is_contain.
 */
package booklist;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.BookListInfo;
import com.torbedor.iReader.plugin.PluginUtil;

import booklist.model.BookList;
import booklist.model.BookSummary;
import booklist.model.ExternalBook;
import booklist.model.SearchType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListApi {

    /**
     * parseBookItems matches data_type against TYPE_BOOK for an in-app book; data_type 2 there
     * means an external book.
     */
    public static final int TYPE_BOOK = 0;
    
    public static final int TYPE_BOOK_LIST = 1;
    
    /**
     * Envelope keys read by every parse method: code decides success (0) and body holds the
     * payload.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_BODY = "body";
    
    
    private static final String KEY_BOOK = "book";
    private static final String KEY_BOOK_LIST = "bkList";
    
    /**
     * Paging keys read from the page object inside the book or bkList section of a search reply.
     */
    private static final String KEY_ORDER = "order";
    private static final String KEY_PAGE = "page";
    private static final String KEY_CURRENT_PAGE = "currentPage";
    private static final String KEY_TOTAL_PAGE = "totalPage";
    private static final String KEY_TOTAL_RECORD = "totalRecord";
    private static final String KEY_PAGE_SIZE = "pageSize";
    private static final String KEY_DATAS = "datas";
    private static final String KEY_DATA_INFO = "data_info";
    private static final String KEY_DATA_TYPE = "data_type";
    
    public static final String BOOKLIST_BASE_URL = URL.URL_UC_BASE + "/cmnt/booklist/client";
    public static final String ADD_BOOKLIST_URL = BOOKLIST_BASE_URL + "/client_add_booklist";
    public static final String ADD_BOOKS_URL = BOOKLIST_BASE_URL + "/client_add_books_v1";
    
    public static final String API_URL = URL.URL_BASE_PHP + "/zybook3/u/p/api.php";
    
    /**
     * 获取推荐搜索词
     */
    public static String buildSuggestionUrl(String key) {
        // Uri.encode percent-escapes the word, so a space or '&' cannot split the query; "a b" is
        // sent as "a%20b".
        StringBuilder sb = new StringBuilder();
        sb.append(API_URL);
        sb.append("?Act=getSuggestionWithType&word=").append(Uri.encode(key));
        return sb.toString();
    }
    
    /**
     * 搜索图书
     */
    public static String buildSearchUrl(String key, int currentPage, int pageSize, int type) {
        // The type argument is sent as suggestType, while type is fixed to book; key "x", page 2,
        // size 20, type 1 gives
        // ...?Act=searchMultiple&keyWord=x&type=book&pageSize=20&currentPage=2&filterAuthor=1&suggestType=1.
        StringBuilder sb = new StringBuilder();
        sb.append(API_URL);
        sb.append("?Act=searchMultiple");
        sb.append("&").append("keyWord=").append(Uri.encode(key));
        sb.append("&").append("type=book");
        sb.append("&").append("pageSize=").append(pageSize);
        sb.append("&").append("currentPage=").append(currentPage);
        sb.append("&").append("filterAuthor=").append(1);
        sb.append("&").append("suggestType=").append(type);
        return sb.toString();
    }
    
    /**
     * 搜索书单
     */
    public static String buildBookListSearchUrl(String key, int currentPage, int pageSize, int type) {
        // Same query as buildSearchUrl except type=bkList and no filterAuthor field.
        StringBuilder sb = new StringBuilder();
        sb.append(API_URL);
        sb.append("?Act=searchMultiple");
        sb.append("&").append("keyWord=").append(Uri.encode(key));
        sb.append("&").append("type=bkList");
        sb.append("&").append("pageSize=").append(pageSize);
        sb.append("&").append("currentPage=").append(currentPage);
        sb.append("&").append("suggestType=").append(type);
        return sb.toString();
    }
        
    /**
     * 添加图书
     */
    public static String buildAddBooksUrl() {
        // Only the endpoint goes in the URL; the books and user fields travel in the map from
        // buildAddBooksParams.
        StringBuilder sb = new StringBuilder();
        sb.append(ADD_BOOKS_URL);
        return URL.appendURLParamNoSign(sb.toString());
    }
    
    /**
     * 添加图书参数
     */
    public static Map<String, String> buildAddBooksParams(int type, String[] bookIds) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        // The booklist_id field is filled from the type argument, so callers pass the target
        // list's id here.
        params.put("booklist_id", "" + type);
        
        // Each id becomes an object with that id and an empty desc, so ids "7" and "9" give two
        // such objects; an empty array sends "[]", and a null array throws in the loop.
        JSONArray booksTotal = new JSONArray();
        for (String bookId : bookIds) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", bookId);
                obj.put("desc", "");
            } catch (JSONException e) {
                // A failed put is only logged; the object is still added to the array.
                e.printStackTrace();
            }
            booksTotal.put(obj);
        }
        // Appending "" leaves the JSON text unchanged.
        params.put("books", booksTotal.toString() + "");
        // Signing is the last step, after every field is in the map.
        AccountBase.signWithHash(params);
        
        return params;
    }
    
    /**
     * 我的书单
     */
    public static String buildMyListUrl(int type) {
        // Type 1 selects favorites, 2 the user's own lists, 3 the showbk list; any other value
        // passes an empty string to appendURLParamNoSign.
        String s = "";
        if (type == 1) {
            s = BOOKLIST_BASE_URL + "/client_get_favorite_v1";
        } else if (type == 2) {
            s = BOOKLIST_BASE_URL + "/client_my_list_v1";
        } else if (type == 3) {
            s = BOOKLIST_BASE_URL + "/client_my_showbk_list_v1";
        }
        return URL.appendURLParamNoSign(s);
    }
    
    public static Map<String, String> buildPagedParams(int start, int size) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        // Start and size go out as decimal text, e.g. start 20 and size 10 become "20" and "10".
        params.put("start", "" + start);
        params.put("size", "" + size);
        AccountBase.signWithHash(params);
        return params;
    }

    public static String buildAddBooklistUrl() {
        return URL.appendURLParamNoSign(ADD_BOOKLIST_URL);
    }
    
    public static Map<String, String> buildAddBooklistParams(
            int type, String bookListName, String descp, String[] bookIds) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("type", "" + type);
        params.put("name", bookListName);
        params.put("description", descp);
        // need_filter is always sent as "True"; name and description go in exactly as given.
        params.put("need_filter", "True");
        // Books are encoded the same way as in buildAddBooksParams: one object per id with an
        // empty desc.
        JSONArray booksTotal = new JSONArray();
        for (String bookId : bookIds) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", bookId);
                obj.put("desc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            booksTotal.put(obj);
        }
        params.put("books", booksTotal.toString());
        AccountBase.signWithHash(params);
        return params;
    }
    
    /**
     * parse result
     */
    public ValueResult<Integer> parseAddResult(String response) {
        // Never returns null; a null or unparsable response leaves the defaults code -1 and msg
        // "".
        ValueResult<Integer> ret = new ValueResult<Integer>();
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                ret.code = json.getInt(KEY_CODE);
                ret.msg = json.getString(KEY_MSG);
                // id and times are read only on success; a missing body throws after code is
                // already 0, so code 0 can come back with id still null.
                if (ret.code == 0) {
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    ret.id = body.getInt("id");
                    ret.times = body.getInt("times");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 解析书单
     */
    public PagedResult<BookListInfo[]> parseBookListResponse(String response, String id) {
        // Returns null only for a null response; any other input yields an object.
        PagedResult<BookListInfo[]> ret = null;
        if (response != null) {
            ret = new PagedResult<BookListInfo[]>();
            try {
                JSONObject json = new JSONObject(response);
                ret.code = json.getInt(KEY_CODE);
                ret.msg = json.getString(KEY_MSG);
                if (ret.code == 0) {
                    // optJSONObject keeps a missing body from throwing: code stays 0, totalRecord
                    // 0 and data null.
                    JSONObject body = json.optJSONObject(KEY_BODY);
                    if (body != null) {
                        ret.totalRecord = body.getInt("total");
                        ret.data = parseBookListItems(body, id);
                    }
                }
            } catch (JSONException e) {
                // Code 1 marks a parse failure and overrides a code of 0 already read if a later
                // field fails.
                ret.code = 1;
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * The id argument is not stored on any item; it is only handed to PluginUtil when an item
     * reports is_contain.
     */
    private BookListInfo[] parseBookListItems(JSONObject body, String id) {
        List<BookListInfo> lst = new LinkedList<BookListInfo>();
        JSONArray array = body.optJSONArray("book_lists");
        JSONObject objBookList;
        // optJSONArray returns null when "book_lists" is absent, in which case this loop
        // yields an empty array.
        for (int i = 0; array != null && i < array.length(); i++) {
            objBookList = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            if (objBookList == null) {
                continue;
            }
            BookListInfo bookListInfo = new BookListInfo();
            bookListInfo.count = objBookList.optInt("count"); // 书本数
            bookListInfo.updateTime = objBookList.optString("update_time"); // 更新时间
            bookListInfo.description = objBookList.optString("description"); // 描述
            bookListInfo.createBy = objBookList.optString("create_by"); // 创建者
            bookListInfo.favNum = objBookList.optInt("fav_num"); // 收藏数
            bookListInfo.name = objBookList.optString("name"); // 书单名字
            bookListInfo.id = objBookList.optString("id"); // 书单id
            bookListInfo.like = objBookList.optInt("like"); // 赞数
            bookListInfo.commentNum = objBookList.optInt("comment_num"); // 评论数
            bookListInfo.cover = objBookList.optString("cover"); // 封面
            bookListInfo.type = objBookList.optString("type");
            bookListInfo.createTime = objBookList.optString("create_time"); // 时间
            // is_contain defaults to false when absent; every true item repeats the same
            // setBooklistAdded call with the caller's id.
            bookListInfo.isContain = objBookList.optBoolean("is_contain", false); 
            if (bookListInfo.isContain) {
                PluginUtil.setBooklistAdded(id);
            }
            lst.add(bookListInfo);
        }
        
        // A zero-length array argument makes toArray allocate one of the right size.
        return lst.toArray(new BookListInfo[0]);
    }
    
    /**
     * 解析搜索图书返回内容
     */
    public PagedResult<BookSummary[]> parseBookSearchResult(Object response) {
        
        PagedResult<BookSummary[]> ret;
        // instanceof is false for null as well, so any non-String response returns null.
        if (response == null || !(response instanceof String)) {
            ret = null;
        } else {
            ret = new PagedResult<BookSummary[]>();
            try {
                JSONObject json = new JSONObject((String) response);
                ret.code = json.getInt(KEY_CODE);
                ret.msg = json.getString(KEY_MSG);
                if (ret.code == 0) {
                    // getJSONObject throws when body is missing; the catch leaves code 0 with data
                    // null.
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    JSONObject book = body.optJSONObject(KEY_BOOK);
                    if (book != null) {
                        JSONObject page = book.optJSONObject(KEY_PAGE);
                        if (page != null) {
                            // With no page object the paging fields keep their default 0 while
                            // data is still parsed.
                            ret.currentPage = page.optInt(KEY_CURRENT_PAGE);
                            ret.totalPage = page.optInt(KEY_TOTAL_PAGE);
                            ret.totalRecord = page.optInt(KEY_TOTAL_RECORD);
                            ret.pageSize = page.optInt(KEY_PAGE_SIZE);
                        }
                        ret.data = parseBookItems(book);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
        return ret;
    }
    
    /**
     * 解析搜索书单返回内容
     */
    public PagedResult<BookListInfo[]> parseBookListSearchResult(Object response) {
        
        PagedResult<BookListInfo[]> ret;
        if (response == null || !(response instanceof String)) {
            ret = null;
        } else {
            ret = new PagedResult<BookListInfo[]>();
            try {
                JSONObject json = new JSONObject((String) response);
                ret.code = json.getInt(KEY_CODE);
                ret.msg = json.getString(KEY_MSG);
                if (ret.code == 0) {
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    // Book-list results sit under bkList, matching the type=bkList query from
                    // buildBookListSearchUrl.
                    JSONObject bookList = body.optJSONObject(KEY_BOOK_LIST);
                    if (bookList != null) {
                        JSONObject page = bookList.optJSONObject(KEY_PAGE);
                        if (page != null) {
                            ret.currentPage = page.optInt(KEY_CURRENT_PAGE);
                            ret.totalPage = page.optInt(KEY_TOTAL_PAGE);
                            ret.totalRecord = page.optInt(KEY_TOTAL_RECORD);
                            ret.pageSize = page.optInt(KEY_PAGE_SIZE);
                        }
                        ret.data = parseBookListSearchItems(bookList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return ret;
    }
    
    private BookSummary[] parseBookItems(JSONObject book) {
        List<BookSummary> lst = new LinkedList<BookSummary>();
        try {
            // The whole loop shares one try, so the first malformed entry ends parsing and only
            // the items before it are returned; a missing datas array gives an empty result.
            JSONArray array = book.getJSONArray(KEY_DATAS);
            BookSummary b;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                b = null;
                int type = o.getInt(KEY_DATA_TYPE);
                JSONObject info = o.getJSONObject(KEY_DATA_INFO);
                // data_type values other than 0 and 2 leave b null and the entry is dropped.
                switch (type) {
                case BookListApi.TYPE_BOOK:
                    b = parseBookInfo(info);
                    break;
                case 2: // 外部图书
                    b = parseExternalBook(info);
                    break;
                }
                if (b != null) {
                    lst.add(b);
                }
            }
        } catch (JSONException e) {
        }
        return lst.toArray(new BookSummary[0]);
    }
    
    /**
     * 解析返回内容到List<BookListInfo>
     */
    private BookListInfo[] parseBookListSearchItems(JSONObject bookList) {
        List<BookListInfo> lst = new LinkedList<BookListInfo>();
        try {
            // As in parseBookItems, one bad entry stops the loop and keeps what was parsed so far.
            JSONArray array = bookList.getJSONArray("datas");
            JSONObject o;
            for (int i = 0; i < array.length(); i++) {
                o = array.getJSONObject(i);
                BookListInfo b = new BookListInfo();
                b.description = o.optString("description"); // 描述
                b.commentNum = o.optInt("comment_num"); // 评论
                b.createTime = o.optString("create_time"); // 时间
                b.userNick = o.optString("user_nick");
                b.userName = o.optString("user_name");
                b.id = o.optString("id"); // 书单id
                b.name = o.optString("name"); // 书单名
                b.count = o.optInt("count"); // 书本数
                b.like = o.optInt("like"); // 赞
                b.cover = o.optString("cover"); // 封面
                b.userLevel = o.optInt("user_level");
                b.type = o.optString("type");
                b.favNum = o.optInt("fav_num"); // 收藏
                // 处理tags
                JSONArray array2 = o.optJSONArray("tags");
                if (array2 != null) {
                    for (int j = 0; j < array2.length(); j++) {
                        // Each tag is appended followed by '、', so tags ["a","b"] append "a、b、" to
                        // b.tags.
                        b.tags += array2.optString(j) + "、";
                    }
                    
                    if (array2.length() > 0) {
                        // Cuts the trailing separator, turning the "a、b、" example into "a、b";
                        // skipped for an empty tag array, which appends nothing.
                        b.tags = b.tags.substring(0, b.tags.length() - 1);
                    }
                }
                lst.add(b);
            }
        } catch (JSONException e) {
        }
        return lst.toArray(new BookListInfo[0]);
    }
    
    /**
     * getString and getInt fields are required and throw when absent, which ends the caller's
     * loop; fileName and tag are optional and default to empty.
     */
    private BookList parseBookInfo(JSONObject book) throws JSONException {
        BookList info = new BookList();
        info.author = book.getString("bookAuthor");
        info.bookId = book.getInt("bookId");
        info.coverUrl = book.getString("picUrl");
        info.intro = book.getString("bookDescription");
        info.creatorName = book.optString("fileName");
        info.title = book.getString("displayBookName");
        
        String tag = book.optString("tag");
        if (!TextUtils.isEmpty(tag)) {
            // Splits on commas, so "a,b" gives ["a","b"]; an empty tag leaves info.tags untouched.
            info.tags = tag.split(",");
        }
        
        return info;
    }
    
    /**
     * Every field is read with a throwing getter, so one missing key drops this entry and the rest
     * of the list in parseBookItems.
     */
    private ExternalBook parseExternalBook(JSONObject book) throws JSONException {
        ExternalBook info = new ExternalBook();
        info.author = book.getString("author");
        info.bookId = book.getInt("book_id");
        info.picUrl = book.getString("picUrl");
        info.description = book.getString("description");
        info.isbn = book.getString("isbn");
        info.publisher = book.getString("publisher");
        info.score = book.getString("score");
        info.title = book.getString("bookName");
        return info;
    }
    
    public ValueResult<SearchType[]> parseSuggestionResult(Object response) {
        // Never returns null; a non-String response keeps code -1 and msg "".
        ValueResult<SearchType[]> result = new ValueResult<SearchType[]>();
        
        if (response instanceof String) {
            try {
                JSONObject json = new JSONObject((String) response);
                result.code = json.getInt(KEY_CODE);
                result.msg = json.getString(KEY_MSG);
                if (result.code == 0) {
                    JSONObject body = json.getJSONObject(KEY_BODY);
                    // The parsed suggestions are carried in the result's id field.
                    result.id = parseSuggestions(body);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        return result;
    }
    
    private SearchType[] parseSuggestions(JSONObject body) throws JSONException {
        // A missing suggestion array or a non-object entry throws, leaving id unset while code is
        // already 0.
        JSONArray array = body.getJSONArray("suggestion");
        int length = array.length();
        JSONObject item;
        List<SearchType> lst = new LinkedList<SearchType>();
        for (int i = 0; i < length; i++) {
            item = array.getJSONObject(i);
            if (item != null) {
                SearchType st = new SearchType();
                st.keyword = item.optString("word");
                // The item's type value is stored in the total field.
                st.total = item.optInt("type");
                lst.add(st);
            }
        }
        return lst.toArray(new SearchType[0]);
    }
}
