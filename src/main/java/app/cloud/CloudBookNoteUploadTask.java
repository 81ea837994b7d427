/*
 * Uploads one note for one book. doRequest builds a JSON book record by hand, wraps it with the
 * user name and token, compresses it and POSTs it. The record holds the book's metadata under
 * bookbase and an empty bookmarks array. It then holds either a booknotes array with one highlight
 * entry built by removeLocalBooks, or a bookScaleNotes array with the NoteIdea's own JSON. Events
 * come back to NoteUploadListener, whose handler does nothing, so no result reaches any callback.
 */
package app.cloud;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import org.json.JSONObject;

/**
 * 书籍笔记同步任务
 *
 */
public class CloudBookNoteUploadTask extends BookNoteSyncTask {

    private BookSyncInfo bookInfo;
    private AbstractIdea note;

    private String deviceName;

    public CloudBookNoteUploadTask(BookSyncInfo bookInfo, AbstractIdea note, String userName,
                                   String token, String url, String deviceName) {
        super(null, userName, token, url, deviceName);
        this.note = note;
        this.bookInfo = bookInfo;
    }

    @Override
    protected void doRequest() {
        // Built by hand, so the key order is fixed: bookbase, then bookmarks, then the notes key.
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        builder.append("\"");
        builder.append("bookbase");
        builder.append("\"");
        builder.append(":");
        // requestVersions returns the book metadata as a complete JSON object string, so it is
        // inserted without quotes.
        builder.append(requestVersions());
        builder.append(",");

        builder.append("\"");
        builder.append("bookmarks");
        builder.append("\"");
        builder.append(":");
        builder.append('[');
        builder.append(']');
        builder.append(",");

        // Each branch closes the outer object itself after its notes array.
        if (note instanceof BookHighLight) {
            builder.append("\"");
            builder.append("booknotes");
            builder.append("\"");
            builder.append(":");
            builder.append('[');
            builder.append(removeLocalBooks());
            builder.append(']');
            builder.append('}');
        } else if (note instanceof NoteIdea) {
            NoteIdea ideaNote = (NoteIdea) note;
            builder.append("\"");
            builder.append("bookScaleNotes");
            builder.append("\"");
            builder.append(":");
            builder.append('[');
            // The NoteIdea serializes itself; nothing is added to its entry here.
            builder.append(ideaNote.getJSONObject().toString());
            builder.append(']');
            builder.append('}');
        }
        // Any encoding or compression failure is swallowed, so nothing is sent and nothing is
        // reported.
        try {
            String bookInfo = builder.toString();

            // userName and token are joined in without JSON escaping, so they must not contain
            // quote or backslash characters if the body is to stay valid JSON.
            String requestString = "{\"usr\":\"" + userName + "\",\"rgt\":\"" + token
                    + "\",\"books\":[" + bookInfo + "]}";
            byte[] buffer = ZipUtil.compress(requestString.getBytes("UTF-8"));
            httpClient.setEventListener(new NoteUploadListener(this));
            httpClient.postUncompressed(url, buffer);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the hand-built parts, JSONObject.put escapes values itself. If a put throws, the keys
     * after it are left out and the partial object is still returned.
     */
    private String requestVersions() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", bookInfo.name);
            jsonObject.put("type", bookInfo.type);
            jsonObject.put("readpostion", bookInfo.readPosition);
            jsonObject.put("readpercent", bookInfo.readPercent);
            jsonObject.put("bookid", bookInfo.bookId);
            jsonObject.put("updatetime", bookInfo.updateTime);
            jsonObject.put("marknum", bookInfo.markNum);
            jsonObject.put("notenum", bookInfo.noteNum);
            jsonObject.put("noteScaleNum", bookInfo.noteScaleNum);
            jsonObject.put("deviceName", deviceName);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * Builds one highlight entry. The summary and remark text fields are escaped before they
     * are inserted into the JSON.
     */
    private String removeLocalBooks() {
        // Casts note to BookHighLight in several places, so this may only run when note is a
        // BookHighLight, as the instanceof check in doRequest ensures.
        StringBuilder builder = new StringBuilder();
        // Read once and used for both style and marktime, so the two values always match.
        long now = System.currentTimeMillis();
        builder.append('{');
        builder.append("\"");
        builder.append("uniquecheck");
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        // uniquecheck ties the entry to the book id and to the note's start and end positions
        // through CloudUtil.buildKeyWithSuffix.
        builder.append(CloudUtil.buildKeyWithSuffix(bookInfo.bookId,
                note.positionS, note.positionE));
        builder.append("\",");
        builder.append("\"");
        builder.append("style");
        builder.append("\"");
        builder.append(":");
        builder.append(now);
        builder.append(",");

        builder.append("\"");
        builder.append("color");
        builder.append("\"");
        builder.append(":");
        builder.append(((BookHighLight) note).color);
        builder.append(",");

        builder.append("\"");
        builder.append("summary");
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        // A null or empty summary is sent as an empty string value.
        if (!StringUtil.isEmpty(note.summary)) {
            builder.append(escapeJson(note.summary));
        } else {
            builder.append("");
        }
        builder.append("\",");
        // A null remark is replaced by a fixed placeholder string. An empty but non-null remark is
        // escaped and sent as an empty string.
        if (note.remark != null) {
            builder.append("\"");
            builder.append("remark");
            builder.append("\"");
            builder.append(":");

            builder.append("\"");
            builder.append(escapeJson(note.remark));
            builder.append("\",");
        } else {


            builder.append("\"");
            builder.append("remark");
            builder.append("\"");
            builder.append(":");

            builder.append("\"");
            builder.append("1234@5678&0000");
            builder.append("\",");
        }
        builder.append("\"");
        builder.append("positionstart");
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        // positionstart, notesType and positionend are written inside quotes, while style, color,
        // positionstartl, positionendl and marktime are written without quotes.
        builder.append(note.positionS);
        builder.append("\",");

        builder.append("\"");
        builder.append("notesType");
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        builder.append(((BookHighLight) note).mIdea.notesType);
        builder.append("\",");

        builder.append("\"");
        builder.append("positionend");
        builder.append("\"");
        builder.append(":");
        builder.append("\"");
        builder.append(note.positionE);
        builder.append("\",");

        builder.append("\"");
        builder.append("positionstartl");
        builder.append("\"");
        builder.append(":");
        builder.append(((BookHighLight) note).positionSL);
        builder.append(",");
        builder.append("\"");
        builder.append("positionendl");
        builder.append("\"");
        builder.append(":");
        builder.append(((BookHighLight) note).positionEL);
        builder.append(",");

        builder.append("\"");
        builder.append("marktime");
        builder.append("\"");
        builder.append(":");
        // marktime is the last key, so no trailing comma follows it.
        builder.append(now);

        builder.append('}');
        return builder.toString();
    }

    /**
     * JSONObject.quote returns the text wrapped in double quotes with special characters escaped.
     * Stripping the first and last characters leaves only the escaped content, so a"b becomes
     * a\"b, ready to sit inside quotes the caller has already written.
     */
    private static String escapeJson(String s) {
        String quoted = JSONObject.quote(s);
        return quoted.substring(1, quoted.length() - 1);
    }
}
