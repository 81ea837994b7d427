/*
 * Builds the stock pieces of a ZYDialog: a text-only content view, a titled header with an
 * optional corner icon, and two kinds of footer, either a GroupButtonUnSelected row or an inflated
 * cancel/confirm bar. Each static method creates a fresh ViewGroup with no parent, so the caller
 * hands it to the dialog builder or places it itself. The inflated footer passes taps to an
 * IDefaultFooterListener through FooterCancelClickListener and FooterConfirmClickListener, and
 * both carry the same extInfo object. Header and footers are built from the application context,
 * while content prefers the current activity.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

public class DefaultView {

    /**
     * Sentinel for the icon and colour arguments below, meaning "leave as is". It is a different
     * value from ZYDialogBuilder.INVALID, so the two must not be mixed.
     */
    public static final int INVALID = -1;
    /**
     * 生成zydialog 默认content 视图的方法
     * <pre>
     * 1、目前默认content的提示内容为文本支持 String 跟 ForegroundColorSpan ：
     * <br />文本spannable写法参考如下:</pre>
     * <pre class='prettyprint'>
     * import java.util.regex.Pattern ;
     * final SpannableStringBuilder spannable = new SpannableStringBuilder("追加中！请点击查看");
     *                                 Pattern pattern = Pattern.compile("点击查看");
     *                                 Matcher ma = pattern.matcher(spannable);
     *                                 while (ma.find()) {
     *                                       spannable.setSpan(new ForegroundColorSpan(getColor(R.color.bookmark_highlight_blue)),ma.start(),ma.end(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
     *                                 }
     * </pre>
     *
     * @param tipString ：提示内容，为String 文本
     * @param tipText   ：提示内容，为spannable 文本，如果需要对提示内容进行改色处理，使用spannable
     */
    public static ViewGroup getDefaultContent(String tipString, SpannableStringBuilder tipText) {
        Context context = APP.getCurrActivity();
        // The current activity is used when one is available, so themed attributes resolve against
        // it. Only when no activity is current does it fall back to the application context.
        LayoutInflater inflater = LayoutInflater.from(context == null ? APP.getAppContext() : context);
        // Inflating with a null root drops the layout_* attributes of the XML root, so the view
        // carries no layout params until a parent or the builder supplies them.
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.alert_delete_base, null);
        Util.applyAlertDialogCenterMargin(content);
        TextView mTextContent = (TextView) content.findViewById(R.id.delete_source_show);
        // A tipString that StringUtil.isEmpty accepts as non-empty always wins. Only otherwise is
        // tipText shown, which keeps any colour spans set on it. If both are empty, tipText is set
        // as it is.
        if (StringUtil.isEmpty(tipString)) {
            mTextContent.setText(tipText);
        } else {
            mTextContent.setText(tipString);
        }
        // The shared layout also holds a checkbox, which is hidden here so that only the message
        // shows.
        CheckBox checkBox = (CheckBox) content.findViewById(R.id.delete_source_checkbox);
        checkBox.setVisibility(View.GONE);
        return content;
    }

    /**
     * @param title              标题，为空时不生成头部
     * @param gravity            标题文字的对齐方式
     * @param iconResId          右上角Icon， 没有就传 -1
     * @param closeClickListener 右上角Icon的点击回调
     * @return 头部视图，标题为空时返回 null
     */
    public static ViewGroup getDefaultHeader(String title, int gravity,int iconResId, View.OnClickListener closeClickListener) {
        // A null or empty title produces no header at all, and the method returns null, which
        // callers must handle.
        if (!TextUtils.isEmpty(title)) {
            LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
            RelativeLayout head = (RelativeLayout) inflater.inflate(R.layout.zydialog_view_header, null);
            TextView textView = (TextView) head.findViewById(R.id.tv_title);
            textView.setText(title);
            textView.setGravity(gravity);
            // The icon image is only replaced when a real resource id is given. With INVALID,
            // closeClickListener is ignored even when it is non-null.
            if (iconResId != INVALID) {
                ImageView icon = (ImageView) head.findViewById(R.id.iv_close);
                icon.setImageResource(iconResId);
                if (closeClickListener != null) {
                    icon.setOnClickListener(closeClickListener);
                }
            }
            return head;
        }
        return null;
    }

    /**
     * @param type         显示类型，传给 GroupButtonUnSelected#show
     * @param values       按钮的内容
     * @param mColorRight  右侧按钮的字体颜色资源 ID
     * @param mColorMiddle 中间按钮的字体颜色资源 ID
     * @param mColorLeft   左侧按钮的字体颜色资源 ID
     */
    public static ViewGroup getDefaultFooter(int type, Object[] values, int mColorRight, int mColorMiddle, int mColorLeft,
                                             CompoundChangeListener compoundChangeListener) {
        // The button row is built in code with the application context, at full width and centred
        // in a RelativeLayout parent.
        GroupButtonUnSelected footer = new GroupButtonUnSelected(APP.getAppContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        footer.setLayoutParams(params);
        // A base text colour is applied first, so each side not overridden below keeps it. For
        // example, passing INVALID for mColorMiddle leaves the middle button in the tertiary text
        // colour.
        footer.setColor(R.color.color_common_text_tertiary);
        footer.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector,
                R.drawable.common_buttons_l_selector);
        if (mColorLeft != INVALID) {
            footer.setColorLeft(mColorLeft);
        }
        if (mColorRight != INVALID) {
            footer.setColorRight(mColorRight);
        }
        if (mColorMiddle != INVALID) {
            footer.setColorMiddle(mColorMiddle);
        }
        footer.setItemValue(values);
        footer.show(type);
        // The change listener is attached only after show(type) has run, and a null listener
        // leaves the buttons without one.
        if (compoundChangeListener != null) {
            footer.setCompoundChangeListener(compoundChangeListener);
        }
        return footer;
    }

    /**
     * The two-button default uses the localized cancel and OK labels and passes a null extInfo to
     * every listener event.
     */
    public static ViewGroup getDefaultFooter(IDefaultFooterListener listener) {
        return getDefaultFooter(APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), listener, null);
    }

    @SuppressWarnings("deprecation")
    public static ViewGroup getDefaultFooter(String doCancel, String doConfirm, IDefaultFooterListener listener ,
                                             Object extInfo) {
        LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.zydialog_view_footer, null);
        TextView textConfirm = (TextView) layout.findViewById(R.id.zy_dialog_footer_right);
        TextView textCancel = (TextView) layout.findViewById(R.id.zy_dialog_footer_left);
        View vertialDivider = layout.findViewById(R.id.zy_dialog_footer_divider_v);
        // An empty cancel label switches to a single-button bar: the divider and cancel view are
        // hidden and confirm gets the single-button background. A non-empty label shows both
        // buttons, and confirm uses the right-hand background.
        boolean isDouble = !StringUtil.isEmpty(doCancel);
        if (isDouble) {
            vertialDivider.setVisibility(View.VISIBLE);
            textCancel.setVisibility(View.VISIBLE);
            textCancel.setText(doCancel);
            // With a null listener both buttons still show, but taps on them do nothing.
            if (listener != null) {
                textCancel.setOnClickListener(new FooterCancelClickListener(listener, extInfo));
            }
        } else {
            vertialDivider.setVisibility(View.GONE);
            textCancel.setVisibility(View.GONE);
        }
        textConfirm.setText(doConfirm);
        textConfirm.setBackgroundResource(isDouble ? R.drawable.select_zydialog_footer_right : R.drawable.select_zydialog_footer_single);
        if (listener != null) {
            textConfirm.setOnClickListener(new FooterConfirmClickListener(listener, extInfo));
        }
        // The 50dp height is converted to pixels for the device density. FrameLayout params are
        // used, so they take effect when the footer's parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50));
        layout.setLayoutParams(params);
        return layout;
    }
}
