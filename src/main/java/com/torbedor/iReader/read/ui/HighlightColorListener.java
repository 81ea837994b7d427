package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

/**
 * Highlight menu: a colour marks the selection (and is kept as the next default); the actions
 * copy, write an idea, share, look up or rub out.
 */
class HighlightColorListener implements WindowReadHighlight.ListenerHighlight {
    final BookBrowserFragment fragment;
    final int color;

    HighlightColorListener(BookBrowserFragment fragment, int color) {
        this.fragment = fragment;
        this.color = color;
    }

    @Override
    public void onColorSelected(int color) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        fragment.setHighlightColor(color);
    }

    @Override
    public void onAction(int action) {
        switch (action) {
            case WindowReadHighlight.ACTION_COPY:
                fragment.copyContent();
                break;
            case WindowReadHighlight.ACTION_IDEA:
                fragment.addNote();
                break;
            case WindowReadHighlight.ACTION_SHARE:
                String summary = fragment.mBookHighLight != null ? fragment.mBookHighLight.summary
                        : fragment.layoutCore.getHighlightContent(-1, 0);
                String remark = fragment.mBookHighLight != null ? fragment.mBookHighLight.remark : "";
                fragment.shareNote(summary, remark, 0);
                break;
            case WindowReadHighlight.ACTION_DICT:
                fragment.openDictPlugin();
                break;
            case WindowReadHighlight.ACTION_RUBBER:
                fragment.removeHighlight();
                break;
            default:
                break;
        }
    }
}
