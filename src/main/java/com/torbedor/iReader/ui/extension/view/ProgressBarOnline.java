/*
 * Inflates a layout holding a progress image and a highlight image, and shows progress by
 * scrolling the progress image sideways. A repeating highlight task runs on the application's
 * shared handler. Making the view visible posts that task after 200 ms. Hiding the view, detaching
 * it, or drawing while the highlight is not shown removes the task.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class ProgressBarOnline extends RelativeLayout {
    int progress = 0;
    static int scrollPeriod = 1000;
    static int scrollStep = 10;
    static int highlightStep = 20;
    static int edgeOffset = 15;

    private ImageView progressImage;
    ImageView highlightImage;
    private LayoutInflater inflater;
    DisplayMetrics displayMetrics = null;
    Handler handler;

    public ProgressBarOnline(Context context) {
        super(context);
        initViews();
    }

    public ProgressBarOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgressBarOnline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        displayMetrics = APP.getAppContext().getResources().getDisplayMetrics();
        handler = IreaderApplication.getInstance().getHandler();

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.online_progress_layout, this);

        progressImage = (ImageView) findViewById(R.id.online_progress_img);
        highlightImage = (ImageView) findViewById(R.id.online_progress_highlight);
    }

    /**
     * The image shifts by the unfilled share of the screen width: at 1080 px and progress 25 it
     * scrolls 810 px, progress 100 gives 0, and progress 0 gives a full screen width.
     */
    public void setProgress(int p) {
        progress = p;
        //with the progressImage padding,
        //move the Image to match with the progress
        progressImage.scrollTo(displayMetrics.widthPixels * (100 - progress) / 100, 0);
        postInvalidate();
    }

    /**
     * One shared Runnable instance, so each removeCallbacks here finds the same object that was
     * posted.
     */
    Runnable scrollTask = new ProgressScrollTask(this);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing while the highlight is not shown, for example under a hidden parent, cancels the
        // pending task.
        if(!highlightImage.isShown()){
            handler.removeCallbacks(scrollTask);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
       super.onLayout(changed, left, top, right, bottom);
        // After each layout the highlight is scrolled by its own measured width, which resets it
        // to its starting offset.
        highlightImage.scrollTo(highlightImage.getMeasuredWidth(), 0);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            highlightImage.scrollTo(highlightImage.getMeasuredWidth(), 0);
            // Removing before posting leaves one pending copy of the task even when VISIBLE is set
            // again and again.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, 200);
        } else {
            handler.removeCallbacks(scrollTask);
        }
        super.setVisibility(visibility);
    }
}
