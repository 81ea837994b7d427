/*
 * Handles the footer button events of a rename dialog. Every event first hides the soft keyboard,
 * and only event 11 goes further. For event 11 it checks the trimmed input, builds a target path
 * from `owner.name`, the input and the old file's extension, and renames through
 * `BookFileManager`. A successful rename passes the new path to `owner.listener`. Empty input, an
 * existing target or a failed rename shows a toast instead.
 */
package com.torbedor.iReader.local.fileindex;

import android.text.TextUtils;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.book.local.BookFileManager;

class FileRenameListener implements IDefaultFooterListener
{
    final RenameDialog owner;
    final EditText editText;

    FileRenameListener(RenameDialog owner, EditText editText)
    {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onEvent(int event, Object data)
    {
        // The keyboard is hidden before the event is checked, so even events that are otherwise
        // ignored close it.
        UiUtil.hideVirtualKeyboard(owner.context, editText);

        if (event != 1)
        {
            if (event == 11)
            {
                String input = editText.getText().toString().trim();

                // Input that is only whitespace is trimmed to empty and shows the empty-input
                // toast. Input equal to the current base name falls through with no toast and no
                // rename.
                if (TextUtils.isEmpty(input))
                {
                    APP.showToast(APP.getString(R.string.tip_input_null));
                }
                else if (!owner.baseName.equals(input))
                {
                    // The file manager is created only when a rename will actually be attempted.
                    BookFileManager fileManager = new BookFileManager();
                    String fileName = FILE.getName(owner.path);
                    // `owner.name` is prefixed directly with no separator added, and the old
                    // extension is kept. For example, `owner.name` "/sdcard/books/", input "story"
                    // and an old file "a.txt" give "/sdcard/books/story.txt".
                    String newPath = owner.name + input + "." + FILE.getExt(fileName);

                    // An existing file at the target path is never overwritten; that case shows
                    // the same failure toast as a failed rename.
                    if (!FILE.isExist(newPath))
                    {
                        boolean renamed = fileManager.renameBook(owner.path, newPath);

                        if (!renamed)
                        {
                            APP.showToast(R.string.tip_local_file_rename_fail);
                        }
                        else if (owner.listener != null)
                        {
                            // The listener hears only about renames that succeeded, and it gets
                            // the full new path.
                            owner.listener.onRenamed(newPath);
                        }
                    }
                    else
                    {
                        APP.showToast(APP.getString(R.string.tip_local_file_rename_fail));
                    }
                }
            }
        }
    }
}
