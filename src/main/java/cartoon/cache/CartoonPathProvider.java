/*
 * Maps cartoon album and chapter ids to file paths under a fixed cartoon folder of the storage
 * root, and recovers downloaded chapter ids by scanning that folder. Chapter files are named
 * rootAlbumId/albumId_chapterId.epub, and getDownloadedChapterIds parses that same shape back, so
 * the two must change together. Chapter lists go in the dot-prefixed .zycl subfolder, getBasePath
 * equals getRootPath, and the remaining queries return null.
 */
package cartoon.cache;

import com.torbedor.iReader.core.download.logic.DownloadPathProvider;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CartoonPathProvider implements DownloadPathProvider {
    public CartoonPathProvider() {
    }

    @Override
    public List<String> getLegacyFilePaths() {
        return null;
    }

    @Override
    public String getLegacyDirPath(int type) {
        return null;
    }

    @Override
    public String getAlbumFilePath(String albumId) {
        return null;
    }

    @Override
    public String getAlbumInfoPath(String albumId) {
        return null;
    }

    @Override
    public String getChapterListPath(String albumId) {
        // Example: album 42 gives root + ".zycl/42.cps".
        return this.getRootPath() + ".zycl" + "/" + albumId + ".cps";
    }

    @Override
    public String getChapterPath(String albumId, int chapterId) {
        // Example: album 42, chapter 7 gives root + "42/42_7.epub"; getDownloadedChapterIds
        // depends on this exact name shape.
        return this.getRootPath() + albumId + "/" + albumId + "_" + chapterId + ".epub";
    }

    @Override
    public String getDownloadPath(String albumId, int chapterId) {
        return null;
    }

    @Override
    public String getCoverPath(String albumId, int chapterId) {
        return null;
    }

    @Override
    public String getChapterFilePath(String albumId, int chapterId) {
        return null;
    }

    @Override
    public List<Integer> getDownloadedChapterIds(String albumId) {
        // The list is returned empty, not null, when the album folder does not exist.
        ArrayList ids = new ArrayList();
        String path = this.getRootPath() + albumId + "/";
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            File[] entries = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                File file = entries[index];
                if (file.getName().endsWith(".epub")) {
                    // Strips the extension: "42_7.epub" becomes "42_7", which splits into ["42",
                    // "7"], and 7 is added.
                    String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    if (!StringUtil.isEmpty(fileName)) {
                        // Only the second segment is read, so "42_7_x.epub" also yields 7, while a
                        // name with no underscore is skipped.
                        String[] split = fileName.split("_");
                        if (split.length > 1) {
                            String fileId = split[1];
                            if (!StringUtil.isEmpty(fileId)) {
                                ids.add(Integer.parseInt(fileId));
                            }
                        }
                    }
                }
            }
        }

        return ids;
    }

    @Override
    public String getBasePath() {
        return this.getRootPath();
    }

    @Override
    public String getLegacyBasePath(int type) {
        return null;
    }

    @Override
    public String getLegacyAlbumPath(int type) {
        return null;
    }

    @Override
    public String getRootPath() {
        // Every path in this class starts from this root, which ends in a slash so names can be
        // appended directly.
        return StorageUtil.getStorageRoot() + "iReader/cartoon/";
    }

    @Override
    public String getMigrationPath() {
        return null;
    }

    @Override
    public List<String> getAllFilePaths() {
        return null;
    }
}
