package download;

/**
 * 任务结果
 */
public enum TaskResult {
    SUCCEEDED,      // 成功
    FAILED,         // 失败
    UNFINISHED      // 未完成
}
