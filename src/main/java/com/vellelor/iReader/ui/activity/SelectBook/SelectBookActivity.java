/*
 * Runs the category selection step. SelectCategoryFragment collects a bitmask of interests,
 * loadCategory asks the server for recommended books for the chosen categories, and
 * handleCategoryResponse keeps the reply in categoryItems only when its categories match
 * currentCategories. When message 180 arrives, handleMessage stops the loading animation, and
 * finishSelection compares the recommendations with bookIds. It then deletes, opens or downloads
 * books, uploads the chosen category labels and closes the activity. categoryItems,
 * currentCategories and bookIds are the state shared by these steps. finish and finishSelection
 * both store the app version under "iReader_version", which loadCategory reads to skip repeat
 * requests.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.LoginStateStore;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.CacheHttpChannel;

import app.bookshelf.sync.InternalBookManager;
import app.download.BookDownloadManager;

import app.eltetro.DownloadDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐书 界面
 */
public class SelectBookActivity extends ActivityBase {


    /**
     * Parameter names for the category upload. uploadCategories uses them both as POST form keys
     * and as keys of the JSON record it stores when it cannot post.
     */
    public static class UploadParamKeys {
        public static final String KEY_USER_NAME = "user_name";
        public static final String KEY_ZYEID = "zyeid";
        public static final String KEY_VERSION_ID = "version_id";
        public static final String KEY_CHANNEL_ID = "channel_id";
        public static final String KEY_CHANNEL = "channel";

        public static final String KEY_GENDER = "gender";
    }

    private static final int REQUEST_LOCAL_BOOKS = 1190;
    private static final int REQUEST_RECOMMEND = 3150;

    private SelectCategoryFragment categoryFragment;
    SelectLoadingFragment loadingFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private boolean categoryEdited;

    /**
     * Recommendations from the latest matching reply. A CopyOnWriteArrayList lets finishSelection
     * iterate it without error while parseCategoryResponse clears and refills it.
     */
    private List<SelectBookInfo> categoryItems;//推荐书籍
    /**
     * Book ids that finishSelection matches against the recommendations. A matched id keeps its
     * book from being fetched again, and an unmatched id becomes a deletion candidate.
     */
    ArrayList<Integer> bookIds;
    /**
     * Categories of the last request sent. A reply whose categories field differs is ignored.
     */
    private String currentCategories;

    private HttpEventListener requestCallback = new SelectBookHttpListener(this);
    long startTime;

    @Override
    protected boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * Back never calls super, so it cannot close this activity. It only pops the cover fragment on
     * top and does nothing when there is none.
     */
    @Override
    public void onBackPressed() {
        // 处理Fragment返回效果
        if (getCoverFragmentManager().getTopFragment() != null) {
            getCoverFragmentManager().onBackPress();
        }
    }


    @Override
    protected void setCurrAcvitity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_book);
        // Clears the window and decor backgrounds so only the fragment layouts draw.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        initActivity();
    }

    /**
     * bookIds and the fragments must exist before setupCategoryListener hands categoryFragment its
     * listener.
     */
    private void initActivity() {
        bookIds = new ArrayList<>();
        initFragments();
        setupCategoryListener();

        BEvent.event("loading_new");
    }

    public void initFragments() {
        categoryItems = new CopyOnWriteArrayList<>();
        categoryFragment = new SelectCategoryFragment();
        loadingFragment = new SelectLoadingFragment();
        fragmentManager = getSupportFragmentManager();
        showCategoryPage();
    }

    /**
     * 设置分类选择监听
     */
    public void setupCategoryListener() {
        // CategorySelectedListener shows the loading page before the request and queues message 180,
        // which closes that page.
        categoryFragment.setSelectionListener(new CategorySelectedListener(this));
    }

    private void showCategoryPage() {
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost of losing the transaction if that state is restored.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, categoryFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        // Message 180 ends the flow: the loading animation stops, then the book changes and the
        // upload run and the activity finishes.
        if (msg.what == 180) {
            stopLoading();
            finishSelection();
            ret = true;
        }
        // Any other message goes to the base class.
        return ret ? true : super.handleMessage(msg);
    }

    /**
     * 加载推荐书籍
     */
    final void loadCategory(String categories) {
        // Skips the request when the same categories were already requested and either
        // recommendations are held or an earlier finish stored a version. For example, asking for
        // "1,2" twice with items loaded sends only one request.
        if (categories != null && categories.equals(currentCategories)
                && (hasCategories() || !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", "")))) {
            return;
        }

        currentCategories = categories;
        // Clearing before the request means that if no reply arrives, finishSelection sees no
        // recommendations.
        categoryItems.clear();

        CacheHttpChannel xmlChannel = new CacheHttpChannel();

        StringBuilder builder = new StringBuilder();
        builder.append("?channel=" + Device.CHANNEL_ID);
        builder.append("&version=" + Device.APP_UPDATE_VERSION);
        builder.append("&categories=" + categories);
        // The sex parameter is fixed at 1 whatever the selection.
        builder.append("&sex=1");
        try {
            // The device model is URL-encoded. If UTF-8 were unsupported, the literal abc is sent
            // instead.
            builder.append("&model=" + URLEncoder.encode(DeviceInfor.mModelNumber,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            builder.append("&model=" + "abc");
        }
        LOG.I("LOG", "categories:" + categories);
        // The reply is delivered to requestCallback, not to this method.
        xmlChannel.setListener(requestCallback);
        String url = URL.URL_GET_BOOK_CLASSFY_V5400 + builder.toString();
        url = URL.appendURLParam(url);

        xmlChannel.requestUrl(url);
        startTime = System.currentTimeMillis();
    }

    /**
     * 按所选分类加载频道
     */
    final void updateBookLibraryFilter(String selectedCategories) {
        // The filter has the same &categories= form as the query built in loadCategory.
        String filter = "&categories=" + selectedCategories;
        ChannelManager.getInstance().loadChannels("" + filter);
    }

    private boolean hasCategories() {
        return categoryItems != null && categoryItems.size() > 0;
    }

    /**
     * Order matters here. The version is stored and parseInternalBooks runs first, then the
     * matching below splits bookIds, and finish closes the activity only after applyBookChanges,
     * the event and the upload.
     */
    private void finishSelection() {
        // 更新版本号
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        LoginStateStore.updateVersionState(2, Device.APP_UPDATE_VERSION);

        parseInternalBooks();
        List<Integer> webDeleteBookIds = new ArrayList<>();
        List<SelectBookItem> localBooks = new ArrayList<>();//本地书籍
        List<SelectBookItem> needDeletedBooks = new ArrayList<>();

        if (categoryItems.size() > 0) {
            for (SelectBookInfo book : categoryItems) {
                needDeletedBooks.add(book.info);        // 获取所有书籍
            }
        }
        // 找出离线要删除的书籍列表
        if (bookIds.size() > 0) {
            for (Integer id : bookIds) {
                int bookId = (int) id;
                // With no recommendations every id counts as contained, so nothing is marked for
                // deletion. For example, bookIds [5,7] with an empty list give no deletions.
                boolean bookIdContained = needDeletedBooks.size() == 0;
                for (SelectBookItem book : needDeletedBooks) {
                    // Ids match on bookId only. With recommendations 5 and 9 and bookIds [5,7],
                    // localBooks becomes [5] and webDeleteBookIds becomes [7].
                    if (book.bookId == bookId) {
                        // 本地也有，本地书籍处理逻辑
                        localBooks.add(book);
                        bookIdContained = true;
                        break;
                    }
                }

                if (!bookIdContained) {
                    webDeleteBookIds.add(bookId);      // 书籍已删除
                }
            }
        }

        applyBookChanges(webDeleteBookIds, localBooks, needDeletedBooks);
        trackSexualityEvent(categoryEdited);
        uploadSelectedCategories();
        finish();
    }

    private void stopLoading() {
        if (loadingFragment != null)
            loadingFragment.dismissLoading();
    }

    /**
     * 应用删除，新增操作
     *
     * @param webDeleteBookIds  推荐列表中没有的书籍id
     * @param localDeleteBooks  本地已有的书籍，不再下载
     * @param needDeletedBooks  推荐书籍，其余的将被下载
     */
    private void applyBookChanges(List<Integer> webDeleteBookIds, List<SelectBookItem> localDeleteBooks, List<SelectBookItem> needDeletedBooks) {
        // Books already matched in bookIds are dropped from the recommendations so only the rest
        // are fetched. Continuing the example, only 9 remains.
        if (localDeleteBooks != null && localDeleteBooks.size() > 0) {
            for (int i = 0; i < localDeleteBooks.size(); i++) {
                needDeletedBooks.remove(localDeleteBooks.get(i));
            }
        }

        if (webDeleteBookIds != null && webDeleteBookIds.size() > 0) {
            // A deletion candidate is removed from the database only if InternalBookManager also
            // lists it. With a null list nothing is deleted.
            List<Integer> bookList = InternalBookManager.getInstance().getBookIds();

            for (int i = 0; i < webDeleteBookIds.size(); i++) {
                int id = webDeleteBookIds.get(i);
                if (bookList == null || !bookList.contains(id)) {
                    continue;
                }
                DBAdapter.getInstance().deleteBookByBookId(id);
            }
        }

        for (int i = 0; i < needDeletedBooks.size(); i++) {
            SelectBookItem book = needDeletedBooks.get(i);
            // resourceType 2, read from bk_catalog.type, goes through CartoonUtils instead of a
            // file download.
            if (book.resourceType == 2) {
                CartoonUtils.openOrCreateBook(String.valueOf(book.bookId), 1, 1, FILE.getNameNoPostfix(book.fileName), 1, false, null);
            } else {
                // Non-cartoon entries without a file name are skipped.
                if (!TextUtils.isEmpty(book.fileName)) {
                    try {
                        // bookType 1 is queued as a chapter pack with startIndex 1 and endIndex
                        // -1.
                        if (book.bookType == 1) {
                            ChapPackFeeInfo info = new ChapPackFeeInfo();
                            info.bookName = book.fileName;
                            info.bookId = book.bookId;
                            info.downloadURL = book.downloadUrl;
                            info.startIndex = 1;
                            info.endIndex = -1;

                            BookCatalog catalog = new BookCatalog();
                            catalog.bookId = book.bookId;
                            catalog.bookType = book.bookType;

                            DownloadDispatcher.getInstance().downloadChapPack(catalog
                                    , 5, info);
                        } else {
                            String bookDir = PATH.getBookDir();
                            // The file name arrives URL-encoded. Decoding can turn %2F into a
                            // separator or %2E%2E into .., so the decoded path is checked before
                            // use.
                            String bookpath = bookDir + URLDecoder.decode(book.fileName, "utf-8");
                            // Entries whose path resolves outside the book directory are skipped
                            // with no download.
                            if (!isInsideDir(bookDir, bookpath)) {
                                continue;
                            }
                            // The extra task fields come from the book's bk_catalog data, with DRM
                            // auth off and toasts suppressed.
                            HashMap<String, Object> mapExt = new HashMap<>();
                            mapExt.put("getDRMAuth", false);
                            mapExt.put("bookVersion", 0);
                            mapExt.put("resourceName", book.genreName);
                            mapExt.put("resourceId", book.genreId);
                            mapExt.put("resourceType", book.resourceType);
                            mapExt.put("resourceVersion", book.orderId);
                            mapExt.put("notShowToast", true);
                            BookDownloadManager.getInstance()
                                    .addBookTask(book.bookId, bookpath, 0, "", book.downloadUrl, mapExt);
                        }
                    } catch (Exception e) {
                        // A failure on one book is printed and the loop moves on to the next.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and requires
     * the base plus a separator as prefix. With base /s/books, /s/books/a.epub passes, while
     * /s/books2/a.epub, /s/books/../a.epub and /s/books itself fail.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Joins the label of each set bit, boy first. For example, mask 0b00101 yields the boy and
     * publish labels separated by one comma. An empty mask uploads an empty string.
     */
    private void uploadSelectedCategories() {
        StringBuilder builder = new StringBuilder();
        try {
            if ((categoryFragment.getSelectedMask() & SelectCategoryFragment.CATEGORY_BOY) == SelectCategoryFragment.CATEGORY_BOY)
                builder.append(APP.getString(R.string.splash_upload_category_boy_text) + ",");
            if ((categoryFragment.getSelectedMask() & SelectCategoryFragment.CATEGORY_GIRL) == SelectCategoryFragment.CATEGORY_GIRL)
                builder.append(APP.getString(R.string.splash_upload_category_girl_text) + ",");
            if ((categoryFragment.getSelectedMask() & SelectCategoryFragment.CATEGORY_PUBLISH) == SelectCategoryFragment.CATEGORY_PUBLISH)
                builder.append(APP.getString(R.string.splash_upload_category_publish_text) + ",");
            if ((categoryFragment.getSelectedMask() & SelectCategoryFragment.CATEGORY_CARTOON) == SelectCategoryFragment.CATEGORY_CARTOON)
                builder.append(APP.getString(R.string.splash_upload_category_cartoon_text) + ",");
            if ((categoryFragment.getSelectedMask() & SelectCategoryFragment.CATEGORY_MEDIA) == SelectCategoryFragment.CATEGORY_MEDIA)
                builder.append(APP.getString(R.string.splash_upload_category_media_text) + ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the trailing comma left after the last label.
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        uploadCategories(builder.toString());
    }

    // 解析书籍（服务器返回的推荐书籍）
    private synchronized void parseCategoryResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when categories is missing, so such a reply leaves the list as it
            // was.
            String categories = jsonObject.getString("categories");

            // Only a reply for the current categories replaces the list; a stale one leaves it.
            if (currentCategories != null && currentCategories.equals(categories)) {
                categoryItems.clear();
                parseBooks(jsonObject.getJSONArray("books"), categoryItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析书籍（服务器返回的推荐书籍）
    private void parseBooks(JSONArray jsonArray, List<SelectBookInfo> list) throws JSONException {
        // A null array yields no books. Missing fields take the opt defaults, 0 or an empty
        // string.
        int length = jsonArray == null ? 0 : jsonArray.length();
        JSONObject jsonObject;
        for (int i = 0; i < length; i++) {
            jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            SelectBookInfo book = new SelectBookInfo();
            SelectBookItem info = new SelectBookItem();
            book.name = jsonObject.optString("category_name");
            info.bookId = jsonObject.optInt("bk_id");
            info.bookType = jsonObject.optInt("bk_type");
            info.downloadUrl = jsonObject.optString("bk_url");
            info.fileName = jsonObject.optString("file_name");
            // is_epub_serial counts as true only for the value 1.
            info.isEpubSerial = jsonObject.optInt("is_epub_serial") == 1;

            // bk_catalog is optional. Without it, resourceType and the genre fields are not set
            // here.
            JSONObject jsonJsObj = jsonObject.optJSONObject("bk_catalog");
            if (jsonJsObj != null) {
                JSONObject jsonObjData = jsonJsObj.optJSONObject("data");
                info.resourceType = jsonJsObj.optInt("type");
                if (jsonObjData != null) {
                    info.genreName = jsonObjData.optString("genreName");
                    info.genreId = jsonObjData.optInt("genreId");
                    info.orderId = jsonObjData.optInt("orderId");
                }
            }
            book.info = info;

            list.add(book);
        }
    }

    /**
     * Unwraps the outer envelope: only code 0 is accepted (a missing code reads as -1), and body
     * is parsed again as its own JSON. For example,
     * {"code":0,"body":"{\"categories\":\"1,2\",\"books\":[]}"} empties the list when "1,2" is
     * current.
     */
    final void handleCategoryResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code", -1);
            String body = jsonObject.optString("body");
            if (code == 0) {
                parseCategoryResponse(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the bundled raw resource internal_books as XML through InternalBooksHandler, which is
     * handed this activity. Any error is printed and ignored, and the stream is closed in finally
     * either way.
     */
    private void parseInternalBooks() {
        InputStream inputStream = null;
        try {
            inputStream = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(inputStream, new InternalBooksHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * arg is not read, and the event always reports sex as 0.
     */
    private void trackSexualityEvent(boolean arg) {
        int sex;
        sex = 0;
        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("sex", "" + sex);
        BEvent.event("loading_sexuality", args);
    }

    /**
     * Uploads all five category labels joined by commas, in the same order
     * uploadSelectedCategories uses.
     */
    public static void uploadAllCategories() {
        String[] categoriesValue = new String[]{
                APP.getString(R.string.splash_upload_category_boy_text),
                APP.getString(R.string.splash_upload_category_girl_text),
                APP.getString(R.string.splash_upload_category_publish_text),
                APP.getString(R.string.splash_upload_category_cartoon_text),
                APP.getString(R.string.splash_upload_category_media_text)};
        String join = TextUtils.join(",", categoriesValue);
        uploadCategories(join);
    }

    public static void uploadCategories(String categories) {
        // With no network (net type -1) or no user name, the values are stored as one JSON string
        // under uploadSendBookDataV5400. This stored record carries no zyeid.
        if (Device.getNetType() == -1 || StringUtil.isEmpty(Account.getInstance().getUserName())) {
            // 暂存，稍后上传
            JSONObject values = new JSONObject();
            try {
                values.put(UploadParamKeys.KEY_USER_NAME, Account.getInstance().getUserName());
                values.put(UploadParamKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
                values.put(UploadParamKeys.KEY_CHANNEL_ID, Device.CHANNEL_ID);
                values.put(UploadParamKeys.KEY_CHANNEL, categories);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SPHelperTemp.getInstance().setString("uploadSendBookDataV5400", values.toString());
        } else {
            // Otherwise the form is posted directly with zyeid included, and the categories are
            // logged as the prefer event argument.
            Map<String, String> map = new HashMap<String, String>();
            map.put(UploadParamKeys.KEY_USER_NAME, Account.getInstance().getUserName());
            map.put(UploadParamKeys.KEY_ZYEID, Account.getInstance().getZyeId());
            map.put(UploadParamKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
            map.put(UploadParamKeys.KEY_CHANNEL_ID, Device.CHANNEL_ID);
            map.put(UploadParamKeys.KEY_CHANNEL, categories);
            new CachingHttpTask(null).post(URL.URL_UPLOAD_BOOK_CLASSFY_V6700, map);

            ArrayMap<String, String> args = new ArrayMap<String, String>();
            args.put("prefer", categories);
            BEvent.event("loading_category", args);
        }
    }

    /**
     * Every finish, including the one from finishSelection, stores the current version. A later
     * loadCategory with the same categories is then skipped even when no recommendations are held.
     */
    @Override
    public void finish() {
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        LoginStateStore.updateVersionState(2, Device.APP_UPDATE_VERSION);

        super.finish();

    }
}
