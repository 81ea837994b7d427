package cloud;


/**
 * Shows manager.searchResults with its request id.
 */
class SearchShowTask implements Runnable
{
	final SearchFilterTask parent;

	SearchShowTask(SearchFilterTask pt)
	{
		this.parent = pt;
	}

	@Override
	public void run()
	{
		// The list is read when this task runs, so a newer filter run may already have replaced
		// it.
		if (parent.view != null && parent.view.getView() != null)
		{
			parent.view.getView().onSearchResult(parent.manager.searchResults, true, false, parent.requestId);
		}
	}
}
