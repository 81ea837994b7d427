/*
 * Resets the book provider's read offset to zero on the main handler.
 */
package com.torbedor.iReader.read.Tts;

class TtsScrollTask implements Runnable {
    final TtsPlayCallback listener;

    TtsScrollTask(TtsPlayCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.bookProvider.setReadOffset(0.0F, 0.0F);
    }
}
