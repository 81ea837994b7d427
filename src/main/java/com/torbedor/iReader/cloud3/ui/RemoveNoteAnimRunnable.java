/*
 * Finds the visible list row that shows the note being deleted and starts its removal animation
 * through the fragment. A row matches when its CardViewHolder's note equals the note and also has
 * equal positionS and positionE. When a row follows the match, it is animated along with it as a
 * pair. If that following row is a label, the row after the label is passed first and the label
 * second.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.idea.bean.AbstractIdea;

/**
 * 删除笔记时对列表项执行动画
 */
class RemoveNoteAnimRunnable implements Runnable {
    final BookNoteListFragment fragment;
    final AbstractIdea note;

    RemoveNoteAnimRunnable(BookNoteListFragment fragment, AbstractIdea note) {
        this.fragment = fragment;
        this.note = note;
    }

    @Override
    public void run() {
        // If no visible row matches, first stays 0 and the topmost visible row is animated.
        int first = 0;
        int last = fragment.listView.getChildCount();
        for (int i = first; i < last; i++) {
            int position = i;
            // i counts child views of the ListView, so these are positions among visible rows, not
            // adapter positions.
            Object tag = fragment.listView.getChildAt(position).getTag();
            if (tag instanceof NoteListAdapter.CardViewHolder) {
                NoteListAdapter.CardViewHolder holder = (NoteListAdapter.CardViewHolder) tag;
                if (holder.note.equals(note) && holder.note.positionS.equals(note.positionS) && holder.note.positionE.equals(note.positionE)) {
                    first = position;
                    break;
                }
            }
        }
        View currentView = fragment.listView.getChildAt(first);
        ListView listView = fragment.listView;
        View lastView = listView.getChildAt(first + 1);

        // isLastNote is true when no child view follows the match, and then only animateRemove
        // runs.
        boolean isLastNote = lastView == null;
        fragment.animateRemove(currentView, isLastNote, note);
        if (!isLastNote) {
            if (lastView.getTag() instanceof NoteListAdapter.LabelViewHolder) {
                View nextView = fragment.listView.getChildAt(first + 2);
                fragment.animateRemovePair(nextView, lastView, currentView.getMeasuredHeight(), note);
            } else {
                fragment.animateRemovePair(lastView, null, currentView.getMeasuredHeight(), note);
            }
        }
    }
}
