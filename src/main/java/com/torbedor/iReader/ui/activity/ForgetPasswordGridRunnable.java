/*
 * Attaches the adapter to the forget-password grid and applies the gap sizes held on the activity,
 * truncating fractional gaps to whole pixels (12.7 becomes 12).
 */
package com.torbedor.iReader.ui.activity;

class ForgetPasswordGridRunnable implements Runnable {
    final AppLockForgetPasswordActivity activity;

    ForgetPasswordGridRunnable(AppLockForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.gridView.setAdapter(this.activity.gridAdapter);
        this.activity.gridView.setHorizontalSpacing((int) this.activity.gapWidth);
        this.activity.gridView.setVerticalSpacing((int) this.activity.gapHeight);
    }
}
