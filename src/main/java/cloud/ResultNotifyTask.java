/*
 * Hands the sorted list to the callback on the main thread, together with the manager's hasData
 * flag as it reads when this runs.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.ShelfBook;

import java.util.List;

class ResultNotifyTask implements Runnable
{
	final LocalFilterTask parent;
	final List<ShelfBook> list;

	ResultNotifyTask(LocalFilterTask p, List<ShelfBook> l)
	{
		this.parent = p;
		this.list = l;
	}

	@Override
	public void run()
	{
		parent.callback.onSuccess(list, parent.manager.hasData);
	}
}
