/*
 * Presents a three-tab cloud screen (tabs 0, 1 and 2) backed by one CloudBookManager. All three
 * data sets start loading when the view is created, and later loads, tab switches and searches go
 * through the same model. Each request gets a new id by pre-incrementing one of the view's
 * counters (searchRequestId, shelfRequestId or reserveRequestId). That id travels back with the
 * result, so the view can tell responses apart. Callbacks hold the presenter only weakly, and they
 * drop results once the presenter or its view is gone.
 */
package com.torbedor.iReader.ui.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import cloud.CloudBookManager;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.ref.WeakReference;
import java.util.List;

public class CloudPresenter extends FragmentPresenter<CloudFragment> {

	CloudBookManager cloudModel = new CloudBookManager();
	/**
	 * Shared by every instance and thread; search() stores the query here and switchTab() resets
	 * it to an empty string.
	 */
	public volatile static String searchKeyword;

	public CloudPresenter(CloudFragment view) {
		super(view);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The first album load is not a next-page request.
		loadAlbums(false);
		loadTracks();
		loadLocalData();
	}

	public void openClubPlayer(int sortType, int from) {

		final Bundle b = new Bundle();
		b.putInt("reqType", sortType);
		b.putInt("albumId", from);
		b.putBoolean("isPlay", false);
		PluginRely.startActivityOrFragment(mView.getActivity(), "page://main/ClubPlayerActivity", b);
	}

	public void loadAlbums(boolean isFromNextPage) {
		final CloudAlbumCallback callback = new CloudAlbumCallback(this);
		// Pre-increment gives each request a fresh id, e.g. a counter at 4 becomes 5, and this
		// callback hands 5 back to onSearchResult.
		callback.requestId = ++getView().searchRequestId;
		cloudModel.loadAlbums(this, callback, isFromNextPage);
	}

	public void loadTracks() {
		final CloudTrackCallback callback = new CloudTrackCallback(this);
		callback.requestId = ++getView().shelfRequestId;
		cloudModel.loadCloudBooks(this, callback);
	}

	public void loadLocalData() {
		cloudModel.loadReserveInfo(this);
	}

	/**
	 * Tab switching is ignored while the target tab's data is still loading; otherwise the tab
	 * scrolls to the top and the reload is queued on the view's handler instead of running inline.
	 */
	public void switchTab(final int currentPage, final int sortType) {
		if (getView() != null) {
			searchKeyword = "";

			// 数据正在加载中，取消页面滚动、切换事件
			boolean needChangePage = true;

			// Page numbers other than 0, 1 and 2 leave needChangePage true, so they always
			// proceed.
			switch (currentPage) {
			case 0:
				needChangePage = cloudModel.isListLoaded();
				break;
			case 1:
				needChangePage = cloudModel.isDataLoaded();
				break;
			case 2:
				needChangePage = cloudModel.isAssetsLoaded();
				break;
			}

			if (!needChangePage) {
				return;
			}

			getView().scrollPageToTop(currentPage);

			getView().getHandler().post(new TabLoadRunnable(this, currentPage, sortType));
		}
	}

	public void openSearch(String text) {
		final Bundle b = new Bundle();
		b.putString("keyWord", text);
		PluginFactory.launchSearchPlugin(getView().getActivity(), b, 3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cloudModel.release();
	}

	/**
	 * The keyword is stored even without a view. Only tabs whose data has loaded are searched, and
	 * each shows its loading state and takes a new id from its own counter.
	 */
	public void search(String text) {
		searchKeyword = text;
		if (getView() != null) {
			if (cloudModel.isListLoaded()) {
				getView().showLoading(0);
				cloudModel.searchAlbums(text, this, ++getView().shelfRequestId, getView().getFilterType());
			}

			if (cloudModel.isDataLoaded()) {
				getView().showLoading(1);
				cloudModel.filterAlbums(text, this, ++getView().searchRequestId, getView().getSortType());
			}

			if (cloudModel.isAssetsLoaded()) {
				getView().showLoading(2);
				cloudModel.searchCloudBooks(text, this, ++getView().reserveRequestId, getView().getShelfStatus());
			}
		}
	}

	/**
	 * Routes shelf results to onShelfDataLoaded: a cursor with category names, a local book list,
	 * or nulls with false when empty.
	 */
	static class CloudTrackCallback implements CloudBookManager.BookListCallback {
		private WeakReference<CloudPresenter> presenterRef;
		public int requestId;

		public CloudTrackCallback(CloudPresenter presenter) {
			presenterRef = new WeakReference<CloudPresenter>(presenter);
		}

		@Override
		public void onLoaded(Cursor c, List<String> categoryNameList) {
			if (presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null) {
				presenterRef.get().getView().onShelfDataLoaded(c, categoryNameList, true, requestId);
			}
		}

		@Override
		public void onSuccess(List<LocalBook> localBookList) {
			if (presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null) {
				presenterRef.get().getView().onShelfDataLoaded(null, localBookList, true, requestId);
			}
		}

		@Override
		public void onEmpty() {
			if (presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null) {
				presenterRef.get().getView().onShelfDataLoaded(null, null, false, requestId);
			}
		}
	}

	/**
	 * Routes album results to onSearchResult, passing the hasMore flag through; a failure reports
	 * null with false for both success and hasMore.
	 */
	static class CloudAlbumCallback implements CloudBookManager.AlbumListCallback {
		private WeakReference<CloudPresenter> presenterRef;
		public int requestId;

		public CloudAlbumCallback(CloudPresenter presenter) {
			presenterRef = new WeakReference<CloudPresenter>(presenter);
		}

		@Override
		public void onSuccess(List<ShelfBook> shelfBooks, boolean hasMore) {
			if (presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null) {
				presenterRef.get().getView().onSearchResult(shelfBooks, true, hasMore, requestId);
			}
		}

		@Override
		public void onFail() {
			if (presenterRef != null && presenterRef.get() != null && presenterRef.get().getView() != null) {
				presenterRef.get().getView().onSearchResult(null, false, false, requestId);
			}
		}
	}

	public void cancelTask(ShelfBook book) {
		cloudModel.checkBookExist(this, book);
	}

	public void removeSectionItem(CloudSection.CloudSectionItem cloudSectionItem) {
		cloudModel.removeBook(cloudSectionItem);
	}
}
