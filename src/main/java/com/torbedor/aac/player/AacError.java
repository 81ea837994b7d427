package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

/**
 * An error of the AAC player: its type, the URL being played, the byte offset and play percent at which it
 * happened (for a restart at the same place) and, for DRM failures, the engine's error.
 */
public class AacError {
    public EnumError mErrorType;
    public String mUrl;
    public float mPercent;
    public int mOffset;
    public ZLError mZLError;

    public AacError(EnumError type) {
        mErrorType = type;
    }

    public AacError(ZLError error) {
        mErrorType = EnumError.DRM_INVALID;
        mZLError = error;
    }

    @Override
    public String toString() {
        return mErrorType + (mUrl == null ? "" : " " + mUrl);
    }
}
