package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.idea.bean.BaseIdea;

import java.util.ArrayList;

/**
 * A page of the idea list: while it loads the footer spins; when it comes its rows join the list
 * and the window fits them.
 */
class IdeaListListener implements BookBrowserFragment.IdeaLoadListener {
    final BookBrowserFragment fragment;
    final boolean isNight;
    final View footer;
    final boolean fromHighLight;
    final int gid;
    final int groupId;
    final int uid;
    final String cloudPara;
    final BookBrowserFragment.IdeaLoadCallback callback;

    IdeaListListener(BookBrowserFragment fragment, boolean isNight, View footer, boolean fromHighLight, int gid,
                     int groupId, int uid, String cloudPara, BookBrowserFragment.IdeaLoadCallback callback) {
        this.fragment = fragment;
        this.isNight = isNight;
        this.footer = footer;
        this.fromHighLight = fromHighLight;
        this.gid = gid;
        this.groupId = groupId;
        this.uid = uid;
        this.cloudPara = cloudPara;
        this.callback = callback;
    }

    @Override
    public void onLoadStarted() {
        fragment.ideaListLoading = true;
    }

    @Override
    public void onIdeasLoaded(ListView listView, ArrayList<BaseIdea> ideas) {
        fragment.ideaListLoading = false;
        BookBrowserFragment.IdeaListAdapter adapter = fragment.getIdeaAdapter(listView, isNight);
        adapter.updateIdeas(ideas, fragment.ideaLoadCount);
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        fragment.resizeIdeaList(listView, true);
    }
}
