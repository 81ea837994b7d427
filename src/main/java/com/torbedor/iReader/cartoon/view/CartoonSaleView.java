/*
 * Builds in code a full-screen panel that asks the reader to buy a chapter. It has a one-line
 * title, a subtitle, and a container holding a single-purchase button and a batch-purchase button
 * with an optional discount tag. bindWithListener stores the action listener and fills the texts
 * from a CartoonPayPage. refreshPrice then uses login state and fee type to choose which buttons
 * show and what the single button says. setVerticalLayout switches between stacked and
 * side-by-side buttons by rewriting margins and orientation.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class CartoonSaleView extends LinearLayout {
    private TextView titleView;
    private TextView subtitleView;
    private TextView buyOneButton;
    private TextView buySomeText;
    private SaleTagTextView buySomeTag;
    private RelativeLayout buySomeLayout;
    private LinearLayout buttonContainer;
    /**
     * Set only by bindWithListener and null until then; the two button listener classes receive
     * this view.
     */
    SaleActionListener listener;
    /**
     * Last arrangement applied by setVerticalLayout; starts true.
     */
    private boolean vertical;

    public CartoonSaleView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        // Set before initViews, which also calls setVerticalLayout(true).
        this.vertical = true;
        this.initViews();
    }

    public CartoonSaleView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once on every construction path.
        this(context, null);
    }

    public CartoonSaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // Color 0 is fully transparent.
        this.setBackgroundColor(0);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sized to DeviceInfor's display width and height at construction; nothing here changes
        // that size later.
        ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(DeviceInfor.DisplayWidth(),
                DeviceInfor.DisplayHeight());
        this.setLayoutParams(relativeLayoutParams);
        this.titleView = new TextView(this.getContext());
        this.titleView.setTextColor(this.getResources().getColor(R.color.fcfcfc));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // One line with an end ellipsis keeps long chapter names inside the 260 dp width.
        this.titleView.setLines(1);
        LayoutParams titleParams = new LayoutParams(Util.dipToPixel(getResources(), 260), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.titleView.setLayoutParams(titleParams);
        this.subtitleView = new TextView(this.getContext());
        this.subtitleView.setTextColor(this.getResources().getColor(R.color.color_A6FCFCFC));
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.topMargin = Util.dipToPixel(getResources(), 16);
        this.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.subtitleView.setLayoutParams(subtitleParams);
        this.buyOneButton = new TextView(this.getContext());
        this.buyOneButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_cartoon_sale_one_bg));
        this.buyOneButton.setGravity(Gravity.CENTER);
        LayoutParams buyOneParams = new LayoutParams(Util.dipToPixel(getResources(), 224), Util.dipToPixel(getResources(), 34));
        this.buyOneButton.setLayoutParams(buyOneParams);
        this.buyOneButton.setTextColor(this.getResources().getColor(R.color.fcfcfc));
        this.buyOneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        // Single-purchase taps go to SaleFirstButtonListener, which receives this view.
        this.buyOneButton.setOnClickListener(new SaleFirstButtonListener(this));
        // Inflated without a parent, so its layout params are set by hand just below.
        this.buySomeLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.cartoon_sale_some_btn_layout, null);
        LayoutParams buySomeParams = new LayoutParams(Util.dipToPixel(getResources(), 224), Util.dipToPixel(getResources(), 34));
        this.buySomeLayout.setLayoutParams(buySomeParams);
        this.buySomeLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_cartoon_sale_some_unselect));
        this.buySomeLayout.setOnClickListener(new SaleSecondButtonListener(this));
        this.buySomeText = (TextView) this.buySomeLayout.findViewById(R.id.id_cartoon_sale_some);
        this.buySomeTag = (SaleTagTextView) this.buySomeLayout.findViewById(R.id.id_cartoon_sale_some_tag);
        this.buttonContainer = new LinearLayout(this.getContext());
        LayoutParams buttonContainerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.gravity = Gravity.CENTER;
        this.buttonContainer.setLayoutParams(buttonContainerParams);
        this.buttonContainer.setGravity(Gravity.CENTER);
        // Child order puts the single button before the batch button in both arrangements.
        this.buttonContainer.addView(this.buyOneButton);
        this.buttonContainer.addView(this.buySomeLayout);
        this.addView(this.titleView);
        this.addView(this.subtitleView);
        this.addView(this.buttonContainer);
        // Applies the stacked arrangement once at build time; later calls take effect only while
        // the view is visible.
        this.setVerticalLayout(true);
    }

    public void bindData(CartoonPayPage payPage) {
        String subTitleText = this.getResources().getString(R.string.cartoon_fee_page);
        this.subtitleView.setText(subTitleText);
        // Price is multiplied by 100 and the int cast drops any fraction. Example: price 0.5 gives
        // 50.
        int teaPrice = (int) (payPage.price * 100.0);
        String buttonText = this.getResources().getString(R.string.cartoon_fee_current_price, teaPrice);
        this.buyOneButton.setText(buttonText);
        String buttonSomeText = this.getResources().getString(R.string.book_pre_read_batch_buy);
        this.buySomeText.setText(buttonSomeText);
        // A null or empty chapter name leaves an empty title.
        this.titleView.setText(TextUtils.isEmpty(payPage.chapterName) ? "" : payPage.chapterName);
        if (!TextUtils.isEmpty(payPage.discountInfo)) {
            this.buySomeTag.setVisibility(VISIBLE);
            this.buySomeTag.setText(payPage.discountInfo);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the button layout.
            this.buySomeTag.setVisibility(INVISIBLE);
        }

        // Runs after the texts are set because it may overwrite the single button's text.
        this.refreshPrice(payPage);
    }

    private void refreshPrice(CartoonPayPage payPage) {
        if (PluginRely.isLoginSuccess()) {
            // Fee type 10 hides batch buying and shows the total price on the single button.
            if (payPage.feeType == 10) {
                this.buySomeLayout.setVisibility(GONE);
                this.buyOneButton.setText(this.getResources().getString(R.string.cartoon_fee_total_price, (int) (payPage.price * 100.0)));
            } else {
                // For other fee types, batch buying shows only when payPage.isBatch is true.
                this.buySomeLayout.setVisibility(payPage.isBatch ? VISIBLE : GONE);
            }
        } else {
            // When not logged in, batch buying is hidden and the single button shows a download
            // label in place of a price.
            this.buySomeLayout.setVisibility(GONE);
            this.buyOneButton.setText(this.getResources().getString(R.string.cartoon_download_current_paint));
        }
    }

    public void setVerticalLayout(boolean vertical) {
        // Does nothing while hidden or before the container exists, and in that case vertical
        // keeps its old value.
        if (buttonContainer != null && this.getVisibility() == VISIBLE) {
            this.vertical = vertical;
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) this.subtitleView.getLayoutParams();
            LinearLayout.LayoutParams oneParams = (LinearLayout.LayoutParams) this.buyOneButton.getLayoutParams();
            LinearLayout.LayoutParams someParams = (LinearLayout.LayoutParams) this.buySomeLayout.getLayoutParams();
            // Vertical mode: title top margin 0, 110 dp under the subtitle, buttons stacked 18 dp
            // apart, and the whole group centred. Horizontal mode: 90 dp above the title and below
            // the subtitle, with the buttons in a row 33 dp apart.
            if (this.vertical) {
                titleParams.topMargin = 0;
                subtitleParams.bottomMargin = Util.dipToPixel(getResources(), 110);
                this.setGravity(Gravity.CENTER);
                this.buttonContainer.setOrientation(LinearLayout.VERTICAL);
                oneParams.rightMargin = 0;
                someParams.topMargin = Util.dipToPixel(getResources(), 18);
            } else {
                titleParams.topMargin = Util.dipToPixel(getResources(), 90);
                subtitleParams.bottomMargin = Util.dipToPixel(getResources(), 90);
                this.setGravity(Gravity.CENTER_HORIZONTAL);
                this.buttonContainer.setOrientation(HORIZONTAL);
                oneParams.rightMargin = Util.dipToPixel(getResources(), 33);
                someParams.topMargin = 0;
            }

            // The changed params are set back on each view, then the panel is laid out and
            // redrawn.
            this.titleView.setLayoutParams(titleParams);
            this.subtitleView.setLayoutParams(subtitleParams);
            this.buyOneButton.setLayoutParams(oneParams);
            this.buySomeLayout.setLayoutParams(someParams);
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * Stores the listener, then fills texts and button visibility from payPage. payPage must not
     * be null, because bindData reads its fields directly.
     */
    public void bindWithListener(SaleActionListener listener, CartoonPayPage payPage) {
        this.listener = listener;
        this.bindData(payPage);
    }

    /**
     * Callbacks kept in listener for the panel's single purchase, batch purchase and hidden
     * actions.
     */
    public interface SaleActionListener {
        /**
         * 购买单章
         */
        void onBuyOne();

        /**
         * 打包购买
         */
        void onBuySome();

        void onSaleHidden();
    }
}
