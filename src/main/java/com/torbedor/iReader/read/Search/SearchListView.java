/*
 * A ListView that asks a listener for more results when the user drags past its top or bottom.
 * onTouchEvent records where the finger went down and where it last moved or lifted.
 * onOverScrolled picks a direction from the overscroll offset, and uses that finger movement
 * instead when the offset is zero. isAtBottom tells callers whether the last row is fully reached,
 * and extraData is an untyped slot the list only stores.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SearchListView extends ListView
{
    public SearchListView(Context context)
    {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SearchListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private OnLoadListener listener = null;
    private float downY = 0;//按下
    private float upY = 0;//移动或抬起
    private boolean scrolling = false;
    private Object extraData = null;
    
	public void setOnLoadListener(OnLoadListener loadListener)
	{
		this.listener = loadListener;
	}
	
	
	
	public void setExtraData(Object obj)
	{
		extraData = obj;
	}
	
	public Object getExtraData()
	{
		return extraData;
	}
	
	/**
	 * 判断列表是不是到最底部了
	 * 
	 * @return true-滑到底部了，false-未滑到底部
	 */
	public boolean isAtBottom()
	{
		int count = getChildCount();
		if(count == 0)
		{//空列表，没滑过
			return false;
		}
		
		View lastView = getChildAt(count - 1);//最后一个条目
		// Both checks are needed: the last adapter position must be visible, and its row's bottom
		// must reach the list's measured height, so a partly visible last row still gives false.
		if(getLastVisiblePosition() == getCount() - 1 && lastView.getBottom() >= getMeasuredHeight())
		{//最后一个条目底部的坐标大于或等于控件本身的高度
			//说明最后一个条目确实是在底部
			return true;
		}
		//最后一个条目还没滑到底部
		return false;
	}
	
	/**
	 * The coordinates stay set after the gesture ends, so onOverScrolled can read them later; the
	 * event always goes on to ListView, so normal scrolling and clicks still work.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
            break;
		case MotionEvent.ACTION_UP:
			Log.e("test scroll", "ACTION_UP: ");
			upY = ev.getY();
            break;
		case MotionEvent.ACTION_MOVE:
			upY = ev.getY();
            break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	{
        if(listener == null)
        {
        	super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
        else
        {
            if (scrollY > 0)
            {
            	listener.onLoadForward();
            }
            else if (scrollY < 0)
            {
            	listener.onLoadBack();
            }
            else if (scrollY == 0)
            {//未发生越界滚动时，按手指滑动方向判断
            	// Example: down at y=300 and up at y=500 gives 200, a downward swipe, so
            	// onLoadBack is called.
            	float disY = upY - downY;
            	if(disY > 0)
            	{//手指向下滑
            		listener.onLoadBack();
            	}
            	else if(disY < 0)
            	{//手指向上滑
            		listener.onLoadForward();
            	}
            }

            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
	}
	
	 public interface OnLoadListener
	 {
		 void onLoadForward();
		 
		 void onLoadBack();
	 }
}
