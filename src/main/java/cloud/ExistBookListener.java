/*
 * Handles the reply to a book-existence check. When a successful reply has a true mes flag, the
 * checked book is sent to the view's handler as message 920016. Failed requests, false flags and
 * unparsable replies produce nothing.
 */
package cloud;

import android.os.Message;

import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class ExistBookListener implements HttpEventListener
{
	final CloudBookManager manager;
	final CloudPresenter view;
	final ShelfBook book;

	ExistBookListener(CloudBookManager parent, ShelfBook b, CloudPresenter vw)
	{
		this.manager = parent;
		this.book = b;
		this.view = vw;
	}

	@Override
	public void onHttpEvent(HttpTask httpTask, int what, Object object)
	{
		switch (what)
		{
		case 5:// 返回成功
			if (object != null && object instanceof String)
			{
				try
				{
					JSONObject json = new JSONObject((String) object);
					boolean mes = json.optBoolean("mes");
					if (mes)
					{
						Message msg = Message.obtain();
						msg.what = 920016;
						msg.obj = book;
						// A missing view or handler throws here and is caught below, so nothing is
						// sent.
						view.getView().getHandler().sendMessage(msg);
					}
				}
				catch (Exception e)
				{
				}
			}
			break;
		default:
			break;
		}
	}
}
