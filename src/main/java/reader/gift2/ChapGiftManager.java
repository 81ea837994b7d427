/*
 * Holds the chapter gift data for one book and turns it into reader patches. load and getPatchItem
 * request the data through PluginRely with a cache-then-network strategy. The cache and HTTP
 * listeners write the parsed response and read bookId and forceRefresh straight from this object.
 * getPatchItem then builds a patch from the first author and one received gift.
 */
package reader.gift2;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;

import java.util.List;

public class ChapGiftManager {

    /**
     * Shared with the listeners. bookId goes into the request URL, forceRefresh makes the cache
     * listener reject cache and the HTTP listener post its message, and response holds the last
     * parsed payload.
     */
    String bookId = "";
    boolean forceRefresh;
    private GiftResponse.GiftItem pendingGift;
    GiftResponse response;
    private PluginRely.IPluginHttpCacheListener cacheListener = new ChapGiftCacheListener(this);
    private PluginRely.IPluginHttpListener httpListener = new ChapGiftHttpListener(this);

    public ChapGiftManager(String bid) {
        bookId = bid;
    }

    /**
     * Requests data only when a refresh is forced or the current response has no author; otherwise
     * the stored response is reused. The pending gift is stored in either case.
     */
    public void load(boolean refresh, GiftResponse.GiftItem bodyItem) {
        forceRefresh = refresh;
        pendingGift = bodyItem;
        if (forceRefresh || response == null
                || response.body == null
                || response.body.giftBox == null
                || response.body.giftBox.authorInfo == null
                || response.body.giftBox.authorInfo.isEmpty()) {
            fetchGift();
        }
    }

    /**
     * A gift handed to load waits to be shown with the next refresh.
     */
    public boolean hasPendingPatch() {
        return pendingGift != null;
    }

    public boolean isGiftEnabled() {
        return response != null
                && response.body != null
                && response.body.giftBox != null
                && response.body.giftBox.giftSwitch == 1;
    }

    public void fetchGift() {
        if (!TextUtils.isEmpty(this.bookId)) {
            String url = ChapGiftHelper.buildChapGiftUrl(URL.URL_CHAP_GIFT, bookId);
            PluginRely.IPluginHttpCacheListener listener = cacheListener;
            PluginRely.IPluginHttpListener listener1 = httpListener;
            PluginRely.getUrlString(CacheHttpChannel.CacheStrategy.CACHE_THEN_NET.getMode(), url, listener1, listener);
        }
    }

    public JNIChapterPatchItem getPatchItem(int index) {
        JNIChapterPatchItem result = null;
        // No patch is built in effect mode 3, or when direction 1 and two-page display are both
        // on.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            return result;
        }
        boolean scrollV = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
        boolean twopageDis = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        if (scrollV && twopageDis) {
            return result;
        }
        try {
            if (response == null
                    || response.body == null
                    || response.body.giftBox.authorInfo == null
                    || response.body.giftBox.authorInfo.isEmpty()) {
                // A missing or author-less response triggers a request and is checked again right
                // after. If it is still incomplete, null is returned, and a later call can use the
                // data once a listener stores it.
                fetchGift();
                if (response == null
                        || response.body == null
                        || response.body.giftBox.authorInfo == null
                        || response.body.giftBox.authorInfo.isEmpty()) {
                    return result;
                }
            }
            if (isGiftEnabled()) {
                GiftResponse.AuthorInfo info = response.body.giftBox.authorInfo.get(0);
                GiftResponse.GiftItem gift = null;
                if (response.body.receivedGift != null && !response.body.receivedGift.isEmpty()) {
                    List<GiftResponse.GiftItem> arr = response.body.receivedGift;
                    int count = arr.size();
                    // Pages cycle through the received gifts: with three gifts, index 7 shows gift
                    // 1. A forced refresh with a pending gift shows that gift once and clears
                    // forceRefresh, so later calls cycle again. With no received gifts, the patch
                    // is built without a gift.
                    int idx = index % count;
                    if (forceRefresh && pendingGift != null) {
                        forceRefresh = false;
                        gift = pendingGift;
                    } else {
                        gift = arr.get(idx);
                    }
                }
                GiftPatchParams params = new GiftPatchParams(response.body.giftBox.sendGiftTitle, info, gift);
                result = ChapGiftHelper.buildPatchItem(bookId, params);
            }
        } catch (Throwable e) {
            LOG.E("chapGift", e.toString());
        }
        return result;
    }
}
