package com.torbedor.iReader.office;

/**
 * How an office document is handed to the office app: open mode, broadcasts wanted back, where
 * to start reading and where to save.
 */
public interface OfficeOptions {
    void setOpenMode(int mode);

    void setSendSaveBroad(boolean send);

    void setSendCloseBroad(boolean send);

    void setThirdPackage(String aPackage);

    void setClearBuffer(boolean clear);

    void setClearTrace(boolean clear);

    void setClearFile(boolean clear);

    void setReadProgress(float progress);

    void setAutoJump(boolean jump);

    void setSavePath(String path);

    void setReadZoom(int zoom);

    void setReadOffsetX(int offsetX);

    void setReadOffsetY(int offsetY);

    boolean openFile(String path);
}
