/*
 * Asks the fragment's cover manager to finish it with animation; BaseFragment.finish posts it only
 * when that manager and a handler exist.
 */
package com.torbedor.iReader.ui.fragment.base;

class FinishAnimatedTask implements Runnable {
    final BaseFragment fragment;

    FinishAnimatedTask(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void run() {
        fragment.getCoverFragmentManager().finishFragmentWithAnimation(fragment);
    }
}
