/*
 * Connects the editor widget's actions to the cartoon activity: submitted text goes to the page
 * controller's loadChapter, while image and book insertion do nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

class CartoonEditorListener implements ZyEditorHelper.IInteractListener {
    final ActivityCartoon activity;

    CartoonEditorListener(ActivityCartoon a) {
        activity = a;
    }

    @Override
    public void submit(ZyEditorView zyEditorView, String s) {
        // The submitted string is passed on unchanged, and the editor view is not used.
        activity.pageController.loadChapter(s);
    }

    @Override
    public void insertImg(ZyEditorView zyEditorView) {

    }

    @Override
    public void insertBook(ZyEditorView zyEditorView, String s) {
    }
}
