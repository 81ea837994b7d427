/*
 * Supplies the network type code for the ad video screen by asking the shared system helper with
 * the activity's application context.
 */
package com.torbedor.ad.ui.video;

import com.torbedor.net.NetworkInfoProvider;
import app.util.SystemUtils;

class AdActivityValueProvider implements NetworkInfoProvider {
  final AdVideoActivity activity;
  AdActivityValueProvider(AdVideoActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getNetworkType() {
    return SystemUtils.getNetworkTypeCode(activity.getApplicationContext());
  }
}
