/*
 * Handles a tap in the pack bar by jumping the emoticon pager, without animation, to the first
 * page of the tapped pack and then marking that pack selected in the pack adapter.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.view.View;

/**
 * 表情点击
 */
class EmotItemClickHandler implements EmotAdapter.EmotItemClickListener {

    final ZyEditorEmotView view;

    EmotItemClickHandler(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(View view, int position) {
        this.view.emotPager.setCurrentItem(this.view.pageAdapter.getPackStartIndex(position), false);
        this.view.packAdapter.setSelectedPosition(position);
    }
}
