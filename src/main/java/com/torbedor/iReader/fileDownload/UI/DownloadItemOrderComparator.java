/*
 * Orders task groups by their status field, ascending.
 */
package com.torbedor.iReader.fileDownload.UI;

import java.util.Comparator;

class DownloadItemOrderComparator implements Comparator<ActivityDownload.TaskGroup>
{
    final ActivityDownload.DownloadListAdapter owner;

    DownloadItemOrderComparator(ActivityDownload.DownloadListAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(ActivityDownload.TaskGroup group1, ActivityDownload.TaskGroup group2)
    {
        // Returns 1 only when group1's status is strictly greater, so a group with a lower status
        // sorts ahead.
        if (group1.status > group2.status)
        {
            return 1;
        }
        return -1;
    }
}
