/*
 * Shows the chapter list of a cartoon. getView inflates or reuses a row, tags it with its
 * CartoonChapter and calls bindView. bindView is public so a caller can re-bind a row with
 * download info. The text colour depends on whether the chapter is the current one and whether its
 * file is local. The icon shows the download, free or blank state.
 */
package com.torbedor.iReader.cartoon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonChapter;

import download.DownloadInfo2;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Compared against chapter.chapterId, not against the row position.
	 */
	private int currentIndex;

	private List<CartoonChapter> chapters = new ArrayList<>();

	public ChapterListAdapter(Context context, int currentIndex) {
		this.context = context;
		this.currentIndex = currentIndex;
	}

	/**
	 * The list is not refreshed here, so a caller must notify or re-bind the rows to see the new
	 * highlight.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setChapters(List<CartoonChapter> chapters) {
		this.chapters = chapters;
		this.notifyDataSetChanged();
	}

	public List<CartoonChapter> getChapters() {
		return chapters;
	}

	@Override
	public int getCount() {

		return chapters.size();
	}

	public CartoonChapter getChapter(int id) {
		return chapters.get(id);
	}
	
	@Override
	public Object getItem(int position) {
		
		return getChapter(position);
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartoonChapter chapter = getChapter(position);
		View view;
		if ((view = convertView) == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.cartoon_chapter_item, null);
		}

		view.setTag(R.id.tag_key, chapter);
		// No download info is passed here, so the status comes only from the local file check and
		// the download url.
		bindView(view, chapter, null);
		return view;
	}

	public void bindView(View view, CartoonChapter chapter, DownloadInfo2 info) {

		// 4: the chapter file is local; 2: it has a download url; 0: neither
		int status;
		if (chapter.checkLocalFile()) {
		
			status = 4;
		} else {
			if (info == null)
				status = chapter.hasDownloadUrl() ? 2
						: 0;
			else
				status = info.status;
		}

		ViewGroup vp = (ViewGroup) view;
		final TextView textView = (TextView) vp
				.findViewById(R.id.cartoon_chapter_id_txt);

		final ImageView imageView = (ImageView) vp
				.findViewById(R.id.cartoon_chapter_id_image);
		// The current chapter is always accent-coloured. Other chapters are secondary when local
		// (status 4) and tertiary otherwise.
		if (chapter.chapterId == currentIndex) {

			textView.setTextColor(context.getResources().getColor(
					R.color.color_common_text_accent));

		} else {
			if (status == 4) {
				textView.setTextColor(context.getResources().getColor(
						R.color.color_common_text_secondary));
			} else {
				textView.setTextColor(context.getResources().getColor(
						R.color.color_common_text_tertiary));
			}

		}
		// Any status other than 4 or 0 shows the downloading icon, including 2 from a url alone.
		// For example, a non-local chapter with a url and no info gets status 2 and the
		// downloading icon. The free icon appears only for status 4 or 0.
		if (status != 4 && status != 0) {
			imageView.setImageResource(R.drawable.cartoon_chapter_downloading);
		} else {
			if (chapter.free) {

				imageView.setImageResource(R.drawable.chapter_free_onitem);
			} else {
				imageView.setImageResource(R.color.transparent);

			}
		}
		textView.setText(chapter.chapterName);
	}

}
