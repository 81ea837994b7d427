/*
 * Shows a cartoon's chapter list and its bookmarks as two pages of a pager under a sliding tab
 * strip. onCreate reads the cartoon id, name and reading chapter from the intent, builds both
 * pages, shows a loading view and starts a CartoonListLoader. handleMessage routes the result to
 * onChaptersLoaded, which applies the stored sort order, fills the adapter and scrolls to the
 * reading chapter, or shows an error view. updateTask rebinds a visible row when an ImageItem
 * update arrives and refreshes the pending task count badge. deleteBookmark and queueBookmarks
 * turn bookmarks into cloud sync keys queued through CloudSyncManager.
 */
package com.torbedor.iReader.cartoon.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.CloudSyncManager;
import app.cloud.CloudUtil;

import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonListCallback;
import com.torbedor.iReader.cartoon.CartoonListLoader;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityCartoonChapters extends CartoonBaseActivity {
    private FrameLayout listContainer;
    private FrameLayout bookmarkContainer;
    /**
     * Must be a decimal number string, because initViews and queueBookmarks parse it with
     * Integer.parseInt.
     */
    String cartoonId;
    private ListView chapterList;
    ChapterListAdapter chapterAdapter;
    private ListView bookmarkList;
    private String bookName;
    private View headerView;
    private int readingChapterId; // 阅读到的章节id
    BookmarkListAdapter bookmarkAdapter;
    
    private FrameLayout downloadIcon;
    private UIPointFrameLayout downloadPointView;
    private int pendingIndex;
    private View loadingView;
    ZYViewPager viewPager;
    private SlidingTabStrip tabStrip;
    private ChapterPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    List<BookMark> bookMarks;
    private int margin;
    /**
     * updateTask rebinds rows only while this is 0.
     */
    int loadingState;
    
    /**
     * Passed as the listener of the CartoonListLoader started in onCreate.
     */
    CartoonListCallback chapterListener = new ChapterLoadCallback(this);
    
    @Override
    public boolean handleMessage(Message msg) {
        // Codes 910008 and 910009 both carry the loaded CartoonBook in msg.obj, and 910010 is
        // consumed with no action; because || short-circuits, handled codes never reach the
        // superclass, while any other code returns the superclass's answer.
        boolean result = true;
        switch (msg.what) {
            case 910008:
            case 910009:
                onChaptersLoaded((CartoonBook)msg.obj);
                break;
            case 910010:
                break;
            default:
                result = false;
                break;
        }
        return result || super.handleMessage(msg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: readIntent fills cartoonId and readingChapterId, which initViews parses
        // and hands to the chapter adapter; initViews creates pagerAdapter and loadingView, which
        // setupPager and showLoading use; and the loader starts last, once the list and loading
        // view exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_chapter_layout);
        headerView = findViewById(R.id.ll_header);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        tabStrip = (SlidingTabStrip) findViewById(R.id.sliding_cartoon_chapter_tab);
        viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        margin = Util.dipToPixel2(getApplicationContext(), 15);
        readIntent(getIntent());
        initViews();
        setupPager();
        showLoading();
        CartoonListLoader loader = new CartoonListLoader(new CartoonListLoader.ListTask(true, false, cartoonId));
        loader.setListener(chapterListener);
        loader.start();
    }
    
    @Override
    public void onThemeChanged(boolean isNight) {
        super.onThemeChanged(isNight);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }
    
    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabClickListener(new TabSelectListener(this));
        tabStrip.setPageChangeListener(new PageChangeListener(this));
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fields change only when the new intent has extras; the loaded chapters are kept, and
        // only the current index and scroll position are updated.
        readIntent(intent);
        
        // The scroll position is found by chapterId, as in onChaptersLoaded.
        chapterAdapter.setCurrentIndex(readingChapterId);
        chapterAdapter.notifyDataSetChanged();
        scrollToReadingChapter(chapterAdapter.getChapters());
    }
    
    private void readIntent(Intent intent) {
        // A null intent or missing extras leaves earlier values; an absent readingChapterId reads
        // as 0.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            cartoonId = extras.getString("cartoonId");
            bookName = extras.getString("bookName");
            readingChapterId = extras.getInt("readingChapterId");
        }
    }
    
    @Override
    protected void updateTask(ImageItem item) {
        // Only the currently visible rows of the chapter list are scanned, matching the item by
        // chapter id against item.index and by book id against item.name; each row must carry its
        // CartoonChapter under R.id.tag_key.
        if (item != null && loadingState == 0) {
            int childCount = chapterList.getChildCount();
            View child = null;
            CartoonChapter chapter = null;
            for (int i = 0; i < childCount; i++) {
                child = chapterList.getChildAt(i);
                chapter = (CartoonChapter) child.getTag(R.id.tag_key);
                if ((item.index == chapter.chapterId) && chapter.bookId.equals(item.name)) {
                    chapterAdapter.bindView(child, chapter, item.info);
                    break;
                }
            }
        }
        // The pending count badge is refreshed on every update, even when no row matched or
        // loadingState is not 0.
        if (downloadPointView != null) {
            downloadPointView.setPointCount(PaintTaskManager.getInstance().getPaintCount(cartoonId));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds rows and recounts pending tasks each time the screen returns to the foreground.
        chapterAdapter.notifyDataSetChanged();
        if (downloadPointView != null) {
            downloadPointView.setPointCount(PaintTaskManager.getInstance().getPaintCount(cartoonId));
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(StringUtil.formatTitle(bookName));
        // The menu title reflects the stored per-cartoon sort flag; onToolMenuItemClick flips both
        // the flag and the title.
        final String title = CartoonHelper.isChapterSorted(cartoonId)?
                APP.getString(R.string.cartoon_chapter_sort) : 
                    APP.getString(R.string.cartoon_chapter_sort_r);
        mToolbar.inflateMenu(R.menu.menu_cartoon_chap);
        mToolbar.getMenu().findItem(R.id.menu_cartoon_sort_id).setTitle(title);
    }
    
    @Override
    public boolean onToolMenuItemClick(MenuItem mi) {
        // Nothing changes, the stored flag included, until chapters exist. Example: with the flag
        // set, a click stores false, shows the cartoon_chapter_sort_r title and reverses the
        // displayed list in place.
        List<CartoonChapter> chapters = chapterAdapter == null ? null : chapterAdapter.getChapters();
        if (chapters != null && chapters.size() > 0) {
            boolean isSorted = CartoonHelper.isChapterSorted(cartoonId);
            CartoonHelper.setChapterSorted(cartoonId, !isSorted);
            if (isSorted) {
                mi.setTitle(R.string.cartoon_chapter_sort_r);
            } else {
                mi.setTitle(R.string.cartoon_chapter_sort);
            }
            if (chapters != null && chapters.size() > 0) {
                // Reverses the adapter's own list and hands it back, so setChapters refreshes the
                // rows.
                Collections.reverse(chapterAdapter.getChapters());
                chapterAdapter.setChapters(chapterAdapter.getChapters());
            }
        }
        return true;
    }
    
    @SuppressLint({ "InflateParams", "RtlHardcoded" })
    private void initViews() {
        // Builds both pages before the pager gets the adapter. Page 0 stacks the chapter list, the
        // download icon and the loading view in one FrameLayout, with later children drawn on top;
        // page 1 holds the bookmark list or an empty placeholder.
        pagerAdapter = new ChapterPagerAdapter();
        pageViews = new ArrayList<View>();
        listContainer = new FrameLayout(getApplicationContext());
        chapterList = new ListView(getApplicationContext());
        loadingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_anim_layout, null);
        chapterList.setCacheColorHint(0);
        chapterList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        chapterList.setCacheColorHint(Color.TRANSPARENT);
        chapterList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        chapterList.setVerticalScrollBarEnabled(false);
        chapterList.setDivider(new ColorDrawable(getResources().getColor(R.color.color_common_divider_line)));
        chapterList.setDividerHeight(1);
        chapterList.setVerticalScrollBarEnabled(false);
        chapterList.setHorizontalScrollBarEnabled(false);
        chapterList.setScrollingCacheEnabled(false);
        chapterList.setFadingEdgeLength(0);
        chapterList.setScrollbarFadingEnabled(false);
        chapterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        chapterList.setOnItemClickListener(new ChapterItemClickListener(this));
        // The adapter receives readingChapterId here, and again through setCurrentIndex in
        // onNewIntent.
        chapterAdapter = new ChapterListAdapter(getApplicationContext(), readingChapterId);
        chapterList.setAdapter(chapterAdapter);
        downloadIcon = (FrameLayout) View.inflate(getApplicationContext(), R.layout.cartoon_chapter_download_icon,
                null);
        downloadPointView = (UIPointFrameLayout) downloadIcon.findViewById(R.id.point_down_num);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        downloadIcon.setLayoutParams(fl);
        downloadIcon.setOnClickListener(new DownloadMenuClickListener(this));
        // Stays hidden until onChaptersLoaded finds chapters.
        downloadIcon.setVisibility(View.GONE);

        listContainer.addView(chapterList);
        listContainer.addView(downloadIcon);
        // Added last, so the loading and error view covers the list and the icon.
        listContainer.addView(loadingView);
        pageViews.add(listContainer);
        
        // Bookmarks are read once here; without a stored book or any bookmarks, bookmarkList and
        // bookmarkAdapter are never created and stay null.
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(cartoonId));
        bookMarks = book == null ? null : DBAdapter.getInstance().queryBookMarksA(book.mID);
        bookmarkContainer = new FrameLayout(getApplicationContext());
        if (bookMarks != null && bookMarks.size() > 0) {
            bookmarkList = new ListView(getApplicationContext());
            bookmarkList.setCacheColorHint(Color.TRANSPARENT);
            bookmarkList.setSelector(new ColorDrawable(Color.TRANSPARENT));
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setDivider(new ColorDrawable(getResources().getColor(R.color.color_common_divider_line)));
            bookmarkList.setDividerHeight(1);
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setHorizontalScrollBarEnabled(false);
            bookmarkList.setScrollingCacheEnabled(false);
            bookmarkList.setFadingEdgeLength(0);
            bookmarkList.setScrollbarFadingEnabled(false);
            bookmarkList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            bookmarkList.setOnItemClickListener(new BookmarkItemClickListener(this));
            bookmarkList.setOnItemLongClickListener(new BookmarkLongClickListener(this));
            bookmarkAdapter = new BookmarkListAdapter(getApplicationContext(), cartoonId);
            bookmarkList.setAdapter(bookmarkAdapter);
            bookmarkAdapter.setBookmarks(bookMarks);
            bookmarkContainer.addView(bookmarkList);
        } else {
            showEmptyBookmarks();
        }
        pageViews.add(bookmarkContainer);
        pagerAdapter.setPages(pageViews);
    }
    

    private void onChaptersLoaded(CartoonBook cartoonBook) {
        // Loading is hidden in both outcomes; a null book or an empty chapter list then shows the
        // error view in its place.
        hideLoading();
        if (cartoonBook != null && cartoonBook.bookName != null) {
            mToolbar.setTitle(StringUtil.formatTitle(cartoonBook.bookName));  
        }
        
        List<CartoonChapter> chapters = cartoonBook == null ? null : cartoonBook.getChapters();
        
        if (chapters != null && chapters.size() > 0) {
            // With the stored sort flag set the list is reversed before display, giving the same
            // order that a toggle in onToolMenuItemClick produces.
            if (CartoonHelper.isChapterSorted(cartoonId)) {
                Collections.reverse(chapters);
            }
            chapterAdapter.setChapters(chapters);
            scrollToReadingChapter(chapters);

            downloadIcon.setVisibility(View.VISIBLE);
            downloadPointView.setPointCount(PaintTaskManager.getInstance().getPaintCount(cartoonId));
        } else {
            showLoadError();
        }
    }
    
    /**
     * Scrolls the list so the row of readingChapterId sits about one third down the visible height.
     */
    private void scrollToReadingChapter(List<CartoonChapter> chapters) {
        int index = -1;
        for (int i = 0, length = chapters.size(); i < length; i++) {
            if (readingChapterId == chapters.get(i).chapterId) {
                index = i;
                break;
            }
        }
        // An unknown chapter id falls back to the first row.
        index = index < 0 ? 0 : index;
        // getMeasuredHeight is 0 before the list has been measured, so the row then lands at the
        // top.
        chapterList.setSelectionFromTop(index, chapterList.getMeasuredHeight() / 3);
    }

    /**
     * Shows the spinner and hides the error image and text container, the inverse of
     * showLoadError.
     */
    final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.layout_loading_container).setVisibility(View.GONE);
        loadingView.findViewById(R.id.material_progressbar).setVisibility(View.VISIBLE);
   }
   
   private void hideLoading() {
       loadingView.setVisibility(View.GONE);
   }
   
   private void showLoadError() {
       loadingView.findViewById(R.id.layout_loading_container).setVisibility(View.VISIBLE);
       loadingView.findViewById(R.id.material_progressbar).setVisibility(View.GONE);
       ImageView imageView = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
       TextView textView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);

       imageView.setVisibility(View.VISIBLE);
       imageView.setImageResource(R.drawable.cartoon_chapter_error_prompt);

       String text = getResources().getString(R.string.cartoon_chapter_load_error);
       SpannableStringBuilder span = new SpannableStringBuilder(text);
       int length = text.length();
       // Only the text after the first comma is colored. Example: "Load failed,retry" colors
       // "retry". With no comma, indexOf gives -1, so the span starts at 0 and colors the whole
       // string.
       int index = text.indexOf(',');
       span.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), index + 1, length,
               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       textView.setText(span);
       textView.setVisibility(View.VISIBLE);
       // Taps on the message are handled by DownloadAllClickListener.
       textView.setOnClickListener(new DownloadAllClickListener(this));
       loadingView.setVisibility(View.VISIBLE);
   }
    
    final void showEmptyBookmarks() {
        // Inflates its own placeholder, separate from the loadingView field this local shadows,
        // and clears the container first so the placeholder replaces any bookmark list already
        // shown there.
        ViewGroup loadingView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_anim_layout, null);
        loadingView.findViewById(R.id.material_progressbar).setVisibility(View.GONE);
        loadingView.findViewById(R.id.layout_loading_container).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
        TextView textView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
        imageView.setImageResource(R.drawable.bookmarks_empty_icon);
        textView.setText(R.string.tip_book_no_mark);
        bookmarkContainer.removeAllViews();
        bookmarkContainer.addView(loadingView);
    }
    
    public void showBookmarkMenu(BookMark bookMarkItem) {
        if (bookMarkItem != null) {
            // LinkedHashMap keeps insertion order, so delete is listed before clear under the keys
            // Menu.FIRST and Menu.FIRST + 1; the chosen bookmark is handed to
            // BookmarkMenuItemClickListener. A null bookmark shows nothing.
            Map<Integer, String> menuDatas = new LinkedHashMap<Integer, String>();
            menuDatas.put(Menu.FIRST, APP.getResources().getString(R.string.mark_delete));
            menuDatas.put(Menu.FIRST + 1, APP.getResources().getString(R.string.mark_clear));
            mListDialogHelper = new ListDialogHelper(this, menuDatas);
            BookmarkMenuItemClickListener onMenuItemClickListener = new BookmarkMenuItemClickListener(this, bookMarkItem);
            mListDialogHelper.buildDialogSys(
                    this,
                    onMenuItemClickListener).show();
        }
    }
    
    void confirmClearBookmarks(String bookId) {
        // The dialog's buttons are handled by DeleteBookmarkListener, and bookId is passed as the
        // dialog's second argument.
        APP.showDialog_custom(
                APP.getString(R.string.mark_clear),
                bookId, 
                R.array.alert_btn_d, 
                new DeleteBookmarkListener(this), 
                true, 
                null);       
    }

    public void animateSortButton(int homeNewState) {
        final MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_cartoon_sort_id);
        // The sort item is shown and enabled only while the pager is idle; every other scroll
        // state hides and disables it and logs the bookmark_view event.
        if (homeNewState == ViewPager.SCROLL_STATE_IDLE) {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            mHiddenAction.setDuration(300);
            mHiddenAction.setFillAfter(true);
        } else {
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            mHiddenAction.setDuration(300);
            mHiddenAction.setFillAfter(true);
            mHiddenAction.setAnimationListener(new HideMenuItemAnimationListener(this, menuItem));
            menuItem.setEnabled(false);
            menuItem.setVisible(false);

            BEvent.event("bookmark_view");
        }
    }
    
    final void deleteBookmark(String cartoonId, BookMark bn) {
        // Only queues the bookmark's cloud key, built from the cartoon id and the bookmark
        // position; no local record is changed here, and an empty cartoon id queues nothing.
        if (!StringUtil.isEmpty(cartoonId)) {
            String id = CloudUtil.buildKey(cartoonId, bn.mPositon);
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(id);
            CloudSyncManager.getInstance().queueBookIds(1, cartoonId, ids);
        }
    }
    
    final long queueBookmarks(String cartoonId) {
        // Returns 0 for an empty id or an unknown book; otherwise it queues one key per stored
        // bookmark and returns the book's mID. With no bookmarks, an empty list is still queued.
        if (StringUtil.isEmpty(cartoonId)) {
            return 0;
        }
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(cartoonId));
        if (book == null) {
            return 0;
        }
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<BookMark> bookMarks = DBAdapter.getInstance().queryBookMarksA(book.mID);
        int size = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < size; i++) {
            BookMark bn = bookMarks.get(i);
            String id = CloudUtil.buildKey(cartoonId, bn.mPositon);
            ids.add(id);
        }
        CloudSyncManager.getInstance().queueNoteIds(cartoonId, 1, ids);
        return book.mID;
    }
    
    /**
     * Serves the prebuilt page views by position instead of inflating them: instantiateItem adds
     * the stored view and returns it as its own key, which isViewFromObject checks by identity.
     */
    class ChapterPagerAdapter extends PagerAdapter {
        private List<View> pages;
        
        public void setPages(List<View> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        public ChapterPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the page list has since become shorter than the position.
            if (position < pages.size()) {
                container.removeView(pages.get(position));
            }
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 have titles; any other position gets an empty string.
            String title = "";
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.read_chap);
                    break;
                case 1:
                    title = getResources().getString(R.string.read_mark);
                    break;
            }
            return title;
        }
    }
}
