/*
 * Handles a submit from the idea dialog for a ChapListPanel's note or highlight. It records the
 * checked state as a type on the idea, stores the new content on the book item and refreshes the
 * notes view. When the panel has an idea model, it then saves the idea there and sends app message
 * 300. The shouldSync and skipUpload flags, fixed at construction, choose which saves run.
 */
package reader.notes;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.NoteIdea;

class IdeaSaveCallback implements IdeaDialog.IdeaSubmitCallback {
    final AbstractIdea idea;
    final boolean shouldSync;
    final boolean skipUpload;
    final ChapListPanel panel;

    IdeaSaveCallback(ChapListPanel panel, AbstractIdea idea, boolean shouldSync, boolean skipUpload) {
        this.panel = panel;
        this.idea = idea;
        this.shouldSync = shouldSync;
        this.skipUpload = skipUpload;
    }

    @Override
    public void onSubmit(String content, String remark, boolean isChecked) {
        // Only ideas with a positive chapter id get a type: 1 when the dialog's box is checked, 2
        // when it is not.
        if (this.idea.getChapterId() > 0) {
            int type;
            if (isChecked) {
                type = 1;
            } else {
                type = 2;
            }

            if (this.idea instanceof NoteIdea) {
                ((NoteIdea)this.idea).notesType = type;
            } else if (this.idea instanceof BookHighLight) {
                BookHighLight highLight;
                if ((highLight = (BookHighLight)this.idea).mIdea != null) {
                    highLight.mIdea.type = type;
                }
            }
        }

        this.panel.bookItem.updateIdea(this.idea, content);
        this.panel.noteManager.refreshView();
        boolean empty = TextUtils.isEmpty(content);
        if (this.panel.ideaModel != null) {
            if (this.idea instanceof BookHighLight) {
                // A highlight is removed from the model before any of the saves below.
                this.panel.ideaModel.removeHighLight((BookHighLight)this.idea);
            }

            // Nothing is saved when the box is checked and shouldSync is false.
            if (this.shouldSync || !isChecked) {
                if (!isChecked) {
                    boolean flag;
                    // The flag is true only when shouldSync holds and either skipUpload is off or
                    // the content is empty. For example, shouldSync true, skipUpload true and
                    // content "abc" give false.
                    if (this.skipUpload && !empty || !this.shouldSync) {
                        flag = false;
                    } else {
                        flag = true;
                    }

                    this.panel.ideaModel.saveIdea(this.idea, flag, null);
                    if (this.idea instanceof NoteIdea && !this.shouldSync) {
                        this.panel.ideaModel.applyNoteChange((NoteIdea)this.idea, 1);
                    }
                } else {
                    // A checked, synced idea is saved with true first, then a second time with
                    // false when uploads aren't skipped and the content is non-empty.
                    this.panel.ideaModel.saveIdea(this.idea, true, null);
                    if (!this.skipUpload && !empty) {
                        this.panel.ideaModel.saveIdea(this.idea, false, null);
                    }

                    if (this.idea instanceof NoteIdea) {
                        this.panel.ideaModel.applyNoteChange((NoteIdea)this.idea, 2);
                    }
                }
            }

            APP.sendEmptyMessage(300);
        }

    }
}
