/*
 * Holds one message with its id, type, job, tag, title, content and timestamps, and converts it to
 * and from two forms: a binary stream through InboundMessage/OutboundMessage, and a JSON object
 * with snake_case keys. In the binary form, a leading boolean chooses whether content is stored
 * gzip-compressed or as raw UTF-8. Compressed bytes read in are kept and written back unchanged.
 * readFrom and writeTo must handle fields in the same order. Tag helpers classify a message as
 * system, user or untagged.
 */
package app.norrevo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.InboundMessage;
import protocol.OutboundMessage;

import util.Gzip;

public class NorrevoMessage {
    public static final int DEFAULT_TTL = 60;
    private long id; // 消息id
    private byte type; // 消息类型
    private long jobId; // 任务id
    private String tag; // 标签. 系统消息为"@"
    private String title; // 标题
    private String content; // 内容
    private long createTs; // 创建时间
    private long expireTs; // 过期时间

    /**
     * Set only by readFrom when the stream flags the content as compressed. Being transient keeps
     * it out of Java serialization, and while it is non-null, writeTo emits these bytes instead of
     * content.
     */
    private transient byte[] compressedContent; // 经过gzip压缩的内容

    public NorrevoMessage() {
    }

    /**
     * jobId is not taken here and stays 0 until setJobId is called.
     */
    public NorrevoMessage(long id, byte type, String tag, String title, String content, long createTs, long expireTs) {
        this.id = id;
        this.type = type;
        this.tag = tag;
        this.title = title;
        this.content = content;
        this.createTs = createTs;
        this.expireTs = expireTs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public NorrevoMessage setJobId(long jobId) {
        this.jobId = jobId;
        return this;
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

    public long getExpireTs() {
        return expireTs;
    }

    public void setExpireTs(long expireTs) {
        this.expireTs = expireTs;
    }

    public long getCreateTs() {
        return createTs;
    }

    public void setCreateTs(long createTs) {
        this.createTs = createTs;
    }

    public String getTag() {
        return tag;
    }

    public byte getType() {
        return this.type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * True for any non-empty tag other than the system tag; for example "news" is a user tag,
     * while an empty tag is neither user nor system.
     */
    public boolean isUserTag() {
        return !tag.isEmpty() && !tag.equals(Constants.SYSTEM_TAG);
    }

    public boolean isSystemTag() {
        return tag.equals(Constants.SYSTEM_TAG);
    }

    public boolean isTagEmpty() {
        return tag.isEmpty();
    }

    /**
     * Replaces content with the gunzipped compressedContent; readFrom calls this right after
     * reading the compressed bytes.
     */
    public void decompressContent() {
        this.content = Gzip.decompress(compressedContent);
    }

    /**
     * The stream carries no field names, so this order must match writeTo exactly: id, type,
     * jobId, tag, title, content flag and bytes, createTs, expireTs.
     */
    public void readFrom(InboundMessage in) {
        this.id = in.readLong();
        this.type = in.readByte();
        this.jobId = in.readLong();
        this.tag = in.readString();
        this.title = in.readString();

        // content
        boolean compressed = in.readBoolean();
        // The boolean preceding the content bytes means gzip bytes when true and plain UTF-8 text
        // when false.
        if (compressed) {
            compressedContent = in.readBytes();
            decompressContent();
        } else {
            content = new String(in.readBytes(), Constants.UTF_8);
        }

        this.createTs = in.readLong();
        this.expireTs = in.readLong();
    }

    /**
     * Missing keys fall back to org.json opt defaults, 0 for numbers and an empty string for text,
     * so a partial object still sets every field.
     */
    public void fromJson(JSONObject json) {
        id = json.optLong("id");
        type = ((byte) json.optInt("type"));
        jobId = json.optLong("job_id");
        tag = json.optString("tag");
        title = json.optString("title");
        content = json.optString("content");
        createTs = json.optLong("create_ts");
        expireTs = json.optLong("expire_ts");
    }

    public void writeTo(OutboundMessage out) {
        out.writeLong(id);
        out.writeByte(type);
        out.writeLong(jobId);
        out.writeString(tag);
        out.writeString(title);

        // Bytes kept from readFrom are written back as they are, so the content is not
        // recompressed or re-encoded.
        if (compressedContent != null) {
            out.writeBoolean(true);
            out.writeBytes(compressedContent);
        } else {
            out.writeBoolean(false);
            out.writeBytes(content.getBytes(Constants.UTF_8));
        }

        out.writeLong(createTs);
        out.writeLong(expireTs);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("type", type);
            o.put("job_id", jobId);
            o.put("tag", this.tag);
            o.put("title", title);
            o.put("content", content);
            o.put("create_ts", createTs);
            o.put("expire_ts", expireTs);
        } catch (JSONException e) {
            // A put failure is only printed, and the object is returned with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // compressedContent prints as a list of bytes, or as null when none was read.
        return "MessageInfo{" +
                "id=" + id +
                ", type=" + type +
                ", jobId=" + jobId +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTs=" + createTs +
                ", expireTs=" + expireTs +
                ", compressedContent=" + Arrays.toString(compressedContent) +
                '}';
    }
}
