/*
 * Turns a tap on a card's delete, edit or share icon into action 1, 2 or 3 for the note held in
 * the icon's tag, then forwards it to the adapter's actionListener. A view with any other id
 * forwards action 0, and nothing is forwarded when no listener is set.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.idea.bean.AbstractIdea;

/**
 * 笔记事件监听
 */
class NoteTopicClickListener implements View.OnClickListener {
    final NoteListAdapter adapter;

    NoteTopicClickListener(NoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // NoteListAdapter.bindCard stores the card's note in each icon's tag, so the tag holds the
        // note to act on.
        AbstractIdea note = (AbstractIdea) v.getTag();
        int action = 0;
        if (R.id.id_card_topic_del == v.getId()) {
            action = 1;
        } else if (R.id.id_card_topic_edit == v.getId()) {
            action = 2;
        } else if (R.id.id_card_topic_share == v.getId()) {
            action = 3;
        }
        if (R.id.id_card_topic_del == v.getId()) {
            action = 1;
        } else if (R.id.id_card_topic_edit == v.getId()) {
            action = 2;
        } else if (R.id.id_card_topic_share == v.getId()) {
            action = 3;
        }
        if (adapter.actionListener != null)
            adapter.actionListener.onNoteAction(note, action);
    }
}
