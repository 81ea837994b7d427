/*
 * Click handler that forwards a tap to the sale view's listener as onBuySome, and does nothing
 * while no listener is set.
 */
package com.torbedor.iReader.cartoon.view;

import android.view.View;

class SaleSecondButtonListener implements View.OnClickListener {
    final CartoonSaleView saleView;

    SaleSecondButtonListener(CartoonSaleView paramCartoonSaleView) {
        this.saleView = paramCartoonSaleView;
    }

    public void onClick(View paramView) {
        if (this.saleView.listener != null) this.saleView.listener.onBuySome();
    }
}
