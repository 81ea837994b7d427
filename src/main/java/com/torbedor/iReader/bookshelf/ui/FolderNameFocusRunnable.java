/*
 * Prepares the folder name field for editing: it makes the field focusable and focused, cuts its
 * text to 10 characters, caps input at 10, selects everything and tints the highlight from the
 * theme. It then posts FolderNameKeyboardRunnable to show the soft keyboard.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

class FolderNameFocusRunnable implements Runnable {
		final RenameShowListener holder;

		FolderNameFocusRunnable(RenameShowListener holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			holder.fragment.folderLayout.setOnClickListener(holder.fragment.viewClickListener);
			holder.fragment.folderNameEdit.setFocusableInTouchMode(true);
			holder.fragment.folderNameEdit.requestFocus();
			// A null Editable is treated as empty, so the length check below cannot throw.
			String str = (holder.fragment.folderNameEdit.getText() == null) ? "" : holder.fragment.folderNameEdit.getText().toString();
			if (str.length() > 10) {
				holder.fragment.folderNameEdit.setText(str.substring(0, 10));
			}
			// Errors while limiting or selecting are printed and ignored, so the highlight and
			// keyboard steps still run.
			try {
				Util.limitInputLength(holder.fragment.folderNameEdit, 10);
				holder.fragment.folderNameEdit.setSelection(holder.fragment.folderNameEdit.getText().length());
				holder.fragment.folderNameEdit.selectAll();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			holder.fragment.folderNameEdit.setHighlightColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
			// The keyboard request is posted to the fragment's handler, so it runs in a later
			// message, after the focus change made here.
			holder.fragment.getHandler().post(new FolderNameKeyboardRunnable(FolderNameFocusRunnable.this));
		}
	}
