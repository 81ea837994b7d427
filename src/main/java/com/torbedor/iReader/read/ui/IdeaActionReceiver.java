package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * When an idea was deleted elsewhere, the ideas of the chapter being read are loaded again; the
 * page is laid out anew once they are in.
 */
class IdeaActionReceiver extends ActionObservable.ActionReceiver {
    final BookBrowserFragment fragment;

    IdeaActionReceiver(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.ideaManager != null && fragment.mCurChapterIndex >= 0) {
            fragment.ideaManager.clearIdeas(fragment.mCurChapterIndex, fragment.mIdeaCallback);
        }
    }
}
