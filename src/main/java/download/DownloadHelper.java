/*
 * Thin facade over the one DownloadTask created in the constructor: each operation delegates
 * straight to that task. downloadInfo is read from the task once, at construction, so it is the
 * object that mDownloadInfo held at that moment. onStart and onReady are empty hooks, while
 * onError, onPaused and onFinish forward to the task's own handlers.
 */
package download;

import java.util.HashMap;

public class DownloadHelper {
    private DownloadTask task;
    public DownloadInfo2 downloadInfo;

    public DownloadHelper() {
        task = new DownloadTask();
        downloadInfo = task.mDownloadInfo;
    }

    public void init(DownloadInfo2 downloadInfo) {
        // Initialises the task from an existing DownloadInfo2 instead of from a separate url and
        // path.
        task.init(downloadInfo);
    }

    /**
     * 初始化
     *
     * @param url
     * @param filePathName
     * @param downloadType
     * @param resume
     */
    public void init(String url, String filePathName, int downloadType, boolean resume) {
        // Same as initWithFlag with onlyWriteFile set to true.
        task.init(url, filePathName, downloadType, resume, true);
    }

    public void initWithFlag(String url, String filePathName, int downloadType, boolean resume, boolean onlyWriteFile) {
        // Lets the caller choose onlyWriteFile, which init always passes as true.
        task.init(url, filePathName, downloadType, resume, onlyWriteFile);
    }

    /**
     * 设置下载状态
     *
     * @param status
     */
    public void setStatus(int status) {
        task.setDownloadStatus(status);
    }

    /**
     * 设置参数
     *
     * @param paramsMap
     */
    public void setParams(HashMap<String, Object> paramsMap) {
        task.setParamsMap(paramsMap);
    }

    /**
     * 根据key获取value
     *
     * @param key
     * @return
     */
    public Object getParam(String key) {
        return task.getParamByKey(key);
    }

    /**
     * 开始下载
     */
    public void start() {
        task.start();
    }

    /**
     * 重新启动下载
     */
    public void restart() {
        task.reStart();
    }

    /**
     * 设置下载地址
     *
     * @param Url
     */
    public void setUrl(String Url) {
        task.setURL(Url);
    }


    /**
     * 暂停下载
     */
    public void pause() {
        task.pause();
    }

    /**
     * 等待下载
     */
    public void waiting() {
        task.waiting();
    }

    /**
     * 取消文件下载
     */
    public void cancel() {
        task.cancel();
    }

    /**
     * 取消文件下载，并删除文件
     */
    public void cancelDownload() {
        task.cancelDownload();
    }

    /**
     * 下载开始前调用
     */
    public void onStart() {

    }

    /**
     * 等待开始下载前调用
     */
    protected void onReady() {

    }

    /**
     * 下载失败调用
     */
    protected void onError() {
        // A subclass that overrides this must call super, or the task's own error handling is
        // skipped.
        task.onError();
    }

    /**
     * 暂停下载调用
     */
    protected void onPaused() {
        // Same rule as onError: an override without super skips the task's pause handling.
        task.onPaused();
    }

    /**
     * 下载完成调用
     */
    protected void onFinish() {
        // Same rule again: an override without super skips the task's finish handling.
        task.onFinish();
    }

}
