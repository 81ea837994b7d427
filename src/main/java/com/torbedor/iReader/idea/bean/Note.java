package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/**
 * Comment bean shown in the idea list; field order in writeToParcel must match the Parcel
 * constructor exactly.
 */
public class Note implements Parcelable, IdeaItem {
    /**是否已赞*/
    private boolean liked;
    /**评论数*/
    private int reply_num;
    /**点赞数*/
    private int like_num;
    /**是否是发帖人(1/0)*/
    private int is_author;
    /**作者*/
    private String name;
    /**发贴时间*/
    private String ts;
    /**内容*/
    private String content;
    /**来源信息*/
    private NoteCircle circle;
    /**个人信息*/
    private User user;
    /**扩展信息*/
    private ExtendInfo ext;
    /**
     * Parsed form of content, set by setContent; it is not parcelled, so it is null after
     * unparcelling.
     */
    public Spanned remarkFormat;
    /**点评ID*/
    private int id;
    /**关联标识*/
    private String rel;
    /**类型：NOTE_TYPE_NORMAL 或 NOTE_TYPE_FIRST*/
    private int type = 0;

    public static final int NOTE_TYPE_NORMAL = 0;
    public static final int NOTE_TYPE_FIRST = 1;
    
    public Note() {
        
    }
    
    /**
     * Reads fields in the same order writeToParcel writes them; adding a field means adding it at
     * the same spot in both methods.
     */
    protected Note(Parcel in) {
        id = in.readInt();
        // liked travels as one byte, 1 for true and 0 for false.
        liked = in.readByte() != 0;
        reply_num = in.readInt();
        like_num = in.readInt();
        is_author = in.readInt();
        name = in.readString();
        ts = in.readString();
        content = in.readString();
        circle = in.readParcelable(NoteCircle.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        // Nested parcelables may be null and are restored with their own class loader.
        ext = in.readParcelable(ExtendInfo.class.getClassLoader());
        rel = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Boolean is written as a byte because it is read back with readByte.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(reply_num);
        dest.writeInt(like_num);
        dest.writeInt(is_author);
        dest.writeString(name);
        dest.writeString(ts);
        dest.writeString(content);
        dest.writeParcelable(circle, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(ext, flags);
        dest.writeString(rel);
        dest.writeInt(type);
    }

    /**
     * 点评ID
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * 点评ID
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 是否已赞
     * @return the liked
     */
    public boolean isLiked() {
        return liked;
    }

    /**
     * 是否已赞
     * @param liked the liked to set
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * 评论数
     * @return the reply_num
     */
    public int getReplyNum() {
        return reply_num;
    }

    /**
     * 评论数
     * @param replyNum the reply_num to set
     */
    public void setReplyNum(int replyNum) {
        this.reply_num = replyNum;
    }

    /**
     * 点赞数
     * @return the like_num
     */
    public int getLikeNum() {
        return like_num;
    }

    /**
     * 点赞数
     * @param likeNum the like_num to set
     */
    public void setLikeNum(int likeNum) {
        this.like_num = likeNum;
    }

    /**
     * 是否是发帖人
     * @return true if is_author is 1
     */
    public boolean isAuthor() {
        // Only the value 1 counts as author; any other value, including 2, reads as false.
        return is_author == 1;
    }

    /**
     * 是否是发帖人
     * @param isAuthor the is_author to set (1/0)
     */
    public void setIsAuthor(int isAuthor) {
        this.is_author = isAuthor;
    }

    /**
     * 作者
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * 作者
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 发贴时间
     * @return the ts
     */
    public String getTs() {
        return ts;
    }

    /**
     * 发贴时间
     * @param ts the ts to set
     */
    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
        // Keeps remarkFormat in step with content; empty or null content clears it to null instead
        // of parsing.
        remarkFormat = StringUtil.isEmpty(content) ? null : ZyEditorHelper.fromHtml(content);
    }

    /**
     * 来源信息
     * @return the circle
     */
    public NoteCircle getCircle() {
        return circle;
    }

    /**
     * 来源信息
     * @param noteCircle the circle to set
     */
    public void setCircle(NoteCircle noteCircle) {
        this.circle = noteCircle;
    }

    /**
     * 个人信息
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * 个人信息
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 扩展信息
     * @return the ext
     */
    public ExtendInfo getExt() {
        return ext;
    }

    /**
     * 扩展信息
     * @param ext the ext to set
     */
    public void setExt(ExtendInfo ext) {
        this.ext = ext;
    }

    /**
     * 关联标识
     * @return the rel
     */
    public String getRel() {
        return rel;
    }

    /**
     * 关联标识
     * @param rel the rel to set
     */
    public void setRel(String rel) {
        this.rel = rel;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getUIType() {
        // Fixed UI type code that list adapters use to pick the layout for this item.
        return 5;
    }

    public static final Parcelable.Creator<Note> CREATOR = new NoteCreator();
    
}
