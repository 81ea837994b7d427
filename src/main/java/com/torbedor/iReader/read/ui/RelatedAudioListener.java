package com.torbedor.iReader.read.ui;

import app.audio.entry.RelationManager;

import com.torbedor.iReader.voice.entity.Relation;

/**
 * The book's related audio book came back: it is kept for the read-aloud window.
 */
class RelatedAudioListener implements RelationManager.RelationCallback {
    final BookBrowserFragment fragment;

    RelatedAudioListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRelation(Relation relation) {
        fragment.mRelation = relation;
    }
}
