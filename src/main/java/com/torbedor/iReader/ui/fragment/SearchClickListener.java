/*
 * Click handler that launches the search plugin through PluginFactory for the library fragment's
 * activity, passing the constant 2 as the second argument.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.plugin.PluginFactory;

class SearchClickListener implements View.OnClickListener {
    final BookLibraryFragment fragment;

    SearchClickListener(BookLibraryFragment bookLibraryFragment) {
        fragment = bookLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        PluginFactory.launchSearchPlugin(fragment.getActivity(), 2);
    }
}
