/*
 * Consumes a back key-down only while panelMode is 1 and the emoticon view has a positive layout
 * height; every other key, action or state returns false and falls through to normal handling.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.KeyEvent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;

/**
 * 表情面板展开的时候拦截返回键
 */
class EditorBackKeyListener implements View.OnKeyListener {

    final ZyEditorView view;

    EditorBackKeyListener(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (1 == view.panelMode && view.emotView.getLayoutParams().height > 0) {
                // In full-screen mode the panel collapses to zero height, switches to mode 2,
                // picks the switch icon from editMode and shows the placeholder; otherwise the
                // whole editor is hidden.
                if (view.isModeFullScreen()) {
                    view.applyPanelHeight(0);
                    view.panelMode = 2;
                    view.switchButton.setImageResource(1 == view.editMode ? R.drawable.zyeditor_switch_emot_fullscreen : R.drawable.zyeditor_switch_emot);
                    view.emotView.showPlaceholder();
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        }
        return false;
    }

}
