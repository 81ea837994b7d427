/*
 * Handles the reserve-list HTTP result: event 0 posts an empty-result task, and event 5 parses the
 * body into the manager's allSection and splits it into on-shelf and off-shelf sections. The show
 * task is posted only after the sections are written, so it reads the finished data. The sections
 * live on the manager and are shared with removeBook, getBookList and AssetListShowTask.
 */
package cloud;

import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.cloud3.vo.CloudSection.CloudSectionItem;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.ArrayList;
import java.util.List;

class AssetListListener implements HttpEventListener
{
	final CloudBookManager manager;
	final CloudPresenter view;

	AssetListListener(CloudBookManager parent, CloudPresenter current)
	{
		this.manager = parent;
		this.view = current;
	}

	@Override
	public void onHttpEvent(HttpTask httpTask, int what, Object object)
	{
		switch (what)
		{
		case 0:// 返回失败
			manager.mainHandler.post(new AssetListEmptyTask(this));
			break;
		case 5:// 返回成功
			// A successful event whose body is not a string posts nothing, so the view gets no
			// update.
			if (object != null && object instanceof String)
			{
				manager.allSection = manager.parseBookList((String) object);
				// When the parsed list is missing or empty, the three derived sections keep their
				// values from an earlier load.
				if (manager.allSection != null && manager.allSection.bookList != null && manager.allSection.bookList.size() > 0)
				{
					// extraSection gets only the tip message; its book list is never filled here.
					manager.shelfSection = new CloudSection();
					manager.offShelfSection = new CloudSection();
					manager.extraSection = new CloudSection();
					List<CloudSectionItem> spList = new ArrayList<CloudSectionItem>();
					List<CloudSectionItem> lpList = new ArrayList<CloudSectionItem>();
					for (int i = 0; i < manager.allSection.bookList.size(); i++)
					{
						CloudSectionItem item = manager.allSection.bookList.get(i);
						// Each item goes to exactly one of the two lists, according to its isShelf
						// flag.
						if (item.isShelf)
						{
							spList.add(item);
						}
						else
						{
							lpList.add(item);
						}
					}
					manager.shelfSection.bookList = spList;
					manager.offShelfSection.bookList = lpList;
					manager.shelfSection.tipMessage = manager.allSection.tipMessage;
					manager.offShelfSection.tipMessage = manager.allSection.tipMessage;
					manager.extraSection.tipMessage = manager.allSection.tipMessage;
				}
				manager.mainHandler.post(new AssetListShowTask(this));
			}
			break;
		default:
			break;
		}
	}
}
