/*
 * Delivers refresh notices on the Looper of the thread that created the manager. Message 1 passes
 * a copy of the shown pendants to the current listener; other messages are ignored.
 */
package app.prirozo;

import android.os.Handler;
import android.os.Message;

class PendantHandler extends Handler
{
    final PriroZoManager owner;

    PendantHandler(PriroZoManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                if (owner.listener != null)
                {
                    owner.listener.onPendantsLoaded(owner.getShownPendants());
                }
                break;
            default:
                break;
        }
    }
}
