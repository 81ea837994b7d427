/*
 * Delivers a local book query to the callback on the main thread.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.LocalBook;

import java.util.List;

class LoadResultTask implements Runnable
{
	final LoadTask parent;
	final List<LocalBook> list;

	LoadResultTask(LoadTask p, List<LocalBook> l)
	{
		this.parent = p;
		this.list = l;
	}

	@Override
	public void run()
	{
		if (parent.callback != null)
		{
			// An empty or null result counts as empty only while listLoaded is false; after a
			// successful sync it goes to onSuccess.
			if (!parent.manager.listLoaded && (list == null || list.size() <= 0))
			{
				parent.callback.onEmpty();
			}
			else
			{
				parent.callback.onSuccess(list);
			}
		}
	}
}
