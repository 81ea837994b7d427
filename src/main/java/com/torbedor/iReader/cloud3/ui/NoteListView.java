/*
 * Draws a pinned date label over a note list. After the children are drawn, dispatchDraw takes the
 * height and top of the first visible child tagged as a LabelViewHolder. It sets the label text to
 * the date of the first visible note and draws the label at the top of the list, shifted upward
 * while the next real header is pushing into it. Any exception during this step is caught and
 * printed, so that frame simply has no pinned label.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class NoteListView extends ListView  {

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int offset;
	
	/**
	 * Starts at -1 and keeps the last measured header height across frames, so a frame with no
	 * visible label row reuses the previous value.
	 */
	private int headerHeight = -1;
	private int headerTop;
	private AbstractIdea currentNote;
    
	private NoteListAdapter adapter;
	private View labelView;
	private LayoutInflater inflater = null;
	private TextView dateLabel;
	
	public NoteListView(Context context) {
		super(context);
		initViews(context);
	}

	public NoteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}	
	
	public NoteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}	
	
	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		labelView = inflater.inflate(R.layout.cloud_note_book_list_item_label, null);
		dateLabel = (TextView) labelView.findViewById(R.id.cloudnoteDate);
		Drawable drawable = context.getResources().getDrawable(R.drawable.note_tittle);
        drawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
		dateLabel.setBackgroundDrawable(drawable);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		// With one child or none, no pinned label is drawn.
		if (count > 1) {
			try {
				// The cast assumes a NoteListAdapter, and the cast at getItem assumes an
				// AbstractIdea; a ClassCastException is caught by the handler below.
				adapter = (NoteListAdapter) this.getAdapter();
				int position = this.getFirstVisiblePosition();
				currentNote = (AbstractIdea) adapter.getItem(position);
					
				View header=null;
				
				// The loop stops at the first label row; header stays null if no visible child is
				// one.
				for (int i = 0; i < count; ++i) {
					header=getChildAt(i);
					Object tag=header.getTag();
					if(tag instanceof NoteListAdapter.LabelViewHolder){
						headerHeight=header.getMeasuredHeight();
						break;
					}
					
					header=null;
				}
								
				left = getLeftPaddingOffset();
				top = getTopPaddingOffset();
				right = getWidth() - getRightPaddingOffset();
				bottom = top + headerHeight;
				offset = 0;
				headerTop=0;

				if (header != null) {
					headerTop=header.getTop();
				}
				// Example: a header height of 60 with the next header's top at 20 gives offset
				// -40, so the pinned label is drawn 40 pixels higher and looks pushed up. A top of
				// 0 or below, or of 60 or more, keeps the offset at 0.
				if(headerTop > 0 && headerTop < headerHeight){
					offset = headerTop-headerHeight;
				}

				if(currentNote != null)dateLabel.setText(Util.getyyyy_MM_dd(currentNote.style));
				// At the very top of the list, when the first header still sits below the top
				// edge, the real header is visible and no pinned copy is drawn.
				if ( position==0&&headerTop > 0 ) {
					return ;
				}
				
				labelView.measure(right - left, headerHeight);
				labelView.layout(left, top, right, bottom);
				// save and restore keep the translation from affecting anything drawn later on
				// this canvas.
				canvas.save();
				canvas.translate(0, offset);
				labelView.draw(canvas);
				canvas.restore();
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
