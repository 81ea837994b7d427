/*
 * Passes search results to the view's onShelfDataLoaded with the request id they were made for,
 * and skips delivery when the view is gone.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.LocalBook;

import java.util.List;

class SearchResultTask implements Runnable
{
	final SearchTask parent;
	final List<LocalBook> list;

	SearchResultTask(SearchTask p, List<LocalBook> l)
	{
		this.parent = p;
		this.list = l;
	}

	@Override
	public void run()
	{
		if (parent.view != null && parent.view.getView() != null)
		{
			parent.view.getView().onShelfDataLoaded(null, list, true, parent.requestId);
		}
	}
}
