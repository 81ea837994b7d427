/*
 * Receives the sync manager's book-list result, stores any returned books in the local database,
 * and posts a main-thread task with the local book count: ListSuccessTask on success and
 * ListEndTask on error. Both paths set the manager's idle flag first, so loadCloudBooks can start
 * another sync.
 */
package cloud;

import cloud.CloudBookManager.BookListCallback;
import com.torbedor.iReader.cloud3.vo.CloudBookCallback;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import app.cloud.CloudBookDao;

class ListRequestListener implements CloudBookCallback<LocalBook>
{
	final CloudBookManager manager;
	final CloudPresenter view;
	final BookListCallback callback;

	ListRequestListener(CloudBookManager parent, CloudPresenter vw, BookListCallback cb)
	{
		this.manager = parent;
		this.view = vw;
		this.callback = cb;
	}

	@Override
	public void onLoaded(int code, List<LocalBook> list, int page, int total)
	{
		manager.idle = true;
		if (list != null && list.size() > 0)
		{
			// Saving and counting happen here, before the post, so the main-thread task sees the
			// count after the save.
			CloudBookDao.getInstance().saveBooks(list);
		}
		int localCount = CloudBookDao.getInstance().countBooks();
		manager.mainHandler.post(new ListSuccessTask(this, localCount));
	}

	@Override
	public void onError(String errorMsg)
	{
		manager.idle = true;
		int localCount = CloudBookDao.getInstance().countBooks();
		manager.mainHandler.post(new ListEndTask(this, localCount));
	}
}
