/*
 * Refreshes the visible rows of the chapter list when cache progress is reported. It finds the
 * list inside the host's extPager view and walks only the rows currently attached. For serial EPUB
 * chapters it rebinds just the row matching the loaded index; for any other chapter type it
 * rebinds every visible row that has a chapter.
 */
package reader.notes;

import android.view.View;
import android.widget.ListView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.ui.window.WindowUIChapList;

/**
 * 章节缓存进度的回调监听器。
 */
class ChapCacheProgressListener implements WindowUIChapList.InvalidateChapCacheProgress {
	final ChapListPanel host;

	ChapCacheProgressListener(ChapListPanel host) {
		this.host = host;
	}

	@Override
	public void onProgress(int loadedChapIndex) {
		View container = host.extPager;
		ListView listView = (ListView) container.findViewById(R.id.list_id);
		int count = listView.getChildCount();
		// Tri-state flag: -1 means undecided, 1 means serial EPUB, 0 means another chapter type.
		// The chapter type is checked once, on the first row that has a chapter, and that answer
		// is reused for every later row.
		int isSerialEpub = -1;
		for (int i = 0; i < count; ++i) {
			View childView = listView.getChildAt(i);
			ChapterListAdapter.ChapterViewHolder holder = (ChapterListAdapter.ChapterViewHolder) childView
					.getTag();
			if (holder.chapter != null) {

				if (isSerialEpub == -1) {
					if (holder.chapter instanceof SerialEpubChapterItem) {
						isSerialEpub = 1;
					} else {
						isSerialEpub = 0;
					}
				}

				if (isSerialEpub == 1) {
					// Chapter ids are one below the reported index. For example, a loadedChapIndex
					// of 5 rebinds only the row whose chapter id is 4.
					if (holder.chapter.getId() + 1 == loadedChapIndex) {
						holder.bind();
					}
				} else {
					holder.bind();
				}
			}
		}
	}
}
