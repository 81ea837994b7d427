package com.torbedor.iReader.theme.listener;

/** A ThemeCallback under the names of applying a downloaded theme. */
public interface OnThemeApplyListener extends ThemeCallback {
    void onStart();

    void onApplySuccess();

    void onApplyFailed();

    @Override
    default void onLoadStart() {
        onStart();
    }

    @Override
    default void onLoadSuccess() {
        onApplySuccess();
    }

    @Override
    default void onLoadFailed() {
        onApplyFailed();
    }
}
