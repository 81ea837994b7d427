/*
 * Turns the server's reply to a gift-deletion request into one of DeleteGiftListener's result
 * codes and reports it to the listener. The result comes with the same list of gifts that was
 * sent. deleteGifts has already updated the local lists before the request, so this class only
 * reports and never touches the manager's data.
 */
package app.prirozo;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

import org.json.JSONObject;

class DeleteGiftCallback implements HttpEventListener
{
    final PriroZoManager manager;
    final PriroZoManager.DeleteGiftListener listener;
    /**
     * The gifts whose ids went into the request. They are passed back unchanged with every result,
     * so the caller knows which deletion it concerns.
     */
    final List gifts;

    DeleteGiftCallback(PriroZoManager manager, PriroZoManager.DeleteGiftListener listener, List gifts)
    {
        this.manager = manager;
        this.listener = listener;
        this.gifts = gifts;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object msg)
    {
        switch (what)
        {
            // Event 5 carries the response body as a String. A reply with no "code" field falls
            // back to RESULT_EXCEPTION's value, -4. That is not "0", so it reports RESULT_FAILED.
            case 5:
                if (msg != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject((String) msg);
                        String code = jsonObject.optString("code", String.valueOf(
                                PriroZoManager.DeleteGiftListener.RESULT_EXCEPTION));

                        if ("0".equals(code))
                        {
                            if (listener != null)
                            {
                                listener.onResult(PriroZoManager.DeleteGiftListener.RESULT_SUCCESS, gifts);
                            }
                        }
                        else
                        {
                            if (listener != null)
                            {
                                listener.onResult(PriroZoManager.DeleteGiftListener.RESULT_FAILED, gifts);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Replies that are not a JSON object land here and report
                        // RESULT_EXCEPTION. The raw reply is still logged below.
                        if (listener != null)
                        {
                            listener.onResult(PriroZoManager.DeleteGiftListener.RESULT_EXCEPTION, gifts);
                        }

                        LOG.I(PriroZoManager.TAG, "PriroZoDataManager_Exception" + e.toString());
                    }

                    LOG.I(PriroZoManager.TAG, "STRING_deleteGift:" + msg.toString());
                }
                break;
            // Event 0 reports RESULT_NET_ERROR without reading any body.
            case 0:
                if (listener != null)
                {
                    listener.onResult(PriroZoManager.DeleteGiftListener.RESULT_NET_ERROR, gifts);
                }
                LOG.I(PriroZoManager.TAG, "ERROR_deleteGift:" + msg.toString());
                break;
        }
    }
}
