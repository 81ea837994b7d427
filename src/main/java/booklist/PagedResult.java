/*
 * Response envelope adding a typed data payload and paging counters.
 */
package booklist;

public class PagedResult<T> extends BaseResponse2 {
    public T data;
    public int currentPage;
    public int totalPage;
    public int totalRecord;
    public int pageSize;
}
