package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

/**
 * Share request with an image given as a local path or an http URL.
 */
public class MessageReqImage extends MessageReq
{
    public String mImageURL;

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL)
    {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
    }

    public Bitmap getImage()
    {

        Bitmap bitmap = null;
        try
        {
            if (!StringUtil.isEmpty(mImageURL))
            {
            // An http URL is downloaded directly. Anything else goes through VolleyLoader. Any
            // failure returns null.
            bitmap =     mImageURL.startsWith("http://")? BitmapUtil.downloadBitmap(mImageURL) : VolleyLoader.getInstance().get(mImageURL,0,0);

            }
        } catch (Exception e)
        {

        }

        return bitmap;
    }

    public boolean hasImage(){
        return isLocal() || isNet();
    }

    public boolean isLocal()
    {
        return !StringUtil.isEmpty(mImageURL) && FILE.isExist(mImageURL);
    }

    public boolean isNet()
    {
        return !StringUtil.isEmpty(mImageURL) && mImageURL.startsWith("http://");
    }
}
