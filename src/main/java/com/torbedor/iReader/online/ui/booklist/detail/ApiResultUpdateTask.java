package com.torbedor.iReader.online.ui.booklist.detail;

class ApiResultUpdateTask implements Runnable {
    final ApiResultCallback outer;

    ApiResultUpdateTask(ApiResultCallback apiResultCallback) {
        this.outer = apiResultCallback;
    }

    @Override
    public void run() {
        // If an animation is running, the load is deferred by setting pendingAnim. The flag is
        // saved first so the deferred call can use it later.
        this.outer.fragment.pendingFlag = this.outer.quiet;
        if (this.outer.fragment.isAnimating()) {
            this.outer.fragment.pendingAnim = true;
            return;
        }
        this.outer.fragment.pendingAnim = false;
        this.outer.fragment.onDataLoaded(this.outer.fragment.pendingFlag);
    }
}
