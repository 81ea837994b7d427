/*
 * Passes every touch on the attached view to the list view's gestureDetector and reports the touch
 * as consumed when the detector handles it.
 */
package com.torbedor.iReader.local.fileindex;

import android.view.MotionEvent;
import android.view.View;

class FileIndexTouchListener implements View.OnTouchListener{
	final  FileIndexListView listView;

	FileIndexTouchListener(FileIndexListView listview){
		listView = listview;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return listView.gestureDetector.onTouchEvent(event);
	}

}
