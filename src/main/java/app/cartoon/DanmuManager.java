/*
 * Owns the danmu lanes drawn over a cartoon page and the requests that fill them. The constructor
 * builds SLOT_COUNT DanmuLayer lanes with alternating durations and shuffled start delays. layout
 * assigns each lane a horizontal band and drops lanes that do not fit. fetchDanmus, fetchPositions
 * and sendDanmu start DanmuRequester calls whose callback classes parse replies and call back into
 * dispatchDanmus or touch lanes and danmuCount directly. The pause, resume, clear and suspend
 * methods fan out to every remaining lane, and the paused flag keeps pause from resetting the
 * lanes twice in a row.
 */
package app.cartoon;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import cartoon.danmu.DanmuRequester;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import reader.image.ReaderConstants;

import java.util.ArrayList;
import java.util.List;

public class DanmuManager {
    /**
     * Package-visible so the callback classes can use its parsers.
     */
    DanmuRequester fetcher;


    /**
     * Index in this list is the lane a danmu's arc maps to. Entries removed by layout are not
     * re-added.
     */
    List<DanmuLayer> lanes;

    private View view;

    /**
     * Integer.MAX_VALUE until layout has run once.
     */
    private int top = Integer.MAX_VALUE;
    private int width;

    private boolean paused;
    /**
     * Counts the last dispatched list, including entries filtered out, plus each danmu sent
     * successfully. hasDanmu depends on it.
     */
    int danmuCount;
    /**
     * Kept only so cancelRequest can abort the latest send.
     */
    private CacheHttpChannel request;
    private int[] laneOrder;


    public DanmuManager() {

        this(null);
    }

    public DanmuManager(View view) {

        this.view = view;
        fetcher = new DanmuRequester();

        lanes = new ArrayList<DanmuLayer>();
        // laneOrder is a permutation of 0..SLOT_COUNT-1. Multiplied by UNIT_DELAY (500 ms), it
        // gives each lane a distinct start delay from 0 to 2500 ms.
        laneOrder = ReaderConstants.shuffledIndices(ReaderConstants.SLOT_COUNT);

        // each lane gets its own speed and a randomly staggered start delay
        for (int i = 0; i < ReaderConstants.SLOT_COUNT; i++) {
            DanmuLayer itemProvider = new DanmuLayer(
                    this.view, laneDuration(i),
                    laneOrder[i] * ReaderConstants.UNIT_DELAY);
            lanes.add(itemProvider);
        }
    }

    public void setView(View newView) {

        if (view != newView) {
            view = newView;
            for (int i = 0; i < lanes.size(); i++) {
                lanes.get(i).setView(view);
            }
        }
    }

    private long laneDuration(int index) {

        // Even lanes use SHORT_DELAY (4000) and odd lanes use LONG_DELAY (6000), so neighbouring
        // lanes move at different speeds.
        if (index % 2 == 0) {
            return ReaderConstants.SHORT_DELAY;
        }
        return ReaderConstants.LONG_DELAY;
    }

    private boolean hasDanmu() {

        return danmuCount > 0;
    }

    public void layout(int left, int top, int right, int bottom) {

        this.top = top;

        width = right - left;

        int length = lanes == null ? 0 : lanes.size();
        if (length > 0) {
            // The top margin is skipped when the area is shorter than one margin plus one lane.
            int paddingTop = bottom - top < ReaderConstants.TOP_MARGIN + ReaderConstants.ITEM_WIDTH ? 0 : ReaderConstants.TOP_MARGIN;
            // lanes that no longer fit into the area are dropped
            for (int i = length - 1; i >= 0; i--) {
                int itemTop = (ReaderConstants.ITEM_GAP + ReaderConstants.ITEM_WIDTH) * i + top + paddingTop;
                int itemBottom = itemTop + ReaderConstants.ITEM_WIDTH;
                if (itemBottom > bottom) {
                    if (lanes.get(i).getDanmuList() != null && lanes.get(i).getDanmuList().size() > 0) {
                    }
                    lanes.remove(i);
                } else {
                    lanes.get(i).setBounds(left, itemTop, right, itemBottom);
                }
            }
        }
        // When layout leaves exactly one lane, that lane is restarted.
        if (lanes != null && lanes.size() == 1) {
            lanes.get(0).scheduleRestart();
        }
    }

    public int getTop() {

        return top;
    }

    public int getWidth() {

        return width;
    }


    public void draw(Canvas canvas) {

        int length = lanes == null ? 0 : lanes.size();
        for (int i = 0; i < length; i++) {
            lanes.get(i).drawDanmus(canvas);
        }
    }

    public void resume() {

        int length = lanes == null ? 0 : lanes.size();
        for (int i = 0; i < length; i++) {
            lanes.get(i).schedulePause();
        }
        paused = false;
    }

    public void clear() {

        if (hasDanmu()) {
            int length = lanes == null ? 0 : lanes.size();
            for (int i = 0; i < length; i++) {
                lanes.get(i).scheduleRefresh();
            }
            paused = false;
        }
    }

    public void suspend() {

        if (hasDanmu()) {
            int length = lanes == null ? 0 : lanes.size();
            for (int i = 0; i < length; i++)
                lanes.get(i).scheduleRestart();
        }
    }

    public void pause() {

        if (!paused) {
            int length = lanes == null ? 0 : lanes.size();
            for (int i = 0; i < length; i++) {
                lanes.get(i).reset();
            }
            paused = true;
        }
    }

    /**
     * A danmu is kept only if it matches this book, chapter and page as strings and has an arc in
     * [0, SLOT_COUNT). bookId must be non-null. An arc beyond the remaining lanes wraps: arc 5
     * with 2 lanes goes to lane 1.
     */
    final void dispatchDanmus(ArrayList<Danmu> danmus, String bookId, int chapterId, int pageId, boolean fromCache) {

        danmuCount = danmus == null ? 0 : danmus.size();

        for (int i = 0; i < danmuCount; i++) {
            Danmu danmu = danmus.get(i);
            if (danmu != null
                    && bookId.equals(danmu.bookId)
                    && String.valueOf(chapterId).equals(danmu.chapterId)
                    && String.valueOf(pageId).equals(danmu.bookPage)
                    && danmu.arc >= 0
                    && danmu.arc < ReaderConstants.SLOT_COUNT) {
                danmu.formatContent();

                int position = danmu.arc;
                if (lanes.size() != 0) {
                    if (position >= lanes.size()) {
                        position = danmu.arc % lanes.size();
                    }
                    if (lanes.get(position) != null) {
                        lanes.get(position).addDanmu(danmus.get(i));
                    }
                } else {
                    LOG.E("mDanmuPath", " mdanmuPath size = 0");
                }
            }
        }
        // A non-empty list refreshes the lanes through clear. An empty or null list pauses them.
        if (danmuCount > 0) {
            APP.sendEmptyMessage(920015);
            clear();
        } else
            pause();
    }

    public void fetchDanmus(CartoonVolume.CartoonPage chapter) {

        if (chapter != null && chapter.volume != null) {
            // A page never stamped (lastAccessTime 0) or stamped more than CACHE_TIMEOUT ago uses
            // cache-then-net. Otherwise the fetch is cache-only.
            int cacheMode = ReaderConstants.isExpired(
                    chapter.lastAccessTime, ReaderConstants.CACHE_TIMEOUT) ?
                    CacheHttpChannel.CacheStrategy.CACHE_THEN_NET.getMode() :
                    CacheHttpChannel.CacheStrategy.CACHE_ONLE.getMode();
            fetcher.loadDanmuList(
                    chapter.volume.id,
                    chapter.volume.index,
                    chapter.index, cacheMode,
                    new DanmuFetchCallback(this, chapter),
                    new CacheCheckCallback(this, chapter));
        }
    }

    public void sendDanmu(String content, CartoonVolume.CartoonPage chapter) {

        if (chapter != null && chapter.volume != null && !TextUtils.isEmpty(content)) {
            // The progress dialog shown here is hidden by DanmuSendCallback when the request
            // fails.
            APP.showProgressDialog(APP.getString(R.string.launch_danmu));
            request = fetcher.publishDanmu(
                    content,
                    chapter.volume.id,
                    chapter.volume.index,
                    chapter.index,
                    new DanmuSendCallback(this, chapter));

            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name = chapter.volume.coverUrl;
            data.page_key = chapter.volume.id;
            data.cli_res_type = "danmaku_launch";
            Util.clickEvent(data);
        }
    }

    public void cancelRequest() {

        if (request != null) {
            request.cancel();
        }
    }

    public void fetchPositions(CartoonVolume.CartoonPage chapter) {

        if (chapter != null && chapter.volume != null) {
            // Same expiry rule as fetchDanmus, but keyed on the volume's updateTime, which
            // PositionFetchCallback sets.
            int mode = ReaderConstants.isExpired(
                    chapter.volume.updateTime, ReaderConstants.CACHE_TIMEOUT) ?
                    CacheHttpChannel.CacheStrategy.CACHE_THEN_NET.getMode() :
                    CacheHttpChannel.CacheStrategy.CACHE_ONLE.getMode();
            fetcher.loadDanmuCount(chapter.volume.id, chapter.volume.index,
                    mode, new PositionFetchCallback(this, chapter),
                    new PositionCacheCallback(this, chapter));
        }
    }
}
