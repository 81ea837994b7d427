/*
 * Pushes a font list into the list adapter of one pager page and refreshes it.
 */
package com.torbedor.iReader.fileDownload.UI;

import java.util.ArrayList;

class FontAdapterUpdater implements Runnable
{
    final ActivityAllFont fontActivity;
    final int position;
    final ArrayList fontList;

    FontAdapterUpdater(ActivityAllFont font, int i, ArrayList list)
    {
        this.fontActivity = font;
        this.position = i;
        this.fontList = list;
    }

    @Override
    public void run()
    {
        ActivityAllFont.FontListAdapter listAdapter = this.fontActivity.pagerAdapter.getListAdapter(this.position);
        // When the pager has no adapter for this position, the list is dropped and nothing is
        // refreshed.
        if (listAdapter != null)
        {
            listAdapter.setData(this.fontList);
            listAdapter.notifyDataSetChanged();
        }
    }
}
