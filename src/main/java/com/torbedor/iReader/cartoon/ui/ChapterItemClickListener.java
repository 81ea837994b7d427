/*
 * Opens the cartoon at the chapter tapped in the chapter list, logs the click and finishes the
 * chapter screen.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityCartoonChapters activity;

    ChapterItemClickListener(ActivityCartoonChapters a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The adapter position picks the chapter, and its bookId string is parsed to an int, so a
        // non-numeric id throws NumberFormatException before anything opens.
        final CartoonChapter bookChapter = activity.chapterAdapter.getChapter(paramInt);
        CartoonUtils.openCartoon(Integer.parseInt(bookChapter.bookId), bookChapter.chapterId, 1);
        BEvent.event("CLI_chapter_click", "chapList");

        activity.finish();
    }
}
