package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonBook;

/**
 * Keeps a CartoonBook's check status (1 checked, 0 not) in step with its check box.
 */
class ChapterCheckListener2 implements ThreeStateCheckBox.CheckedChangeListener {
    final CartoonBook chapter;
    final ChapterHolder owner;

    ChapterCheckListener2(ChapterHolder owner, CartoonBook chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        // Store the status before notifying, so the listener counts the new state.
        chapter.setCheckStatus(!checked ? 0 : 1);
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
