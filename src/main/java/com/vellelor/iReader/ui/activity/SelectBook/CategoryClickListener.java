/*
 * Click handler for one category cell that passes its stored group and position to the fragment's
 * toggleCategory.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.View;
import android.view.ViewGroup;

class CategoryClickListener implements View.OnClickListener {
    final SelectCategoryFragment fragment;
    final ViewGroup group;
    final int position;

    CategoryClickListener(SelectCategoryFragment fragment, ViewGroup group, int position) {
        this.fragment = fragment;
        this.group = group;
        this.position = position;
    }

    public void onClick(View view) {
        fragment.toggleCategory(group, position);
    }
}
