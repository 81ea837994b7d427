package upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.upload2.HttpClient;

/**
 * Gathers log files (collectFiles, within maxSize bytes), packs them into one zip and uploads it
 * under a topic; the files sent are deleted, and files older than the reserve days too.
 */
public abstract class UploadTask {
    /** Bytes of the files gathered so far; collectFiles adds to it. */
    public long totalSize;
    /** Most bytes gathered for one upload. */
    public long maxSize = Long.MAX_VALUE;
    protected String topic;
    protected String url;
    protected int uploadTime;
    protected String zipPath;
    protected int reserveDays;
    protected List<File> files;

    protected abstract List<File> collectFiles();

    /** Takes the upload's settings; the files are gathered when upload runs. */
    public void init(String topic, String url, long sizeLimit, int uploadTime, String zipPath, int reserveDays) {
        this.topic = topic;
        this.url = url;
        this.uploadTime = uploadTime;
        this.zipPath = zipPath;
        this.reserveDays = reserveDays;
        if (sizeLimit > 0) {
            maxSize = sizeLimit;
        }
    }

    /** Gathers the files into one zip and sends it; on success they and the zip are deleted. */
    public boolean upload() {
        if (url == null || zipPath == null) {
            return false;
        }
        deleteExpired();
        resetSize();
        files = collectFiles();
        if (files == null || files.isEmpty()) {
            return false;
        }
        File zip = new File(zipPath);
        try {
            zip(files, zip);
            int status = new HttpClient().sendPost(topic, url, readAll(zip));
            if (status != 200) {
                return false;
            }
            for (File f : files) {
                f.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            zip.delete();
        }
    }

    protected void resetSize() {
        totalSize = 0;
    }

    private void deleteExpired() {
        if (reserveDays <= 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - reserveDays * 24L * 60 * 60 * 1000;
        List<File> all = collectFiles();
        resetSize();
        if (all != null) {
            for (File f : all) {
                if (f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    private static void zip(List<File> files, File target) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            byte[] buf = new byte[8192];
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(File f) throws IOException {
        byte[] data = new byte[(int) f.length()];
        InputStream in = new FileInputStream(f);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
