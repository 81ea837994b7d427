/*
 * Reports the free space, in bytes, of the filesystem holding a path, from StatFs's available
 * block count times its block size; a null path gives 0.
 */
package com.torbedor.iReader.voice.util;

import android.os.StatFs;

public class StorageUtil {

  /**
   * 获得指定磁盘目录的可用空间，单位byte
   *
   * @param path 要检测的路径
   */
  @SuppressWarnings("deprecation")
  public static long getAvailableBytes(String path) {
    if (path == null) {
      return 0;
    }
    StatFs statfs = new StatFs(path);
    // Storing the size as long makes the multiplication below run in long arithmetic, so large
    // volumes do not overflow int.
    long blockSize = statfs.getBlockSize();
    // 单位是byte
    return statfs.getAvailableBlocks() * blockSize;
  }
}
