/*
 * Click handler that closes a fragment's screen. Inside the bookshelf activity, it clears the top
 * of the cover fragment stack; elsewhere, it finishes the hosting activity.
 */
package com.torbedor.iReader.plugin;

import android.view.View;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class PluginRely$6 implements View.OnClickListener {
    final BaseFragment fragment;

    PluginRely$6(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.getActivity() instanceof ActivityBookShelf) {
            this.fragment.getCoverFragmentManager().clearTop();
        }
        else {
            this.fragment.getActivity().finish();
        }
    }
}
