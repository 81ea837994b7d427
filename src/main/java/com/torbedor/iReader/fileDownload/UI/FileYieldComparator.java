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
        if (prop1.createTime < prop2.createTime)
        {
            return 1;
        }
        if (prop1.createTime > prop2.createTime)
        {
            return -1;
        }
        return 0;
    }
}
