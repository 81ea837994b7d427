/*
 * A settings row made of a title TextView and a SwitchCompat inflated from a layout resource.
 * Every constructor funnels into initView, which attaches a click listener to the whole row and a
 * checked-change listener to the switch, both built around this instance. The switch and the
 * CheckListener stored by setSwitchStateListener are package-visible fields, so same-package
 * classes such as those listeners can reach them. The title and subject setters all write to the
 * same TextView.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.View.box.listener.CheckListener;

/**
 * 右侧Switch布局,用于设置-设置项切换
 */
public class Line_SwitchCompat extends RelativeLayout {
    private TextView titleView;
    SwitchCompat switchButton;
    CheckListener switchStateListener;
    /**
     * Field initializers run before any constructor body, so both listeners already exist when
     * initView attaches them.
     */
    private View.OnClickListener clickListener = new RowClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new RowCheckedListener(this);

    public Line_SwitchCompat(Context context) {
        super(context);
        initView(context);
    }

    public Line_SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Line_SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Line_SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this row, which is
        // what lets the findViewById calls below find the title and the switch.
        APP.getLayoutInflater(context).inflate(R.layout.swithcompat_view_check_line, this, true);
        titleView = (TextView) findViewById(R.id.subject);
        switchButton = (SwitchCompat) findViewById(R.id.switch_button);
        switchButton.setOnCheckedChangeListener(checkedListener);
        setOnClickListener(clickListener);
        this.setBackgroundColor(0x00000000);
    }

    public void setTitle(String titleStr) {
        titleView.setText(titleStr);
    }

    public void setTitleRes(int res) {
        titleView.setText(res);
    }

    /**
     * A zero argument leaves the current left drawable untouched; any other value is handed to
     * VolleyLoader, and the returned bitmap is shown at its own pixel size.
     */
    public void setLeftIcon(int height) {
        if (height != 0) {
            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), height);
            Drawable drawable = new BitmapDrawable(bitmap);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubjectText(String nativeServer) {
        titleView.setText(nativeServer);
    }

    public void setSubjectRes(int txt_setting_UseNativeServer) {
        titleView.setText(txt_setting_UseNativeServer);
    }

    /**
     * CompoundButton notifies its checked-change listener when the state actually changes, so a
     * programmatic change made here reaches the row's listener too.
     */
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setSwitchStateListener(CheckListener changeListener) {
        switchStateListener = changeListener;
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }
}
