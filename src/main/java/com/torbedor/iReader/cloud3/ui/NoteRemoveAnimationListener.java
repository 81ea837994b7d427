/*
 * At the end of a note's removal animation, removes the note from the adapter, updates the
 * fragment's note counts and refreshes the list, then finishes the fragment if no rows remain.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.idea.bean.AbstractIdea;

/**
 * 删除笔记动画监测
 */
class NoteRemoveAnimationListener implements Animation.AnimationListener {
    final BookNoteListFragment fragment;
    final AbstractIdea note;

    NoteRemoveAnimationListener(BookNoteListFragment fragment, AbstractIdea note) {
        this.fragment = fragment;
        this.note = note;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.adapter.removeNote(note);
        fragment.updateNoteCounts(note);
        // The refresh runs before the emptiness check, so the list is redrawn even when the
        // fragment is about to finish.
        fragment.adapter.notifyDataSetChanged();
        if (fragment.adapter.getCount() == 0)
            fragment.finish();
    }
}
