/*
 * Shows a full-area status panel: a centered animated ball loader at first, replaced by an icon
 * and a message once a result state arrives. initViews builds every child in code, a vertical
 * icon-over-message column and the loader, both centered in this RelativeLayout, and starts the
 * loader animating. showState is the only way out of loading. The hidden state takes the whole
 * view out of layout, while the empty and error states load a matching bitmap, stop and hide the
 * loader and show the message. setStatus forwards to showState, and setRetryListener stores a
 * callback on the view.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

// 失败页面
public class EmptyViewGroup extends RelativeLayout {

    /**
     * State codes read by showState; any other value still stops the loader and shows the message,
     * but leaves the icon unchanged because no bitmap is loaded.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;
    public BallProgressBar loadingBar;
    public TextView messageText;
    public ImageView iconImage;
    RetryListener retryListener;
    /**
     * Last state passed to showState, including the hidden one.
     */
    int state;

    private String backgroundColor = "#fcfcfc";

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        int loadbarPadding = Util.dipToPixel(context, 15);
        int loadingbarSize = Util.dipToPixel(context, 150);
        int imageHeight = Util.dipToPixel(context, 100);

        RelativeLayout.LayoutParams rLParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rLParams1);

        // ProgressBar
        loadingBar = new BallProgressBar(context);
        loadingBar.setMaxRadius(5);
        loadingBar.setMinRadius(2);
        loadingBar.setmDistance(6);
        RelativeLayout.LayoutParams rLParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingBar.setLayoutParams(rLParams2);
        ((RelativeLayout.LayoutParams) loadingBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // messageText
        messageText = new TextView(context);
        messageText.setTextSize(14);
        messageText.setTextColor(Color.parseColor("#7f818181"));
        LinearLayout.LayoutParams lLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageText.setLayoutParams(lLParams);
        ((LinearLayout.LayoutParams) messageText.getLayoutParams()).topMargin = loadbarPadding;
        ((LinearLayout.LayoutParams) messageText.getLayoutParams()).bottomMargin = loadbarPadding;

        // iconImage
        iconImage = new ImageView(context);
        LinearLayout.LayoutParams lLParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconImage.setLayoutParams(lLParams2);

        LinearLayout linearLayout = new LinearLayout(getContext());
        final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(relativeLayoutParams);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);//设置水平居中;
        // Adding at index 0 and then 1 puts the icon above the message in the vertical column.
        linearLayout.addView(iconImage, 0);
        linearLayout.addView(messageText, 1);

        ((RelativeLayout.LayoutParams) linearLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        this.addView(linearLayout);
        // Added after the column, so the loader draws on top of it while both are visible.
        this.addView(loadingBar);
        loadingBar.setVisibility(VISIBLE);
        // The view starts in the loading state, so callers see the animation before any showState
        // call.
        loadingBar.startBallAnimation();

        // The listener is built with this view, which holds the retryListener stored by
        // setRetryListener.
        messageText.setOnClickListener(new EmptyViewClickListener(this));
    }

    public void showState(int state, String msg) {
        this.state = state;
        Bitmap bitmap = null;
        if (state == (STATE_EMPTY)) {
            // Bitmaps are fetched from VolleyLoader by resource id; if it returns null, the icon
            // keeps whatever it showed before.
            bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.book_description_empty_icon);
        } else if (state == (STATE_HIDDEN)) {
            // Hidden returns early, so the loader's visibility and animation are left exactly as
            // they were.
            setVisibility(GONE);
            return;
        } else if (state == (STATE_ERROR)) {
            bitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_loading_error);
        }

        if (iconImage != null && bitmap != null) {
            iconImage.setVisibility(VISIBLE);
            iconImage.setImageBitmap(bitmap);
            // The night shadow filter is applied only while the general config has night mode on.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                iconImage.setColorFilter(Util.getNightShadowColor());
            }
        }
        if (loadingBar != null) {
            // Both result states stop the loader's animation as well as hiding it.
            loadingBar.setVisibility(INVISIBLE);
            loadingBar.stopBallAnimation();
        }
        // Shows the view again after an earlier hidden state set it to GONE.
        setVisibility(VISIBLE);
        if (messageText != null) {
            messageText.setVisibility(VISIBLE);
            messageText.setText(msg);
        }
    }

    /** Same as showState. */
    public void setStatus(int state, String msg) {
        showState(state, msg);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
