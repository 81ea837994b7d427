/*
 * Runs the local book query for one filter type on the worker thread. It posts the list, which is
 * null for an unknown type, back to the main thread in a LoadResultTask.
 */
package cloud;

import cloud.CloudBookManager.BookListCallback;
import com.torbedor.iReader.cloud3.vo.LocalBook;

import java.util.List;

class LoadTask implements Runnable
{
	final CloudBookManager manager;
	final int type;
	final BookListCallback callback;

	LoadTask(CloudBookManager parent, int type, BookListCallback cb)
	{
		this.manager = parent;
		this.type = type;
		this.callback = cb;
	}

	@Override
	public void run()
	{
		List<LocalBook> albums = manager.queryAlbums(type);
		manager.mainHandler.post(new LoadResultTask(this, albums));
	}
}
