package download;

/**
 * 下载常量与回调接口
 */
public interface DownloadStatus2 {
    
    // 下载状态
    int STATUS_NONE = -1;        // 未下载
    int STATUS_DOWNLOADING = 1;  // 正在下载
    int STATUS_WAITING = 2;      // 等待下载
    int STATUS_PAUSED = 3;       // 暂停下载
    
    // 错误类型
    int ERROR_NETWORK = 0x10;    // 网络错误
    int ERROR_FILE = 0x11;       // 文件错误
    int ERROR_CRC = 0x12;        // CRC校验错误
    int ERROR_UNKNOWN = 0x13;    // 未知错误
    
    /**
     * 下载回调接口
     */
    void onDownloadEvent(int event, int downloadType, String resourceId, String url,
                         int progress, int totalSize, int downloadedSize);
}
