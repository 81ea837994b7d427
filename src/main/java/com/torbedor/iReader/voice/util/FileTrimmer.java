/*
 * Keeps a cache directory from growing without bound: once the files whose names end in the
 * configured suffix reach a threshold count, it sorts them and deletes a fixed number from the
 * front of the sorted list. SuffixFilter reads the suffix field back from this instance, and
 * FileTimeComparator decides which files come first.
 */
package com.torbedor.iReader.voice.util;

import java.io.File;
import java.util.Arrays;

public class FileTrimmer {
    private File directory;
    private int maxCount;
    private int deleteCount;

    String suffix;

    /**
     * 文件删除器，用于删除File的缓冲目录
     *
     * @param directory   缓冲文件夹
     * @param suffix      指定后缀的文件将在删除范围中
     * @param maxCount    当达到多少个文件时时执行删除
     * @param deleteCount 每次删除的文件个数
     * @throws IllegalArgumentException deleteCount大于maxCount时
     */
    public FileTrimmer(File directory, String suffix, int maxCount, int deleteCount) {
        this.directory = directory;
        this.suffix = suffix;
        this.maxCount = maxCount;
        this.deleteCount = deleteCount;
        // trim only runs when at least maxCount files exist, so deleteCount <= maxCount keeps the
        // delete loop inside the array; e.g. maxCount 10 and deleteCount 4 with 12 matching files
        // deletes indices 0 to 3.
        if (deleteCount > maxCount) {
            throw new IllegalArgumentException("清理长度大于总长度");
        }
    }

    /**
     * 当buffer目录下的文件数达到{@link #maxCount}时，排序后删除{@link #deleteCount}个文件
     */
    public void trim() {
        // listFiles returns null when the directory is missing or cannot be read, and the null
        // check turns that into a no-op.
        File[] listFiles = directory.listFiles(new SuffixFilter(this));
        if (listFiles != null && listFiles.length >= maxCount) {
            Arrays.sort(listFiles, new FileTimeComparator(this));
            // 从开头删除排序后的文件
            for (int i = 0; i < deleteCount; i++) {
                // The boolean result of delete is ignored, so a file that cannot be removed stays
                // and is counted again on the next trim.
                listFiles[i].delete();
            }
        }
    }

}
