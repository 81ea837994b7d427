/*
 * Runs a chapter-update check for magazine books, configured by a server JSON document, and writes
 * its results to the local database. parseUpdateResponse stores the flag, endpoint, item limit and
 * magazine URL in preferences. checkUpdate reads them back, asks a MagazineUpdateProvider for
 * candidate items and posts their ids. The reply comes through UpdateHttpListener into
 * parseMagazineUpdates, which compares each server count with the cached chapter list and stores
 * the new-chapter count on the matching book. The item list fetched for the request is kept so the
 * reply can be mapped back to book ids, and cancel drops it and stops further writes.
 */
package app.chapter;

import app.bookshelf.sync.CloudSyncManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookUpdateChecker {
    /**
     * Preference keys. clearPrefs resets all four together, savePrefs writes the first three, and
     * the magazine URL is written on its own.
     */
    private static final String MAX_NUM_KEY = "BookUpdateCheckMaxNum";
    private static final String URL_KEY = "BookUpdateCheckURL";
    private static final String FLAG_KEY = "BookUpdateCheckFlag";
    private static final String MAGIC_URL_KEY = "BookUpdateCheckMagicUpdateURL";

    /**
     * Items sent in the last request. Replies are matched against this list by magazine id, so it
     * must still be set when the HTTP reply arrives.
     */
    private ArrayList<UpdateItem> magazineItems;
    private CacheHttpChannel httpRequest;
    private MagazineUpdateProvider magazineSource;
    /**
     * Set only by cancel and never reset, so a cancelled instance stops applying results for good.
     */
    private boolean cancelled = false;

    /**
     * Returns the magazine update URL stored by the last accepted config, or an empty string after
     * clearPrefs.
     */
    public static final String getMagicUpdateUrl() {
        return SPHelperTemp.getInstance().getString(MAGIC_URL_KEY, "");
    }

    /**
     * A flag other than "y" (case ignored), a missing flag, or unparsable JSON wipes every stored
     * setting, and that disables checkUpdate. An empty input leaves the settings unchanged.
     */
    public void parseUpdateResponse(String jsonString) {
        if (!StringUtil.isEmpty(jsonString)) {
            JSONObject json;
            try {
                json = new JSONObject(jsonString);
                String flag = json.optString("flag");
                if (!flag.equalsIgnoreCase("y")) // 强制关闭更新检查
                {
                    clearPrefs();
                } else {
                    // Missing fields fall back to 0 or an empty string. An empty url makes
                    // checkUpdate skip the post even though the flag is on.
                    int maxNum = json.optInt("maxNum", 0);
                    String urlInfo = json.optString("url", "");
                    JSONObject m = json.optJSONObject("magazine");
                    // When "magazine" is absent, an empty magic update URL is stored.
                    saveMagicUpdateUrl(m == null ? "" : m.optString("updateUrl", ""));
                    savePrefs(maxNum, urlInfo, flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                clearPrefs();
            }
        }
    }

    /**
     * Does useful work only after parseUpdateResponse has stored an enabled flag and a url;
     * otherwise it only drops the previous request.
     */
    public void checkUpdate(MagazineUpdateProvider source) {
        // Drops any request this object still holds before anything else, so each call starts with
        // no pending request of its own.
        cancelRequest();
        String url = getUpdateUrl();
        if (isUpdateCheckEnabled()) {
            magazineSource = source;
            // Also refreshes magazineItems from the provider, and the reply handler reads that
            // list later.
            String ids = buildRequestBody();
            if (!StringUtil.isEmpty(ids) && !StringUtil.isEmpty(url)) {
                // Example: one MAGIC item with id 42 and one EBK3 item with bookId 7 give
                // ids={"ebk3":[7],"magazine":[42]}.
                String body = "ids=" + ids;
                httpRequest = new CacheHttpChannel();
                httpRequest.setEventListener(new UpdateHttpListener(this));
                try {
                    httpRequest.post(url, body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the stored items too, so getBookIdByMagicId finds nothing for a reply that still
     * arrives.
     */
    public void cancel() {
        cancelRequest();
        magazineItems = null;
        cancelled = true;
    }

    /**
     * Takes the raw reply text. Only a top-level code of "0" leads to processing. An empty string,
     * or a JSON error partway through, passes on whatever entries were collected so far, possibly
     * none.
     */
    void parseMagazineUpdates(String rawString) {
        ArrayList<UpdateItem> parsed = new ArrayList<UpdateItem>();
        if (!StringUtil.isEmpty(rawString)) {
            JSONObject json;
            try {
                json = new JSONObject(rawString);
                String result = json.optString("code", "");
                if (!result.equals("0")) {
                    return;
                }

                JSONObject objBody = json.optJSONObject("body");
                if (objBody != null) {
                    // ebk3 entries are read but not processed
                    objBody.optJSONArray("ebk3");

                    JSONArray arrMagazineBooks = objBody.optJSONArray("magazine");
                    int count = arrMagazineBooks == null ? 0 : arrMagazineBooks.length();
                    for (int i = 0; i < count; i++) {
                        json = arrMagazineBooks.getJSONObject(i);

                        int id = json.optInt("id", 0);
                        int latestChapterCount = json.optInt("vId", 0);
                        // Entries with a missing or zero id are dropped, so every item passed on
                        // carries a magazine id extra.
                        if (id != 0) {
                            UpdateItem item = new UpdateItem();
                            item.latestChapterCount = latestChapterCount;
                            item.type = UpdateItem.UpdateItemType.MAGIC;
                            item.putExtra(UpdateItem.MAGIC_ID_KEY, id);
                            parsed.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        processMagazineItems(parsed);
    }

    private void processMagazineItems(ArrayList<UpdateItem> items) {

        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            UpdateItem item = items.get(i);

            switch (item.type) {
                case MAGIC:
                    applyMagazineUpdate(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: the cached chapter list has a highest vid of 8 and the server sends 10, so the book
     * gets mNewChapCount 10 and the cloud cache is invalidated. A server value of 8 or less resets
     * it to 0.
     */
    private void applyMagazineUpdate(UpdateItem item) {
        if (!cancelled) {
            int latestChapterCount;
            int id = item.getExtraInt(UpdateItem.MAGIC_ID_KEY);
            // -1 is what getExtraInt returns when an item has no extras.
            if (id != -1) {
                int bookId;
                latestChapterCount = getMagicChapterCount(id);
                boolean updated = item.latestChapterCount > latestChapterCount;
                bookId = getBookIdByMagicId(id);
                // 0 means the id was not among the items sent with the request, which is also the
                // case after cancel cleared them.
                if (bookId != 0) {
                    BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                    if (book != null) {
                        book.mNewChapCount = updated ? item.latestChapterCount : 0;
                        DBAdapter.getInstance().updateBook(book);
                        // The book row is saved even when nothing rose, but the cloud cache is
                        // invalidated only for a real increase.
                        if (updated && !cancelled) {
                            CloudSyncManager.getInstance().invalidateCache();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search of the items sent with the request. Returns the bookId of the first MAGIC item
     * with this magazine id, or 0.
     */
    private int getBookIdByMagicId(int id) {
        int result = 0;
        UpdateItem item;
        int count = magazineItems == null ? 0 : magazineItems.size();
        for (int i = 0; i < count; i++) {
            item = magazineItems.get(i);
            if (item.type == UpdateItem.UpdateItemType.MAGIC && item.getExtraInt(UpdateItem.MAGIC_ID_KEY) == id) {
                result = item.bookId;
                break;
            }
        }
        return result;
    }

    /**
     * Highest vid in the cached chapter list for this magazine. It is 0 when there is no cache or
     * its code is not "0", and then any positive server count counts as an update.
     */
    private int getMagicChapterCount(int magicId) {
        int result = 0;
        ChapterListSync.ResultXmlHandler xml = new ChapterListSync().loadCached(magicId);
        if (xml != null && !StringUtil.isEmpty(xml.code) && xml.code.equals("0")) {
            int count = xml.books == null ? 0 : xml.books.size();
            for (int i = 0; i < count; i++) {
                BookEntry book = xml.books.get(i);

                int vid = StringUtil.isEmpty(book.vid) ? 0 : Integer.parseInt(book.vid);
                if (result < vid) {
                    result = vid;
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty string when there is no provider or it yields no items, and that stops
     * checkUpdate from posting.
     */
    private String buildRequestBody() {
        String result = "";

        if (magazineSource == null) {
            return result;
        }

        // getMaxNum is 0 when no limit was stored; what the provider does with 0 is up to it.
        magazineItems = magazineSource.getUpdateItems(getMaxNum());

        int count = magazineItems == null ? 0 : magazineItems.size();
        if (count == 0) {
            return result;
        }

        UpdateItem item;
        JSONObject json = new JSONObject();
        JSONArray arrEbk3 = new JSONArray();
        JSONArray arrMagazine = new JSONArray();
        for (int i = 0; i < count; i++) {
            item = magazineItems.get(i);
            switch (item.type) {
                case EBK3:
                    arrEbk3.put(item.bookId);
                    break;
                case MAGIC:
                    int id = item.getExtraInt(UpdateItem.MAGIC_ID_KEY);
                    // MAGIC items without an id extra are left out of the request.
                    if (id != -1) {
                        arrMagazine.put(id);
                    }
                    break;
                default:
                    break;
            }
        }

        try {
            json.put("ebk3", arrEbk3);
            json.put("magazine", arrMagazine);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = json.toString();
        return result;
    }

    private void cancelRequest() {
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        // Cleared in every case, so cancelRequest can be called repeatedly.
        httpRequest = null;
    }

    private boolean isUpdateCheckEnabled() {
        return SPHelperTemp.getInstance().getString(FLAG_KEY, "").equalsIgnoreCase("y");
    }

    private String getUpdateUrl() {
        return SPHelperTemp.getInstance().getString(URL_KEY, "");
    }

    private int getMaxNum() {
        return SPHelperTemp.getInstance().getInt(MAX_NUM_KEY, 0);
    }

    private void clearPrefs() {
        SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, 0);
        SPHelperTemp.getInstance().setString(URL_KEY, "");
        SPHelperTemp.getInstance().setString(FLAG_KEY, "");
        SPHelperTemp.getInstance().setString(MAGIC_URL_KEY, "");
    }

    private void saveMagicUpdateUrl(String url) {
        SPHelperTemp.getInstance().setString(MAGIC_URL_KEY, url);
    }

    private void savePrefs(int maxNum, String url, String flag) {
        SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, maxNum);
        SPHelperTemp.getInstance().setString(URL_KEY, url);
        SPHelperTemp.getInstance().setString(FLAG_KEY, flag);
    }

}
