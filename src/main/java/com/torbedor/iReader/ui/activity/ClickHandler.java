/*
 * Handles the three buttons on DgConfigActivity. Commit saves and closes, reset restores the
 * config and closes, and the more-config tip hides itself and reveals the channel, inner-version,
 * custom-host and topic sections.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;

class ClickHandler implements View.OnClickListener {
    final DgConfigActivity activity;

    ClickHandler(DgConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == this.activity.dgCommitButton) {
            this.activity.saveConfig();
            this.activity.finish();
        } else if (v == this.activity.moreConfigTip) {
            // Once the tip is GONE, CheckedChangeHandler also shows the custom-host panel for
            // types 1 and 2.
            this.activity.moreConfigTip.setVisibility(View.GONE);
            this.activity.channelLayout.setVisibility(View.VISIBLE);
            this.activity.innerVersionLayout.setVisibility(View.VISIBLE);
            this.activity.customHostLayout.setVisibility(View.VISIBLE);
            this.activity.topicLayout.setVisibility(View.VISIBLE);

        } else if (v == this.activity.resetCommitButton) {
            this.activity.resetConfig();
            this.activity.finish();
        }

    }
}
