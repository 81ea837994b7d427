/*
 * Dismisses the UIShareEdit editor when its close control is tapped, then calls recycle on
 * Share.getInstance().
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ShareEditCloseListener implements View.OnClickListener{
    final UIShareEdit editor;

    ShareEditCloseListener(UIShareEdit editor) {
        this.editor = editor;
    }

    public void onClick(View v) {
        editor.dismiss();
        Share.getInstance().recycle();
    }

};
