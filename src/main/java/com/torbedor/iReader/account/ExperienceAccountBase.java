package com.torbedor.iReader.account;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.MD5;

import java.io.File;

/**
 * Holds the user whose reading records are kept, and points the record files at that user's folder.
 */
public class ExperienceAccountBase {
    protected String userName;

    public synchronized void setUserName(String userName) {
        this.userName = userName;
        String dir = PATH.getBackupDir() + "exp/" + MD5.getMD5(userName == null ? "" : userName) + "/";
        new File(dir).mkdirs();
        AccountStatConstants.statFilePath = dir + "records.dat";
        AccountStatConstants.statBackupPath = dir + "stats.dat";
    }

    public synchronized String getUserName() {
        return userName;
    }
}
