/*
 * Reports an album-list response that threw while it was parsed as a failure, on the main thread.
 */
package cloud;

class ListErrorTask implements Runnable
{
	final AlbumListListener listener;

	ListErrorTask(AlbumListListener l)
	{
		this.listener = l;
	}

	@Override
	public void run()
	{
		listener.callback.onFail();
	}
}
