package com.torbedor.iReader.networkDiagnose.item;

import java.io.Serializable;

/** One outcome of a network check, with how long the check took in milliseconds. */
public class DiagnoseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
