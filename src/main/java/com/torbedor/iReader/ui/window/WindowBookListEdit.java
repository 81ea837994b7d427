package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * Bottom panel for editing a book list: type 1 edits the list's name and introduction, type 2 the
 * note on one book of the list. Cancel and complete are reported to an IBookListClickListener;
 * the window doesn't close itself.
 */
public class WindowBookListEdit extends WindowBase {
    public static final int TYPE_BOOK_LIST = 1;
    public static final int TYPE_BOOK = 2;

    private static final int MAX_NAME_LENGTH = 20;
    private static final int MAX_INTRODUCE_LENGTH = 300;

    /** What the user typed; description is the introduction or the book note. */
    public static class Content {
        public String description;
    }

    /** Content of a type 1 edit, with the list's name. */
    public static class BookListContent extends Content {
        public String name;
    }

    public interface IBookListClickListener {
        void onClickComplete(Content content);

        void onClickCancel();
    }

    private int currentType = TYPE_BOOK_LIST;
    private String bookListName = "";
    private String introduce = "";
    private IBookListClickListener clickListener;

    private EditText nameEdit;
    private EditText introduceEdit;
    private TextView countView;
    private TextView errorView;

    public WindowBookListEdit(Context context) {
        super(context);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurrentType(int type) {
        currentType = type;
        applyType();
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setBookListName(String name) {
        bookListName = name == null ? "" : name;
        if (nameEdit != null) {
            nameEdit.setText(bookListName);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    public void setIntruduce(String text) {
        introduce = text == null ? "" : text;
        if (introduceEdit != null) {
            introduceEdit.setText(introduce);
            introduceEdit.setSelection(introduceEdit.length());
        }
    }

    public void setIBookListClickListener(IBookListClickListener listener) {
        clickListener = listener;
    }

    /** Shows a message from the server (a refused name, say) above the fields; null hides it. */
    public void showError(String message) {
        if (errorView == null) {
            return;
        }
        errorView.setText(message);
        errorView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        ViewGroup panel = (ViewGroup) mInflater.inflate(R.layout.window_booklist_edit, null);
        nameEdit = (EditText) panel.findViewById(R.id.booklist_edit_name);
        introduceEdit = (EditText) panel.findViewById(R.id.booklist_edit_introduce);
        countView = (TextView) panel.findViewById(R.id.booklist_edit_count);
        errorView = (TextView) panel.findViewById(R.id.booklist_edit_error);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        introduceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INTRODUCE_LENGTH)});
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        panel.findViewById(R.id.booklist_edit_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (clickListener != null) {
                    clickListener.onClickCancel();
                }
            }
        });
        panel.findViewById(R.id.booklist_edit_complete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                Content content;
                if (currentType == TYPE_BOOK_LIST) {
                    BookListContent listContent = new BookListContent();
                    listContent.name = nameEdit.getText().toString();
                    content = listContent;
                } else {
                    content = new Content();
                }
                content.description = introduceEdit.getText().toString();
                clickListener.onClickComplete(content);
            }
        });
        addButtom(panel);
        setBookListName(bookListName);
        setIntruduce(introduce);
        applyType();
        updateCount();
    }

    private void applyType() {
        if (nameEdit == null) {
            return;
        }
        boolean listType = currentType == TYPE_BOOK_LIST;
        nameEdit.setVisibility(listType ? VISIBLE : GONE);
        introduceEdit.setHint(listType ? R.string.booklist_edit_introduce_hint : R.string.booklist_edit_note_hint);
        (listType ? nameEdit : introduceEdit).requestFocus();
    }

    private void updateCount() {
        if (countView != null) {
            countView.setText(introduceEdit.length() + "/" + MAX_INTRODUCE_LENGTH);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void close() {
        hideKeyboard();
        super.close();
    }
}
