package cloud;

import com.torbedor.iReader.cloud3.vo.ShelfBook;

import java.util.List;

/**
 * Shows the manager.searchResults its filter run made, with that run's request id.
 */
class SearchShowTask implements Runnable
{
	final SearchFilterTask parent;
	final List<ShelfBook> results;

	SearchShowTask(SearchFilterTask pt)
	{
		this.parent = pt;
		this.results = pt.manager.searchResults;
	}

	@Override
	public void run()
	{
		// The list was taken when the filter run posted this task, so a newer run refilling
		// manager.searchResults doesn't reach it.
		if (parent.view != null && parent.view.getView() != null)
		{
			parent.view.getView().onSearchResult(results, true, false, parent.requestId);
		}
	}
}
