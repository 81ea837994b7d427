package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;

/** Makes the single-line text field of the input dialogs (new folder, rename, new book list). */
public class EditDialogHelper {

    /** A field that takes at most maxLength characters. */
    public static EditText getView(Context context, int maxLength) {
        return getView(context, null, maxLength);
    }

    /** A field with a hint that takes at most maxLength characters. */
    public static EditText getView(Context context, String hint, int maxLength) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setTextColor(context.getResources().getColor(R.color.font_black222));
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        editText.setPadding(pad, pad / 2, pad, pad / 2);
        editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }
}
