package com.torbedor.iReader.cartoon.ui;

/**
 * A reading screen that hides the navigation bar again once a dialog over it closes.
 */
public interface ImmersiveActivity {
    void restoreImmersive();
}
