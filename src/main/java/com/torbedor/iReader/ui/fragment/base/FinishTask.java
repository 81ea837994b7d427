/*
 * Has the fragment's cover manager finish it without animation; finishWithoutAnimation posts it
 * only when a manager is set.
 */
package com.torbedor.iReader.ui.fragment.base;

class FinishTask implements Runnable {
    final BaseFragment fragment;

    FinishTask(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public void run() {
        fragment.getCoverFragmentManager().finishFragment(fragment);
    }
}
