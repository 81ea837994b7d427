/*
 * Plain holder for one download's media type, URL, token, quality and status.
 */
package app.drasalia;

public class DownloadInfo2 {

    public int mediaType;

    public String url;

    public String token;

    public String quality;

    public int status;
}
