package app.talrerio;

/**
 * A chapter's cached vote state as stored in the talreRio table.
 */
public class VoteRecord {

    public String bookId;
    public int chapIndex;
    //点赞数
    public int voteCount;
    //过期时间间隔
    public int expire;
    //是否显示
    public int showFlag;
    public long startTime;
    // 是否投票过
    public boolean voted;

}
