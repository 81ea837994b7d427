package com.torbedor.iReader.JNI.highlight;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Drawing the engine leaves to the Java side: marks, selections, the bookmark ribbon and image
 * effects.
 */
public interface ICoreDrawCallback {
    Picture getPicture();

    void setDrawVisibility(boolean visible);

    void setPoints(PointF pressPoint, MarkLineInfo info, int pos);

    void setHighlightTurnPagePoints(float x1, float y1, float x2, float y2);

    void showHighLightView();

    void hideHighLightView();

    void requestRefreshView();

    void drawDecorationAfterDrawPage(Canvas canvas);

    void correctMarkParargaphAttrBeforeDrawPage(int chapterId, long markId, int chapterIndex, int groupId, int chapterId2);

    void drawBeforeRend(Canvas canvas, MarkRenderDrawParam param);

    void drawAfterRend(Canvas canvas, MarkRenderDrawParam param);

    RectF drawActionTrigger(Canvas canvas, MarkRenderDrawParam param);

    RectF drawParagraphTrigger(Canvas canvas, MarkRenderDrawParam param);

    void drawActiveImageEffect(Canvas canvas, RectF area);

    void drawGalleryImageEffect(Canvas canvas, RectF area, int itemNum, int count);

    void drawSelectRend(Canvas canvas, RectF markRect, RectF lineRect, int lineState);
}
