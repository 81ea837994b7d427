/*
 * Reports a response with a nonzero code through the same onFail path as a failed request.
 */
package cloud;

class ListNoDataTask implements Runnable
{
	final AlbumListListener listener;

	ListNoDataTask(AlbumListListener l)
	{
		this.listener = l;
	}

	@Override
	public void run()
	{
		listener.callback.onFail();
	}
}
