/*
 * Redraws a host view whenever an emoticon span's drawable changes, invalidating the whole view;
 * initEmotDrawableCallback shares one instance among all spans of a text.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;

final class EmotRedrawCallback implements EmotImageSpan.EmotDrawableCallback {
    EmotRedrawCallback(View view) {
        this.view = view;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        view.invalidate();
    }

    final View view;
}
