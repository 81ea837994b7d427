/*
 * Runs on the main thread after a failed reserve-list request and gives the view a null section,
 * marked as not loaded, if the view still exists.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.CloudSection;

class AssetListEmptyTask implements Runnable
{
	final AssetListListener listener;

	AssetListEmptyTask(AssetListListener l)
	{
		this.listener = l;
	}

	@Override
	public void run()
	{
		if (listener.view.getView() != null)
		{
			listener.view.getView().onReserveData((CloudSection) null, false);
		}
	}
}
