/*
 * Click handler that forwards a tap to the sale view's listener as onBuyOne, and does nothing
 * while no listener is set.
 */
package com.torbedor.iReader.cartoon.view;

import android.view.View;

class SaleFirstButtonListener implements View.OnClickListener {
    final CartoonSaleView saleView;

    SaleFirstButtonListener(CartoonSaleView paramCartoonSaleView) {
        this.saleView = paramCartoonSaleView;
    }

    public void onClick(View paramView) {
        if (this.saleView.listener != null) this.saleView.listener.onBuyOne();
    }
}
