/*
 * Maps the server's reply to a gift-claim request onto DrawGiftListener's codes and messages, and
 * reports it to the listener together with the claimed item. Success uses MSG_SUCCESS, and two
 * specific server codes pass the server's own text through. Every other failure uses MSG_ERROR,
 * including unparsable replies and request errors. The manager's pendant lists are left unchanged.
 */
package app.prirozo;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONObject;

class DrawGiftCallback implements HttpEventListener
{
    final PriroZoManager manager;
    final PriroZoManager.DrawGiftListener listener;
    final PendantItem gift;

    DrawGiftCallback(PriroZoManager manager, PriroZoManager.DrawGiftListener listener, PendantItem gift)
    {
        this.manager = manager;
        this.listener = listener;
        this.gift = gift;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object msg)
    {
        switch (what)
        {
            // Event 5 carries the response body as a String. A missing "code" becomes "-4" and so
            // is handled as an unknown failure.
            case 5:
                if (msg != null)
                {
                    LOG.I(PriroZoManager.TAG, "STRING_drawGift:" + msg.toString());

                    try
                    {
                        JSONObject jsonObject = new JSONObject((String) msg);

                        String code = jsonObject.optString("code", String.valueOf(
                                PriroZoManager.DrawGiftListener.RESULT_FAILED_UNKNOWN));

                        if ("0".equals(code))
                        {
                            if (listener != null)
                            {
                                listener.onResult(PriroZoManager.DrawGiftListener.RESULT_SUCCESS_, PriroZoManager.DrawGiftListener.MSG_SUCCESS, gift);
                            }
                        }
                        else
                        {
                            // 获取服务器返回的msg主动提示
                            if ("32981".equals(code) || "30001".equals(code))
                            {
                                // For codes 32981 and 30001 the reply's "msg" field is passed on
                                // as it is, and MSG_ERROR is used only when that field is absent.
                                // For example, code "30001" with msg "x" gives
                                // onResult(RESULT_SERVER_MESSAGE, "x", gift).
                                String serverMsg = jsonObject.optString("msg", PriroZoManager.DrawGiftListener.MSG_ERROR);

                                if (listener != null)
                                {
                                    listener.onResult(PriroZoManager.DrawGiftListener.RESULT_SERVER_MESSAGE, serverMsg, gift);
                                }
                            }
                            else
                            {
                                // Any other non-zero code, such as "1", reports
                                // RESULT_FAILED_UNKNOWN.
                                if (listener != null)
                                {
                                    listener.onResult(PriroZoManager.DrawGiftListener.RESULT_FAILED_UNKNOWN, PriroZoManager.DrawGiftListener.MSG_ERROR, gift);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Reached when the body is not a String or not a JSON object. It is
                        // reported the same way as an unknown server code.
                        LOG.I(PriroZoManager.TAG, "PriroZoDataManager_Exception" + e.toString());
                        //其他未知错误
                        if (listener != null)
                        {
                            listener.onResult(PriroZoManager.DrawGiftListener.RESULT_FAILED_UNKNOWN, PriroZoManager.DrawGiftListener.MSG_ERROR, gift);
                        }
                    }
                }
                break;
            //请求出错
            case 0:
                // Event 0 reports RESULT_ERROR. This is distinct from RESULT_NO_NETWORK, which
                // drawGift sends itself before any request is made.
                if (listener != null)
                {
                    listener.onResult(PriroZoManager.DrawGiftListener.RESULT_ERROR, PriroZoManager.DrawGiftListener.MSG_ERROR, gift);
                }
                LOG.I(PriroZoManager.TAG, "ERROR_drawGift:" + msg.toString());
                break;
        }
    }
}
