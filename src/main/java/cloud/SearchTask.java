/*
 * Searches local books on the worker thread. A keyword searches the database, and an empty keyword
 * falls back to the list for the filter type. The result, which can be null for an unknown type,
 * is posted to the view's handler in a SearchResultTask that carries the request id.
 */
package cloud;

import android.text.TextUtils;

import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import app.cloud.CloudBookDao;

class SearchTask implements Runnable
{
	final CloudBookManager manager;
	final CloudPresenter view;
	final String keyword;
	final int type;
	final int requestId;

	SearchTask(CloudBookManager parent, CloudPresenter vw, String kw, int type, int requestId)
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
			List<LocalBook> results;
			if (!TextUtils.isEmpty(keyword))
			{
				results = CloudBookDao.getInstance().search(keyword);
			}
			else
			{
				results = manager.queryAlbums(type);
			}

			// Checked again because the view can disappear during the query.
			if (view != null && view.getView() != null && view.getView().getHandler() != null)
			{
				view.getView().getHandler().post(new SearchResultTask(this, results));
			}
		}
	}
}
