package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookListDetailPresenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A book list's detail page as a fragment: header covers, creator, intro, counts, the books page
 * by page, collect, like, comments and the supplementary-book input.
 */
public class BookListDetailFragment extends BaseFragment<BookListDetailPresenter> {
    /** Set when collect or like changed, so the my-lists screen reloads. */
    public static boolean sNeedRefresh;

    String bookListId;
    BookListInfo2 bookListData;
    BookListApi dataLoader = new BookListApi();
    BookListInfo adapter;
    int pageIndex = 1;
    int loadedCount;
    boolean hasMore = true;
    boolean loadingPage;
    /** Body of the last detail response, parsed in onDataLoaded. */
    String detailResponse;
    boolean pendingQuiet;
    boolean pendingAnim;

    ViewLoadMore listView;
    ViewHeadDetail headView;
    ViewReplenishContainer replenishContainer;
    View loadingBar;
    View noNetView;
    View headDivideLine;
    View introduceLayout;
    View introduceLl;
    View editView;
    TextView emptyTv;
    TextView usernameTv;
    TextView userLevelTv;
    TextView tagTv;
    TextView commentNumTv;
    TextView collectNumTv;
    TextView likeNumTv;
    TextView introduceTv;
    TextView introduceDeployTv;
    ImageView avatarIv;
    Drawable defaultCoverDrawable;
    int padding;
    AbsListView.OnScrollListener scrollListener;
    View.OnClickListener viewClickListener = new FragmentClickListener(this);

    public static BookListDetailFragment newInstance(String bookListId) {
        BookListDetailFragment fragment = new BookListDetailFragment();
        Bundle args = new Bundle();
        args.putString("bookListId", bookListId);
        fragment.setArguments(args);
        return fragment;
    }

    public BookListDetailFragment() {
        setPresenter(new BookListDetailPresenter(this));
    }

    public BookListInfo2 getBookListData() {
        return bookListData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bookListId = getArguments() == null ? null : getArguments().getString("bookListId");
        View root = inflater.inflate(R.layout.booklist_detail_fragment, container, false);
        listView = (ViewLoadMore) root.findViewById(R.id.listView_lv);
        loadingBar = root.findViewById(R.id.loading_progress);
        noNetView = root.findViewById(R.id.booklist_channel_no_net);
        emptyTv = (TextView) root.findViewById(R.id.booklist_detail_empty_tv);
        replenishContainer = (ViewReplenishContainer) root.findViewById(R.id.booklist_replenish_container);
        replenishContainer.setFragment(this);
        // A comment sent from the box below reloads the detail, so its comment count shows it.
        replenishContainer.setCallback(new ViewReplenishContainer.ReplenishCallback() {
            @Override
            public void onReplenish() {
            }

            @Override
            public void onSubmitted(JSONObject jsonObj, int submitFlags, JSONArray booksArray) {
                load();
            }
        });
        View head = inflater.inflate(R.layout.booklist_detail_fragment_head, listView, false);
        headView = (ViewHeadDetail) head.findViewById(R.id.booklist_head_covers);
        avatarIv = (ImageView) head.findViewById(R.id.avatar_iv);
        usernameTv = (TextView) head.findViewById(R.id.username_tv);
        userLevelTv = (TextView) head.findViewById(R.id.user_level_tv);
        tagTv = (TextView) head.findViewById(R.id.tag_tv);
        introduceLayout = head.findViewById(R.id.introduce_layout);
        introduceLl = introduceLayout;
        introduceTv = (TextView) head.findViewById(R.id.introduce_tv);
        introduceDeployTv = (TextView) head.findViewById(R.id.introduce_deploy_tv);
        commentNumTv = (TextView) head.findViewById(R.id.comment_num_tv);
        collectNumTv = (TextView) head.findViewById(R.id.collect_num_tv);
        likeNumTv = (TextView) head.findViewById(R.id.like_num_tv);
        editView = head.findViewById(R.id.booklist_edit_tv);
        headDivideLine = head.findViewById(R.id.divide_line);
        listView.addHeaderView(head);
        listView.setOnLoadMoreListener(new DetailLoadMoreListener(this));
        scrollListener = listView;
        defaultCoverDrawable = new ColorDrawable(getResources().getColor(R.color.booklist_detail_divider));
        padding = Util.dipToPixel2(APP.getAppContext(), 1);
        noNetView.setOnClickListener(viewClickListener);
        commentNumTv.setOnClickListener(viewClickListener);
        collectNumTv.setOnClickListener(viewClickListener);
        likeNumTv.setOnClickListener(viewClickListener);
        editView.setOnClickListener(new BookListEditListener(this));
        head.findViewById(R.id.add_book_tv).setOnClickListener(new BookListActionListener(this));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        load();
    }

    void load() {
        if (BookListUtil.checkNetworkError()) {
            noNetView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        noNetView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        dataLoader.getBookListDetail(bookListId, defaultTranslucentFlag(), new DetailLoadCallback(this, false));
    }

    /** The detail page never asks for the edit form of the list. */
    String defaultTranslucentFlag() {
        return "false";
    }

    /** Parses the stored response; a body that is not an OK book list shows the no-network view. */
    void onDataLoaded(boolean quiet) {
        loadingBar.setVisibility(View.GONE);
        BookListInfo2 data = null;
        try {
            JSONObject response = new JSONObject(detailResponse);
            if ("OK".equalsIgnoreCase(response.getString("msg"))) {
                JSONObject body = response.getJSONObject("body");
                data = BookListJsonParser.parseBookListInfo(body);
                if (data != null) {
                    data.bookItems = BookListJsonParser.parseBookListItems(body.optJSONArray("books"));
                    JSONObject addition = body.optJSONObject("addition_books");
                    if (addition != null) {
                        data.info.additionTotal = addition.optInt("total");
                        data.additionBooks = BookListJsonParser.parseAdditionBookList(addition.optJSONArray("addition_books"));
                    }
                }
            }
        } catch (Exception e) {
            data = null;
        }
        if (data == null) {
            if (!quiet) {
                noNetView.setVisibility(View.VISIBLE);
            }
            return;
        }
        bookListData = data;
        pageIndex = 1;
        loadedCount = 0;
        hasMore = true;
        new RefreshDetailRunnable(this).run();
    }

    /** Shows the edit entry only to the list's creator. */
    void updateEditState() {
        boolean own = bookListData.userName != null && bookListData.userName.equals(Account.getInstance().getUserName());
        bookListData.info.owner = own;
        editView.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    void loadItemCover(int position) {
        BookListItem item = bookListData.bookItems.get(position);
        if (!(item instanceof BookItem2) || TextUtils.isEmpty(((BookItem2) item).coverUrl)) {
            return;
        }
        String url = ((BookItem2) item).coverUrl;
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        headView.setLabel(position, key);
        VolleyLoader.getInstance().get(url, key, new HeaderCoverImageListener(this, position));
    }

    void setCoverBitmap(int position, Bitmap bitmap, String key) {
        headView.setDrawable(position, new BitmapDrawable(getResources(), bitmap));
    }

    void setDrawableTop(TextView view, int drawableId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    /** Counts loaded books; once the list's total is reached, no further page is asked for. */
    void accumulateLoaded(int count) {
        loadedCount += count;
        if (bookListData == null || loadedCount >= bookListData.info.total) {
            hasMore = false;
            bindBookList();
        }
    }

    /** End of the books: the footer shows the end. */
    void bindBookList() {
        listView.setHasMore(false);
        listView.showEnd();
    }

    void postAdditionBooks(ArrayList<BookListItem> items) {
        getHandler().post(new AppendAdapterRunnable(this, items));
    }

    /** A page failed: the guard is released so the next scroll asks again. */
    void updateTitle() {
        getHandler().post(new ResetLoadingRunnable(this));
    }

    void startAddBook(int fromSource, int requestCode) {
        if (BookListUtil.checkNetworkError()) {
            return;
        }
        if (bookListData == null) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityBookListAddBook.class);
        int id = 0;
        try {
            id = Integer.parseInt(bookListId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("BOOK_LIST_ID", id);
        intent.putExtra("FROM_SOURCE", fromSource);
        intent.putExtra("BOOK_LIST_NAME", bookListData.info.name);
        intent.putExtra("BOOK_LIST_BOOK_COUNT", bookListData.info.total);
        startActivityForResult(intent, requestCode);
    }

    void onViewClicked(View view) {
        if (view == noNetView) {
            load();
        } else if (bookListData == null) {
            return;
        } else if (view == introduceLayout) {
            boolean expanded = introduceTv.getMaxLines() == Integer.MAX_VALUE;
            introduceTv.setMaxLines(expanded ? 1 : Integer.MAX_VALUE);
            introduceDeployTv.setText(APP.getString(expanded ? R.string.booklist_detail_deploy : R.string.booklist_detail_fold));
        } else if (view == collectNumTv) {
            if ("true".equalsIgnoreCase(bookListData.collectStatus)) {
                dataLoader.addBookListToCollect(bookListId, new CollectAddCallback(this));
            } else {
                dataLoader.removeBookListFromCollect(bookListId, new CollectRemoveCallback(this));
            }
        } else if (view == likeNumTv) {
            if ("true".equalsIgnoreCase(bookListData.liked)) {
                dataLoader.likeBookList(bookListId, new BookListLikeCallback(this));
            }
        } else if (view == commentNumTv) {
            Intent intent = new Intent(getActivity(), ActivityComment.class);
            intent.putExtra("bookListId", bookListId);
            intent.putExtra("bookListName", bookListData.info.name);
            intent.putExtra("canAdd", bookListData.info.canAdd);
            startActivityForResult(intent, 4355);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            replenishContainer.addBook(data);
        } else if (requestCode == 4355 && data != null && bookListData != null) {
            bookListData.commentCount = data.getIntExtra("commentCount", bookListData.commentCount);
            commentNumTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + " " + bookListData.commentCount);
        } else if (requestCode == 4359 && resultCode == -1) {
            load();
        }
    }

    static void setViewHidden(View view, boolean hidden) {
        view.post(new HideViewTask(view, hidden));
    }

    static float measureTextWidth(TextView view) {
        return view.getPaint().measureText(view.getText().toString());
    }

    private static class HideViewTask implements Runnable {
        private final View view;
        private final boolean hidden;

        HideViewTask(View view, boolean hidden) {
            this.view = view;
            this.hidden = hidden;
        }

        @Override
        public void run() {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
