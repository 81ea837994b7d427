package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

/**
 * The dictionary line of the highlight menu opens the dictionary, or asks to install it.
 */
class HighlightDictListener implements WindowReadHighlight.ListenerDict {
    final BookBrowserFragment fragment;
    final String word;

    HighlightDictListener(BookBrowserFragment fragment, String word) {
        this.fragment = fragment;
        this.word = word;
    }

    @Override
    public void onDictClick(String word, PluginRely.IDict dict) {
        fragment.openDictPlugin();
    }
}
