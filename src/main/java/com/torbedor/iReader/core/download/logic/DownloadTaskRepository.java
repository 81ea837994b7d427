/*
 * Process-wide singleton that maps content types 26, 27 and 28 to their file managers and path
 * providers, and moves deprecated download records into DownloadTaskStore. Migration reads the XML
 * task lists of types 26 and 27 and rebuilds each DownloadTask from the album info and chapter
 * list files. On the way, it converts older per-type JSON formats into the current ones and
 * rewrites those files. Parsed album info and chapter lists are kept in memory by path, so several
 * tasks of one album parse those files only once. The rebuilt tasks are merged with those already
 * in DownloadTaskStore, the result is saved, and the XML files are deleted.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.ClubAlbumItem;
import com.torbedor.iReader.batch.model.ClubAudioItem;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.entity.MediaChapterItem;
import com.torbedor.iReader.voice.util.FileTrimmer;

import app.audio.entry.ChapterListParser;
import cartoon.cache.CartoonPathProvider;
import cartoon.cache.EmptyDownloadFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadTaskRepository {
    public static final String TAG = DownloadTaskRepository.class.getSimpleName();

    // 配置参数
    private static final int MAX_ITEMS_PER_FILE = 1000;
    /**
     * Passed together with MAX_ITEMS_PER_FILE to FileTrimmer in writeTaskFile.
     */
    private static final int MAX_BACKUP_COUNT = 10;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DownloadTaskRepository instance;

    private DownloadFileManager clubFileManager;
    private DownloadFileManager bookFileManager;
    private DownloadFileManager assetFileManager;

    private DownloadPathProvider clubPathProvider;
    private DownloadPathProvider bookPathProvider;
    private DownloadPathProvider assetPathProvider;

    // 内存缓存，避免重复解析文件
    private Map<String, VoiceAlbumInfo> albumInfoCache = new LinkedHashMap<>();
    /**
     * Keyed by chapter list path, or by the legacy directory path for migrated albums; in this
     * class entries are only added, never removed.
     */
    private Map<String, List<ChapterBean>> chapterCache = new LinkedHashMap<>();

    /**
     * Each type gets one manager and one provider created here, and the getters below return these
     * same instances on every call.
     */
    private DownloadTaskRepository() {
        clubFileManager = new AlbumDownloadStore();
        clubPathProvider = new DefaultAlbumPathProvider();
        bookFileManager = new BookDownloadFileManager();
        bookPathProvider = new BookPathProvider();
        assetFileManager = new EmptyDownloadFileManager();
        assetPathProvider = new CartoonPathProvider();
    }

    public static DownloadTaskRepository getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (DownloadTaskRepository.class) {
                if (instance == null) {
                    instance = new DownloadTaskRepository();
                }
            }
        }
        return instance;
    }

    public DownloadFileManager getFileManagerByType(int type) {
        switch (type) {
            case 26:
                return bookFileManager;
            case 27:
                return clubFileManager;
            case 28:
                return assetFileManager;
            default:
                // Any other type fails with an unchecked exception instead of returning a null
                // manager.
                throw new RuntimeException("createFileManager类型不对");
        }
    }

    public DownloadPathProvider getPathProviderByType(int type) {
        switch (type) {
            case 26:
                return bookPathProvider;
            case 27:
                return clubPathProvider;
            case 28:
                return assetPathProvider;
            default:
                throw new RuntimeException("createPath类型不对");
        }
    }

    @Deprecated
    void migrateDownloadTasks() {
        // Every failure, including XML, JSON and file errors, is caught and logged, so this method
        // does not throw; if the failure comes before saveTasks, the XML files are left in place.
        try {
            // 加载现有任务
            Map<String, DownloadTask> audioAlbumTasks = loadTasks(26);
            Map<String, DownloadTask> clubAudioTasks = loadTasks(27);
            // Both maps are keyed by taskKey, so when a key appears in both, the type-26 task
            // replaces the type-27 one.
            clubAudioTasks.putAll(audioAlbumTasks);

            // With no old tasks found, nothing is written or deleted.
            if (!clubAudioTasks.isEmpty()) {
                List<DownloadTask> newTasks = new ArrayList<>(clubAudioTasks.values());
                List<DownloadTask> sharedTasks = DownloadTaskStore.getInstance().queryAll();

                // 合并任务，避免重复
                for (DownloadTask oldTask : newTasks) {
                    // An old task is appended only if the store has no task with the same bookId
                    // and chapterId. Example: if the store holds (5,1) and the old tasks are (5,1)
                    // and (5,2), only (5,2) is appended.
                    boolean exists = false;
                    for (DownloadTask sharedTask : sharedTasks) {
                        if (sharedTask.bookId == oldTask.bookId && sharedTask.chapterId == oldTask.chapterId) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        sharedTasks.add(oldTask);
                    }
                }

                // 保存合并后的任务列表到新的存储
                saveTasks(bookPathProvider.getMigrationPath(), clubPathProvider.getMigrationPath(), sharedTasks);
            }
        } catch (Exception e) {
            LOG.E(TAG, "migrateDownloadTaskSilently出错 " + e.getMessage());
        }
    }

    /**
     * sharedTasks must be an ArrayList at runtime for the cast in the saveAll call.
     */
    private void saveTasks(String pathA, String pathB, List<DownloadTask> sharedTasks) {
        // 删除老版本数据
        FILE.deleteFileSafe(pathA);
        FILE.deleteFileSafe(pathB);
        // 保存数据
        DownloadTaskStore.getInstance().saveAll((ArrayList<DownloadTask>) sharedTasks);
    }

    /**
     * Rebuilds the tasks listed in this type's migration XML. A missing file gives an empty map,
     * while unparsable XML or a non-numeric book_id, chapter_id or file_size attribute throws to
     * the caller.
     */
    @Deprecated
    public Map<String, DownloadTask> loadTasks(int albumType) throws Exception {
        Map<String, DownloadTask> tasks = new LinkedHashMap<>();
        DownloadPathProvider pathProvider = getPathProviderByType(albumType);
        String xmlPath = pathProvider.getMigrationPath();

        if (FILE.isExist(xmlPath)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references in the task file are left unexpanded while parsing.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File(xmlPath));
            Element root = doc.getDocumentElement();
            // getElementsByTagName returns every DownTasker element below the root, not only
            // direct children.
            NodeList taskNodes = root.getElementsByTagName("DownTasker");

            for (int i = 0; i < taskNodes.getLength(); i++) {
                Element taskElement = (Element) taskNodes.item(i);
                int bookId = Integer.parseInt(taskElement.getAttribute("book_id"));
                int chapterId = Integer.parseInt(taskElement.getAttribute("chapter_id"));
                long fileSize = Long.parseLong(taskElement.getAttribute("file_size"));

                // Chapters whose album or chapter files are missing or unresolvable come back as
                // null and are skipped.
                DownloadTask task = loadTask(bookId, chapterId, albumType);
                if (task != null) {
                    task.fileSize = fileSize;
                    // Keyed by taskKey, so a chapter listed twice keeps its first position but
                    // takes the later element's file size.
                    tasks.put(task.taskKey, task);
                }
            }
        }
        return tasks;
    }

    /**
     * Picks a source by which current-format files exist. If both exist, buildTask is used; if
     * neither exists, a migration is tried when either legacy path exists; if exactly one exists,
     * the result is null.
     */
    @Deprecated
    private DownloadTask loadTask(int bookId, int chapterId, int type) throws Exception {
        DownloadTask task = null;

        String albumInfoPath = getPathProviderByType(type).getAlbumInfoPath(String.valueOf(bookId));
        String chapterListPath = getPathProviderByType(type).getChapterListPath(String.valueOf(bookId));
        if (FILE.isExist(albumInfoPath) && FILE.isExist(chapterListPath)) {
            task = buildTask(bookId, chapterId, albumInfoPath, chapterListPath);
        } else if (!FILE.isExist(albumInfoPath) && !FILE.isExist(chapterListPath)) {
            if (!FILE.isExist(albumInfoPath) && !FILE.isExist(chapterListPath)) {
                // 旧格式数据，需要迁移
                String legacyBasePath = getPathProviderByType(type).getLegacyBasePath(bookId);
                String legacyDirPath = getPathProviderByType(type).getLegacyDirPath(bookId);
                // Either legacy file is enough to try; if the other is missing, migrateTask
                // returns null.
                if (FILE.isExist(legacyBasePath) || FILE.isExist(legacyDirPath)) {
                    task = migrateTask(bookId, chapterId, type, legacyBasePath, legacyDirPath);
                }
            }
        }
        return task;
    }

    /**
     * Builds a stopped task from the current-format album info and chapter list, reading each file
     * only on a cache miss. It returns null when a file cannot be read, the album type is empty,
     * or chapterId is not in the list.
     */
    private DownloadTask buildTask(int bookId, int chapterId, String albumInfoPath, String chapterListPath) throws Exception {
        DownloadTask task = null;
        VoiceAlbumInfo albumInfo = albumInfoCache.get(albumInfoPath);
        List<ChapterBean> chapters = chapterCache.get(chapterListPath);

        if (albumInfo == null) {
            albumInfo = readAlbumInfo(albumInfoPath);
            if (albumInfo != null) {
                // Only successful reads are cached, so a missing or broken file is read again for
                // the next task.
                albumInfoCache.put(albumInfoPath, albumInfo);
            }
        }
        if (chapters == null) {
            chapters = readChapterList(chapterListPath);
            if (chapters != null) {
                chapterCache.put(chapterListPath, chapters);
            }
        }

        // mAlbumType must hold an integer such as "26"; a non-numeric value makes Integer.parseInt
        // throw out of this method.
        if (albumInfo != null && !StringUtil.isEmpty(albumInfo.mAlbumType) && chapters != null) {
            // 找到对应章节
            ChapterBean currentChapter = null;
            // Linear search in which the first chapter with a matching id wins.
            for (ChapterBean chapter : chapters) {
                if (chapter.mChapterId == chapterId) {
                    currentChapter = chapter;
                    break;
                }
            }
            if (currentChapter != null) {
                // The type given to DownloadTask comes from the album file, not from the type used
                // to locate it, and it decides the task's handler.
                task = new DownloadTask(bookId, albumInfo.mAlbumName,
                        chapterId, currentChapter.mChapterName, Integer.parseInt(albumInfo.mAlbumType));
                // setStatusCode has no DownloadStatus mapping for code 0, so both the status field
                // and the raw status are set by hand.
                task.status = DownloadStatus.STOP;
                task.mDownloadInfo.status = 0;
            }
        }
        return task;
    }

    /**
     * Converts a legacy album file and chapter list into the current formats and rewrites them on
     * disk, then builds a stopped task the same way buildTask does.
     */
    @Deprecated
    private DownloadTask migrateTask(int bookId, int chapterId, int albumType, String legacyBasePath, String legacyDirPath) throws Exception {
        DownloadTask task = null;
        VoiceAlbumInfo albumInfo = readAlbumInfoByType(albumType, legacyBasePath);
        List<ChapterBean> chapters = null;
        if (null != albumInfo) {
            // Cached under the legacy path, which is not the album info path that buildTask looks
            // up.
            albumInfoCache.put(legacyBasePath, albumInfo);
            // newAlbumPath resolves to the legacy file just read and oldAlbumPath to the current
            // album info path; writeTaskFile deletes the first and writes the JSON to the second.
            String newAlbumPath = getPathProviderByType(albumType).getLegacyBasePath(bookId);
            String oldAlbumPath = getPathProviderByType(albumType).getAlbumInfoPath(String.valueOf(bookId));
            // This writes the serialized album info.
            String albumStr = JSON.toJSONString(albumInfo);
            // 迁移老数据
            writeTaskFile(newAlbumPath, oldAlbumPath, albumStr);
            // Reading the legacy chapter list also rewrites it to the current chapter list path.
            chapters = loadChapterList(bookId, albumInfo.mAlbumName, albumType, legacyDirPath);
            if (chapters != null) {
                chapterCache.put(legacyDirPath, chapters);
            }
        }

        // Both converters set mAlbumType, so here a task needs a converted album and a chapter
        // list that contains chapterId.
        if (albumInfo != null && !StringUtil.isEmpty(albumInfo.mAlbumType) && chapters != null) {
            // 找到对应章节
            ChapterBean currentChapter = null;
            for (ChapterBean chapter : chapters) {
                if (chapter.mChapterId == chapterId) {
                    currentChapter = chapter;
                    break;
                }
            }
            if (currentChapter != null) {
                task = new DownloadTask(bookId, albumInfo.mAlbumName,
                        chapterId, currentChapter.mChapterName, Integer.parseInt(albumInfo.mAlbumType));
                task.mDownloadInfo.status = 0;
                task.status = DownloadStatus.STOP;
            }
        }
        return task;
    }

    /**
     * Returns null for a missing or empty file or for JSON that cannot be converted; those parse
     * errors are printed, not thrown.
     */
    private VoiceAlbumInfo readAlbumInfo(String albumInfoPath) {
        if (FILE.isExist(albumInfoPath)) {
            String albumInfoStr = FILE.read(albumInfoPath);
            if (!TextUtils.isEmpty(albumInfoStr)) {
                try {
                    return PluginRely.jsonToObject(albumInfoStr, VoiceAlbumInfo.class);
                } catch (JSONCodeException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Parses a legacy album file by type, as ClubAlbumItem for 27 and MediaBookItem for 26, and
     * converts it to VoiceAlbumInfo; any other type, a missing or empty file, or a parse error
     * returns null.
     */
    @Deprecated
    private VoiceAlbumInfo readAlbumInfoByType(int type, String path) {
        if (FILE.isExist(path)) {
            String oldJsonStr = FILE.read(path);
            if (!TextUtils.isEmpty(oldJsonStr)) {
                try {
                    return 27 == type ?
                            fromClubAlbum(PluginRely.jsonToObject(oldJsonStr, ClubAlbumItem.class))
                            :
                            26 == type ? fromMediaBook(PluginRely.jsonToObject(oldJsonStr, MediaBookItem.class)) : null;
                } catch (JSONCodeException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Copies a legacy club album onto VoiceAlbumInfo with a blank author and type "27"; a null
     * input gives null.
     */
    @Deprecated
    private VoiceAlbumInfo fromClubAlbum(ClubAlbumItem oldInfo) {
        if (null == oldInfo) {
            return null;
        }
        VoiceAlbumInfo newInfo = new VoiceAlbumInfo();
        newInfo.mVoiceAlbumId = oldInfo.mAlbumId;   // 专辑id
        newInfo.mAlbumName = oldInfo.mAlbumName;    // 专辑名称
        newInfo.mTotalPrograms = String.valueOf(oldInfo.mAudioMaxCount);    // 总章节数
        newInfo.mAuthor = "";   // 作者
        newInfo.mPicUrl = oldInfo.mPicUrl;  // 封面图url
        newInfo.mPlayer = oldInfo.mPlayer;  // 主播
        newInfo.mCoverPic = oldInfo.mCoverPic;
        newInfo.count = oldInfo.count;
        newInfo.storageSpace = oldInfo.storageSpace;
        newInfo.mAlbumType = String.valueOf(27); // 专辑类型
        return newInfo;
    }

    /**
     * Copies a legacy media book onto VoiceAlbumInfo with type "26", using its picture URL for
     * both mPicUrl and mCoverPic.
     */
    @Deprecated
    private VoiceAlbumInfo fromMediaBook(MediaBookItem oldInfo) {
        VoiceAlbumInfo newInfo = new VoiceAlbumInfo();
        newInfo.mVoiceAlbumId = oldInfo.mBookId;   // 专辑id
        newInfo.mAlbumName = oldInfo.mBookName;    // 专辑名称
        newInfo.mTotalPrograms = String.valueOf(oldInfo.mChapterCount);    // 总章节数
        newInfo.mAuthor = oldInfo.mAuthor;   // 作者
        newInfo.mPicUrl = oldInfo.mPicUrl;  // 封面图url
        newInfo.mPlayer = oldInfo.mPlayer;  // 主播
        newInfo.mCoverPic = oldInfo.mPicUrl;
        newInfo.count = oldInfo.count;
        newInfo.storageSpace = oldInfo.storageSpace;
        newInfo.mAlbumType = String.valueOf(26); // 专辑类型
        return newInfo;
    }

    /**
     * Accepts two layouts: an object whose body.detail.programList holds the chapters, or a bare
     * chapter array.
     */
    private List<ChapterBean> readChapterList(String chapterListPath) throws Exception {
        if (FILE.isExist(chapterListPath)) {
            String chapterListStr = FILE.read(chapterListPath);
            if (!TextUtils.isEmpty(chapterListStr)) {
                try {
                    // Example: text starting with "[" is not a JSONObject, so this constructor
                    // throws JSONException and the catch parses the text as an array.
                    JSONObject jsonObject = new JSONObject(chapterListStr);
                    return JSON.parseArray(jsonObject.optJSONObject("body")
                            .optJSONObject("detail").optJSONArray("programList").toString(), ChapterBean.class);
                } catch (JSONException e) {
                    // Fallback for a file that holds a bare JSON array of chapters.
                    return JSON.parseArray(chapterListStr, ChapterBean.class);
                }
            }
        }
        return null;
    }

    /**
     * Parses a legacy chapter list by type, as ClubAudioItem entries for 27 and ChapterListParser
     * output for 26, then converts it and rewrites it to the current chapter list path; any other
     * type yields null.
     */
    @Deprecated
    private List<ChapterBean> loadChapterList(int bookId, String albumName, int albumType, String legacyDirPath) throws Exception {
        if (FILE.isExist(legacyDirPath)) {
            String oldChapterListStr = FILE.read(legacyDirPath);
            if (!TextUtils.isEmpty(oldChapterListStr)) {
                try {
                    String newDirPath = getPathProviderByType(albumType).getChapterListPath(String.valueOf(bookId));
                    return 27 == albumType ?
                            convertClubAudios(bookId, albumName, PluginRely.jsonToArray
                                    (oldChapterListStr, ClubAudioItem.class), legacyDirPath, newDirPath)
                            :
                            26 == albumType ? convertMediaChapters
                                    (bookId, albumName, ChapterListParser.parseChapterList(oldChapterListStr, 0), legacyDirPath, newDirPath) : null;
                } catch (JSONException e) {
                    // Text that fails as JSON in the legacy parse is tried as a current
                    // ChapterBean array, which is returned without being rewritten.
                    return JSON.parseArray(oldChapterListStr, ChapterBean.class);
                }
            }
        }
        return null;
    }

    /**
     * Copies each legacy media chapter into a ChapterBean, storing the free flag as 1 or 0 and the
     * size as text, then writes the list as JSON to newDirPath after deleting oldDirPath.
     */
    @Deprecated
    private List<ChapterBean> convertMediaChapters(int bookId, String bookName, List<MediaChapterItem> mediaBook, String oldDirPath, String newDirPath) {
        List<ChapterBean> chapterList = new ArrayList<>();
        ChapterBean chapter;
        for (MediaChapterItem item : mediaBook) {
            chapter = new ChapterBean();
            chapter.mBookId = bookId;   // 类目id
            chapter.mChapterId = item.mChapterId;   // 章节id
            chapter.mChapterName = item.mChapterName;   // 章节名称
            chapter.mBookName = bookName;   // 类目名称
            chapter.mType = 26;
            chapter.mDuration = item.getDuration();
            chapter.isFree = (item.mIsFree ? 1 : 0);    // 是否支持免费
            chapter.mSize = String.valueOf(item.mSize);
            chapterList.add(chapter);
        }
        // 迁移老数据
        writeTaskFile(oldDirPath, newDirPath, JSON.toJSONString(chapterList));
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapterList));
        return chapterList;
    }

    /**
     * Same conversion for club audio items, taking the chapter id, name and duration from the
     * audio fields.
     */
    @Deprecated
    private List<ChapterBean> convertClubAudios(int bookId, String bookName, List<ClubAudioItem> clubAudios, String oldDirPath, String newDirPath) {
        List<ChapterBean> chapters = new ArrayList<>();
        ChapterBean chapter;
        for (ClubAudioItem item : clubAudios) {
            chapter = new ChapterBean();
            chapter.mBookId = bookId;                                     // 类目id
            chapter.mChapterId = item.mAudioId;                           // 章节id
            chapter.mChapterName = item.mAudioName;                       // 章节名称
            chapter.mBookName = bookName;                                 // 类目名称
            chapter.mType = 26;
            chapter.mDuration = item.mDuration;
            chapter.isFree = (item.mIsFree ? 1 : 0);    // 是否支持免费
            chapter.mSize = String.valueOf(item.mSize);
            chapters.add(chapter);
        }
        // 迁移老数据
        writeTaskFile(oldDirPath, newDirPath, JSON.toJSONString(chapters));
        LOG.D(TAG, "迁移节目信息 " + JSON.toJSONString(chapters));
        return chapters;
    }

    /**
     * oldPath is deleted before newPath is written, so when both name the same file the new data
     * still survives. Parent directories are created first, and the text is encoded with the
     * platform default charset. FileTrimmer then runs on the new file with the suffix ".a" and the
     * two class limits.
     */
    @Deprecated
    private static void writeTaskFile(String oldPath, String newPath, String data) {
        FILE.deleteFileSafe(oldPath);
        File newTaskFile = FILE.createDirWithFile(newPath);
        FILE.writeFile(data.getBytes(), newPath);
        FileTrimmer fileTrimmer = new FileTrimmer(newTaskFile, ".a", MAX_ITEMS_PER_FILE, MAX_BACKUP_COUNT);
        fileTrimmer.trim();
    }
}
