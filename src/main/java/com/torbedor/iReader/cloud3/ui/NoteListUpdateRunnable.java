/*
 * Applies a loaded note list to the activity: a null or empty list hides the list and shows the
 * empty view; otherwise the notes are appended to the adapter through addBooks and the list is
 * redrawn.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import java.util.ArrayList;

class NoteListUpdateRunnable implements Runnable {
    final ActivityMyCloudNoteList activity;
    final ArrayList notes;
    NoteListUpdateRunnable(ActivityMyCloudNoteList a, ArrayList n) { this.activity = a; this.notes = n; }

    @Override
    public void run() {
        int count = notes == null ? 0 : notes.size();
        if (count == 0) {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.adapter.addBooks(notes);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
