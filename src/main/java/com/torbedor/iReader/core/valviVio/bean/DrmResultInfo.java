/*
 * Holds the outcome of a DRM step for one book chapter: result code, message, book and chapter
 * ids, and an optional msgType. The four-argument constructor leaves msgType at 0, and toString
 * does not print it.
 */
package com.torbedor.iReader.core.valviVio.bean;

public class DrmResultInfo {
    public int code;
    public String msg;
    public int bookId;
    public int chapterId;
    public int msgType;

    public DrmResultInfo(int code, String msg, int bookId, int chapterId){
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * Use this constructor when the receiver must tell message kinds apart by msgType.
     */
    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int msgType){
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "DrmResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", bookId=" + bookId +
                ", chapterId=" + chapterId +
                '}';
    }


}
