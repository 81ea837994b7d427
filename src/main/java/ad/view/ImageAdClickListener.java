/*
 * Handles taps on an image ad's container, forwarding the placement's action to the listener when
 * there is one to forward.
 */
package ad.view;

import android.text.TextUtils;
import android.view.View;

import app.ad.ActionInfo;
import app.util.AdConstants;

class ImageAdClickListener implements View.OnClickListener {

    final ImageAdView owner;

    ImageAdClickListener(ImageAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
		ActionInfo action = owner.adEntry.getPlacement().getAction();
		if (action != null && owner.listener != null) {
		    // TYPE_NONE or empty data forwards nothing, but the click is still tracked below.
		    if (action.getActionType() != AdConstants.TYPE_NONE && !TextUtils.isEmpty(action.getData())) {
                owner.listener.onClickAd(action.getActionType(), action.getData());
		    }
		}
		
		owner.trackClick();
	}

}
