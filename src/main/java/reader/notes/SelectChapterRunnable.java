/*
 * Jumps the list to the row that host.indexOfChapter finds for the stored chapter within the
 * stored notes list. The chapter, list and notes are fixed at construction, but the index is
 * computed only when run executes.
 */
package reader.notes;

import android.widget.ListView;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

/**
 * 选中对应章节的延迟操作。
 */
class SelectChapterRunnable implements Runnable {
	final ChapListPanel host;
	final ListView listView;
	final ChapterItem chapter;
	final ArrayList notes;

	SelectChapterRunnable(ChapListPanel host, ListView listView, ChapterItem chapter, ArrayList notes) {
		this.host = host;
		this.listView = listView;
		this.chapter = chapter;
		this.notes = notes;
	}

	@Override
	public void run() {
		listView.setSelection(host.indexOfChapter(chapter, notes));
	}
}
