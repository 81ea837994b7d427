/*
 * Delivers an ad view's handler messages on the handler's thread: the close message fires the
 * listener's onCloseAd if set, and all others go to onMessage.
 */
package ad.view;

import android.os.Handler;
import android.os.Message;

class AdViewHandler extends Handler {
    final BaseAdView owner;

    AdViewHandler(BaseAdView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case BaseAdView.MSG_CLOSE_AD:
            if (owner.listener != null) {
                owner.listener.onCloseAd();
            }
            break;
        default:
            owner.onMessage(msg);
            break;
        }
    }

}
