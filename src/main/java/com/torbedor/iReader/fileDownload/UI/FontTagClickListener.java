/*
 * Reads a numeric tag from the clicked view and resets the font family to that number.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.text.TextUtils;
import android.view.View;

class FontTagClickListener implements View.OnClickListener
{
    final ActivityAllFont activity;

    FontTagClickListener(ActivityAllFont font)
    {
        this.activity = font;
    }

    @Override
    public void onClick(View view2)
    {
        Object obj = view2.getTag();
        String tagString = obj == null ? null : obj.toString();
        if (obj != null && TextUtils.isDigitsOnly(tagString))
        {
            // An empty tag, or one too large for an int, passes isDigitsOnly but throws
            // NumberFormatException in decode; it is caught and the click is ignored.
            try
            {
                this.activity.resetFontFamily(Integer.decode(tagString).intValue());
            }
            catch (NumberFormatException e)
            {
            }
        }
    }
}
