/*
 * Runs on the main thread after the cloud sync request fails, with the count of locally stored
 * books. With no local books it reports empty and may log a show event; otherwise it loads the
 * local books for the view's filter, as a success would.
 */
package cloud;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import android.support.v4.util.ArrayMap;

class ListEndTask implements Runnable
{
	final ListRequestListener listener;
	final int type;
	ListEndTask(ListRequestListener l, int t)
	{
		this.listener = l;
		this.type = t;
	}
	@Override
	public void run()
	{
		// Cleared so that LoadResultTask treats an empty local result as empty.
		listener.manager.listLoaded = false;
		if (listener.callback != null)
		{
			if (type < 1)
			{
				listener.callback.onEmpty();

				// The event is logged only when the network type query does not return -1.
				if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) != -1)
				{
					EventMapData mapData = new EventMapData();
					mapData.page_type = "my_book";
					mapData.page_name = "\u6211\u7684\u4e66\u7c4d";
					mapData.page_key = "";
					mapData.cli_res_type = "show";
					ArrayMap<String, String> extMap = new ArrayMap<String, String>();
					extMap.put("status", "unload");
					mapData.ext = extMap;
					Util.showEvent(mapData);
				}
			}
			else if (listener.view != null && listener.view.getView() != null)
			{
				listener.manager.loadAlbumsAsync(listener.view.getView().getFilterType(), listener.callback);
			}
		}
	}
}
