package download;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * 下载配置类
 * 用于封装下载任务的配置参数
 */
public class DownloadConfig {
    
    public String bookName;      // 书籍名称
    public String url;           // 下载地址
    public String fileName;      // 文件名（包含扩展名）
    public String tag;           // 标签
    public int progress;         // 下载进度
    public int totalSize;        // 总大小
    public int downloadedBytes;  // 已下载字节数
    public int resumeOffset;     // 断点续传偏移量
    
    /**
     * 验证配置是否有效
     * @return 配置是否有效
     */
    public boolean isValid() {
        // A config with negative progress counts as invalid; a fresh config with progress 0 passes.
        return !TextUtils.isEmpty(bookName) && 
               !TextUtils.isEmpty(url) && 
               !TextUtils.isEmpty(fileName) &&
               progress >= 0;
    }
    
    /**
     * 生成文件路径
     * @return 完整文件路径
     */
    public String getFilePath() {
        String ext = FILE.getExt(fileName);
        if (TextUtils.isEmpty(ext)) {
            // Falls back to the ebk3 extension when the file name has none.
            ext = ".ebk3";
        }
        // The path is built from bookName, not fileName, so two configs with the same book name
        // share one path.
        return PATH.getBookDir() + bookName + "." + ext;
    }
}
