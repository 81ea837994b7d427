/*
 * Callbacks that hand a view back on update, and with an int type.
 */
package com.torbedor.iReader.ui.animation;

import android.view.View;

/**
 * Animation回调借口
 * 
 * 
 */
public interface ViewAnimationListener {

    public void onViewUpdated(View view);

    public void onViewAnimated(int type, View view);

}
