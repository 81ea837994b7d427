/*
 * Serializable holder for one image's index, name, bitmap, download info and status fields.
 */
package cartoon.cache;

import android.graphics.Bitmap;

import download.DownloadInfo2;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int index;
    public String path;
    public Bitmap bitmap;
    public int type;
    public String name;
    public int count;
    public DownloadInfo2 info;
    public int code;
    public String message;

    /**
     * Both constructors store the path argument in name and leave path, bitmap, type, code and
     * message at their defaults.
     */
    public ImageItem(String path, int index, int count) {
        this.name = path;
        this.index = index;
        this.count = count;
    }


    public ImageItem(String path, int index, DownloadInfo2 info) {
        this.name = path;
        this.index = index;
        this.info = info;
    }
}
