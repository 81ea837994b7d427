/*
 * Presenter for one book's downloaded-chapter page. It reads the title, id and reqType from the
 * fragment arguments, and falls back to the query of a "url" argument for any of them that is
 * missing. It then picks a cartoon or voice detail model, which reports back through
 * DetailModelListener. The model loads chapters once the activity is created and after deletions
 * or 910003 messages, and it is recycled on destroy. Other methods start deletions, open the
 * player or a cartoon, and forward state to the view.
 */
package app.batch.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.batch.model.CartoonDetailModel;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDetailModel;
import com.torbedor.iReader.batch.model.VoiceDetailModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import cartoon.cache.ImageItem;
import cartoon.cache.PaintTaskManager;
import download.stats.DownloadStats;

import java.util.List;

public class DownloadDetailPresenter extends FragmentPresenter<DownloadDetailFragment> {
    public static final String TAG = DownloadDetailPresenter.class.getSimpleName();
    /**
     * Display title, taken from the "title" argument or else from the url's "name" parameter.
     */
    private String title;
    /**
     * Package-private so that DetailModelListener and RefreshTask can reload with it.
     */
    String bookId;
    int reqType;
    DownloadDetailModel model;
    /**
     * Set by the host. While it is true, showAd does not open the cartoon.
     */
    private boolean hidden;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Created at field initialisation, so it exists before onCreate hands it to the model.
     */
    private DownloadDetailModel.IDownloadDetailListener<CartoonChapter> listener = new DetailModelListener(this);

    public String getBookId() {
        return bookId;
    }

    public DownloadDetailPresenter(DownloadDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            title = getView().getArguments().getString("title");
            bookId = getView().getArguments().getString("id");
            reqType = getView().getArguments().getInt("reqType");
            String href = getView().getArguments().getString("url");
            // Arguments take priority, and the url only fills blanks. For example, with an empty
            // "id", a reqType argument of 0 and a url ending "?id=12&reqType=28", bookId becomes
            // "12" and reqType becomes 28.
            if (!TextUtils.isEmpty(href)) {
                Uri uri = Uri.parse(href);
                if (TextUtils.isEmpty(title)) {
                    title = uri.getQueryParameter("name");
                }
                if (StringUtil.isEmpty(bookId)) {
                    bookId = uri.getQueryParameter("id");
                }
                if (reqType == 0) {
                    String temp = uri.getQueryParameter("reqType");
                    if (!TextUtils.isEmpty(temp)) {
                        // The reqType query value must be a decimal integer, because
                        // Integer.parseInt throws otherwise.
                        reqType = Integer.parseInt(temp);
                    }
                }
            }
        }
        // Only reqType 28 selects the cartoon model and records the downloaded-chapter stat. Every
        // other value, including 0, uses the voice model.
        if (28 == reqType) {
            model = new CartoonDetailModel(listener);
            DownloadStats.showDownloadedChapter(bookId);
        } else {
            model = new VoiceDetailModel(listener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onCreate having created model. Calling this first would hit a null model.
        model.loadChapterListById(bookId, reqType);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            // The image item's paint-task status is updated first, so the reload that follows sees
            // the new state.
            case 910003:
                ImageItem item = (ImageItem) msg.obj;
                PaintTaskManager.getInstance().updateStatus(item);
                model.loadChapterListById(bookId, reqType);
                handled = true;
                break;
            default:
                break;
        }
        // Messages not handled here fall through to the superclass.
        return handled || super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.recycle();
    }

    public String getTitle() {
        return title;
    }

    public void setLoading(boolean loading) {
        getView().setManageEnabled(loading);
    }

    public void showError(int resId) {
        getView().setDeleteCount(resId);
    }

    /**
     * Despite the name, this opens the delete dialog for the item. A null item is ignored.
     */
    public void openChapter(DownloadData item) {
        if (null == item)
            return;
        getView().showDeleteDialog(item);
    }

    public void removeChapter(DownloadData item) {
        if (isViewAttached() && null != item) {
            getView().showDeleteProgress(true);
            model.deleteChapter(item);
        }
    }

    public void removeChapters(List<DownloadData> list) {
        // The list must not be null. An empty list starts nothing.
        if (isViewAttached() && !list.isEmpty()) {
            getView().showDeleteProgress(true);
            model.deleteChapterList(list);
        }
    }

    public void playAudio(int position, String current) {
        // The stat is recorded even when bookId is empty and no page opens.
        DownloadStats.clickAlbumDownload(reqType, bookId, title);
        if (!StringUtil.isEmpty(bookId)) {
            Bundle extras = new Bundle();
            extras.putInt("reqType", reqType);
            // bookId must be a decimal integer here, or Integer.parseInt throws.
            extras.putInt("albumId", Integer.parseInt(bookId));
            extras.putInt("audioId", position);
            extras.putBoolean("isPlay", false);
            extras.putString("downloadIdList", current);
            PageRouter.openUrl(getView().getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment", extras);
        }
    }

    public void showAd(final int bookId, final int chapterId, final int reqType) {
        // Nothing opens while the view is detached or the page is hidden.
        if (isViewAttached() && !hidden)
            CartoonUtils.openCartoonWithFlag(bookId, chapterId, reqType, true);

    }

    public void reloadChapters() {
        model.loadChapterListById(bookId, reqType);
    }

    public int getReqType() {
        return reqType;
    }
}
