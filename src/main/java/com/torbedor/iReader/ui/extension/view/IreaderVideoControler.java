/*
 * A video playback control bar inflated from a layout. It shows played and total time labels, a
 * seek bar, a play button and a fullscreen toggle. Callers attach listeners to the public buttons
 * and seek bar, and feed times and progress in. setIsFull switches the bar between compact and
 * full-screen forms.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

/**
 * 视频播放控件
 */
public class IreaderVideoControler extends LinearLayout{
	private TextView mVideoDurationText = null;
	/**
	 * These controls are public so callers can attach click listeners; init fills them in from the
	 * inflated layout.
	 */
	public  ImageView videoPlayButton = null;
	public  ImageView videoFixButton = null;
	public SeekBar videoSeekbar = null;
	private TextView mVideoPlayText  = null;
	private View mVideoControlerLayout=null;
	private boolean isfull=false;
	public IreaderVideoControler(Context context) {
		super(context);
		init(context);
	}
	
	public IreaderVideoControler(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public IreaderVideoControler(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the parent, so the layout's views become its children and the
		// findViewById calls below can find them.
		inflate.inflate(R.layout.book_video_controler_layout, this);
		mVideoDurationText = (TextView)this.findViewById(R.id.book_video_controler_duration_time);
		mVideoPlayText = (TextView)this.findViewById(R.id.book_video_controler_played_time);
		videoFixButton = (ImageView)this.findViewById(R.id.book_video_controler_full);
		videoSeekbar = (SeekBar)this.findViewById(R.id.book_video_controler_seekbar);
		videoPlayButton = (ImageView)this.findViewById(R.id.book_video_controler_play);
		mVideoControlerLayout=this.findViewById(R.id.book_video_seek_layout);

	}
	
	public void setPlayedTime(String time){
		mVideoPlayText.setText(time);
	}
	
	public void setDurationTime(String time){
		mVideoDurationText.setText(time);
	}
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l){
		videoSeekbar.setOnSeekBarChangeListener(l);
	}
	public void setProgress(int value) {
		videoSeekbar.setProgress(value);
	}
	public void setIsFull(boolean isFull){
		isfull=isFull;
		// Full screen shows the seek layout and the shrink icon; otherwise the seek layout is
		// removed from layout and the expand icon is shown. The flag is stored only so getIsFull
		// can report it.
		if(isfull){
			mVideoControlerLayout.setVisibility(View.VISIBLE);
			videoFixButton.setImageResource(R.drawable.book_video_controler_min);
		}else{
			mVideoControlerLayout.setVisibility(View.GONE);
			videoFixButton.setImageResource(R.drawable.book_video_controler_max);
		}
	}
	public boolean getIsFull(){
		return isfull;
	}

}
