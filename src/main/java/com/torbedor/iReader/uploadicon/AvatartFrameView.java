/*
 * A circular avatar view that shrinks the avatar inward and draws a frame bitmap over the whole
 * view. The default frame drawable is loaded in init and again at the start of every setFrame
 * call. A remote frame is requested through VolleyLoader under a cache key, and the result is
 * handled by FrameImageListener. The inset is computed once after layout, or on demand if a rect
 * is generated earlier. Each setup call resizes the frame rect and, when autoSelfFrame is set,
 * chooses a frame from AvatarFrameManager.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

public class AvatartFrameView extends CircleImageView {

    private static final float BASE_PADDING = 16f;
    private static final float FRAME_SIZE = 106f;
    protected Paint mPaint;
    protected Bitmap mFrameBitmap;
    private Rect frameRect;
    private boolean sizeInitialized;
    private float borderInset;
    private boolean autoSelfFrame = true;

    public AvatartFrameView(Context context) {
        super(context);
    }

    public AvatartFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatartFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatartFrameView, 0, 0);
        // Index 0 is the first attribute of the AvatartFrameView styleable; when it is absent, the
        // automatic self frame stays on.
        autoSelfFrame = a.getBoolean(0, true);
        a.recycle();
    }

    public AvatartFrameView(Context context, boolean autoSelfFrame) {
        super(context);
        this.autoSelfFrame = autoSelfFrame;
    }

    @Override
    protected void init() {
        super.init();
        loadDefaultFrame();
        frameRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void initBorder(boolean force) {
        // Runs once, the first time the view has a nonzero width, unless it is forced.
        if ((!sizeInitialized && hasSize()) || force) {
            //  16/ 106 = 0.1509434f
            borderInset = getWidth() / 2.0f * 0.1509434f;
            // Example: a width of 212 gives an inset of 106 × 0.1509434 = 16 and a border width of
            // 4.
            mBorderWidth = borderInset / 4f;
            mBorderColor = Color.WHITE;
            setBorderPaint();
            sizeInitialized = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBorder(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }

    protected void drawFrame(Canvas canvas) {
        if (mFrameBitmap != null) {
            canvas.drawBitmap(mFrameBitmap, null, frameRect, mPaint);
        }
    }

    @Override
    protected boolean shouldDrawBorder() {
        // The frame bitmap drawn in onDraw takes the place of the base class border.
        return false;
    }

    @Override
    protected void setup(Bitmap bitmap) {
        super.setup(bitmap);
        updateFrameRect();
    }

    public void setFrame(String url) {
        loadDefaultFrame();
        // The key is the cache directory plus the MD5 of the URL with the package name hash
        // appended. setSelfFrame builds the same key, so both point at one cache entry.
        String md5 = PATH.getCacheDir() +  MD5.getMD5(url + APP.getPackageName().hashCode());
        // The newest key overwrites any earlier tag.
        setTag(R.id.bitmap_str_key, md5);
        VolleyLoader.getInstance().get(url, md5, new FrameImageListener(this));
    }

    @Override
    protected void generateImageRect() {
        if (hasSize()) {
            ensureBorderInit();
            // With a width of 212 and an inset of 16, the avatar occupies 16 to 196 on each axis.
            mRect.set(borderInset, borderInset, getWidth() - borderInset, getHeight() - borderInset);// 头像展示区域缩进去一些
        }
    }

    @Override
    protected void generateBorderRect() {
        if (hasSize()) {
            ensureBorderInit();
            float x2 = borderInset * 2f;
            // The border rect sits at the origin and is reduced by twice the inset. For 212 this
            // gives 180 × 180, and the radius is (180 − 4) / 2 = 88.
            mBorderRect.set(0f, 0f, getWidth() - x2, getHeight() - x2);
            mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);
            mDrawableRect.set(0f, 0f, getWidth() - x2, getHeight() - x2);// 头像展示区域缩进去一些
            mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);
        }
    }

    private void updateFrameRect() {
        if (hasSize()) {
            frameRect.set(0, 0, getWidth(), getHeight());
            if (autoSelfFrame) setSelfFrame();
        }
    }

    public void setSelfFrame() {
        AvatarFrameInfo frameInfo = AvatarFrameManager.getInstance().getFrameInfo();
        // A custom frame is used only when frame info exists and isExpired() returns true;
        // otherwise the default is shown.
        if (frameInfo != null && frameInfo.isExpired()) {
            String md5 = PATH.getCacheDir() + MD5.getMD5(frameInfo.avatarIcon + APP.getPackageName().hashCode());
            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), md5);
            if (bitmap != null) {
                mFrameBitmap = bitmap;
            }
            setFrame(frameInfo.avatarIcon);
        } else {
            loadDefaultFrame();
        }
    }

    final void loadDefaultFrame() {
        mFrameBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.avatar_frame_default);
        postInvalidate();
    }

    private void ensureBorderInit() {
        // A zero inset means initBorder has not run yet, so it is forced here.
        if (borderInset == 0) {// border not computed yet, e.g. before layout
            initBorder(true);
        }
    }

    private boolean hasSize() {
        // Only the width is checked, so a view with a nonzero width but zero height still counts
        // as sized.
        return getWidth() != 0;
    }

}
