/*
 * Reports a failed album-list request to the callback as a failure, on the main thread.
 */
package cloud;

class ListFailTask implements Runnable
{
	final AlbumListListener listener;

	ListFailTask(AlbumListListener l)
	{
		this.listener = l;
	}

	@Override
	public void run()
	{
		listener.callback.onFail();
	}
}
