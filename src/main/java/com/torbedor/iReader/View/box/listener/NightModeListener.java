package com.torbedor.iReader.View.box.listener;

/** A view that fades its night shade in or out when night mode is switched. */
public interface NightModeListener {
    void animateNightMode(boolean night);
}
