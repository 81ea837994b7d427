/*
 * Asks the server to sync one book by its id, reusing CloudRestoreTask's post and its response
 * handling. It does not load local note versions; it sends the book id with the same fixed value
 * in all three digest fields.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.BookSnapshot;
import com.torbedor.iReader.cloud3.vo.VersionCheckRequest;
import com.torbedor.iReader.tools.StringUtil;

import java.util.LinkedHashMap;

/**
 * 单本书籍同步任务操作
 *
 */
public class CloudBookSyncTask extends CloudRestoreTask {

    private String bookId;

    protected CloudBookSyncTask(String bookId2, String url, String userName, String token) {
        super(url, userName, token);
        this.bookId = bookId2;

    }

    @Override
    protected void doRequest() {
        // With a null or empty book id nothing is posted and no callback is called.
        if (!StringUtil.isEmpty(bookId)) {
            // Left empty, so the parent's parser receives no local snapshot for this book.
            bookMap = new LinkedHashMap<String, BookSnapshot>();
            try {
                VersionCheckRequest request = new VersionCheckRequest();
                request.userName = userName;
                request.rights = token;

                VersionCheckRequest.BookVersionList versionList = new VersionCheckRequest.BookVersionList();
                versionList.bookId = bookId;
                versionList.notesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
                versionList.scaleNotesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
                versionList.bookmarksMd5 = "670b14728ad9902aecba32e22fa4f6bd";
                request.versionList = versionList;
                post(request.getJSONObject().toString());
            } catch (Exception e) {
            }
        }
    }

}
