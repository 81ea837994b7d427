/*
 * A ListView for book lists that can report a tap to a DoneCallback. Every constructor calls
 * initViews, which inflates a label view and finds its text view. setTapListener stores the
 * callback and, the first time only, builds the gesture detector and makes the label view
 * clickable with a BookListTouchListener attached. CloudGestureListener.onSingleTapUp calls the
 * callback for taps whose y coordinate is below tapThreshold, provided a callback is set and the
 * adapter has items. The draw and touch overrides only delegate to ListView.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import app.book.local.DoneCallback;

/**
 * 书籍ListView
 */
public class CloudBookListView extends ListView {

	private int top;
	private int left;
	private int right;
	private int bottom;
	private int offset;
	private int lastOffset;
	
	private ShelfBook bookInfo;
    
	private View labelView;
	
	private LayoutInflater inflater = null;
	private TextView labelText;
	public DoneCallback tapListener;
	
    /**
     * Stays null until setTapListener first runs.
     */
    CloudGestureDetector gestureDetector;
	/**
	 * A tap with a y coordinate less than this value triggers tapListener; it starts at -1.
	 */
	private int tapThreshold = -1;
	private Rect bounds = new Rect();
	
	public CloudBookListView(Context context) {
		super(context);
		initViews(context);
	}

	public CloudBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}	
	
	public CloudBookListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}	
	
	
	/**
	 * The label is inflated without a parent, so it is not attached to this list and gets no
	 * layout params from one; the annotation silences the lint warning about that.
	 */
	@SuppressLint("InflateParams")
	private void initViews(Context context) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		labelView = inflater.inflate(R.layout.file_browser_label_listview_layout, null);
		labelText = (TextView) labelView.findViewById(R.id.file_list_label_text);
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public void setTapListener(DoneCallback listener) {
		tapListener = listener;
        // Later calls only swap the callback and do not create a second detector or touch
        // listener.
        if (gestureDetector == null) {
            gestureDetector = new CloudGestureDetector(new CloudGestureListener());
            labelView.setClickable(true);
            labelView.setOnTouchListener(new BookListTouchListener(this));
          }
          
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
    /**
     * Adds no behaviour; onTouchEvent forwards to GestureDetector.
     */
    class CloudGestureDetector extends GestureDetector {

        public CloudGestureDetector(OnGestureListener listener) {
            super(listener);
        }  
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }      	
    }
    
    /**
     * Only onSingleTapUp differs from the default listener.
     */
    class CloudGestureListener extends GestureDetector.SimpleOnGestureListener {

    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e) {
    		return super.onSingleTapConfirmed(e);
    	}
    	
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    			float distanceY) {
    		return super.onScroll(e1, e2, distanceX, distanceY);
    	}

    	@Override
    	public boolean onSingleTapUp(MotionEvent e) {
    		
    		boolean ret;
    		Adapter adapter=getAdapter();
    		// When the adapter is missing or has zero items, the tap falls through to the default
    		// handling even if it is above the threshold.
    		if(e.getY()<tapThreshold&&tapListener!=null&&adapter!=null&&adapter.getCount()>0){
    			tapListener.onDone();
    			// Returning true marks the tap as consumed.
    			ret=true;
    		}else{
    			ret=super.onSingleTapUp(e);
    		}
    		return ret;
    	}
    }
}
