package com.torbedor.iReader.networkDiagnose.item;

/** A network check that failed, with how long it ran in milliseconds. */
public class DiagnoseException extends Exception {
    private static final long serialVersionUID = 1L;

    private long time;

    public DiagnoseException(String message) {
        super(message);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
