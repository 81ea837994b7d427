/*
 * Runnable that starts the note-book fetch, stores the returned manager on the activity, and lets
 * NoteListCallback report the result.
 */
package com.torbedor.iReader.cloud3.ui;

import app.cloud.CloudSyncManager;

class NoteListLoadTask implements Runnable {
    final ActivityMyCloudNoteList activity;

    NoteListLoadTask(ActivityMyCloudNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.noteBookManager = CloudSyncManager.getInstance().fetchNoteBook(new NoteListCallback(this));
    }
}
