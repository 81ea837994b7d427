package download;

/**
 * 备份类型
 */
enum BackupType {
    BACKUP,   // 备份
    RESTORE   // 恢复
}
