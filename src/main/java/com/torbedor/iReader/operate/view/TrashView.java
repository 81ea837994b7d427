package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The layer the pendant and its menu live in. While the pendant is dragged it shows a trash bin
 * at the bottom; a pendant let go over the bin is thrown away. Its listener hears when the bin
 * comes up (onDock) and goes again (onUndock).
 */
public class TrashView extends RelativeLayout {
    private static final float HIGHLIGHT_SCALE = 1.3f;

    public interface TrashListener {
        void onDock(int side);

        void onUndock(int side);
    }

    private final ImageView trashImage;
    private TrashListener listener;

    public TrashView(Context context) {
        super(context);
        trashImage = new ImageView(context);
        trashImage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(trashImage, params);
        setGravity(Gravity.NO_GRAVITY);
    }

    public void setTrashListener(TrashListener listener) {
        this.listener = listener;
    }

    public void setTrashImage(int resId) {
        trashImage.setImageResource(resId);
    }

    /** The pendant is over the bin: the bin grows. */
    public void setHighlight(boolean highlight) {
        float scale = highlight ? HIGHLIGHT_SCALE : 1f;
        trashImage.setScaleX(scale);
        trashImage.setScaleY(scale);
    }

    /** Where the bin is, in this layer; empty while it is not shown. */
    public void getTrashRect(Rect rect) {
        if (trashImage.getVisibility() == View.VISIBLE) {
            rect.set(trashImage.getLeft(), trashImage.getTop(), trashImage.getRight(), trashImage.getBottom());
        } else {
            rect.setEmpty();
        }
    }

    /** A touch of the pendant: a drag brings the bin up, its end takes it away. */
    public void onFloatTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && trashImage.getVisibility() != View.VISIBLE) {
            trashImage.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onDock(0);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && trashImage.getVisibility() == View.VISIBLE) {
            trashImage.setVisibility(View.GONE);
            setHighlight(false);
            if (listener != null) {
                listener.onUndock(0);
            }
        }
    }
}
