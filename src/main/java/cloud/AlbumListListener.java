/*
 * Receives the plugin HTTP result of an album-list request and turns it into exactly one task
 * posted to the manager's main-thread handler, so state changes and callbacks happen on the main
 * thread. Event 0 posts a failure task. Event 5 parses the response and posts the loaded-albums
 * task when its code is 0, the no-data task for any other code, and the error task if parsing
 * throws.
 */
package cloud;

import cloud.CloudBookManager.AlbumListCallback;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import org.json.JSONObject;

class AlbumListListener implements PluginRely.IPluginHttpListener
{
	final CloudBookManager manager;
	final CloudPresenter view;
	/**
	 * True for a load-more; AlbumListLoadedTask uses it to choose between replacing and extending
	 * the manager's albums.
	 */
	final boolean refresh;
	final AlbumListCallback callback;

	AlbumListListener(CloudBookManager parent, CloudPresenter vw, boolean r, AlbumListCallback cb)
	{
		this.manager = parent;
		this.view = vw;
		this.refresh = r;
		this.callback = cb;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> void onHttpEvent(int eventId, Object t, Object... ext)
	{
		switch (eventId)
		{
		case 0://失败
			manager.mainHandler.post(new ListFailTask(this));
			break;
		case 5://成功
			try
			{
				// optInt gives 0 when the code field is missing, so such a response is still
				// parsed as a list.
				if (new JSONObject((String) t).optInt("code") == 0)
				{
					List list = JsonUtil.parseList((String) t, Album.class);
					manager.mainHandler.post(new AlbumListLoadedTask(this, list));
				}
				else
				{
					manager.mainHandler.post(new ListNoDataTask(this));
				}
			}
			catch (Exception e)
			{
				manager.mainHandler.post(new ListErrorTask(this));
			}
			break;
		default:
			break;
		}
	}
}
