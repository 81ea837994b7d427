/*
 * Keeps, per book, an insertion-ordered map from chapter id to a string, held in memory by one
 * shared instance and saved to one text file per book and user name. Entries go in through
 * putEntry and come out through getEntry or getMap. Memory changes reach disk only through flush,
 * saveToFile or removeAll, and restore reads a file back into memory. Saving an empty book deletes
 * its file, and loading skips chapters whose paint directory already exists.
 */
package cartoon.cache;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconCache {
    private static IconCache instance = null;
    /**
     * Book id to (chapter id to value); LinkedHashMap keeps chapters in the order they were first
     * put, which is also the line order written to disk.
     */
    private ConcurrentHashMap<String, LinkedHashMap<Integer, String>> cache;
    private static final String SEPARATOR = "###";

    private IconCache() {
        cache = new ConcurrentHashMap<>();
    }

    public static IconCache getInstance() {
        if (instance == null) {
            synchronized (IconCache.class) {
                if (instance == null) instance = new IconCache();

            }
        }
        return instance;
    }

    public void restore(String bookId) {
        loadFromFile(bookId);
    }

    public void removeAll(String bookId) {
        cache.remove(bookId);
        saveToFile(bookId);
    }

    /**
     * Changes memory only; the file keeps the chapter until flush or saveToFile rewrites it.
     */
    public void removeEntry(String bookId, int chapterId) {
        LinkedHashMap<Integer, String> map = null;
        if (cache.containsKey(bookId)) {
            map = cache.get(bookId);
        }
        if (map != null) {
            map.remove(chapterId);
        }
    }

    public void putEntry(String bookId, int chapterId, String exclude) {
        // Empty values are ignored, and an existing chapter is never overwritten: putting 7→"a"
        // then 7→"b" keeps "a".
        if (!StringUtil.isEmpty(exclude)) {
            LinkedHashMap<Integer, String> map = null;
            if (!cache.containsKey(bookId)) {
                map = new LinkedHashMap<>();
                cache.put(bookId, map);
            } else {
                map = cache.get(bookId);
            }
            if (!map.containsKey(chapterId)) {
                map.put(chapterId, exclude);
            }
        }
    }

    public void flush(String bookId) {
        saveToFile(bookId);
    }

    public String getEntry(String bookId, int chapterId) {
        // Returns "" when the book is unknown, but null when the book is known and the chapter is
        // not.
        return cache.containsKey(bookId) ? cache.get(bookId).get(chapterId) : "";
    }

    public LinkedHashMap<Integer, String> getMap(String bookId) {
        return cache.get(bookId);
    }

    public void saveToFile(String bookId) {
        String saveDir = PATH.getPaintHeadURLDir();
        // Each user gets a separate file per book, because the name joins "icu_", the book id and
        // the current account's user name.
        String filepath = saveDir + "icu_" + bookId + "_" + Account.getInstance().getUserName();
        if (!FILE.isDirExist(saveDir)) FILE.createDir(saveDir);
        LinkedHashMap<Integer, String> map = cache.get(bookId);
        // A missing or empty map deletes the file instead, which is how removeAll clears the book
        // on disk.
        if (map != null && map.size() > 0) {
            BufferedWriter bw = null;
            File file = new File(filepath);
            try {
                bw = new BufferedWriter(new FileWriter(file));
                file.createNewFile();
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    bw.write(entry.getKey() + SEPARATOR + entry.getValue());
                    bw.newLine();
                }
            } catch (IOException e) {
                return;
            } finally {
                FILE.close(bw);
            }
        } else {
            FILE.delete(filepath);
        }
    }

    public void loadFromFile(String bookId) {
        String filePath = PATH.getPaintHeadURLDir() + "icu_" + bookId + "_" + Account.getInstance().getUserName();
        try {
            // A missing file raises FileNotFoundException, an IOException, so the load simply adds
            // nothing.
            BufferedReader br = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = br.readLine()) != null) {
                if(!StringUtil.isEmpty(line)) {
                    String[] strArray = line.split(SEPARATOR);
                    // Lines that do not split into exactly two parts are skipped, including lines
                    // whose value itself contains the separator.
                    if(strArray.length == 2) {
                        int chapterId = Integer.parseInt(strArray[0]);
                        String urls = strArray[1];
                        String cartoonChapterDir = PATH.getPaintPath(bookId, String.valueOf(chapterId));
                        // Chapters that already have a paint directory stay out of memory. The
                        // rest go through putEntry, so empty values are dropped and entries
                        // already in memory are kept.
                        if(!FILE.isExist(cartoonChapterDir)) {
                            putEntry(bookId, chapterId, urls);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
    }
}
