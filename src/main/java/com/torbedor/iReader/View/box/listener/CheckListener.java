package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** A switch row was turned on or off. */
public interface CheckListener {
    void onCheck(View view, boolean isChecked);
}
