/*
 * Runnable that places the cursor in the rename field and then asks for the soft keyboard. The
 * cursor goes to the end of `owner.baseName`, capped at the `edit_Length` integer resource, or to
 * 0 when there is no base name.
 */
package com.torbedor.iReader.local.fileindex;

import android.text.TextUtils;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

class ShowRenameKeyboardTask implements Runnable
{
    final RenameDialog owner;
    final EditText editText;

    ShowRenameKeyboardTask(RenameDialog owner, EditText editText)
    {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void run()
    {
        if (!TextUtils.isEmpty(owner.baseName))
        {
            // Place the cursor at the end of the name, but not past the edit length limit
            int length = owner.baseName.length();
            int maxLength = APP.getResources().getInteger(R.integer.edit_Length);

            // A name no longer than the limit puts the cursor at its end. For example, a
            // 40-character name with a limit of 30 puts the cursor at 30.
            if (length <= maxLength)
            {
                length = owner.baseName.length();
            }
            else
            {
                length = APP.getResources().getInteger(R.integer.edit_Length);
            }

            editText.setSelection(length);
        }
        else
        {
            editText.setSelection(0);
        }

        // The keyboard is requested only after the selection is set, so it opens with the cursor
        // already in place.
        UiUtil.requestVirtualKeyboard(owner.context, editText);
    }
}
