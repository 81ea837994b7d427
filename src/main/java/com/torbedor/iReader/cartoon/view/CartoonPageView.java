/*
 * Shows one cartoon page in a pager and switches among several states: loading with a progress
 * bar, the page bitmap in a zoomable image, a refresh button after failure, or a sales panel for a
 * chapter that must be bought. setPage or bindPage enters loading. setBitmap then shows the image,
 * or the refresh state for a null or recycled bitmap. The loading flag and the retry button's
 * clickability, which these methods share, are what isErrorShown reads. As an Observer, the view
 * accepts a Boolean that turns the progress bar on or off.
 */
package com.torbedor.iReader.cartoon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.iReader.cartoon.CartoonStatEvents;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;

import java.util.Observable;
import java.util.Observer;

public class CartoonPageView extends RelativeLayout implements Observer {
    /**
     * Stored through setPageListener so the owner can be asked for a chapter by position or for a
     * single page.
     */
    public interface PageEventListener {
        void onRequestChapter(int position);
        void onRequestPage(CartoonVolume.CartoonPage page);
    }

    private TextView positionView;
    private ImageView loadingView;
    private LinearLayout loadingLayout;
    private ZoomImageView pageImage;
    /**
     * Black paint for the top and bottom padding bands drawn before the children.
     */
    private Paint paddingPaint;
    /**
     * Pager position set by setPage and returned by getPage.
     */
    int page;
    /**
     * True from showLoading until setBitmap or showRefresh.
     */
    private boolean loading;
    MaterialProgressBar progressBar;
    private CartoonSaleView saleView;
    PageEventListener listener;
    /**
     * Changed only by update; when false, showProgressIfNeeded leaves the bar as it is.
     */
    private boolean progressEnabled = true;

    public CartoonPageView(Context context) {
        super(context);
        this.init(context);
    }

    public CartoonPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        paddingPaint = new Paint();
        paddingPaint.setColor(Color.BLACK);
        // 初始化布局
        inflate(context, R.layout.cartoon_viewpager_item, this);
        loadingLayout = (LinearLayout) findViewById(R.id.cartoon_page_loading_layout);
        positionView = (TextView) findViewById(R.id.cartoon_viewpager_item_position_tv);
        loadingView = (ImageView) findViewById(R.id.cartoon_loading_view);
        pageImage = (ZoomImageView) findViewById(R.id.cartoon_viewpager_item_iv);
        progressBar = (MaterialProgressBar) findViewById(R.id.cartoon_progress);
        saleView = (CartoonSaleView) findViewById(R.id.cartoon_sale_view);

        // The retry button's handler receives this view, and retry fires the same handler.
        loadingView.setOnClickListener(new PageClickListener(CartoonPageView.this));
    }

    public View getImageView() {
        return this.pageImage;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int padding = getPaddingTop();
        int bottom = getPaddingBottom();
        if (padding > 0) {
            // Fills the top padding band. Example: paddingTop 24 on a 1080-wide view paints the
            // rectangle from 0,0 to 1080,24.
            canvas.drawRect(0.0F, 0.0F, (float) getWidth(), (float) padding, paddingPaint);
        }

        if (bottom > 0) {
            canvas.drawRect(0.0F, (float) (this.getHeight() - bottom), (float) this.getWidth(), (float) this.getHeight(), paddingPaint);
        }

        // Children draw last, on top of the bands.
        super.dispatchDraw(canvas);
    }

    public int getPage() {
        return this.page;
    }

    public void setPageListener(PageEventListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
        // Hides the page number until bindPage supplies a page.
        this.positionView.setVisibility(INVISIBLE);
        this.showLoading();
    }

    @SuppressLint("SetTextI18n")
    public void bindPage(CartoonVolume.CartoonPage page, boolean firstPage) {
        if (page != null) {
            // A null page leaves the view unchanged.
            this.positionView.setText("" + page.index);
            this.positionView.setVisibility(VISIBLE);

            if (firstPage) {
                // The first page gets an 8 dp top gap, and the else branch resets it so a view
                // that showed a first page does not keep the gap.
                this.pageImage.setPadding(0, Util.dipToPixel2(APP.getAppContext(), 8), 0, 0);
            } else {
                this.pageImage.setPadding(0, 0, 0, 0);
            }

            this.showLoading();
        }
    }

    final void showLoading() {
        loading = true;
        this.showProgressIfNeeded();
        // Clears any earlier bitmap so the previous page is not shown while loading.
        this.pageImage.setImageBitmap(null);
        // Not clickable while loading, which keeps isErrorShown false.
        this.loadingView.setClickable(false);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.saleView.setVisibility(View.GONE);
    }

    private void showProgressIfNeeded() {
        // Shows the bar only while loading, while this view is visible, while progress is enabled
        // and while the bar is not already shown.
        if (loading && this.getVisibility() == VISIBLE && this.progressEnabled && !this.progressBar.isShown()) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showRefresh() {
        this.loading = false;
        // Fills the image with the page background color in place of a bitmap.
        this.pageImage.setImageResource(R.color.cartoon_page_bg);
        // A clickable retry button marks the failed state read by isErrorShown.
        this.loadingView.setClickable(true);
        this.loadingView.setImageResource(R.drawable.cartoon_refresh_selector);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.saleView.setVisibility(View.GONE);
    }

    /** True after a failed load, while the retry button shows. */
    public boolean isErrorShown() {
        return !loading && loadingView.isClickable();
    }

    public void setBitmap(Bitmap bitmap) {
        this.loading = false;
        // A recycled bitmap cannot be drawn, so it is handled like a failed load.
        if (bitmap == null || bitmap.isRecycled()) {
            this.showRefresh();
        } else {
            // Clears the loading image; the layer is made INVISIBLE, so it keeps its space in the
            // layout.
            this.loadingView.setImageBitmap(null);
            this.loadingLayout.setVisibility(View.INVISIBLE);

            this.pageImage.setImageBitmap(bitmap);
            this.progressBar.setVisibility(View.GONE);
            this.saleView.setVisibility(View.GONE);
        }

    }

    public void showSale(CartoonPayPage payPage, CartoonSaleView.SaleActionListener listener) {
        // The panel appears only when both arguments are present and no usable page bitmap is
        // shown, so a loaded page is never covered.
        if (payPage != null && listener != null && (this.getBitmap() == null || this.getBitmap().isRecycled())) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.saleView.setVisibility(View.VISIBLE);
            this.saleView.bindWithListener(listener, payPage);

            String action = "show";
            String payPageName = "漫画付费页";
            // A show event with the book and chapter ids is sent each time the panel appears.
            CartoonStatEvents.showEvent("cartoon_pay", payPageName, "" + payPage.bookId, action,
                    "" + payPage.chapterId);
        }

    }

    public boolean isSaleShown() {
        return this.saleView != null && this.saleView.getVisibility() == VISIBLE;
    }

    public Bitmap getBitmap() {
        return this.pageImage.getBitmap();
    }

    public void setZoomEnabled(boolean enabled) {
        this.pageImage.setZoomEnabled(enabled);
    }

    /**
     * A null payload is ignored; any other payload must be a Boolean or the cast throws.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            this.progressEnabled = (Boolean) data;
            this.showProgressIfNeeded();
        }

    }

    public void retry() {
        // Runs the retry button's click listener, the same path as a tap.
        this.loadingView.performClick();
    }

    public void setZoomLocked(boolean locked) {
        if (this.pageImage != null) {
            // Passes locked straight on as the image's layer visibility.
            this.pageImage.setLayerVisible(locked);
        }

    }

    public void resetZoom() {
        if (this.pageImage != null) {
            this.pageImage.reset();
        }

    }

    public void setSaleEnabled(boolean verticalLayoutEnabled) {
        if (saleView != null && saleView.getVisibility() == VISIBLE) {
            // Applied only while the sales panel is visible, and the panel itself also requires
            // that.
            this.saleView.setVerticalLayout(verticalLayoutEnabled);
        }
    }

    public int getZoomPercent() {
        // Reports the image's layer height, or 0 when there is no image view.
        return pageImage != null ? pageImage.getLayerHeight() : 0;
    }

    public void resetZoomLevel() {
        if (pageImage != null) {
            // Only calls the image's pauseDanmu.
            pageImage.pauseDanmu();
        }
    }
}
