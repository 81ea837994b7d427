/*
 * Builds a download handler for cartoon content whose file manager and path provider come from the
 * shared DownloadTaskRepository, chosen by the type passed to the constructor. Callers set a
 * chapter range with setRange before calling fetchAssetIds. That call builds a query from the type
 * text and the range, asks for the network-only strategy, and gives the HTTP listener both this
 * loader and the callback. parseAssetIds turns a JSON reply into chapter ids. It keeps every
 * chapter when the first book carries the asset flag, and otherwise only chapters flagged one by
 * one.
 */
package cartoon.cache;

import android.support.annotation.NonNull;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadFileManager;
import com.torbedor.iReader.core.download.logic.DownloadHandler;
import com.torbedor.iReader.core.download.logic.DownloadPathProvider;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import app.drasalia.AudioAsset;
import app.drasalia.callback.ActionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CartoonChapterLoader extends DownloadHandler {
    /**
     * Set in the static initializer to the simple class name.
     */
    public static final String TAG;
    /**
     * Text form of the type argument, not the album id, and it fills the bookIds query parameter;
     * type 5 gives "5".
     */
    private String resourceIdText;
    /**
     * Both bounds stay zero until setRange, and fetchAssetIds sends no request while either of
     * them is zero.
     */
    private int startChapterId;
    private int endChapterId;

    public CartoonChapterLoader(int albumId, int type) {
        super(albumId, type);
        this.resourceIdText = String.valueOf(type);
    }

    @NonNull
    @Override
    public DownloadFileManager getFileManager() {
        // The repository picks the manager using the type given to the constructor.
        return DownloadTaskRepository.getInstance().getFileManagerByType(type);
    }

    @NonNull
    @Override
    public DownloadPathProvider getPathProvider() {
        return DownloadTaskRepository.getInstance().getPathProviderByType(type);
    }

    @Override
    public void loadChapters(int albumId, PluginRely.OnChapterLoadListener listener) {

    }

    @Override
    public void loadBookInfo(int albumId, PluginRely.OnLoadBookInfoListener listener) {

    }

    @Override
    public void loadChapterContent(int albumId, int chapterId, String source, PluginRely.OnChapterLoadListener listener) {

    }

    @Override
    public void downloadChapter(boolean silent, int chapterId, String source, int flag, ActionCallback<AudioAsset> callback) {

    }

    @Override
    public void downloadChapters(boolean silent, ArrayList<Integer> chapterIds, String source, int flag, ActionCallback<AudioAsset> callback) {

    }

    @Override
    public void reportAlbumEvent(int albumId, String event, int chapterId, String extra) {

    }

    @Override
    public boolean isChapterDownloaded(int albumId, int chapterId) {
        return false;
    }

    /**
     * No order between the bounds is checked, and a zero in either one blocks fetchAssetIds.
     */
    public void setRange(int startChapterId, int endChapterId) {
        this.startChapterId = startChapterId;
        this.endChapterId = endChapterId;
    }

    @Override
    public void fetchAssetIds(final ActionCallback<List<Integer>> callback) {
        // When either bound is zero the method returns without calling the callback at all.
        if(startChapterId != 0 && endChapterId != 0) {
            // Example: type 7 with range 10 to 20 appends bookIds=7&sid=10&eid=20 to
            // URL_CARTOON_ASSET before appendURLParam processes the whole string.
            String url = URL.appendURLParam(URL.URL_CARTOON_ASSET + "bookIds=" + this.resourceIdText + "&sid=" + startChapterId + "&eid=" + endChapterId);
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setListener(new HttpCallbackAdapter(this, callback));
            // The strategy is passed by the ordinal of NET_ONLY, not as the enum itself.
            channel.requestString(url, CacheHttpChannel.CacheStrategy.NET_ONLY.ordinal(), 1);
        }
    }

    /**
     * Returns null for empty input, malformed JSON, a missing res object, an empty bookAssetList,
     * a null first book or an empty chapterAssetList. It returns an empty list only when chapters
     * exist but none qualify.
     */
    List<Integer> parseAssetIds(String str) {
        if(StringUtil.isEmpty(str)) {
            return null;
        } else {
            try {
                JSONObject e = new JSONObject(str);
                JSONObject res = e.optJSONObject("res");
                if(res == null) {
                    return null;
                }

                JSONArray bookList = res.optJSONArray("bookAssetList");
                if(bookList != null && bookList.length() != 0) {
                    // Only the first book is read, and any later entries in bookAssetList are
                    // ignored.
                    JSONObject book = (JSONObject)bookList.get(0);
                    if(book == null) {
                        return null;
                    }

                    // optBoolean gives false when the key is absent, so a book without the flag
                    // falls through to per-chapter filtering.
                    boolean bookIsAsset = book.optBoolean("asset");
                    JSONArray chapters = book.optJSONArray("chapterAssetList");
                    if(chapters != null && chapters.length() != 0) {
                        ArrayList result = new ArrayList();

                        for(int i = 0; i < chapters.length(); ++i) {
                            JSONObject oc = (JSONObject)chapters.get(i);
                            if(oc != null) {
                                // Example: book asset false with chapters {cId:3, asset:true} and
                                // {cId:4} gives [3]; with book asset true, both 3 and 4 are kept.
                                if(!bookIsAsset) {
                                    boolean chapterIsAsset = oc.optBoolean("asset");
                                    int chapterId = oc.optInt("cId");
                                    if(chapterIsAsset) {
                                        result.add(Integer.valueOf(chapterId));
                                    }
                                } else {
                                    // A chapter without cId is added as 0, because optInt defaults
                                    // to 0.
                                    result.add(Integer.valueOf(oc.optInt("cId")));
                                }
                            }
                        }
                        return result;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    static {
        TAG = CartoonChapterLoader.class.getSimpleName();
    }
}
