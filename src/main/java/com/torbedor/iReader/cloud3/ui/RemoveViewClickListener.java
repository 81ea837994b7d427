/*
 * When clicked, removes the layout given at construction from the fragment's rootLayout; the
 * clicked view itself is not used.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.RelativeLayout;

class RemoveViewClickListener implements View.OnClickListener {
    final CloudFragment fragment;
    final RelativeLayout layout;
    RemoveViewClickListener(CloudFragment f, RelativeLayout l) { this.fragment = f; this.layout = l; }
    @Override
    public void onClick(View v) { fragment.rootLayout.removeView(layout); }
}
