package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Zoom panel of the HTML (CHM) reader: smaller and larger buttons, and a switch for pinch
 * zooming (the read config's mEnableChmZoom, shown as it is; the listener stores a change).
 */
public class WindowHTMLZoom extends WindowBase {

    public interface ZoomClickListener {
        /** zoomIn true: larger; false: smaller. */
        void onZoomClick(boolean zoomIn);
    }

    private ZoomClickListener zoomClickListener;
    private CheckListener checkListener;

    public WindowHTMLZoom(Context context) {
        super(context);
    }

    public WindowHTMLZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowHTMLZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomClickListener(ZoomClickListener listener) {
        zoomClickListener = listener;
    }

    public void setListenerCheck(CheckListener listener) {
        checkListener = listener;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        enableAnimation();
        Context context = getContext();
        LinearLayout panel = WindowViews.panel(context);

        LinearLayout zoomRow = WindowViews.row(context);
        TextView smaller = WindowViews.button(context, context.getString(R.string.window_zoom_out));
        TextView larger = WindowViews.button(context, context.getString(R.string.window_zoom_in));
        View.OnClickListener zoomClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomClickListener != null) {
                    zoomClickListener.onZoomClick(v.getTag() == Boolean.TRUE);
                }
            }
        };
        smaller.setTag(Boolean.FALSE);
        larger.setTag(Boolean.TRUE);
        smaller.setOnClickListener(zoomClick);
        larger.setOnClickListener(zoomClick);
        WindowViews.addWeighted(zoomRow, smaller);
        WindowViews.addWeighted(zoomRow, larger);
        panel.addView(zoomRow);

        Switch pinch = new Switch(context);
        pinch.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
        pinch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    checkListener.onCheck(buttonView, isChecked);
                }
            }
        });
        panel.addView(WindowViews.labelled(context, context.getString(R.string.window_zoom_pinch), pinch));
        addButtom(panel);
    }
}
