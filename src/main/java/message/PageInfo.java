/*
 * Paging values of a message list reply, copied from the "page" object's has_next, end_id,
 * page_size and total_record keys; each is 0 when its key is missing.
 */
package message;

public class PageInfo {
    private int hasNext;
    private int endId;
    private int pageSize;
    private int totalRecord;

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }
}
