/*
 * No-op DownloadFileManager: each mutating call does nothing, the lookups return null, and
 * isChapterDownloaded always reports false, so callers see no tracked downloads or assets.
 */
package cartoon.cache;

import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadFileManager;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.List;

public class EmptyDownloadFileManager implements DownloadFileManager {
    @Override
    public List<Integer> filterDownloadable(int chapterId, List<Integer> pageIndexes) {
        // Returns null rather than an empty list, so callers receive no filtered page list.
        return null;
    }

    @Override
    public void deleteTask(String bookId, int chapterId) {
    }

    @Override
    public boolean isChapterDownloaded(int chapterId, int pagesCount) throws Exception {
        return false;
    }

    @Override
    public void addAsset(AlbumAssetBean asset) {

    }

    @Override
    public void addBatchListener(String key, BatchDownloaderManager.BatchActionListener listener) {

    }

    @Override
    public AlbumAssetBean getAsset(int albumId, int assetId) {
        return null;
    }

    @Override
    public void migrateLegacyTasks() {
    }

    @Override
    public void removeAlbum(String bookId) {
    }

}
