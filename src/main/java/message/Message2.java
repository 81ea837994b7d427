/*
 * Mutable holder for one message, filled by MessageJsonParser.parseMessageList and flattened into
 * a map by MessageConverter; its fields stay null or 0 until set.
 */
package message;

public class Message2{

    public static final String OFF_MORE = "off_more";

    private int id;
    private String title;
    private String content;
    private String icon;
    private String url;
    private String source;
    /**
     * Copied as an int from "is_read"; it is 0 when the key is absent.
     */
    private int isRead;
    private String publishTime;
    /**
     * Holds only the "desc" string of the reply's "ext" object, not the object itself; it stays
     * null when a message has no ext object.
     */
    private String ext;
    private String bannerUrl;
    /**
     * Public and set directly by the parser, unlike the other fields, which go through setters.
     */
    public String type;

    public Message2(){
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
