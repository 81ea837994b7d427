/*
 * Handles a failed page fetch on the main thread by clearing the loading flag and showing the
 * reconnect row.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

class FetchErrorRunnable implements Runnable {
    final MyBookListsFetchCallback outer;
    
    FetchErrorRunnable(MyBookListsFetchCallback outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
    	this.outer.helper.loading=false;
    	this.outer.helper.showLoadError();
    }
}
