/*
 * Click callback carrying the clicked view and a choice code, CHOICE_0 or CHOICE_1.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

public interface ItemClickListener {

    static final int CHOICE_0 = 0;
    static final int CHOICE_1 = 1;

    void onItemClick(View view, int choice);
    
}
