/*
 * Shows reserve data on the main thread once the asset request has succeeded. Assets are marked as
 * loaded even when the view is gone.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

class AssetListShowTask implements Runnable
{
	final AssetListListener listener;

	AssetListShowTask(AssetListListener l)
	{
		this.listener = l;
	}

	@Override
	public void run()
	{
		listener.manager.assetsLoaded = true;
		if (listener.view.getView() != null)
		{
			if (listener.view.getView().isSearchVisible())
			{
				// While searching, the search is run again over the new data instead of showing
				// the plain list.
				listener.manager.searchCloudBooks(CloudPresenter.searchKeyword, listener.view, listener.view.getView().reserveRequestId, listener.view
						.getView().getShelfStatus());
			}
			else
			{
				CloudSection list = listener.manager.allSection;
				// shelfStatus 0, 1 and 2 pick the all, on-shelf and off-shelf sections; any other
				// value keeps allSection, set just above.
				switch (listener.view.getView().shelfStatus)
				{
				case 0:
					list = listener.manager.allSection;
					break;
				case 1:
					list = listener.manager.shelfSection;
					break;
				case 2:
					list = listener.manager.offShelfSection;
					break;
				default:
					break;
				}
				listener.view.getView().onReserveData(list, true);
			}
		}
	}
}
