/*
 * Handles the result of a cloud annotation load for the cartoon reader. Only the first entry of
 * the list is considered, and it is passed to the activity's postAnnotations when it has a
 * non-empty book path that the book cache accepts through isAfterPosition. Errors are ignored.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.CloudCallback;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;

class BookmarkLoadListener implements CloudCallback {

    final ActivityCartoon activity;

    BookmarkLoadListener(ActivityCartoon reader) {
        activity = reader;
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onSuccess(ArrayList annotations) {
        // A null list counts as empty, so nothing is posted.
        int count = annotations == null ? 0 : annotations.size();

        if (count > 0) {
            BookAnnotations latestMark = (BookAnnotations) annotations.get(0);
            if (latestMark != null) {
                if (!StringUtil.isEmpty(latestMark.bookPath)) {
                    // 当前漫画对应的书签
                    if (activity.bookCache != null && activity.bookCache.isAfterPosition(latestMark.bookPath)) {
                        activity.postAnnotations(latestMark);
                    }
                }
            }
        }
    }

}
