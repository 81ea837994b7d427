package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.BaseIdea;

/**
 * The like button of an idea: the like turns on or off and the count follows.
 */
class LikeClickListener implements View.OnClickListener {
    final BookBrowserFragment.IdeaListAdapter adapter;
    final ImageView upView;
    final BaseIdea idea;
    final TextView upNumView;
    final TextView numDifferView;
    final int position;

    LikeClickListener(BookBrowserFragment.IdeaListAdapter adapter, ImageView upView, BaseIdea idea, TextView upNumView,
                      TextView numDifferView, int position) {
        this.adapter = adapter;
        this.upView = upView;
        this.idea = idea;
        this.upNumView = upNumView;
        this.numDifferView = numDifferView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        idea.liked = !idea.liked;
        idea.likeNum = Math.max(0, idea.likeNum + (idea.liked ? 1 : -1));
        upView.setSelected(idea.liked);
        upNumView.setText(String.valueOf(idea.likeNum));
        numDifferView.setText(idea.liked ? "+1" : "-1");
    }
}
