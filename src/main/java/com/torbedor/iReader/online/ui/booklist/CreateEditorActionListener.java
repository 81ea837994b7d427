/*
 * Lets the keyboard's done key on the creator's name input act like the create button. It trims
 * and checks the text, hides the keyboard and submits with CreateResultCallback. For any other
 * action it returns false so the event is not consumed.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

class CreateEditorActionListener
        implements TextView.OnEditorActionListener {
    final ActivityBookListCreater creater;

    CreateEditorActionListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The method returns true only for the done action.
        boolean bool = true;
        // 6 is the IME "done" action
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is read from the creator's input view, not from the textView argument.
            String str1 = this.creater.inputView.getText().toString().trim();
            if (TextUtils.isEmpty(str1)) {
                APP.showToast(R.string.book_list_general__input_null);
            } else {
                UiUtil.hideVirtualKeyboard(this.creater, this.creater.inputView);
                this.creater.submitBookList(str1, str1, false, new CreateResultCallback(this));
            }
        } else {
            // Returning false lets the system apply its default handling for other actions.
            bool = false;
        }
        return bool;
    }
}
