/*
 * Filters the loaded albums for the search view on the worker thread, rebuilds
 * manager.searchResults, and posts a SearchShowTask to the view's handler. A non-empty keyword
 * keeps albums whose name or author contains it. An empty keyword keeps every album, or for type 2
 * only those with no local book id. The matches are then sorted with SearchComparator.
 */
package cloud;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.ArrayList;
import java.util.Collections;

class SearchFilterTask implements Runnable
{
	final CloudBookManager manager;
	final CloudPresenter view;
	final String keyword;
	final int type;
	final int requestId;

	SearchFilterTask(CloudBookManager parent, CloudPresenter vw, String kw, int type, int requestId)
	{
		this.manager = parent;
		this.view = vw;
		this.keyword = kw;
		this.type = type;
		this.requestId = requestId;
	}

	@Override
	public void run()
	{
		if (view != null && view.getView() != null && view.getView().getHandler() != null)
		{
			// A new list is made on every run, so when there are no albums the view still gets an
			// empty result.
			manager.searchResults = new ArrayList<ShelfBook>();
			if (manager.albums != null && manager.albums.size() > 0)
			{
				if (!TextUtils.isEmpty(keyword))
				{
					for (int i = 0; i < manager.albums.size(); i++)
					{
						Album b = manager.albums.get(i);
						// Case-sensitive substring match: the keyword "ab" matches the name "xabc"
						// but not "xABc".
						if (b.name.contains(keyword) || b.author.contains(keyword))
						{
							manager.searchResults.add(b);
						}
					}
				}
				else
				{
					if (type == 2)
					{
						for (int i = 0; i < manager.albums.size(); i++)
						{
							Album b = manager.albums.get(i);
							if (DBAdapter.getInstance().queryBookID(b.id, b.type) == null)
							{
								manager.searchResults.add(b);
							}
						}
					}
					else
					{
						manager.searchResults.addAll(manager.albums);
					}
				}

				Collections.sort(manager.searchResults, new SearchComparator(this));
			}
			// Checked again because the view can disappear while the filter runs.
			if (view != null && view.getView() != null && view.getView().getHandler() != null)
			{
				// Delivery goes through the view's handler, so the result arrives on that
				// handler's thread.
				view.getView().getHandler().post(new SearchShowTask(this));
			}
		}
	}
}
