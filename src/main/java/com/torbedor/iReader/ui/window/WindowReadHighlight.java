package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * The pop-up over a text selection: highlight colours, an eraser (for an existing highlight),
 * and copy, idea, share and dictionary actions. It sits below the selection, or above it when
 * there is no room below.
 */
public class WindowReadHighlight extends AbsWindow {
    public static final int ACTION_COPY = 1;
    public static final int ACTION_IDEA = 2;
    public static final int ACTION_SHARE = 3;
    public static final int ACTION_DICT = 4;
    public static final int ACTION_RUBBER = 5;

    /** Highlight colours offered, ARGB. */
    public static final int[] COLORS = {0xFFFF7200, 0xFF8BC34A, 0xFF29B6F6, 0xFFE91E63, 0xFF9575CD};

    public interface ListenerHighlight {
        /** A colour was picked: the selection becomes (or stays) a highlight of it. */
        void onColorSelected(int color);

        /** One of the ACTION_ buttons was tapped. */
        void onAction(int action);
    }

    public interface ListenerDict {
        /** The dictionary line was tapped; dict is the plug-in's engine, or null. */
        void onDictClick(String word, PluginRely.IDict dict);
    }

    private int x;
    private int y;
    private int width;
    private int height;
    private TwoPointF touchPoint;
    private int screenWidth;
    private int screenHeight;
    private int gap;
    private int marginLR;

    private boolean dictGuide;
    private boolean showRubber;
    private int paintColor;
    private String dictWord;
    private PluginRely.IDict dict;
    private ListenerHighlight listener;
    private ListenerDict dictListener;

    private LinearLayout panel;
    private LinearLayout colorRow;
    private TextView dictView;
    private TextView rubberButton;

    public WindowReadHighlight(Context context, TwoPointF touchPoint, int x, int y, int width, int height, int flag) {
        super(context);
        this.touchPoint = touchPoint;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Shows a hint on the dictionary line the first times it appears. */
    public void setDictGuide(boolean shown) {
        dictGuide = !shown;
    }

    public void setShowRubber(boolean show) {
        showRubber = show;
        if (rubberButton != null) {
            rubberButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** The colour marked as current. */
    public void setPaintColor(int color) {
        paintColor = color;
        markColor();
    }

    public void setListener(ListenerHighlight listener) {
        this.listener = listener;
    }

    public void setDictListener(ListenerDict listener) {
        dictListener = listener;
    }

    /** Shows the dictionary line for the selected word. */
    public void setDictText(String word, PluginRely.IDict dict) {
        dictWord = word;
        this.dict = dict;
        if (dictView != null) {
            dictView.setText(dictGuide
                    ? getContext().getString(R.string.window_highlight_dict_guide, word)
                    : getContext().getString(R.string.window_highlight_dict, word));
            dictView.setVisibility(TextUtils.isEmpty(word) ? GONE : VISIBLE);
        }
    }

    /**
     * Places the pop-up: x, y and the size as given, kept marginLR inside the screen (sw by sh),
     * and moved above the selection (gap pixels off it) when it would leave the bottom.
     */
    public void setParams(int x, int y, int width, int height, TwoPointF touchPoint, int sw, int sh, int flag,
                          int gap, int marginLR) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.touchPoint = touchPoint;
        this.screenWidth = sw;
        this.screenHeight = sh;
        this.gap = gap;
        this.marginLR = marginLR;
        place();
    }

    private void place() {
        if (panel == null) {
            return;
        }
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        int panelHeight = panel.getHeight() > 0 ? panel.getHeight() : height;
        int left = x;
        int top = y;
        if (screenWidth > 0) {
            left = Math.max(marginLR, Math.min(left, screenWidth - width - marginLR));
        }
        if (screenHeight > 0 && top + panelHeight > screenHeight && touchPoint != null) {
            top = (int) Math.min(touchPoint.mPoint1.y, touchPoint.mPoint2.y) - panelHeight - gap;
        }
        params.leftMargin = Math.max(0, left);
        params.topMargin = Math.max(0, top);
        params.width = width;
        panel.setLayoutParams(params);
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        Context context = getContext();
        panel = WindowViews.panel(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(WindowViews.PANEL_COLOR);
        background.setCornerRadius(WindowViews.dp(context, 6));
        panel.setBackgroundDrawable(background);

        colorRow = WindowViews.row(context);
        for (final int color : COLORS) {
            View dot = new View(context);
            dot.setTag(color);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPaintColor(color);
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            int size = WindowViews.dp(context, 24);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = WindowViews.dp(context, 12);
            colorRow.addView(dot, params);
        }
        panel.addView(colorRow);

        LinearLayout actions = WindowViews.row(context);
        addAction(actions, R.string.window_highlight_copy, ACTION_COPY);
        addAction(actions, R.string.window_highlight_idea, ACTION_IDEA);
        addAction(actions, R.string.window_highlight_share, ACTION_SHARE);
        rubberButton = addAction(actions, R.string.window_highlight_rubber, ACTION_RUBBER);
        rubberButton.setVisibility(showRubber ? VISIBLE : GONE);
        panel.addView(actions);

        dictView = WindowViews.label(context, "");
        dictView.setMaxLines(2);
        dictView.setVisibility(GONE);
        dictView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dictListener != null) {
                    dictListener.onDictClick(dictWord, dict);
                }
                if (listener != null) {
                    listener.onAction(ACTION_DICT);
                }
            }
        });
        panel.addView(dictView);

        LayoutParams params = new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        addView(panel, params);
        markColor();
        if (dictWord != null) {
            setDictText(dictWord, dict);
        }
        panel.post(new Runnable() {
            @Override
            public void run() {
                place();
            }
        });
    }

    private TextView addAction(LinearLayout row, int textId, final int action) {
        TextView button = WindowViews.label(getContext(), getContext().getString(textId));
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(action);
                }
            }
        });
        WindowViews.addWeighted(row, button);
        return button;
    }

    private void markColor() {
        if (colorRow == null) {
            return;
        }
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            View dot = colorRow.getChildAt(i);
            int color = (Integer) dot.getTag();
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            if (color == paintColor) {
                circle.setStroke(WindowViews.dp(getContext(), 2), 0xFFFFFFFF);
            }
            dot.setBackgroundDrawable(circle);
        }
    }
}
