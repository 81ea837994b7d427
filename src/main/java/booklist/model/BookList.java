/*
 * Book list model extending BookSummary; every field declared here starts non-null, and lists
 * start public.
 */
package booklist.model;

public class BookList extends BookSummary {
    // 书单名称
    public String name = "";
    // 书单简介
    public String intro = "";
    // 标签
    public String[] tags = {};
    // 封面地址
    public String coverUrl = "";
    // 书单的创建者
    public String creatorName = "";
    // 是否公开
    public boolean isPublic = true;
}
