/*
 * Sorts the loaded albums on the worker thread and posts the result to the main thread. Sort type
 * 2 keeps only albums for which the local book database returns no id. Every type is then ordered
 * by PinyinTimeComparator, so a nonzero type sorts by pinyin and type 0 sorts newest first.
 */
package cloud;

import cloud.CloudBookManager.AlbumListCallback;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.ShelfBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LocalFilterTask implements Runnable
{
	final CloudBookManager manager;
	final int sortType;
	final AlbumListCallback callback;

	LocalFilterTask(CloudBookManager parent, int sort, AlbumListCallback cb)
	{
		this.manager = parent;
		this.sortType = sort;
		this.callback = cb;
	}

	@Override
	public void run()
	{
		List<ShelfBook> filtered = new ArrayList<ShelfBook>();
		if (sortType == 2)
		{
			for (int i = 0; i < manager.albums.size(); i++)
			{
				Album b = manager.albums.get(i);
				if (DBAdapter.getInstance().queryBookID(b.id, b.type) == null)
				{
					filtered.add(b);
				}
			}
		}
		else
		{
			// Copies into a new list so that sorting does not reorder manager.albums.
			filtered.addAll(manager.albums);
		}

		Collections.sort(filtered, new PinyinTimeComparator(this));
		manager.mainHandler.post(new ResultNotifyTask(this, filtered));
	}
}
