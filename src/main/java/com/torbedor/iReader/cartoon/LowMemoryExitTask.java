/*
 * Runs on the UI thread after an out-of-memory error during page decoding: it shows the low-memory
 * toast and finishes the given activity.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class LowMemoryExitTask implements Runnable {
    final CartoonPageLoader loader;
    final Activity activity;

    LowMemoryExitTask(CartoonPageLoader loader, Activity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void run() {
        APP.showToast(APP.getResources().getString(R.string.low_memory_tip));
        this.activity.finish();
    }
}
