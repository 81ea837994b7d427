/*
 * List that shows a loading footer and asks its listener for more rows when a scroll comes to rest
 * on the last row. Scroll callbacks record the last visible position and forward touch and fling
 * states to optional listeners. The footer starts with a spinning progress animation. showEnd,
 * showError and hideFooter replace the spinner with end text, error text or nothing. addFooterView
 * remembers the most recently added footer, so showEnd can swap a different footer back to the
 * default one.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.CustomListView;

public class ViewLoadMore extends CustomListView implements AbsListView.OnScrollListener {
	public boolean hasMore;
	private int lastVisiblePosition;
	protected View footerView;
	private View currentFooter;
	protected View progressView;
	protected TextView footerText;
	private OnLoadMoreListener loadMoreListener;
	private OnScrollStateListener stateListener;
	private OnScrollPositionListener scrollListener;

	public ViewLoadMore(Context context) {
		super(context);
		setup(context);
	}

	public ViewLoadMore(Context context,
						AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public ViewLoadMore(Context context,
						AttributeSet attrs,
						int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	public void setup(Context context) {
		initFooter();
		// Hands this view to APP as both the list and its scroll listener; the scroll callbacks
		// below rely on it.
		APP.setPauseOnScrollListener(this, this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (stateListener != null) {
				stateListener.onStateChanged();
			}
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (getAdapter() != null) {
				// Once a footer is added, ListView's adapter count includes it. Example: 20 rows
				// plus a footer gives a count of 21, so resting at position 20 means the footer
				// row is visible.
				if (lastVisiblePosition == getAdapter().getCount() - 1) {
					if (getFooterViewsCount() > 0) {
						initTheme();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: first visible 15 with 6 rows visible gives 20.
		lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
		if (scrollListener != null) {
			scrollListener.onScrolled();
		}
	}

	/**
	 * Only forwards to the load-more listener. This does nothing if no listener is set.
	 */
	public void initTheme() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.booklist_channel_footerview, null);
		progressView = footerView.findViewById(R.id.load_more_progress);
		// The progress view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getBackground();
		animationDrawable.start();
		footerText = (TextView) footerView.findViewById(R.id.load_more_text);
		// Stays disabled until showError enables it.
		footerView.setEnabled(false);
		footerView.setOnClickListener(new LoadMoreClickListener(this));
		addFooterView(footerView);
	}

	protected void removeFooter() {
		removeFooterView(footerView);
	}

	public void removeCurrentFooter() {
		if (currentFooter != null)
			super.removeFooterView(currentFooter);
	}

	/**
	 * Records every added footer, including ones added by callers, so removeCurrentFooter removes
	 * the last one added.
	 */
	@Override
	public void addFooterView(View v) {
		super.addFooterView(v);
		currentFooter = v;

	}

	@SuppressLint("SetTextI18n")
	protected void showEnd() {
		progressView.setVisibility(View.GONE);
		// If another footer has replaced the default one, it is swapped back so the end text
		// appears in the default footer.
		if (currentFooter != null && currentFooter != footerView) {
			removeCurrentFooter();
			addFooterView(footerView);
		}

		if (!footerText.isShown()) {
			footerText.setVisibility(View.VISIBLE);
		}
		footerText.setText("END");
	}

	/**
	 * Hides the footer's contents but keeps the footer row in the list.
	 */
	protected void hideFooter() {
		progressView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
	}

	public void showError() {
		footerView.setEnabled(true);
		progressView.setVisibility(View.GONE);
		if (!footerText.isShown()) {
			footerText.setVisibility(View.VISIBLE);
		}
		footerText.setText(getResources().getString(R.string.cloud_note_error));
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		this.loadMoreListener = l;
	}

	public void setOnScrollPositionListener(OnScrollPositionListener l) {
		this.scrollListener = l;
	}

	public void setOnScrollStateListener(OnScrollStateListener l) {
		this.stateListener = l;
	}

	interface OnLoadMoreListener {

		void onLoadMore();
	}

	interface OnScrollStateListener {
		void onStateChanged();
	}

	interface OnScrollPositionListener {
		void onScrolled();
	}
}
