/*
 * Reports the result of an HTTP request for a download identified by key to the DrasaLiaHelper
 * singleton. Event 0 posts a failure carrying the localized network-error text. Event 5 parses the
 * response string into a DrasaLiaBean and passes its download URL, token, type and quality flag,
 * together with onFinish, to notifyFeeSuccess. Both paths send APP message 601, and all other
 * events are ignored.
 */
package app.download2;

import android.accounts.NetworkErrorException;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.DrasaLiaBean;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import app.drasalia.DrasaLiaHelper;

class DownloadCallback implements HttpEventListener {
    final ChargeOrderHandler owner;
    final String key;
    final Runnable onFinish;

    DownloadCallback(ChargeOrderHandler owner, String key, Runnable onFinish) {
        this.owner = owner;
        this.key = key;
        this.onFinish = onFinish;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {
        switch(event) {
            case 0: {
                DrasaLiaHelper.getInstance().postFailure(this.key, new NetworkErrorException(APP.getString(R.string.online_net_error_tip)));
                APP.sendEmptyMessage(601);
                return;
            }
            case 5: {
                try {
                    DrasaLiaBean bean = JsonUtil.fromJson(((String)data), DrasaLiaBean.class);
                    DrasaLiaHelper.getInstance().notifyFeeSuccess(this.key, bean.mDownloadInfo.mDownloadUrl, bean.mDownloadInfo.mToken, bean.mDownloadInfo.mType, true, this.onFinish, bean.mDownloadInfo.isHighQuality);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    DrasaLiaHelper.getInstance().postFailure(this.key, e);
                }

                // This runs on success and on a caught failure alike, so message 601 always
                // follows event 5, but only after 3000 ms.
                APP.sendEmptyMessage(601, 3000L);
                return;
            }
            default: {
                return;
            }
        }
    }
}
