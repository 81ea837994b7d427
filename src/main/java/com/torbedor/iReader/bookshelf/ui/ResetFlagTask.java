/*
 * Delayed task posted by AnimationEndListener that sets the fragment's isOpening back to false.
 */
package com.torbedor.iReader.bookshelf.ui;

/**
 * 重置标志任务
 */
class ResetFlagTask implements Runnable {

    final AnimationEndListener parent;

    ResetFlagTask(AnimationEndListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.isOpening = false;
    }
}
