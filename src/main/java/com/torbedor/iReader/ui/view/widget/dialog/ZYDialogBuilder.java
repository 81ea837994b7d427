package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;

import java.util.Arrays;

/**
 * <pre>
 * @Description:ZYDialog的Builder构造
 * </pre>
 */
public class ZYDialogBuilder {

    /**
     * Sentinel for "not set" on every int option and on dimAmount. Because of it, a real value of
     * -9527 cannot be used.
     */
    public static final int INVALID = -9527;
    /**
     * Used as the background in place of backgroundResource when transparent is set.
     */
    private static final int transparentColor = android.R.color.transparent;

    private Context context;
    private Object extInfo;
    private View rootView;
    private View contentView;
    private int theme = ZYDialogBuilder.INVALID;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnKeyListener keyListener;
    private OnZYClickListener clickListener;
    private OnZYItemClickListener itemClickListener;
    private OnZYShowListener showListener;
    private OnZYKeyListener keyCallbackListener;
    private OnZYCommonListener commonListener;
    /**
     * This field is initialised but not read by anything shown.
     */
    private int reservedInt = ZYDialogBuilder.INVALID;
    private int windowFormat = ZYDialogBuilder.INVALID;
    /**
     * The sentinel is stored as a float and compared with the int constant in ZYDialog.
     */
    private float dimAmount = ZYDialogBuilder.INVALID;
    private int softInputMode = ZYDialogBuilder.INVALID;
    private int windowWidth = ZYDialogBuilder.INVALID;
    private int windowHeight = ZYDialogBuilder.INVALID;

    /**
     * Margins start filled with INVALID, but they are only applied when isSetMargin is true.
     */
    private final int[] margin = new int[4];
    private boolean isSetMargin = false;

    private final int[] padding = new int[4];
    private boolean isSetPadding = false;

    /**
     * The defaults are bottom gravity, cancelable, cancel on outside touch, animated and not
     * immersive.
     */
    private int gravity = Gravity.BOTTOM;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    private boolean useAnimation = true;
    private boolean immersive;

    /**
     * When unset, the animation follows the gravity. See getAnimationResForGravity.
     */
    private int animationId = ZYDialogBuilder.INVALID;
    private boolean transparent = false;
    private int backgroundResource = android.R.color.white;
    private int offsetX = ZYDialogBuilder.INVALID;
    private int offsetY = ZYDialogBuilder.INVALID;
    private float radiusX = 0;
    private float radiusY = 0;
    /**
     * Content is only inflated from this id when no content view was set. Nothing shown sets it.
     */
    private int contentLayoutId = ZYDialogBuilder.INVALID;
    private FrameLayout.LayoutParams contentParams = null;


    /**
     * Construction goes through ZYDialog.newDialog. A null context fails fast here instead of
     * failing later in the Dialog.
     */
    protected ZYDialogBuilder(Context context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        // The margin is not set default.
        Arrays.fill(margin, ZYDialogBuilder.INVALID);
    }

    /**
     * 左偏移的距离偏移量
     */
    public ZYDialogBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /**
     * 上偏移的距离偏移量
     */
    public ZYDialogBuilder setOffsetY(int offsetY) {
        // This is stored as the window y offset.
        this.offsetY = offsetY;
        return this;
    }

    /**
     * <pre>
     * 1)用户能从布局文件中初始化出一个View作为Dialog的根View：
     * <br />第一步：在dimens添加：</pre>
     * <pre class='prettyprint'>
     * &lt;dimen name="d_dialog_width"&gt;240dp&lt;/dimen&gt;
     * 或者使用：&lt;dimen name="d_dialog_width"&gt;@dimen/alert_dialog_width&lt;/dimen&gt;
     * <br />第二步：在布局文件root节点的属性为：
     *              android:layout_width="@dimen/d_dialog_width"
     *              android:layout_height="wrap_content"
     *              android:background="@drawable/zydialog_bg_day"
     * </pre>
     * <pre>
     * <br />2)属性优先级为rootView>contentView
     * <br />3)rootView 为最顶级，其他的contentView、Margin、Padding、ContentParams（setContentHeight）等参数均无效
     * </pre>
     *
     *
     *
     * @param rootView the rootView to set
     */
    public ZYDialogBuilder setRootView(View rootView) {
        // When this is set, the default container is not used. Content, margin, padding, radius,
        // background and content params are then all ignored.
        this.rootView = rootView;
        return this;
    }

    /**
     * <pre>Set the customView to be used.
     * 1)该View会被加入默认的根容器中作为Dialog的内容
     * <br />2)属性优先级为rootView>contentView
     * <br />3)FrameLayout.LayoutParams 对contentView生效
     * </pre>
     * @param view The view to use as the contents of the Dialog.
     */
    public ZYDialogBuilder setContent(View view) {
        // This only applies when no root view is set. Views tagged inside it get the ZY click
        // callbacks.
        contentView = view;
        return this;
    }

    /**
     * 设置Dialog的主题，未设置时使用 R.style.dialog_default
     */
    public ZYDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * 设置点击Dialog外部区域时是否取消Dialog，默认为true
     *
     * @param canceledOnTouchOutside true if the Dialog should be canceled when touched outside,false otherwise.
     */
    public ZYDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ZYDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Set the background resource of the default root container.
     *
     * @param backgroundResource The background resource ID, ignored when transparent is set.
     */
    public ZYDialogBuilder setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    /**
     * Set the Window Gravity.
     *
     * @param gravity The Window Gravity,such as Gravity.CENTER,Gravity.BOTTOM like.
     */
    public ZYDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Set the animation resource ID.
     *
     * @param animationId The animation resource ID such as
     *            R.style.Animation_ZYDialog_Bottom like.
     */
    public ZYDialogBuilder setAnimationId(int animationId) {
        this.animationId = animationId;
        return this;
    }

    /**
     * PS：请注意,若设置了rootView,setPadding无效
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public ZYDialogBuilder setPadding(int left, int top, int right, int bottom) {
        // The order is left, top, right and bottom. It is ignored when a root view is set.
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        isSetPadding = true;
        return this;
    }

    /**
     * Sets the dismiss listener.
     *
     * @param listener The {@link DialogInterface.OnDismissListener} to use.
     */
    public ZYDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Sets the cancel listener.
     *
     * @param listener The {@link DialogInterface.OnCancelListener} to use.
     */
    public ZYDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Sets the click listener for views tagged by ZYDialog#setTagOnZYClick.
     *
     * @param listener The {@link OnZYClickListener} to use.
     */
    public ZYDialogBuilder setOnZYClickListener(OnZYClickListener listener) {
        clickListener = listener;
        return this;
    }

    /**
     * Sets the item click listener for lists tagged by ZYDialog#setTagOnZYItemClick.
     *
     * @param listener The {@link OnZYItemClickListener} to use.
     */
    public ZYDialogBuilder setOnZYItemClickListener(OnZYItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Sets the key callback listener.
     *
     * @param listener The {@link OnZYKeyListener} to use.
     */
    public ZYDialogBuilder setOnZYKeyCallbackListener(OnZYKeyListener listener) {
        keyCallbackListener = listener;
        return this;
    }

    /**
     * Sets the common listener.
     *
     * @param listener The {@link OnZYCommonListener} to use.
     */
    public ZYDialogBuilder setOnZYCommonListener(OnZYCommonListener listener) {
        this.commonListener = listener;
        return this;
    }

    /**
     * 设置contentView的高度
     * @param height 参数为整型值，代表设置给组件的高度像素值。常用的取值
     * LayoutParams.WRAP_CONTENT缩放方式
     * （组件区域根据显示内容自动调整区域大小）；LayoutParams.FILL_PARENT缩放方式
     * （组件区域永远保持在占据父容器的整个区域大小）；
     */
    public ZYDialogBuilder setContentHeight(int height) {
        if (contentParams == null) {
            // The first call creates params with full width and bottom gravity. Later calls only
            // change the height.
            contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        } else {
            contentParams.height = height;
        }
        return this;
    }

    /**
     * 用来扩展的回传值
     */
    public ZYDialogBuilder setExtInfo(Object info) {
        this.extInfo = info;
        return this;
    }

    /**
     * Set the amount of dim behind Dialog.
     *
     * @param amount
     *            between 0.0f and 1.0f.
     */
    public ZYDialogBuilder setDimAmount(float amount) {
        // This is applied to the window as given, with no range check.
        this.dimAmount = amount;
        return this;
    }

    /**
     * @param transparent the transparent to set
     */
    public ZYDialogBuilder setTransparent(boolean transparent) {
        // When set, the background chosen with setBackgroundResource is ignored.
        this.transparent = transparent;
        return this;
    }

    /**
     * @param useAnimation the useAnimation to set
     */
    public ZYDialogBuilder setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
        return this;
    }

    /**
     * @param windowFormat the windowFormat to set
     */
    public ZYDialogBuilder setWindowFormat(int windowFormat) {
        this.windowFormat = windowFormat;
        return this;
    }

    /**
     * <pre>
     * 指定dialog Window的宽度，
     * 可以是 MATCH_PARENT、WRAP_CONTENT 或具体的值 如200px
     * 未设置时，居中显示为 WRAP_CONTENT，其他情况为 MATCH_PARENT
     * </pre>
     *
     * @param width the windowWidth to set
     */
    public ZYDialogBuilder setWindowWidth(int width) {
        // Any value other than INVALID is applied as given, including MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2).
        this.windowWidth = width;
        return this;
    }

    /**
     * The same radius is used on both axes. It only affects the default container.
     */
    public ZYDialogBuilder setRadius(float radius) {
        this.radiusX = radius;
        this.radiusY = radius;
        return this;
    }

    protected float getRadiusX() {
        return radiusX;
    }

    protected float getRadiusY() {
        return radiusY;
    }

    /**
     * Each call builds a new dialog from the builder's current state. The margin and padding
     * arrays are passed by reference.
     */
    public ZYDialog create() {
        return new ZYDialog(this);
    }

    protected Object getExtInfo() {
        return extInfo;
    }

    protected boolean getIsTransparent() {
        return transparent;
    }

    protected boolean getUseAnimation() {
        return useAnimation;
    }

    protected boolean isImmersive() {
        return immersive;
    }

    protected float getDimAmount() {
        return dimAmount;
    }

    protected int getWindowFormat() {
        return windowFormat;
    }

    protected int getWindowSoftInputMode() {
        return softInputMode;
    }

    protected int getWindowWidth() {
        return windowWidth;
    }

    protected int getWindowHeight() {
        return windowHeight;
    }

    protected View getRootView() {
        return rootView;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * @return the contentView
     */
    protected View getContentView() {
        // Inflates contentLayoutId only when no content view was set. Otherwise it returns the
        // view that was set, or null.
        return inflateContent(context, this.contentLayoutId, this.contentView);
    }

    protected Context getContext() {
        return context;
    }

    protected int getAnimationId() {
        // An unset animation is chosen from the gravity.
        return animationId == INVALID ? getAnimationResForGravity(gravity) : animationId;
    }

    protected int getGravity() {
        return gravity;
    }

    protected int getTheme() {
        return theme == INVALID ? R.style.dialog_default : theme;
    }

    protected FrameLayout.LayoutParams getContentParams() {
        return contentParams;
    }

    protected boolean isCancelable() {
        return cancelable;
    }

    protected boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    protected OnZYClickListener getOnZYClickListener() {
        return clickListener;
    }

    protected OnZYItemClickListener getOnZYItemClickListener() {
        return itemClickListener;
    }

    protected OnZYShowListener getOnZYShowListener() {
        return showListener;
    }

    protected DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    protected DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    protected DialogInterface.OnKeyListener getOnKeyListener() {
        return keyListener;
    }

    protected OnZYKeyListener getOnZYKeyDownListener() {
        return keyCallbackListener;
    }

    protected OnZYCommonListener getOnZYCommonListener() {
        return commonListener;
    }

    protected boolean isSetMargin() {
        return isSetMargin;
    }

    protected int[] getMargin() {
        // This returns the builder's own array, not a copy.
        return margin;
    }

    protected boolean isSetPadding() {
        return isSetPadding;
    }

    protected int[] getPadding() {
        return padding;
    }

    protected int getBackgroundResource() {
        return getIsTransparent() ? transparentColor : backgroundResource;
    }

    private View inflateContent(Context context, int contentLayoutId, View contentView) {
        return (contentView == null && contentLayoutId != INVALID) ? LayoutInflater.from(context).inflate(contentLayoutId, null) : contentView;
    }

    private int getAnimationResForGravity(int gravity) {
        // The top bit is tested first, then bottom, then both center bits. For example,
        // TOP|CENTER_HORIZONTAL (0x31) gives Top and CENTER (0x11) gives Center. A purely
        // horizontal gravity gives 0, meaning no animation.
        return (gravity & Gravity.TOP) == Gravity.TOP ? R.style.Animation_ZYDialog_Top : ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? R.style.Animation_ZYDialog_Bottom
                : ((gravity & Gravity.CENTER) == Gravity.CENTER ? R.style.Animation_ZYDialog_Center : 0));
    }

}
