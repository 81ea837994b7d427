/*
 * Fills the detail screen from the fragment's bookListData once a detail response is in: header
 * covers, the replenish area, the book list adapter, user and tag labels, collect and like
 * counters, the introduction with its expand control, and the avatar. It advances pageIndex by one
 * so later page requests start after the data already shown. It also starts the avatar load, whose
 * listener posts the bitmap back through AvatarImageListener.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

class RefreshDetailRunnable implements Runnable {
    final BookListDetailFragment fragment;

    RefreshDetailRunnable(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        // Nothing is touched while no data has been parsed, so the no-network view stays as it
        // was.
        if (this.fragment.bookListData == null) {
            return;
        }
        this.fragment.noNetView.setVisibility(View.GONE);
        this.fragment.updateEditState();
        if (this.fragment.bookListData.bookItems != null) {
            int size = this.fragment.bookListData.bookItems.size();
            // The header is reset before each fill, then given one cover per book, up to four.
            this.fragment.headView.reset();
            // Sizes 1 to 3 load that many covers and set the column count to match; 4 or more load
            // the first four covers without calling setColumn, and an empty list loads none.
            if (size != 0) {
                if (size == 1) {
                    this.fragment.loadItemCover(0);
                    this.fragment.headView.setColumn(1);
                } else if (size == 2) {
                    this.fragment.loadItemCover(0);
                    this.fragment.loadItemCover(1);
                    this.fragment.headView.setColumn(2);
                } else if (size == 3) {
                    this.fragment.loadItemCover(0);
                    this.fragment.loadItemCover(1);
                    this.fragment.loadItemCover(2);
                    this.fragment.headView.setColumn(3);
                } else if (size >= 4) {
                    this.fragment.loadItemCover(0);
                    this.fragment.loadItemCover(1);
                    this.fragment.loadItemCover(2);
                    this.fragment.loadItemCover(3);
                }
            }
        }
        // canAdd is compared to "yes" ignoring case; any other value, including null, hides the
        // replenish container.
        if ("yes".equalsIgnoreCase(this.fragment.bookListData.info.canAdd)) {
            this.fragment.replenishContainer.setVisibility(View.VISIBLE);
        } else {
            this.fragment.replenishContainer.setVisibility(View.GONE);
        }
        // The container gets the list id and name even when it is hidden.
        this.fragment.replenishContainer.setBookListInfo(this.fragment.bookListId, this.fragment.bookListData.info.name);
        if (1 == this.fragment.bookListData.mode) {
        }
        BookListDetailFragment bookListDetailFragment = this.fragment;
        // The detail response counts as the first page of data, so pageIndex moves on, for example
        // from 1 to 2, before any load-more request uses it.
        bookListDetailFragment.pageIndex = bookListDetailFragment.pageIndex + 1;
        // With books, a new adapter is built over bookItems and the scroll listener is attached
        // for paging, the count is fed to accumulateLoaded, and the display mode is set before
        // notifyDataSetChanged redraws.
        if (this.fragment.bookListData.bookItems != null && this.fragment.bookListData.bookItems.size() > 0) {
            this.fragment.emptyTv.setVisibility(View.GONE);
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.listView.setDivider(this.fragment.defaultCoverDrawable);
            this.fragment.listView.setDividerHeight(this.fragment.padding);
            this.fragment.adapter = new BookListInfo(this.fragment.getCoverFragmentManager(), this.fragment.bookListData.bookItems, this.fragment.getActivity(), false, this.fragment.bookListId);
            this.fragment.listView.setAdapter(this.fragment.adapter);
            this.fragment.listView.setOnScrollListener(this.fragment.scrollListener);
            this.fragment.accumulateLoaded(this.fragment.bookListData.bookItems.size());
            this.fragment.adapter.setDisplayMode(this.fragment.bookListData.mode);
            this.fragment.adapter.notifyDataSetChanged();
        } else {
            // With no books, the empty text shows, the footer is removed and accumulateLoaded gets
            // 0; adapter is not assigned here, so it keeps whatever value it held before this
            // fill.
            this.fragment.emptyTv.setVisibility(View.VISIBLE);
            this.fragment.listView.setAdapter(null);
            this.fragment.accumulateLoaded(0);
            this.fragment.listView.removeFooter();
            this.fragment.listView.setDivider(null);
            this.fragment.headDivideLine.setVisibility(View.VISIBLE);
        }
        this.fragment.usernameTv.setText(this.fragment.bookListData.userName);
        // The level appears after a slash with an LV prefix, for example level 5 gives " / LV5".
        this.fragment.userLevelTv.setText(" / LV" + this.fragment.bookListData.level);
        this.fragment.tagTv.setText(APP.getString(R.string.booklist_detail_tag) + this.fragment.bookListData.tags);
        this.fragment.commentNumTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + " " + this.fragment.bookListData.commentCount);
        this.fragment.mToolbar.setTitle(this.fragment.bookListData.info.name);
        // Only pressed icons are set here: any collectStatus or liked value other than "true",
        // ignoring case, counts as collected or liked; otherwise the label's current icon is left
        // as it is.
        if (!"true".equalsIgnoreCase(this.fragment.bookListData.collectStatus)) {
            this.fragment.setDrawableTop(this.fragment.collectNumTv, R.drawable.booklist_collect_press);
        }
        if (!"true".equalsIgnoreCase(this.fragment.bookListData.liked)) {
            this.fragment.setDrawableTop(this.fragment.likeNumTv, R.drawable.booklist_like_press);
        }
        this.fragment.collectNumTv.setText(APP.getString(R.string.booklist_detail_collect) + " " + this.fragment.bookListData.collectNum);
        this.fragment.likeNumTv.setText(APP.getString(R.string.booklist_detail_dolike) + " " + this.fragment.bookListData.likeCount);
        // An empty or null description falls back to the default text.
        if (TextUtils.isEmpty(this.fragment.bookListData.info.description)) {
            this.fragment.introduceTv.setText(APP.getString(R.string.booklist_detail_default_tag));
        } else {
            this.fragment.introduceTv.setText(this.fragment.bookListData.info.description);
        }
        // The expand label and click handler appear only when the measured intro text is wider
        // than the screen width minus 75 dp; for example, on a 1080-pixel screen at density 3,
        // text wider than 855 pixels qualifies.
        if (BookListDetailFragment.measureTextWidth(this.fragment.introduceTv) > DeviceInfor.DisplayWidth() - Util.dipToPixel(this.fragment.getActivity(), 75)) {
            this.fragment.introduceDeployTv.setVisibility(View.VISIBLE);
            this.fragment.introduceDeployTv.setText(APP.getString(R.string.booklist_detail_deploy));
            this.fragment.introduceLayout.setOnClickListener(this.fragment.viewClickListener);
        } else {
            this.fragment.introduceDeployTv.setVisibility(View.GONE);
        }
        // The default avatar is shown first and the view is tagged with the local cache path,
        // which AvatarImageListener compares with the response key before replacing the image.
        this.fragment.avatarIv.setImageResource(R.drawable.profile_default_avatar);
        String usrHeadPicPath = PATH.getUsrHeadPicPath(this.fragment.bookListData.avatarUrl);
        this.fragment.avatarIv.setTag(R.id.bitmap_str_key, usrHeadPicPath);
        VolleyLoader.getInstance().get(this.fragment.bookListData.avatarUrl, usrHeadPicPath, new AvatarImageListener(this));
    }
}
