package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.fileDownload.FileProperty;

import java.util.Comparator;

/**
 * Orders files by createTime, newest first; equal times compare as 0.
 */
class FileYieldComparator implements Comparator<FileProperty>
{
    final ActivityDownload.TaskGroup owner;

    FileYieldComparator(ActivityDownload.TaskGroup owner)
    {
        this.owner = owner;
    }

    // newest first
    @Override
    public int compare(FileProperty prop1, FileProperty prop2)
    {
        return Long.compare(prop2.createTime, prop1.createTime);
    }
}
