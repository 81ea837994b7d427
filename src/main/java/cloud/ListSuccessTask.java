/*
 * Runs on the main thread after a successful sync. It marks the list as loaded, then either
 * refreshes the search or loads the local books for the view's filter.
 */
package cloud;

import com.torbedor.iReader.ui.presenter.CloudPresenter;

class ListSuccessTask implements Runnable
{
	final ListRequestListener listener;
	final int count;

	ListSuccessTask(ListRequestListener l, int c)
	{
		this.listener = l;
		this.count = c;
	}

	@Override
	public void run()
	{
		listener.manager.listLoaded = true;
		if (listener.view != null && listener.view.getView() != null)
		{
			if (listener.view.getView().isSearchVisible())
			{
				listener.manager.searchAlbums(CloudPresenter.searchKeyword, listener.view, listener.view.getView().shelfRequestId, listener.view
						.getView().getFilterType());
			}
			else
			{
				// With no local books the callback gets a null cursor and null ids instead of a
				// load.
				if (count == 0)
				{
					listener.callback.onLoaded(null, null);
				}
				else
				{
					listener.manager.loadAlbumsAsync(listener.view.getView().getFilterType(), listener.callback);
				}
			}
		}
	}
}
