/*
 * Turns a category bit mask into a comma-separated list of one-based indices and swaps the
 * activity's fragment container to the loading fragment. It then starts the category load and
 * filter update, and schedules handler message 180 after 3150 ms.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import com.vellelor.xincao.xdxssq.R;

class CategorySelectedListener implements SelectCategoryFragment.OnSelectionChangedListener {
    final SelectBookActivity activity;

    CategorySelectedListener(SelectBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int mask) {
        StringBuilder builder = new StringBuilder();
        int i = 1;
        // 每个置位的比特对应一个分类序号（从1开始）
        for (int j = mask; j > 0; ) {
            if ((0x1 & j) == 1) {
                builder.append(i).append(",");
            }
            j >>= 1;
            i++;
        }
        activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
        activity.fragmentTransaction.replace(R.id.fragment_container, activity.loadingFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state.
        activity.fragmentTransaction.commitAllowingStateLoss();
        // With an empty list the load and filter calls are skipped, but the loading fragment stays
        // and message 180 is still posted.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            activity.loadCategory(builder.toString());
            activity.updateBookLibraryFilter(builder.toString());
        }
        activity.getHandler().sendEmptyMessageDelayed(180, 3150L);
    }
}
