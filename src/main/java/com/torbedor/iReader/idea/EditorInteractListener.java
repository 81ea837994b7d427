/*
 * Forwards the editor's submit action to IdeaDialog.submit, ignoring the editor view and text
 * arguments; image and book insertion requests are accepted but do nothing.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

class EditorInteractListener implements ZyEditorHelper.IInteractListener {

	final IdeaDialog dialog;

	EditorInteractListener(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void submit(ZyEditorView zyEditorView, String s) {
		dialog.submit();
	}

	@Override
	public void insertImg(ZyEditorView zyEditorView) {

	}

	@Override
	public void insertBook(ZyEditorView zyEditorView, String s) {

	}
}
