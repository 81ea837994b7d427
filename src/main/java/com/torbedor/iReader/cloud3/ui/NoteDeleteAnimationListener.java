/*
 * Runs when a note's delete animation ends: it removes the note from the adapter and updates the
 * fragment's counts, then closes the fragment if no rows remain or refreshes the list otherwise.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.idea.bean.AbstractIdea;

/**
 * 删除笔记
 */
class NoteDeleteAnimationListener implements Animation.AnimationListener {
    final BookNoteListFragment fragment;
    final AbstractIdea note;

    NoteDeleteAnimationListener(BookNoteListFragment fragment, AbstractIdea note) {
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
        // getCount is read after removeNote, so it already excludes any label row that removeNote
        // dropped along with the note.
        if (fragment.adapter.getCount() == 0)
            fragment.finish();
        else
            fragment.adapter.notifyDataSetChanged();
    }
}
