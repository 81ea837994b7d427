package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Behaviour ids the reader logs with its events.
 */
public final class BID {

    private BID() {
    }

    /** Why read-aloud ended; the event "bkmu1306" logs its ordinal, notRecord logs nothing. */
    public enum TtsExitReason {
        notRecord, back, dlg, fee, reachEnd, statusbar, timeout, audioFoucs
    }
}
