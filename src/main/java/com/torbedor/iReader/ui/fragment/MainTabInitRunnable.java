/*
 * Fills the main tab fragment's tab slots by creating each missing child fragment and stepping it
 * through its setup callbacks by hand. Slots that already hold a fragment are left alone, so
 * running it again only fills the gaps. Each new fragment gets the tab fragment's cover manager, a
 * parent link, a host callback and a view before its later callbacks run.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;

import app.bookshelf.sync.TabConfig;

class MainTabInitRunnable implements Runnable {
    final MainTabFragment tabFragment;
    final Bundle bundle;

    MainTabInitRunnable(MainTabFragment tabFragment, Bundle bundle) {
        this.tabFragment = tabFragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        int i;
        for (i = 0; i < tabFragment.tabs.length; ++i) {
            // A slot counts as empty when its holder or the holder's fragment is null; the loop
            // covers the whole tabs array, calling createFragment with each empty index.
            if (tabFragment.tabs[i] == null || tabFragment.tabs[i].fragment == null) {
                com.torbedor.iReader.ui.fragment.MainTabFragment.TabHolder tabHolder = new com.torbedor.iReader.ui.fragment.MainTabFragment.TabHolder();
                com.torbedor.iReader.ui.fragment.base.BaseFragment fragment = TabConfig.createFragment(i);
                fragment.setCoverFragmentManager(this.tabFragment.getCoverFragmentManager());

                // These fields are set before onAttach, so the fragment already sees its parent
                // and host when its callbacks start.
                com.torbedor.iReader.tools.Util.setField(fragment, "mParentFragment", this.tabFragment);
                com.torbedor.iReader.tools.Util.setField(fragment, "mHost", new MainTabHostCallback(this.tabFragment, this.tabFragment.getContext(), null, 0));

                // The calls follow the attach, create, create-view, view-created, activity-created
                // order, with the same bundle passed to each.
                fragment.onAttach(this.tabFragment.getActivity());
                fragment.onCreate(this.bundle);
                android.view.View v = fragment.onCreateView(fragment.getLayoutInflater(), tabFragment.tabBar, this.bundle);
                // A view with no parent is wrapped before it is stored; one that already has a
                // parent is stored as is.
                if (v.getParent() == null) {
                    v = com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper.wrap(v);
                }
                com.torbedor.iReader.tools.Util.setField(fragment, "mView", v);

                fragment.onViewCreated(v, this.bundle);
                fragment.onActivityCreated(this.bundle);
                fragment.setParentCallbak(this.tabFragment);
                tabHolder.fragment = fragment;
                tabFragment.tabs[i] = tabHolder;
            }
        }

    }
}
