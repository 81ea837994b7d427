/*
 * Timer task that resets the password view's path and then uses postInvalidate, which may be
 * called from the timer's background thread.
 */
package com.torbedor.iReader.ui.view;

import java.util.TimerTask;

class LocusRefreshTask extends TimerTask {
    final LocusPassWordView passWordView;

    LocusRefreshTask(LocusPassWordView passWordView){
        this.passWordView = passWordView;
    }

    @Override
    public void run() {
        passWordView.resetPath();
        passWordView.postInvalidate();
    }


}
