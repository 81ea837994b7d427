package com.torbedor.iReader.online;

import org.json.JSONObject;

import app.download2.WebJsBridge;

/**
 * The download a page asks for while the reader has a book open: the book is fetched without
 * opening another reader, and the command is kept until the reader closes, so that a download that
 * broke off (or waited for a purchase) can be run again.
 */
public class OnlineDownloadHelper {
    private static final OnlineDownloadHelper INSTANCE = new OnlineDownloadHelper();

    private int mBookId;
    private JSONObject mCommand;
    private boolean mParseError;
    private boolean mFeeResumed;

    public static OnlineDownloadHelper getInstance() {
        return INSTANCE;
    }

    /** The reader opened this book. */
    public void setBookId(int bookId) {
        mBookId = bookId;
    }

    /** A book is open in the reader, so a download runs beside it. */
    public boolean isOnlineAvailable() {
        return mBookId > 0;
    }

    public void startOnlineDownload(JSONObject command) {
        mCommand = command;
        // handleDownloadData only logs a command whose Data, DownloadInfo or Charging it can't read.
        JSONObject data = command.optJSONObject("Data");
        mParseError = data == null || data.optJSONObject("DownloadInfo") == null || data.optJSONObject("Charging") == null;
        mFeeResumed = false;
        WebJsBridge.defaultCallbackHandler.handleDownloadData(command, false, false);
    }

    public boolean hasParseError() {
        return mParseError;
    }

    public boolean isResumable() {
        return mCommand != null;
    }

    public void resumeDownload() {
        JSONObject command = mCommand;
        mParseError = false;
        if (command != null) {
            WebJsBridge.defaultCallbackHandler.handleDownloadData(command, false, false);
        }
    }

    /** The purchase page closed: a download that waited for it runs now, once (it may end the page again). */
    public void onFeeFinished() {
        if (mBookId > 0 && mCommand != null && !mFeeResumed) {
            mFeeResumed = true;
            resumeDownload();
        }
    }

    /** The reader closed. */
    public void stop() {
        mBookId = 0;
        mCommand = null;
        mParseError = false;
    }
}
