/*
 * Reacts to radio selections on DgConfigActivity. It stores the chosen server type in urlType as
 * 1, 2 or 3 and the topic choice in topic as 1 or 3. It also toggles the simulate and custom-host
 * panels so only the fields relevant to the chosen type are shown.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.vellelor.xincao.xdxssq.R;

class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
    final DgConfigActivity activity;

    CheckedChangeHandler(DgConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.switch_huidu:
                this.activity.urlType = 1;
                this.activity.simulateLayout.setVisibility(View.GONE);
                // The custom-host panel appears only once the more-config tip has been hidden by
                // ClickHandler; while the tip is still visible, the extra fields stay collapsed.
                if (this.activity.moreConfigTip.getVisibility() == View.GONE) {
                    this.activity.customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_simulate:
                this.activity.urlType = 2;
                this.activity.simulateLayout.setVisibility(View.VISIBLE);
                if (this.activity.moreConfigTip.getVisibility() == View.GONE) {
                    this.activity.customHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Type 3 hides both optional panels whether or not the tip has been dismissed.
            case R.id.switch_formal:
                this.activity.urlType = 3;
                this.activity.simulateLayout.setVisibility(View.GONE);
                this.activity.customHostLayout.setVisibility(View.GONE);
                break;
            case R.id.check_topic_debug:
                this.activity.topic = 1;
                break;
            case R.id.check_topic_fomal:
                this.activity.topic = 3;
                break;
            default:
                // Ids not listed here, including other radio groups sharing this listener, leave
                // both fields unchanged.
                break;
        }
    }
}
