/*
 * Builds the content view of a dialog for editing a book list's name. It inflates the layout,
 * shows the soft keyboard, pre-fills the current name and wires two helpers. NameTextWatcher reads
 * inputView, overplusView and promptView to show how many characters remain.
 * NameSubmitClickListener reads inputView and passes a valid name to listener. Those fields are
 * package-private so the helpers can reach them, and setListener must be called before submit does
 * anything.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * 书单修改弹窗
 */
public class BookListNameDialog {
    EditText inputView;
    private View submitView;
    private TextView cancelView;
    TextView promptView;
    TextView overplusView;// 剩余字数显示

    private ViewGroup dialogView;
    private Context context;
    private String[] names;
    private String initialName;
    NameSubmitListener listener;

    /**
     * The context must be an Activity, because showKeyboard casts it. The name must be non-null,
     * because initView calls initialName.length().
     */
    public BookListNameDialog(Context context, String[] names, BookListCallback callback, String name) {
        this.context = context;
        this.names = names;
        this.initialName = name;

        initView();

    }

    public ViewGroup getDialogView() {
        return dialogView != null ? dialogView : null;
    }

    private void showKeyboard() {
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager m = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(inputView, 0);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.book_list__update_book_list_name_dialog, null, false);
        dialogView = layout;
        inputView = (EditText) layout.findViewById(R.id.book_list__create_book_list_dialog__input_view);
        submitView = layout.findViewById(R.id.book_list__create_book_list_dialog__submit);
        cancelView = (TextView) layout.findViewById(R.id.book_list__create_book_list_dialog__cancle);
        promptView = (TextView) layout.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
        overplusView = (TextView) layout.findViewById(R.id.booklist_overplus_description_number);
        showKeyboard();

        // 输入框的字数提示
        inputView.addTextChangedListener(new NameTextWatcher(this));
        // The watcher is attached before setText, so pre-filling the name already updates the
        // remaining-character count.
        inputView.setText(initialName);
        // Puts the cursor after the last character of the pre-filled name.
        inputView.setSelection(initialName.length());
        submitView.setOnClickListener(new NameSubmitClickListener(this));
        ZYDialog.setTagOnZYClick(cancelView);
    }

    public TextView getPromptView() {
        return promptView;
    }

    public void showPrompt(String tips) {
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(tips);
    }

    /**
     * Also clears the text, so a later showPrompt always starts from new tips.
     */
    public void hidePrompt() {
        promptView.setVisibility(View.GONE);
        promptView.setText("");
    }

    public View getSubmitView() {
        return submitView;
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setListener(NameSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the trimmed, non-empty name once NameSubmitClickListener's empty-input and network
     * checks pass.
     */
    interface NameSubmitListener {
        public void onSubmit(String name);
    }
}
