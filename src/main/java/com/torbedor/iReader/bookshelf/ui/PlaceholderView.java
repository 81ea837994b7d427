/*
 * A view that adds nothing to the base View beyond three type constants, 1 to 3, for telling
 * placeholder kinds apart.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View {
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3; 
 
    public PlaceholderView(Context context) {
        super(context);
    }
}
