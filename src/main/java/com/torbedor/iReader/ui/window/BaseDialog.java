package com.torbedor.iReader.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the reader's small dialogs: a subclass picks where the dialog sits (getDialogGravity)
 * and how wide it is (getDialogWidth).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = getDialogGravity();
            params.width = getDialogWidth();
            window.setAttributes(params);
        }
    }
}
