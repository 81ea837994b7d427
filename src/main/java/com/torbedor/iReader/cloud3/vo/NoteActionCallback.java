package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.idea.bean.AbstractIdea;

/**
 * An action (1 delete, 2 edit, ...) chosen on a note of the cloud note list.
 */
public interface NoteActionCallback {

    void onNoteAction(AbstractIdea note, int action);
}
