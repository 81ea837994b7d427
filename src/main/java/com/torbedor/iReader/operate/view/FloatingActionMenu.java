/*
 * Implements a horizontal row of FloatingActionButtons built from PendantItem entries and revealed
 * or hidden one button at a time. setItems rebuilds the row and loads each icon through
 * VolleyLoader into a cache path. expand and collapse post one show or hide runnable per visible
 * button, 50 ms apart, and then an end runnable. While a pass runs, idle is false, which makes
 * isClickable false so onClick drops item clicks. Direction decides both build order and animation
 * order, so changing it after setItems changes how existing buttons animate.
 */
package com.torbedor.iReader.operate.view;

import app.prirozo.PendantItem;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu extends LinearLayout implements View.OnClickListener {

    public static final int  DIRECTION_LEFT  = 0;
    public static final int  DIRECTION_RIGHT = 1;
    public static final int  DIRECTION_UP    = 2;
    public static final int  DIRECTION_DOWN  = 3;
    private static final int BUTTON_WIDTH_DP  = 54;
    private static final int BUTTON_HEIGHT_DP = 54;
    private static final int BUTTON_MARGIN_DP = 5;
    private static final int STAGGER_DELAY_MS = 50;
    public               List<PendantItem> items;
    private              Handler  handler;
    private int direction;
    /**
     * expanded and idle are package-visible so other classes in this package can reach them;
     * expand and collapse read expanded but do not set it.
     */
    boolean expanded;
    boolean idle = true;
    private ItemClickListener itemClickListener;
    ExpandListener expandListener;
    private boolean clickable = true;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setDirection( int dir) {
        direction = dir;
    }

    public int getDirection() {
        return direction;
    }

    public void setOnItemClickListener(ItemClickListener i) {
        itemClickListener = i;
    }

    public void setOnExpandListener(ExpandListener l) {
        expandListener = l;
    }

    @Override
    public void setClickable( boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable && idle;
    }

    /**
     * Example with three visible buttons: they start at 0, 50 and 100 ms, and ExpandEndRunnable
     * runs at (3+1)*50 = 200 ms. LEFT and RIGHT walk children from first to last, UP and DOWN from
     * last to first. GONE children and non-button views are skipped without adding delay.
     */
    public void expand() {
        if(!isExpanded()){
            idle = false;
            int count = getChildCount();
            int index = 0, delay = 0;
            for (int i = 0; i < count; i++) {
                int I = 0;
                if(getDirection() == DIRECTION_LEFT
                        ||getDirection() == DIRECTION_RIGHT){
                    I = i;
                }else if(getDirection() == DIRECTION_UP
                        ||getDirection() == DIRECTION_DOWN){
                    I = count-1-i;
                }
                View child = getChildAt(I);
                if ((child instanceof  FloatingActionButton) && (child.getVisibility() != GONE)) {
                    index++;
                    animateIn((FloatingActionButton) child, delay);
                    delay += STAGGER_DELAY_MS;
                }
            }
            handler.postDelayed(new ExpandEndRunnable(this), (index+1) * STAGGER_DELAY_MS);
        }
    }

    /**
     * For RIGHT and UP the hide order reverses the show order used by expand; for LEFT and DOWN it
     * repeats it. Timing follows the same 50 ms steps, with CollapseEndRunnable one step after the
     * last button.
     */
    public void collapse() {
        if(isExpanded()){
            idle = false;
            int count = getChildCount();
            int index = 0, delay = 0;
            for (int i = 0; i < count; i++) {
                int I = 0;
                if(getDirection() == DIRECTION_LEFT
                        || getDirection() == DIRECTION_UP){
                    I = i;
                }else if(getDirection() ==DIRECTION_RIGHT
                        || getDirection() == DIRECTION_DOWN){
                    I = count-1-i;
                }
                View child = getChildAt(I);
                if ((child instanceof FloatingActionButton) && (child.getVisibility() != GONE)) {
                    index++;
                    animateOut((FloatingActionButton) child, delay);
                    delay += STAGGER_DELAY_MS;
                }
            }
            handler.postDelayed(new CollapseEndRunnable(this), (index + 1) * STAGGER_DELAY_MS);
        }
    }

    /**
     * Replaces the list reference and rebuilds the row; null or an empty list leaves no views.
     */
    public void setItems(List<PendantItem> u) {
        items = u;
        rebuildButtons();
    }

    @Override
    public void onClick( View v) {
        if (isClickable() && itemClickListener != null) {
            // The cast relies on this listener being set only on buttons from createButton.
            itemClickListener.onItemClick((FloatingActionButton) v);
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses the looper of the thread that constructs the menu; every show, hide and end
        // runnable runs there.
        handler = new Handler();
        direction = DIRECTION_RIGHT;
        items = new ArrayList<PendantItem>();
    }

    /**
     * LEFT and RIGHT insert each new button at index 0, so children end in reverse item order; UP
     * and DOWN append in item order. Any other direction value adds no buttons.
     */
    private void rebuildButtons() {
        removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PendantItem item = items.get(i);
            View btn = createButton(item);
            if(getDirection() == DIRECTION_LEFT
                    || getDirection() == DIRECTION_RIGHT){
                addView(btn, 0, createButtonLayoutParams());
            }else if(getDirection() == DIRECTION_UP
                    || getDirection() == DIRECTION_DOWN){
                addView(btn, createButtonLayoutParams());
            }
        }
    }

    private void animateIn(FloatingActionButton button, int delay) {
        handler.postDelayed(new ShowButtonRunnable(this, button), delay);
    }

    private void animateOut(FloatingActionButton button, int delay) {
        handler.postDelayed(new HideButtonRunnable(this, button), delay);
    }

    /**
     * Shows a default icon until the image arrives. The cache path is the cache directory plus the
     * URL's hashCode, so imageIconUrl must not be null. The bitmap_str_key tag holds the path,
     * while the plain tag holds the item, which onItemClick's button carries. Buttons start
     * INVISIBLE so that FloatingActionButton.show, which acts only on INVISIBLE, animates them in.
     */
    private View createButton(PendantItem item) {
        FloatingActionButton btn = new FloatingActionButton(getContext());
        btn.setImageResource(R.drawable.pendant_default_icon);
        String url = item.imageIconUrl;
        String path = PATH.getCacheDir() + url.hashCode();
        btn.setTag(R.id.bitmap_str_key,path);
        VolleyLoader.getInstance().get(url, path, new MenuButtonImageListener(this,btn));
        btn.setVisibility(INVISIBLE);
        btn.setOnClickListener(this);
        btn.setTag(item);
        return btn;
    }

    /**
     * Each button is 54x54 dp with 5 dp on the left and right; at density 3 that is 162x162 px
     * with 15 px margins.
     */
    private LayoutParams createButtonLayoutParams() {
        int h = dpToPx(getContext(), BUTTON_HEIGHT_DP);
        int w = dpToPx(getContext(), BUTTON_WIDTH_DP);
        int m = dpToPx(getContext(), BUTTON_MARGIN_DP);
        LayoutParams lp = new LayoutParams(w, h);
        lp.setMargins(m, 0, m, 0);
        return lp;
    }

    /**
     * Rounds to the nearest pixel and returns dp unchanged when there is no context.
     */
    private int dpToPx(Context ctx, int dp) {
        int px = dp;
        if (ctx != null) {
            final float SCALE = ctx.getResources().getDisplayMetrics().density;
            px = (int) (dp * SCALE + 0.5f);
        }
        return px;
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    public interface ItemClickListener {
        void onItemClick(FloatingActionButton item);
    }
}
