package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.view.ViewGroup;

/** The reader's pendant views (the float, its menu and the trash) as the reading page drives them. */
public class PendantViewManager extends PriroZo {
    public PendantViewManager(Context context, ViewGroup viewContainer) {
        super(context, viewContainer);
    }
}
