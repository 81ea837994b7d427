/*
 * Applies one parsed album page to the manager on the main thread, then passes the data on: to the
 * search filter when the search box is visible, otherwise to the sorted load.
 */
package cloud;

import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

class AlbumListLoadedTask implements Runnable
{
	final AlbumListListener listener;
	final List albums;

	AlbumListLoadedTask(AlbumListListener ls, List albs)
	{
		this.listener = ls;
		this.albums = albs;
	}

	@Override
	public void run()
	{
		// Set before the view check, so a later CallbackNotifyTask reports success even if the
		// view is gone.
		listener.manager.dataLoaded = true;

		if (listener.view != null && listener.view.getView() != null)
		{
			if (!listener.refresh)
			{
				listener.manager.albums = albums;
				listener.manager.page = 1;
			}
			else
			{
				// A load-more that arrives before any first page, or that has a null page, leaves
				// albums and page unchanged. Example: 20 albums plus a page of 10 gives 30 albums
				// and page 2.
				if (listener.manager.albums != null && albums != null)
				{
					listener.manager.albums.addAll(albums);
					listener.manager.page++;
				}
			}
			// Reflects only the latest page, so a load-more that returns no items sets it false
			// even when earlier pages exist.
			listener.manager.hasData = albums != null && albums.size() > 0;
			if (listener.view.getView().isSearchVisible())
			{
				listener.manager.filterAlbums(CloudPresenter.searchKeyword, listener.view, listener.view.getView().searchRequestId, listener.view.getView().getSortType());
			}
			else
			{
				if (listener.manager.albums != null && listener.manager.albums.size() > 0)
				{
					// 提供拼音时间全部的过滤/排序
					listener.manager.loadAlbumsSorted(listener.view.getView().sortType, listener.callback);
				}
				else
				{
					// No albums at all ends here with a null list and no data.
					listener.callback.onSuccess(null, false);
				}
			}
		}
	}
}
