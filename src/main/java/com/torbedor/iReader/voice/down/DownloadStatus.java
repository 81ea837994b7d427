package com.torbedor.iReader.voice.down;

/**
 * Where the download of one audio or comic chapter stands.
 */
public enum DownloadStatus {
    DEFAULT, WAIT, RUN, STOP, ERROR, FINISH, LOADING_FEE
}
