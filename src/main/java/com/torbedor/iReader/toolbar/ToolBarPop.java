/*
 * Shows a two-item import popup whose items, intelligent import and local directory, are enabled
 * one at a time according to a state flag. initView inflates the layout and wires each item to a
 * listener class in this package. Those listeners write state directly, recolor the items through
 * setItemsEnabled and forward the tap to the ToolBarPopListener set with setListener. A touch
 * interceptor dismisses the popup on outside touches.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * 导入工具弹窗
 */

public class ToolBarPop extends PopupWindow
{
    /**
     * 界面初始状态
     */
    private static final int STATE_FIRST  = 0x1;
    /**
     * 界面二次状态
     */
    private static final int STATE_SECOND = 0x10;
                         /**
                          * Package-private so the click listeners can switch it; they write 1 and
                          * 16, the values of the two constants above.
                          */
                         int state        = STATE_FIRST;

    /**
     * 智能导入
     */
    private TextView intelligentImportView;
    /**
     * 手机目录
     */
    private TextView localDirView;

    /**
     * May be null; the click listeners check it before calling.
     */
    ToolBarPopListener listener;

    public ToolBarPop(Context context)
    {
        super(context);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Passes 0 as the default style resource.
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout   view     = (LinearLayout) inflater.inflate(R.layout.toolbar_pop_layout, null);

        intelligentImportView = (TextView) view.findViewById(R.id.action_mode_intelligent_import);
        localDirView = (TextView) view.findViewById(R.id.action_mode_local_dir);

        setContentView(view);
        // Wrap-content sizing lets the popup take the size of the inflated layout.
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);

        intelligentImportView.setOnClickListener(new IntelligentImportClickListener(this));

        localDirView.setOnClickListener(new LocalDirClickListener(this));


        // 设置点击外部区域时Dismiss事件
        setTouchInterceptor(new TouchDismissListener(this));
    }

    /**
     * set enable or disable according to state
     *
     * @param intelligentImport 智能导入
     * @param localDir 手机目录
     */
    public void setItemsEnabled(boolean intelligentImport, boolean localDir)
    {
        // Each item gets the primary or disabled text color and a matching enabled flag, so a
        // disabled item also stops receiving clicks.
        Resources resources = APP.getAppContext().getResources();
        if (intelligentImport)
        {
            intelligentImportView.setTextColor(resources.getColor(R.color.color_common_text_primary));
            intelligentImportView.setEnabled(true);
        } else
        {
            intelligentImportView.setTextColor(resources.getColor(R.color.color_common_text_disable));
            intelligentImportView.setEnabled(false);
        }

        if (localDir)
        {
            localDirView.setTextColor(resources.getColor(R.color.color_common_text_primary));
            localDirView.setEnabled(true);
        } else
        {
            localDirView.setTextColor(resources.getColor(R.color.color_common_text_disable));
            localDirView.setEnabled(false);
        }
    }

    final boolean isFirstState()
    {
        // Tests the flag bit, so state 1 reads as first and 16 does not.
        return (this.state & STATE_FIRST) == STATE_FIRST;
    }

    private boolean isSecondState()
    {
        return (this.state & STATE_SECOND) == STATE_SECOND;
    }

    public void setListener(ToolBarPopListener listener)
    {
        this.listener = listener;
    }

    /**
     * Called after the popup has already updated its own state and item colors.
     */
    public interface ToolBarPopListener
    {
        void onIntelligentImportClick(View v);

        void onLocalDirClick(View v);
    }
}
