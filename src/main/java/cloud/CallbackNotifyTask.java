/*
 * Answers an album sort request that had no albums to sort: success with a null list when data was
 * loaded, failure otherwise.
 */
package cloud;

import cloud.CloudBookManager.AlbumListCallback;

class CallbackNotifyTask implements Runnable
{
	final CloudBookManager manager;
	final AlbumListCallback callback;

	CallbackNotifyTask(CloudBookManager parent, AlbumListCallback cb)
	{
		this.manager = parent;
		this.callback = cb;
	}

	@Override
	public void run()
	{
		if (manager.dataLoaded)
		{
			callback.onSuccess(null, false);
		}
		else
		{
			callback.onFail();
		}
	}
}
