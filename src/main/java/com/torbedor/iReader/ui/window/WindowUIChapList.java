/*
 * Builds a side panel for the reading screen that shows the book's list pages in a swipeable pager
 * under a tab strip, with a title, a themed background and a bottom action bar. Callers supply
 * colors, book name, tab counts and page views, then call build, which inflates the layout, links
 * tab strip and pager both ways and sizes the panel to a share of the screen width. Each page
 * change records the tab in the static gTabIndex, so a new panel opens on the same tab, and
 * refreshes the bottom bar. On the chapter page that bar offers ordered chapter download and shows
 * progress pushed by download listeners onto the UI thread.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.DisplayUtil;

import app.download.DownloadManager;
import app.download.DownloadStatus2;
import app.download.ProgressListener;

import app.eltetro.ChapDownloadTask2;
import app.eltetro.DownloadDispatcher;

import reader.notes.SelectionListener;

import java.util.List;

public class WindowUIChapList extends AbsGestureWindow {

    /**
     * Share of the screen width the panel takes, chosen in build by comparing width with height.
     */
    private static final float LANDSCAPE_WIDTH_RATIO = 0.618f;
    private static final float PORTRAIT_WIDTH_RATIO = 0.8875f;

    /**
     * Pager position of the chapter list, used as the default tab; updateBottomLayout treats page
     * 2 as the chapter page.
     */
    public static int CHAPTER_INDEX = 2;
    private ViewGroup listGroup;
    private TextView titleView;
    private String bookName;
    public int mBGColor;
    public int mFontColor;
    public String mBGPath;
    private List<View> pagers;
    ZYTabView tabView;
    IreaderViewPager viewPager;
    public LinearLayout mBottomLayout;
    private BaseBook bookSource;
    SelectionListener bottomClickListener;
    /**
     * Receives the last argument of each progress update, and only while the chapter page is
     * showing.
     */
    InvalidateChapCacheProgress cacheProgressListener;
    private PagerAdapter pagerAdapter;
    /**
     * Static, so it outlives this window and build restores the last selected tab from it.
     */
    public static int gTabIndex = CHAPTER_INDEX;
    public static int gMarkLastIndex = 0;
    public static int gMarkLastOffset = 0;

    public static int gNotesLastIndex = 0;
    public static int gNotesLastOffset = 0;

    /**
     * Mirrors the pager's current item; updateBottomLayout, reportNotesShow and progress updates
     * all branch on it.
     */
    int currentPage = 0;
    /**
     * Set through intTab before build, which passes it to the tab strip to build its tabs.
     */
    private int[] tabCounts;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            // Passing the fractional offset lets the tab strip move its indicator along with the
            // swipe, not only once a page settles.
            tabView.updateSelectDive(pos, positionOffset);
        }

        @Override
        public void onPageSelected(int pos) {
            // Order matters: currentPage must change before updateBottomLayout and
            // reportNotesShow, which both read it.
            gTabIndex = pos;
            tabView.setIndexSelected(pos);
            currentPage = pos;
            updateBottomLayout();
            reportNotesShow();
        }
    };

    /**
     * Callback for download progress; its argument is whatever value updateChapDownloadProgress
     * gets as retryCount.
     */
    public interface InvalidateChapCacheProgress {
        void onProgress(int ratio);
    }

    public WindowUIChapList(Context context, BaseBook book) {
        super(context);
        bookSource = book;
    }

    public WindowUIChapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowUIChapList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads mFontColor, mBGColor, mBGPath, bookName, tabCounts and pagers, so initShowInfor,
     * setBookName, intTab and setPagers must be called first.
     */
    @Override
    public void build(int mode) {
        super.build(mode);
        disableFocus();
        enableAnimation();
        ViewGroup vgroup = (ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list2, null);
        // Left inset from DisplayUtil keeps the list clear of a side cutout; other edges get no
        // padding.
        vgroup.setPadding(DisplayUtil.getSafePadding()[0], 0, 0, 0);
        listGroup = (ViewGroup) vgroup.findViewById(R.id.chap_list_group);
        titleView = (TextView) vgroup.findViewById(R.id.chap_list_title);
        // On screens with a top offset, the title's top margin grows by that offset so it sits
        // below it.
        if (DisplayUtil.hasTopOffset()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.topMargin += DisplayUtil.topOffset;
        }

        // When the reading config flag is set, the name passes through the native core conversion
        // before display.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
            bookName = core.convertStrFanJian(bookName, 1);

        titleView.setText(bookName);
        titleView.setTextColor(mFontColor);
        viewPager = (IreaderViewPager) vgroup.findViewById(R.id.chapViewPager);
        mBottomLayout = (LinearLayout) vgroup.findViewById(R.id.exportNotes);
        pagerAdapter = new CPPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The page change listener is attached only later, so this initial selection fires no
        // onPageSelected; currentPage is read back directly instead.
        viewPager.setCurrentItem(gTabIndex);
        currentPage = viewPager.getCurrentItem();


        tabView = (ZYTabView) vgroup.findViewById(R.id.aliquot_ex);
        tabView.setTabTextSize(16);
        tabView.setUnSelectedTabColor(mFontColor);
        tabView.buildTab(tabCounts);

        // font color at 10% of its alpha
        int mDivColor = (int) ((mFontColor >>> 24) * .1f) << 24;
        // Adding works because the shifted alpha holds only the top byte and the RGB mask holds
        // the rest; e.g. 0xFF333333 gives 255 * 0.1 = 25.5, truncated to 0x19, so 0x19333333.
        mDivColor += (mFontColor & 0x00ffffff);
        tabView.setDivColor(mDivColor);
        vgroup.findViewById(R.id.chap_list_div).setBackgroundColor(mDivColor);

        tabView.setIndexSelected(gTabIndex);
        tabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener() {

            @Override
            public void onTabClicked(int index, View v) {
                // Tab clicks only move the pager; the page change listener then updates the tab
                // strip and bottom bar.
                viewPager.setCurrentItem(index);
            }
        });

        applyBackground();

        // From here on, each swipe or tab click updates gTabIndex, currentPage and the bottom bar.
        viewPager.setOnPageChangeListener(pageChangeListener);

        float widthRatio = PORTRAIT_WIDTH_RATIO;//竖屏/横屏比例
        // Wider than tall counts as landscape; e.g. 2340 wide gives 0.618 * 2340 = 1446 px, while
        // portrait 1080 wide gives 958 px.
        if(getResources().getDisplayMetrics().widthPixels>getResources().getDisplayMetrics().heightPixels){
            widthRatio = LANDSCAPE_WIDTH_RATIO;
        }
        addRoot(vgroup, new LinearLayout.LayoutParams((int) (widthRatio * getResources().getDisplayMetrics().widthPixels),
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Registers the download progress listener once at build time; updateBottomLayout
        // registers again whenever the chapter page is shown.
        invalidateChapDownloadProgress();
        updateBottomLayout();
    }

    /**
     * Must come before build; the array goes to the tab strip unchanged.
     */
    public void intTab(int[] tabCounts) {
        this.tabCounts = tabCounts;
    }

    /**
     * Must come after build, because it sets a click handler on mBottomLayout, which build
     * assigns.
     */
    public void setOnBottomClickListener(SelectionListener listener, InvalidateChapCacheProgress listener2) {
        bottomClickListener = listener;
        cacheProgressListener = listener2;
        mBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != bottomClickListener) {
                    // The tag comes from updateBottomLayout: 0 on the chapter page becomes 1, 2 on
                    // the export page stays 2, and any other value passes through unchanged.
                    int selectedIndex = (Integer) view.getTag();
                    switch (selectedIndex) {
                        case 0:
                            selectedIndex = 1;
                            break;
                        case 2:
                            selectedIndex = 2;
                            break;
                    }

                    bottomClickListener.onItemSelected(selectedIndex);
                }
            }
        });
    }

    public void setPagers(List<View> pagers) {
        this.pagers = pagers;
    }

    /**
     * Refreshes the bottom bar as well, since its visibility depends on book data such as the
     * chapter list.
     */
    public void notifyDataSetChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        updateBottomLayout();
    }

    /**
     * Only stores the values; build applies them, so calls after build have no effect on the shown
     * views.
     */
    public void initShowInfor(int mColor, int mFontColor, String mBGPath) {
        mBGColor = mColor;
        this.mFontColor = mFontColor;
        this.mBGPath = mBGPath;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Reports every point as inside the window, whatever its coordinates.
     */
    @Override
    protected boolean contains(float x, float y) {
        return true;
    }

    /**
     * Each page is a caller-supplied view taken from pagers, and that view is also the key object
     * returned to the pager.
     */
    class CPPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers == null ? 0 : pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view rather than the given object; both are the same instance,
            // since instantiateItem returns the view.
            container.removeView(pagers.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps existing pages in place, so notifyDataSetChanged does not
            // recreate views already shown.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from the tab strip, so the pager gets an empty title.
            return "".toString();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pagers.get(position);
            if (v != null) {
                // A view can have only one parent, so a view still attached elsewhere is detached
                // before it is added here.
                if (v != null && v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
            } else {
                v = null;
            }

            return v;

        }

    }

    /**
     * An empty path gives a solid color; otherwise the cached image is used, and if it is not
     * loaded yet the background stays unchanged.
     */
    private void applyBackground() {
        try {
            if (TextUtils.isEmpty(mBGPath)) {
                listGroup.setBackgroundColor(mBGColor);
            } else {
                Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), mBGPath);
                if (bitmap != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int h = dm.heightPixels;
                    int w = dm.widthPixels;
                    Bitmap nbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(nbitmap);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    // Images narrower than 400 px are tiled in both directions instead of
                    // stretched to the screen size.
                    if (bitmap.getWidth() < 400) {
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    // Bounds span the full screen size, so the drawable fills the panel area at
                    // that size.
                    bitmapDrawable.setBounds(new Rect(0, 0, w, h));
                    bitmapDrawable.draw(canvas);
                    listGroup.setBackgroundDrawable(bitmapDrawable);
                }
            }
        } catch (Throwable e) {
            // Any failure, including running out of memory for the screen-size bitmap, is printed
            // and leaves the background as it was.
            e.printStackTrace();
        }
    }

    /**
     * Sends a show event only when the current page is the notes layout, identified by its view
     * id, with the book id as page key.
     */
    final void reportNotesShow() {
        View pagerView = pagers.get(currentPage);
        if (pagerView != null && pagerView.getId() == R.id.pop_read_chap_notes_layout) {
            ArrayMap<String, String> hashMap = new ArrayMap<>();
            hashMap.put("page_type", "read_note");
            hashMap.put("page_name", "阅读页目录想法");
            hashMap.put("page_key", String.valueOf(bookSource.getBookItem().mBookID));
            hashMap.put("cli_res_type", "show");
            BEvent.showEvent(hashMap, true, null);
        }
    }

    /**
     * Child 0 is the divider and child 1 the label; the divider gets the same 10% alpha font color
     * that build computes.
     */
    final void updateBottomLayout() {
        if (mBottomLayout != null) {
            TextView textView = (TextView) mBottomLayout.getChildAt(1);
            mBottomLayout.getChildAt(0).setBackgroundColor(((int) ((mFontColor >>> 24) * .1f) << 24) + (mFontColor & 0x00ffffff));
            textView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
            BookItem bookItem = bookSource.getBookItem();
            // Page 0 hides the bar and sets no tag, page 1 offers note export, and page 2 offers
            // ordered chapter download; other positions leave it as it is.
            switch (currentPage) {
                case 0:
                    mBottomLayout.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mBottomLayout.setTag(Integer.valueOf(2));
                    // Book types 3 and 4 get no export button on this page.
                    if (null != bookSource && (bookItem.mType == 3 || bookItem.mType == 4)) {
                        mBottomLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    textView.setText(R.string.cloud_my_notebook_edit_daochu);
                    Drawable drawableTop1 = getContext().getResources().getDrawable(R.drawable.export_note);
                    // Icon and label share one night-adjusted theme color; SRC_ATOP tints only the
                    // icon's opaque pixels.
                    int color2 = Util.getNightColor(getResources().getColor(R.color.theme_color_font));
                    drawableTop1.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
                    textView.setTextColor(color2);
                    drawableTop1.setBounds(0, 0, drawableTop1.getMinimumWidth(), drawableTop1.getMinimumHeight());
                    textView.setCompoundDrawables(drawableTop1, null, null, null);
                    break;
                case 2://章节
                    mBottomLayout.setVisibility(View.INVISIBLE);
                    mBottomLayout.setTag(Integer.valueOf(0));
                    // Hidden by default, and shown only for types 9, 10 and 24 once the book
                    // returns a chapter list.
                    if (null != bookSource && (bookItem.mType == 9 || bookItem.mType == 10
                            || bookItem.mType == 24)
                            && bookSource.getChapters(true) != null) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        textView.setText(R.string.chap_download_ordered);
                        Drawable drawableTop = getContext().getResources().getDrawable(R.drawable.chap_download_ordered);
                        int color = Util.getNightColor(getResources().getColor(R.color.theme_color_font));
                        drawableTop.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        textView.setTextColor(color);
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        textView.setCompoundDrawables(drawableTop, null, null, null);
                        // Attaching the listener again each time the chapter page is shown keeps
                        // progress text coming to this window.
                        invalidateChapDownloadProgress();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Types 9 and 10 report through the DownloadManager singleton; type 24 through the dispatcher,
     * keyed by the book id as a string; other types get no listener.
     */
    public void invalidateChapDownloadProgress() {
        if (null != bookSource) {
            final BookItem bookItem = bookSource.getBookItem();
            if (bookItem.mType == 9 || bookItem.mType == 10) {
                BEvent.event("bulk_download");
                DownloadManager.getInstance().setProgressListener(new ProgressListener() {

                    @Override
                    public void onEventProgress(DownloadStatus2 downloadStatus, boolean fault) {
                        updateChapDownloadProgress(fault, downloadStatus.status, downloadStatus.totalSize, downloadStatus.retryCount);
                    }
                });
            } else if (bookItem.mType == 24) {
                String bookid = "" + bookItem.mBookID;
                ChapDownloadTask2.ProgressListener listener = new ChapDownloadTask2.ProgressListener() {

                    @Override
                    public void onEventProgress(ChapDownloadTask2.ProgressInfo info, boolean fault) {
                        // Arguments are remapped: end index as status, start index as totalSize,
                        // and current index minus one as retryCount.
                        updateChapDownloadProgress(fault, info.endIndex, info.startIndex, info.currentIndex - 1);
                    }
                };
                DownloadDispatcher.getInstance().attachListener(bookid, listener);
            }
        }
    }

    /**
     * Runs its work on the current activity's UI thread and does nothing if no activity is
     * current.
     */
    public void updateChapDownloadProgress(final boolean fault, final int status, final int totalSize, final int retryCount) {
        if (!(APP.getCurrActivity() == null)) {
            APP.getCurrActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked when the task runs, not when posted, so updates that arrive after
                    // leaving the chapter page are dropped.
                    if (currentPage == 2) {
                        // When fault is true, shows the download success toast and rebuilds the
                        // bar, which restores its label; otherwise shows the formatted progress
                        // text.
                        if (fault) {
                            APP.showToast(R.string.chap_download_success);
                            updateBottomLayout();
                        } else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                            TextView textView = (TextView) mBottomLayout.getChildAt(1);
                            textView.setText(String.format(APP.getString(R.string.chap_download_progress), formatProgress(status, totalSize, retryCount)));
                        }
                        if (cacheProgressListener != null) {
                            cacheProgressListener.onProgress(retryCount);
                        }
                    }

                }
            });
        }

    }

    /**
     * Both arguments are offsets from totalSize; e.g. a type 24 update with start 10, end 60 and
     * current 36 arrives as 60, 10, 35 and passes 50 and 25.
     */
    final String formatProgress(int status, int totalSize, int retryCount) {
        return StringUtil.percent(status - totalSize, retryCount - totalSize) + "%";
    }
}
