/*
 * Resolves and acts on links between a book and its reading or listening counterpart.
 * fetchRelation answers from RelationDao while the cached Relation has not expired, and otherwise
 * requests a new one through RelationRequest and RelationLoadCallback. dispatchRelation picks
 * openBook or openPlayer from the relation type and the caller's type. openBook prefers a local
 * file, then an online detail page, and finally openVoiceBook. fetchReadSecret chains
 * SecretKeyRequest, SecretKeyCallback and openReadBook.
 */
package app.audio.entry;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import app.relation.RelationDao;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ReadSecretKey;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.net.CacheHttpChannel;

public class RelationManager {

    /**
     * 描述：用于处理“同一本书”的转换
     */

    public static final int TYPE_READ = 0x01;  // pz
    public static final int TYPE_TING = 0x02;  // jz
    /**
     * Equals TYPE_READ | TYPE_TING. dispatchRelation XORs the relation type with the caller's
     * type, so 3 with 1 gives 2 and opens the player.
     */
    public static final int TYPE_BOTH = 0x03;
    public static final int RESULT_NONE = 0x04;  // 没有行为
    public static final int TYPE_TTS = 0x05;  // 播放的tts
    public static final int TYPE_OPEN_PZ = 0x06;  // 打开pz read到转换

    private static RelationManager instance;
    public static final int EXPIRE_MS = 1000 * 60 * 60 * 2;  // 两小时

    private RelationManager() {
    }

    /**
     * Creates the single instance on first use and rechecks inside the class lock, so concurrent
     * first calls build only one.
     */
    public static RelationManager getInstance() {
        if (null == instance) {
            synchronized (RelationManager.class) {
                if (null == instance) {
                    instance = new RelationManager();
                }
            }
        }
        return instance;
    }

    public void fetchRelation(int bookId, final int type, int source, RelationCallback callback) {
        Relation relation = RelationDao.getInstance().findRelation(bookId, type);
        // A cached relation that has not expired is answered synchronously. If it is invalid, the
        // callback gets no call and no fetch is made. Otherwise the cached entry, possibly null,
        // is passed to RelationRequest so the new result keeps its id.
        if (relation != null && !relation.isExpired()) {
            // 可用的缓存
            if (callback != null && relation.isValid()) {
                callback.onRelation(relation);
            }
        } else {
            // 请求后台
            String url = URL.URL_RELATION + "&bid=" + bookId + "&from=" + typeName(source);
            url = URL.appendURLParam(url);
            HttpJsonChannel<Relation> request = new RelationRequest(this, relation, bookId, type);
            request.setCallback(new RelationLoadCallback(this, callback));
            request.fetch(url);
        }
    }

    private String typeName(int type) {
        String name = null;
        switch (type) {
            case TYPE_READ:
                name = "read";
                break;
            case TYPE_TING:
                name = "ting";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * 分发转换
     *
     * @return 是否转换
     */
    public boolean dispatchRelation(Relation relation, int type, int chapterIndex) {
        if (null == relation || !relation.isValid())
            return false;

        boolean flag = true;
        // The XOR picks the action. Relation type 3 with caller type 1 gives 2 and calls
        // openPlayer, and 3 with 2 gives 1 and calls openBook. Equal types give 0 and fall to
        // default, and 5 ^ 1 gives RESULT_NONE.
        switch (relation.relationType ^ type) {
            // 听书->转码阅读
            case TYPE_READ:
                openBook(relation, chapterIndex);
                break;
            // 朗读开听书
            case TYPE_TING:
                openPlayer(relation, chapterIndex);
                break;
            case RESULT_NONE:
                // 不跳转
                flag = false;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    private void openPlayer(Relation relation, int jumpWithChapterIndex) {
        Activity activity = APP.getCurrActivity();
        if (null == activity)
            return;
        Intent intent = new Intent(activity, ClubPlayerActivity.class);
        // The request type is fixed at 26 with isPlay set to true, and the album is
        // relationBookId.
        intent.putExtra(VoiceConstants.KEY_REQ_TYPE, 26);
        intent.putExtra(VoiceConstants.KEY_ALBUM_ID, relation.relationBookId);
        intent.putExtra(VoiceConstants.KEY_IS_PLAY, true);
        activity.startActivityForResult(intent, 8452);
    }

    private void openBook(Relation relation, int chapterIndex) {
        BookItem pzItem = null;

        if (relation.relationBookId != 0) {
            pzItem = DBAdapter.getInstance().queryBookID(relation.relationBookId);
        }

        BookItem jzItem = null;
        if (relation.relationFineBookId != 0) {
            jzItem = DBAdapter.getInstance().queryBookID(relation.relationFineBookId);
        }

        // 优先阅读本地
        String target = null;
        // Books of type 26 are skipped. The relationFineBookId book is tried before the
        // relationBookId book.
        if (jzItem != null && jzItem.mType != 26) {
            target = jzItem.mFile;
        } else if (pzItem != null && pzItem.mType != 26) {
            target = pzItem.mFile;
        }

        if (target != null) {
            Activity activity = APP.getCurrActivity();
            if (null != activity) {
                Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
                intent.putExtra("FilePath", target);
                // The chapter jump is added only for chapter-based relations.
                if (relation.isRelationByChapter()) {
                    intent.putExtra("gotoChapter", chapterIndex);
                }
                activity.startActivity(intent);
            }
        } else if (relation.relationFineBookId != 0) {
            String url = URL.URL_BOOK_ONLINE_DETAIL + relation.relationFineBookId;
            OnlinePageLauncher.openOnline(url, "");
        } else {
            openVoiceBook(relation.relationBookId);
        }
    }

    public void openVoiceBook(int bookId) {
        String url = URL.URL_VOICE_READ_EBK3 + "&bid=" + bookId;
        url = URL.appendURLParam(url);

        CacheHttpChannel request = new CacheHttpChannel();
        request.setEventListener(new HttpEventHandler(this));
        // The dialog's cancel listener cancels this request, and HttpEventHandler hides the dialog
        // on event 0.
        APP.showProgressDialog(APP.getString(R.string.opening_tip), new CancelListener(this, request), null);
        request.get(URL.appendURLParam(url));
    }

    public void fetchReadSecret(int bookId) {
        String url = URL.URL_READ_SECRET + "&bid=" + bookId;
        url = URL.appendURLParam(url);
        HttpJsonChannel<ReadSecretKey> request = new SecretKeyRequest(this);
        request.setCallback(new SecretKeyCallback(this));
        request.fetch(url);

    }

    void openReadBook(ReadSecretKey key) {
        // The key's encStr is appended to the url as the dk parameter.
        String url = URL.URL_READ_BOOK + "?dk=" + key.encStr;
        url = URL.appendURLParam(url);
        HttpJsonChannel<String> request = new PlainStringRequest(this);
        request.setCallback(new CommandCallback(this));
        request.fetch(url);
    }

    public interface RelationCallback {
        void onRelation(Relation relation);
    }
}
