/*
 * Uses only the final editable callback of the ZyTextWatcher hooks. It enables the submit view
 * only for text that is not blank, then updates the count view. In editMode 1 the counter shows
 * used/max and turns red past the limit. In other modes it shows the remaining count only near or
 * over the limit. When the counter becomes visible and may not fit, it posts
 * EditorMinHeightUpdater to grow the edit text.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.text.Editable;
import android.view.View;

/**
 * 文字统计
 */
class EditorTextCounter implements ZyEditText.ZyTextWatcher {

    final ZyEditorView view;

    EditorTextCounter(ZyEditorView view) {
        this.view = view;
    }

    @Override
    public void onBeforeChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onAfterChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onEditableChanged(Editable s) {
        {
            if (view.submitView != null) {
                // Whitespace-only text counts as empty, so "   " keeps submit disabled.
                if (s.toString().trim().length() == 0) {
                    view.submitView.setEnabled(false);
                } else {
                    view.submitView.setEnabled(true);
                }
            }
        }
        // 动态刷新输入长度校验
        {
            if (view.countView != null) {
                int textLength = view.editText.getLengthFormated();
                if (1 == view.editMode) {
                    String charCountTips = textLength + "/" + view.maxLength;
                    view.countView.setText(charCountTips);
                    if (textLength > view.maxLength) {
                        view.countView.setTextColor(view.colorRed);
                    } else {
                        view.countView.setTextColor(view.colorOverlay);
                    }
                } else {
                    int gap = view.maxLength - textLength;
                    // With maxLength 100: length 95 shows 5, length 150 gives a gap of -50 shown
                    // in red, length 250 gives -150 shown as -99+, and length 50 hides the
                    // counter.
                    if (gap < 11 && gap >= 0) {
                        view.countView.setVisibility(View.VISIBLE);
                        view.countView.setText(String.valueOf(gap));
                        view.countView.setTextColor(view.colorOverlay);
                    } else if (gap < 0) {
                        view.countView.setVisibility(View.VISIBLE);
                        String txt = gap >= -99 ? String.valueOf(gap) : "-99+";
                        view.countView.setText(txt);
                        view.countView.setTextColor(view.colorRed);
                    } else {
                        view.countView.setVisibility(View.GONE);
                    }
                    // A zero height means the counter has not been measured yet, so the comparison
                    // is left to the posted updater, which reads the heights later.
                    if (view.countView.getVisibility() == View.VISIBLE && (view.countView.getHeight() == 0 || view.editText.getHeight() < view.countView.getHeight() + view.switchButton.getHeight())) {
                        view.post(new EditorMinHeightUpdater(this));
                    }
                }
            }
        }
    }
}
