package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The edit field of a book's recommendation in a book list: tells its TextChangeListener of every
 * change, with itself as the view.
 */
public class ViewEditText extends EditText implements TextWatcher {
    private BookListInfo.TextChangeListener textChangeListener;

    public ViewEditText(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    public ViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public ViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
    }

    public void setTextChangeListener(BookListInfo.TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(this, s);
        }
    }
}
