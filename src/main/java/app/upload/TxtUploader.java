package app.upload;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.upload2.AppTopics;
import app.upload2.CacheUploader;

/**
 * Local txt books: a copy of each txt book opened is kept once per account (recorded in the
 * txtupload table), and when the remote config asks for it the copies go up in size-capped zip
 * batches under the local-txt topic.
 */
public class TxtUploader extends CacheUploader {
    private static final TxtUploader INSTANCE = new TxtUploader();

    public static TxtUploader getInstance() {
        return INSTANCE;
    }

    private static String getCopyDir() {
        return PATH.getCacheDir() + "txtupload/";
    }

    /** url from the remote config; fileLimit caps the bytes of one batch. */
    public void setConfig(String url, long fileLimit) {
        configure(AppTopics.LOCALTXT_UPLOAD, url, 0, 1000, PATH.getCacheDir() + "txtupload.zip", 0);
        maxBytes = fileLimit;
    }

    public void saveUploadCopy(String bookPath) {
        String userName = Account.getInstance().getUserName();
        String bookName = FILE.getName(bookPath);
        if (DBAdapter.getInstance().haveUploaded(userName, bookName)) {
            return;
        }
        new File(getCopyDir()).mkdirs();
        if (FILE.copy(bookPath, getCopyDir() + bookName) > 0) {
            DBAdapter.getInstance().insertTxtUploadTable(userName, bookName);
        }
    }

    @Override
    public void uploadPending() {
        super.uploadPending();
    }

    @Override
    protected List<File> listFiles() {
        File[] files = new File(getCopyDir()).listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            Collections.addAll(list, files);
        }
        return list;
    }
}
