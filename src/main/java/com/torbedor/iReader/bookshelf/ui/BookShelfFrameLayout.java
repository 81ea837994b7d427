/*
 * While setFolderShown(true) is in effect, this layout takes over each touch-down before any child
 * sees it. If the touch falls outside the folder title strip and an outside-touch listener is set,
 * the listener is notified with this layout and the touch is consumed. Otherwise the event goes
 * through normal dispatch. A touch-down that no child claims reaches onTouchEvent, which also
 * notifies the listener. The caller must keep the folderShown flag in step with the folder panel,
 * since nothing here updates it.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;

public class BookShelfFrameLayout extends FrameLayout {

    /**
     * Set only through setFolderShown. While false, dispatchTouchEvent never intercepts anything.
     */
    private boolean folderShown = false;
    private ShelfListeners.BottomBarClickListener outsideTouchListener;

    public BookShelfFrameLayout(Context context) {
        super(context);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (folderShown) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // The title's top and bottom are relative to its parent. They are shifted by
                    // the folder container's top so they can be compared with y, which is relative
                    // to this layout.
                    int top = findViewById(R.id.bookshelf_folder_ll).getTop();

                    View v = findViewById(R.id.ll_folder_name);
                    // 标题区域内的点击不拦截
                    int tt = v.getTop();
                    int tb = v.getBottom();
                    int tl = v.getLeft();
                    int tr = v.getRight();

                    // Two cases fall through to normal dispatch: a touch inside the title strip,
                    // so the title can still be tapped, and the case where no listener is set. The
                    // y test excludes the strip's exact top edge but includes its bottom edge.
                    if ((x >= tl && x <= tr && y > (top + tt) && y <= (tb + top)) || outsideTouchListener == null) {
                        break;
                    }


                    // Returning true keeps this down event, and the gesture it starts, away from
                    // the folder contents.
                    outsideTouchListener.onViewClick(this);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFolderShown(boolean folderShown) {
        this.folderShown = folderShown;
    }

    public boolean isFolderShown() {
        return folderShown;
    }

    public void setOutsideTouchListener(ShelfListeners.BottomBarClickListener outsideTouchListener) {
        this.outsideTouchListener = outsideTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (outsideTouchListener != null) {
                    outsideTouchListener.onViewClick(this);
                }
                // The down is consumed even when no listener is set, so later events of the same
                // gesture keep coming to this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
