package com.torbedor.iReader.app;

/** The texts that downloads, backups and sign-ins show in toasts and progress dialogs. */
public class DownloadMessages {
    public static final String LOADING = "Loading…";
    public static final String LOADING_FEE = "Loading purchase information…";
    public static final String TIP_LOADING = "Loading, please wait…";
    public static final String TIP_DOWNLOADING = "Already downloading";
    public static final String TIP_NETWORK_ERROR = "Network error, please try again";
    public static final String TIP_GET_INFO_FAIL = "Could not get the book information";
    public static final String TIP_DOWNLOAD_FAIL = "Download failed";
    /** Follows a book name; shown when the book goes on the shelf to download, before any byte arrives. */
    public static final String TIP_DOWNLOAD_COMPLETE = " added to the download list";
    /** Follows a book name. */
    public static final String BOOK_ADDED = " added to the bookshelf";
    /** Follows a book name. */
    public static final String bookToastSuffix = " added to the bookshelf";
    public static final String progressTitle = "Downloading…";
    public static final String progressDialogMessage = "Getting chapters…";
    public static final String loadingTip = "Loading…";
    public static final String ORDER_SUCCESS = "Purchase complete";
    public static final String QR_LOGIN_SUCCESS = "Signed in by QR code";
    public static final String LOGIN_SUCCESS = "Signed in";
    public static final String LOGIN_FAIL = "Sign-in failed";
    public static final String BACKUP_RUNNING = "A backup is already running";
    public static final String BACKUP_SAVE_FAILED = "Could not save the backup";
    public static final String BACKUP_PROGRESS = "Backing up…";
    public static final String BACKUP_SUCCESS = "Backup complete";
    public static final String BACKUP_FAILED = "Backup failed";
    public static final String RESTORE_RUNNING = "A restore is already running";
    public static final String RESTORE_PROGRESS = "Restoring…";
    public static final String RESTORE_SUCCESS = "Restore complete";
    public static final String RESTORE_FAILED = "Restore failed";
}
