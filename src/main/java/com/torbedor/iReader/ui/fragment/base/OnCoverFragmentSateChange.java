package com.torbedor.iReader.ui.fragment.base;

import android.view.View;

/**
 * What FragmentViewContainer asks of the fragment stack it shows.
 */
public interface OnCoverFragmentSateChange {
    boolean isContainTopFragment();

    BaseFragment getTopFragment();

    void setAnimating(boolean animating);

    /** The view of a stacked fragment left the container (swipe back): the fragment is finished. */
    void onDestroy(View view);

    void onDestroy(int index);

    int getFragmentCount();

    View getFragmentView(int index);

    boolean isContainerNull();

    BaseFragment getFragmentByLastIndex(int index);
}
