/*
 * Handles span events in the edit text: an update only clears the shadow, while closing a span
 * deletes the text it covers, clears the shadow and then restores the cursor.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import editor.span.EditorSpan;

class EditorSpanListener implements EditorSpan.SpanListener {

    final ZyEditText editText;

    EditorSpanListener(ZyEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onSpanUpdated(EditorSpan span) {
        editText.clearShadow();
    }

    @Override
    public void onSpanClosed(EditorSpan span) {
        // 找到span 直接移除 -- 然后调整光标
        int start = editText.getEditableText().getSpanStart(span);
        int end = editText.getEditableText().getSpanEnd(span);
        editText.getEditableText().delete(start, end);
        editText.clearShadow();
        // The cursor position is read after the deletion and applied again on a later message-loop
        // pass, once the edit has taken effect.
        int modifyPos = editText.getSelectionStart();
        // 移除Span后重新设置光标位置
        editText.post(new SelectionRestorer(this, modifyPos));
    }
}
