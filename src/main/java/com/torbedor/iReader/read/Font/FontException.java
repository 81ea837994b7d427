package com.torbedor.iReader.read.Font;

/**
 * Checked font-parsing error carrying an optional code and value; constructors without a code
 * leave both at 0.
 */
public class FontException extends Exception {
    /**
     * For VERSION_CHANGED
     */
    public static short ERR_VERSION_NOT_SUPPORT = -1;

    /**
     * For info data exception
     */
    public static short ERR_FORMAT_EXCEPTION = -2;

    /**
     * For InputStream exception
     */
    public static short ERR_IO_EXCEPTION = -3;

    /**
     * For CheckSum exception
     */
    public static short ERR_CHECKSUM_EXCEPTION = -4;

    /**
     * For Ttc head tag
     */
    public static short ERR_TTC_TAG_EXCEPTION = -5;

    // Error code
    int mErrCode;

    // Changed value
    int mValue;

    /**
     * The codes are mutable static shorts; comparing them with getErrCode works because short
     * widens to int.
     */
    public FontException() {
        super();
    }

    public FontException(String msg) {
        super(msg);
    }

    public FontException(Throwable throwable) {
        super(throwable);
    }

    public FontException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Keeps only the text of the wrapped exception, not it as cause.
     */
    public FontException(Exception e) {
        this(e.toString());
    }

    /**
     * The value is the offending number when one applies, such as an unsupported version.
     */
    public FontException(int errCode, int value) {
        super();
        mErrCode = errCode;
        mValue = value;
    }

    public FontException(String msg, int errCode, int value) {
        super(msg);
        mErrCode = errCode;
        mValue = value;
    }

    /**
     * @return int return the errcode
     */
    public final int getErrCode() {
        return mErrCode;
    }

    /**
     * @return int return the value
     */
    public final int getValue() {
        return mValue;
    }
}
