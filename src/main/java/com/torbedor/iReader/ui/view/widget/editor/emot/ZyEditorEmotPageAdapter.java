/*
 * Splits every emoticon pack into ViewPager pages and keeps a parallel list of how many pages each
 * pack produced. All pages are created eagerly in the constructor; instantiateItem only builds a
 * page's rows and attaches it. getPackStartIndex and getPackIndexForPage convert between pack
 * indexes and flat page indexes using those counts. A pack that yields no pages adds no count, so
 * count indexes line up with the packs only while every pack has stickers.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

public class ZyEditorEmotPageAdapter extends PagerAdapter {

    private Context context;

    private List<EmotPackInfo> packs;
    private boolean isFullScreen = false;
    private boolean isMultiWindowLandscape = false;

    private List<EmotPackLayout> pageViews;
    /**
     * Each entry is the page count of one pack that produced pages; together the entries add up to
     * pageViews.size().
     */
    private List<Integer> pageCounts;

    public ZyEditorEmotPageAdapter(Context context, List<EmotPackInfo> packs, boolean isFullScreen, boolean isMultiWindowLandscape) {
        this.context = context;
        this.packs = packs;
        this.isFullScreen = isFullScreen;
        this.isMultiWindowLandscape = isMultiWindowLandscape;
        initPages();
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views are themselves the keys returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pageViews.get(position).buildRows();
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in pageViews after removal, so the same object is re-added when it is
        // instantiated again.
        container.removeView(pageViews.get(position));
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        pageCounts = new ArrayList<>();
        List<EmotPackLayout> tempPages;
        if (packs != null && packs.size() > 0) {

            for (EmotPackInfo pack : packs) {
                tempPages = createPackPages(context, pack, isFullScreen, isMultiWindowLandscape);
                if (tempPages != null && tempPages.size() > 0) {
                    pageViews.addAll(tempPages);
                    pageCounts.add(tempPages.size());
                }
            }
        }
    }

    public List<Integer> getPageCounts() {
        return pageCounts;
    }

    /**
     * Sums the counts of all packs before packIndex; with counts [3,2,4], pack 2 starts at page 5.
     * An index out of range gives 0.
     */
    public int getPackStartIndex(int packIndex) {
        int startIndex = 0;
        if (pageCounts != null && packIndex >= 0 && pageCounts.size() > packIndex) {
            for (int i = 0; i < packIndex; i++) {
                startIndex += pageCounts.get(i);
            }
        }
        return startIndex;
    }

    /**
     * Walks running totals until the page falls below one. With counts [3,2,4], page 4 passes 3
     * and stops at 5, giving pack 1. An index out of range gives 0.
     */
    public int getPackIndexForPage(int pageIndex) {
        int packIndex = 0;
        if (pageViews != null && pageIndex >= 0 && pageViews.size() > pageIndex) {
            int endIndex = 0;
            int size = pageCounts.size();
            for (int i = 0; i < size; i++) {
                endIndex += pageCounts.get(i);
                if (pageIndex < endIndex) {
                    packIndex = i;
                    break;
                }
            }
        }
        return packIndex;
    }

    private static List<EmotPackLayout> createPackPages(Context context, EmotPackInfo pack, boolean isFullScreen, boolean isMultiWindowLandscape) {
        if (context == null || pack == null || pack.sticker_info == null || pack.sticker_info.size() == 0) return null;
        List<EmotPackLayout> layouts = new ArrayList<EmotPackLayout>();
        if (pack.type == 0) {
            int row = EmotDimens.getRowCount(pack, isFullScreen);
            // Text packs take the row count from EmotDimens, falling back to 5 when it is not
            // positive; the result is stored back on the pack.
            pack.row = row > 0 ? row : 5;
            // 文字表情
            int incNum = 1;
            int currentNum = 0;// 拼凑完成的个数
            int startIndex = 0; // 从指定位置开始截取来填充pckLayout
            int totalCount = pack.sticker_info.size();
            int i = 1;
            // Each text sticker carries a row number, and a change between neighbours ends a row.
            // Once pack.row rows are collected, the page [startIndex, i) is cut. For example, with
            // row values 0,0,1,1,2 and pack.row 2, changes at i=2 and i=4 close the page [0,4).
            for (; i < totalCount; i++) {
                if (pack.sticker_info.get(i).row != pack.sticker_info.get(i - 1).row) {
                    currentNum += incNum;
                    if (pack.row == currentNum) {
                        layouts.add(new EmotPackLayout(context, pack, startIndex, i));
                        startIndex = i;
                        currentNum = 0;
                    }
                }
            }
            // The loop always leaves i equal to totalCount, and startIndex is only ever set to an
            // i inside the loop, so the remaining stickers always become the last page.
            if ((i == 1 || i == totalCount) && startIndex < totalCount) {// 其它行开始或者最后一行
                layouts.add(new EmotPackLayout(context, pack, startIndex, totalCount));
            }
        } else {
            // 图片表情
            if (pack.row < 1) {
                pack.row = 1;
            }
            if (pack.col < 1) {
                pack.col = 1;
            }

            // Values from EmotDimens override the pack's own values only when positive.
            int rowCount = EmotDimens.getRowCount(pack, isFullScreen);
            if (rowCount > 0) {
                pack.row = rowCount;
            }
            int colCount = EmotDimens.getColumnCount(pack, isMultiWindowLandscape);
            if (colCount > 0) {
                pack.col = colCount;
            }

            int row = pack.row;
            int col = pack.col;
            // The page count is the ceiling of sticker count divided by row*col. For example, 3x4
            // with 30 stickers gives pages [0,12), [12,24) and [24,30).
            int segment = row * col;// 每部分的段长 到达此值创建一部分pck
            int intPart = pack.sticker_info.size() / segment;
            int decPart = pack.sticker_info.size() % segment;
            int pageCount = intPart + (decPart > 0 ? 1 : 0); // 总页数
            // 从指定位置开始截取来填充pckLayout
            int endIndex = 0;
            if (pageCount > 0) {
                for (int i = 0; i < pageCount; i++) {
                    if (i < pageCount - 1) {
                        endIndex = (i + 1) * segment;
                    } else {
                        endIndex = pack.sticker_info.size();
                    }
                    layouts.add(new EmotPackLayout(context, pack, segment * i, endIndex));
                }
            }
        }
        return layouts;
    }

    /**
     * Calls updateDescView on every page, including pages not currently attached to the pager.
     */
    public void recycle() {
        if (pageViews != null && pageViews.size() > 0) {
            for (EmotPackLayout pageView : pageViews) {
                pageView.updateDescView();
            }
        }
    }

}
