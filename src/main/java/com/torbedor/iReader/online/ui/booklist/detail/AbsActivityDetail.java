/*
 * Base screen for a book list's detail. It wires the shared views and checks the network, and it
 * leaves view setup, loading and click handling to subclasses. init runs setupViews,
 * initReplenishPart, bindRetryListener and checkNetworkAndLoad in that order, and resetLoadState
 * clears the paging fields and runs init again. Loaded counts go through updateLoadState; once all
 * are in, showBookListData attaches the supplementary books section as a list footer, with a
 * load-more row when there are more than three. The class also handles sharing, opening the
 * add-book screen under a 300-book limit, and the comment count returned from the comment screen.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.BookShareStatus;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.ListLayoutView;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AbsActivityDetail extends ActivityBase {
    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;
    /**
     * The largest allowed book total; isBookLimitReached blocks adding at this total or above.
     */
    public static final int MAX_BOOK_COUNT = 300;


    protected ViewCenterDrawableTV emptyView;
    protected View noNetView;
    protected RelativeLayout loadMoreLayout;
    protected ViewLoadMore listView;
    protected View headerView;

    protected TextView userNameTv;
    protected TextView levelTv;
    protected TextView hotTv;
    protected TextView createTimeTv;
    protected TextView bookCountTv;
    protected TextView commentCountTv;
    protected TextView tagsTv;
    protected TextView statusTv;
    protected TextView likeCountTv;
    protected TextView favCountTv;
    protected TextView descriptionTv;
    protected TextView authorTv;
    /**
     * Footer section for supplementary books. initReplenishPart inflates it, but only
     * showBookListData adds it to the list.
     */
    protected View replenishPart;
    protected TextView replenishRightTv;
    protected ListLayoutView replenishBooksView;
    protected TextView replenishTitleTv;
    private TextView subtitleTv;
    protected ViewCenterDrawableTV replenishEmptyView;
    private LinearLayout replenishTitleLayout;
    private View divideLine;

    protected BookReplenishAdapter bookAdapter;
    protected BookListInfo adapter;
    protected BookListInfo2 bookListDetail;
    /**
     * Paging state; resetLoadState puts page, canLoadMore, loadedCount, totalCount and loadingPage
     * back to their start values.
     */
    protected int page = 1;
    /**
     * Turns false once loadedCount reaches totalCount, after which updateLoadState ignores further
     * counts.
     */
    protected boolean canLoadMore = true;
    protected int loadedPages;
    protected int totalCount;
    protected int loadedCount = 0;
    protected String bookListId;
    protected BookListApi api;
    protected boolean loadingPage;


    protected final static String CAN_SHARE_KEY = "canShare";

    /**
     * Created with the instance and shared by the no-network view and any load-more row, so both
     * reach the same click handling.
     */
    protected View.OnClickListener clickListener = new DetailClickListener(this);
    protected ViewLoadMore.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: initReplenishPart assigns noNetView and listView, which bindRetryListener and
     * checkNetworkAndLoad then use. Moving either call before it would reach views that are still
     * null.
     */
    protected final void init() {
        setupViews();
        initReplenishPart();
        bindRetryListener();
        checkNetworkAndLoad();
    }

    protected abstract void setupViews();

    protected void checkNetworkAndLoad() {
        int net = DeviceInfor.getNetType(APP.getAppContext());
        // A net type of -1 counts as no connection: the no-network view is shown, subclasses get
        // onNoNetwork, and nothing is requested.
        if (net == -1) {
            noNetView.setVisibility(View.VISIBLE);
            onNoNetwork();
        } else {
            loadFromNetwork();
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onNoNetwork() {
    }

    protected void bindRetryListener() {
        noNetView.setOnClickListener(clickListener);
    }

    protected abstract void loadFromNetwork();

    protected void initReplenishPart() {
        listView = (ViewLoadMore) findViewById(R.id.listView_lv);
        listView.setOnLoadMoreListener(loadMoreListener);

        // Inflated without a parent so it can later be added as a list footer.
        replenishPart = View.inflate(getApplicationContext(), R.layout.booklist_detail_replenish_part, null);
        replenishRightTv = (TextView) replenishPart.findViewById(R.id.common_right_content_tv);
        replenishTitleLayout = (LinearLayout) replenishPart.findViewById(R.id.replenish_title_ll);
        replenishBooksView = (ListLayoutView) replenishPart.findViewById(R.id.booklist_replenish_book_lv);
        replenishTitleTv = (TextView) replenishPart.findViewById(R.id.common_left_title_tv);
        hotTv = (TextView) replenishPart.findViewById(R.id.hot_tv);

        divideLine = replenishPart.findViewById(R.id.divide_line);

        replenishEmptyView = (ViewCenterDrawableTV) replenishPart.findViewById(R.id.replenish_default_tv);
        replenishTitleTv.setText(APP.getString(R.string.booklist_detail_repenish));
        noNetView = findViewById(R.id.booklist_channel_no_net);

        // The edit screen drops the title padding and shows the divider line.
        if (this instanceof ActivityDetailEdit) {
            replenishTitleLayout.setPadding(0, 0, 0, 0);
            divideLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one batch's count and stops paging when the total is reached. Example: with totalCount
     * 50 and loadedCount 40, addCount 10 gives 50, which is not below 50, so canLoadMore turns
     * false and showBookListData runs once. Later calls return at the first check until
     * resetLoadState.
     */
    protected void updateLoadState(int addCount) {
        if (!canLoadMore) {
            return;
        }
        loadedCount += addCount;
        if (loadedCount < totalCount) {
            canLoadMore = true;
        } else {
            canLoadMore = false;
            showBookListData();
        }
    }

    protected void postListData(ArrayList additionalBooks) {
        // Posted through the activity's handler, so NotifyAdapterTask runs on that handler's
        // thread rather than the caller's.
        getHandler().post(new NotifyAdapterTask(this, additionalBooks));
    }

    protected void showBookListData() {
        // Nothing can be shown before the detail data exists.
        if (bookListDetail == null) {
            return;
        }
        // With no supplementary books, only the edit screen adds the section, showing its empty
        // view; the view screen adds no footer.
        if (bookListDetail.additionBooks == null || bookListDetail.additionBooks.size() <= 0) {
            if (this instanceof ActivityDetailEdit) {
                listView.removeFooter();
                replenishEmptyView.setVisibility(View.VISIBLE);
                listView.addFooterView(replenishPart);
            }
        } else {
            bookAdapter = new BookReplenishAdapter(this, bookListDetail.additionBooks, bookListId, bookListDetail.info.name, bookListDetail.info.canAdd);
            replenishBooksView.setAdapter(bookAdapter);
            bookAdapter.notifyDataSetChanged();
            // Above three supplementary books, a load-more row showing the total is appended below
            // them. For example, additionTotal 5 adds a row that shows 5, and additionTotal 3 adds
            // none.
            if (bookListDetail.info.additionTotal > 3) {
                loadMoreLayout = createLoadMoreView(replenishBooksView, bookListDetail.info.additionTotal);
            }
            // The footer is removed before it is added, so the section appears only once even when
            // this runs again.
            listView.removeFooter();
            replenishEmptyView.setVisibility(View.GONE);
            listView.addFooterView(replenishPart);
            listView.setHasMore(true);
        }
    }


    /**
     * Inflates a 45 dp full-width row whose text combines the load-more string with count. The row
     * is appended to parent, and its clicks go to clickListener.
     */
    protected RelativeLayout createLoadMoreView(ViewGroup parent, int count) {
        RelativeLayout loadMoreLay = (RelativeLayout) LayoutInflater
                .from(getApplicationContext())
                .inflate(
                        R.layout.booklist_detail_item_load_more, null);
        TextView loadText = ((TextView) loadMoreLay
                .findViewById(R.id.click_load_more_tv));
        String title = APP.getString(R.string.booklist_detail_load_more);
        loadText.setText(IMenu.file2ShelfHTML(title, count));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dipToPixel2(APP.getAppContext(), 45));
        parent.addView(loadMoreLay, p);
        loadMoreLay.setOnClickListener(clickListener);
        return loadMoreLay;
    }

    protected void shareBookList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", bookListId);
        map.put("pos", "bklist");
        // The share event is logged before the network check, so it is recorded even when sharing
        // stops there.
        BEvent.event("share", map);

        if (BookListUtil.checkNetworkError())
            return;
        // The checks run in order: a list in check status, then a non-public list, then missing
        // data or no books. Only when all pass is the first book's cover used for the share card.
        if (bookListDetail != null && "check".equalsIgnoreCase(bookListDetail.status)) {
            APP.showToast(R.string.booklist_detail_share_prompt);
        } else if (bookListDetail != null && !"public".equalsIgnoreCase(bookListDetail.info.isPublic)) {
            APP.showToast(R.string.booklist_share_not_support);
        } else if (bookListDetail == null || bookListDetail.bookItems == null || bookListDetail.bookItems.size() <= 0) {
            if (bookListDetail == null) {
                APP.showToast(R.string.tip_net_error);
            } else if (bookListDetail.bookItems == null || bookListDetail.bookItems.size() == 0) {
                APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
            }
        } else {
            BookItem2 item = (BookItem2) bookListDetail.bookItems.get(0);
            if (item != null) {
                // The share link holds the list id twice, once right after the base URL and once
                // as the id parameter, and then passes through appendURLParam.
                String shareUrl = URL.URL_BOOKLIST_SHARE + bookListDetail.info.bookListId + "&id="
                        + bookListDetail.info.bookListId + "&act=share";
                JSONObject data = BookListUtil.buildBookListJson(
                        APP.getString(R.string.my_booklist_my) + ":" + bookListDetail.info.name,
                        bookListDetail.info.description, URL.appendURLParam(shareUrl), item.coverUrl);
                Share.getInstance().shareWeb(this, data, new BookShareStatus());
            } else {
                APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The stored count is kept when the commentCount extra is absent. The header text is
            // updated only on the edit screen.
            case 4355:
                if (data != null && bookListDetail != null) {
                    bookListDetail.commentCount = data.getIntExtra("commentCount", bookListDetail.commentCount);
                    if (this instanceof ActivityDetailEdit) {
                        if (commentCountTv != null)
                            commentCountTv.setText(bookListDetail.commentCount + "");
                    }
                }
                break;
        }
    }

    void notifyDataChanged() {
        // runOnUiThread lets callers on any thread trigger ResetLoadingTask.
        runOnUiThread(new ResetLoadingTask(this));
    }

    protected void resetLoadState() {
        // Goes back to the first page, then rebuilds the views and reloads through init.
        page = 1;
        canLoadMore = true;
        loadedCount = 0;
        totalCount = 0;
        loadingPage = false;
        init();
    }

    protected boolean isBookLimitReached() {
        // Assumes bookListDetail is set, which openAddBook checks first. Example: a total of 300
        // is blocked with a toast, and 299 passes.
        if (bookListDetail.bookItems != null && bookListDetail.info.total >= MAX_BOOK_COUNT) {
            APP.showToast(R.string.booklist_most_add_book_numbers);
            return true;
        }
        return false;
    }

    protected void openAddBook(int fromPage, int requestCode) {
        // Stops on a network error, on missing detail data or at the book limit, before any intent
        // is built.
        if (BookListUtil.checkNetworkError()) {
            return;
        } else if (bookListDetail == null) {
            APP.showToast(R.string.tip_net_error);
            return;
        } else if (isBookLimitReached()) {
            return;
        }
        Intent intent = new Intent(this, ActivityBookListAddBook.class);
        int id = 0;
        try {
            // A non-numeric list id prints the stack trace and leaves 0 in the BOOK_LIST_ID extra.
            id = Integer.parseInt(bookListId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("BOOK_LIST_ID", id);
        intent.putExtra("FROM_SOURCE", fromPage);
        intent.putExtra("BOOK_LIST_NAME", bookListDetail.info.name);
        intent.putExtra("BOOK_LIST_BOOK_COUNT", bookListDetail.info.total);
        startActivityForResult(intent, requestCode);
        // The slide-in transition is applied to the current activity from APP.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide when leaving.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    protected abstract void onViewClick(View view);

    protected abstract String getSourceTitle();

    /**
     * JSON field names for a list's detail; TOTAL and TOTAL_BOOKS name the same key.
     */
    class BookListJsonKeys {
        static final String NAME = "name";
        static final String ID = "id";
        static final String COUNT = "count";
        static final String IS_PUBLIC = "is_public";
        static final String CREATE_TIME = "create_time";
        static final String DESCRIPTION = "description";
        static final String TAGS = "tags";
        static final String LIKE = "like";
        static final String FAV_NUM = "fav_num";
        static final String FAVORITE_ABLE = "favorite_able";
        static final String USER_NAME = "user_name";
        static final String USER_LEVEL = "user_level";
        static final String BOOKS = "books";
        static final String ADDITION_BOOKS = "addition_books";
        static final String TOTAL = "total";
        static final String UPDATE_TIME = "update_time";
        static final String CAN_ADD = "can_add";
        static final String LIKABLE = "likable";
        static final String AVATAR = "avatar";
        static final String USER_NICK = "user_nick";
        static final String TYPE = "type";
        static final String TOTAL_BOOKS = "total";
        static final String STATUS = "status";
        static final String COMMENT_NUM = "comment_num";
    }

    class BookJsonKeys {
        static final String CAN_ADD_BOOKSHELF = "can_add_bookshelf";
        static final String IS_ISBN = "is_isbn";
        static final String BOOK_TYPE = "book_type";
        static final String COVER = "cover";
        static final String ID = "id";
        static final String NAME = "name";
        static final String AUTHOR = "author";
        static final String COPYRIGHT = "copyright";
        static final String DESCRIPTION = "description";
        static final String LIKABLE = "likable";
        static final String LIKE = "like";
        static final String IS_REMOVED = "is_removed";
        static final String FEE_UNIT = "fee_unit";
        static final String READABLE = "readable";
    }

    class CommentJsonKeys {
        static final String BOOK_ID = "book_id";
        static final String CMNT_ID = "cmnt_id";
        static final String NAME = "name";
        static final String LIKE_NUM = "like_num";
        static final String AUTHOR = "author";
        static final String NICK_NAME = "nick_name";
    }

}
