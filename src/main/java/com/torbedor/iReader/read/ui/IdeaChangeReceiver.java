package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * When ideas changed elsewhere, the ideas of the chapter being read are loaded again.
 */
class IdeaChangeReceiver extends ActionObservable.ActionReceiver {
    final BookBrowserFragment fragment;

    IdeaChangeReceiver(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.ideaManager != null && fragment.mCurChapterIndex >= 0) {
            fragment.ideaManager.clearIdeas(fragment.mCurChapterIndex, fragment.mIdeaCallback);
        }
    }
}
