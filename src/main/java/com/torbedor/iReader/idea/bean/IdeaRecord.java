package com.torbedor.iReader.idea.bean;

import java.io.Serializable;

/**
 * Record stored for a note; groupId is a double, so it fits the Double keys used in the highlight
 * index.
 */
public class IdeaRecord implements Serializable {
    /**
     *最小更新单元的编号
     */
    public long ideaId;
    /**
     * 笔记的类型
     */
    public int ideaType;
    /**
     * group的id
     */
    public double groupId;
    /**
     * 笔记对应的ChapterId
     */
    public int chapterId;
    /**
     * 笔记的unique
     */
    public String unique;
    /**
     * 笔记的楼层
     */
    public int floor;
    /**
     * 笔记的公私密类型
     */
    public int notesType;
    /**
     * 笔记的同步状态
     */
    public int status;
    /**
     * 数据取值的一些标识
     */
    public int flags;
    /**
     * The highlight the record belongs to, and what kind of record it is.
     */
    public long highlightId;
    public int type;
    public int paragraphAttr;
    /**
     * Where the idea stands: chapter name, paragraph id and offset in the source.
     */
    public String chapterName;
    public int paragraphId;
    public int paragraphOffset;
    public int versionId;
}
