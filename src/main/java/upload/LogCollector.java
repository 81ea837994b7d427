package upload;

/**
 * An UploadTask whose file filter counts the gathered bytes in collectedSize.
 */
public abstract class LogCollector extends UploadTask {
    /** Bytes of the files gathered so far; the file filter adds to it. */
    public long collectedSize;

    public void collect(String topic, String url, int sizeLimit, int uploadTime, String zipPath, int reserveDays) {
        init(topic, url, sizeLimit, uploadTime, zipPath, reserveDays);
    }

    @Override
    protected void resetSize() {
        super.resetSize();
        collectedSize = 0;
    }
}
