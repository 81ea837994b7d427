/*
 * Builds the list of downloaded voice albums by scanning the download folders of the two types 27
 * and 26. The list is kept in the albums field so single chapters can be added to it later and it
 * can be saved in a Bundle. loadBookList does the full scan through loadAlbums, which finds album
 * folders holding .abk chapter files and reads each album's info JSON through loadAlbum. The
 * overload that takes a chapter updates the cached album's count and size instead of rescanning.
 * Deletion runs on a new thread, and every result reaches the IDownloadListener through callbacks
 * posted on the application handler.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VoiceDownloadedModel extends DownloadedModel<VoiceAlbumInfo> {

    public static final String TAG = VoiceDownloadedModel.class.getSimpleName();
    /**
     * Called without a null check, so it must be non-null.
     */
    IDownloadListener<VoiceAlbumInfo> listener;
    /**
     * Result of the last full scan plus later single-chapter additions; null until loadBookList
     * runs, and read by the overload and by onSaveInstanceState.
     */
    List<VoiceAlbumInfo> albums;

    public VoiceDownloadedModel(IDownloadListener<VoiceAlbumInfo> dListener) {
        listener = dListener;
    }

    @Override
    public void loadBookList() {

        try {
            // The two lists are merged and then sorted by VoiceAlbumInfo's own ordering, because
            // directory listing order is not fixed.
            final List<VoiceAlbumInfo> list = loadAlbums(27);
            list.addAll(loadAlbums(26));
            Collections.sort(list);

            long totalSize = 0;
            Iterator<VoiceAlbumInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                final VoiceAlbumInfo info = iterator.next();
                // Every album is reset to unchecked, and its storageSpace is added to the total
                // passed to the listener as formatted text.
                info.setCheckStatus(0);
                totalSize += info.storageSpace;
            }
            // Stored only after the whole scan succeeded; a failure leaves the previous cache in
            // place.
            albums = list;
            final String sizeText = Util.fastFileSizeToM(totalSize);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(list, sizeText);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            // Like the success path, the failure callback is posted to the main thread.
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookListFailed(e);
                }
            });
        }
    }

    /**
     * Adds one downloaded chapter to the cached album whose id is bookId instead of rescanning; an
     * empty bookId does nothing and posts nothing.
     */
    public void loadBookList(String bookId, int chapterId, int type) {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        if (albums != null) {
            VoiceAlbumInfo albumInfo = null;
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i).getBookId().equals(bookId)) {
                    albumInfo = albums.get(i);
                    break;
                }
            }
            // An album not yet cached is read from its info JSON; if the id is not numeric or the
            // info cannot be read, the method returns without a callback. A new entry starts at
            // count 0 and size 0, so the chapter below is its first.
            if (albumInfo == null) {
                try {
                    albumInfo = loadAlbum(Integer.parseInt(bookId), type);
                } catch (Exception e) {
                }
                if (albumInfo == null) {
                    return;
                }
                albumInfo.mAlbumType = String.valueOf(type);
                albumInfo.count = 0;
                albumInfo.storageSpace = 0;
                albums.add(albumInfo);
            }
            String chapterPath = DownloadTaskRepository.getInstance().getPathProviderByType(type)
                    .getChapterPath(bookId, chapterId);
            File voiceFile = new File(chapterPath);
            // For example, an album with count 4 and storageSpace 10 MB gains a 2 MB chapter file
            // and becomes count 5 and 12 MB.
            albumInfo.count += 1;
            albumInfo.storageSpace += voiceFile.length();
        } else {
            // With no cache, a full scan is done instead and posts its own callback; the code
            // below then sorts and posts albums again, or an empty list if the scan failed.
            loadBookList();
        }
        if (albums == null) {
            albums = new ArrayList<>();
        }
        Collections.sort(albums);
        long totalSize = 0;
        Iterator<VoiceAlbumInfo> iterator = albums.iterator();
        while (iterator.hasNext()) {
            final VoiceAlbumInfo info = iterator.next();
            info.setCheckStatus(0);
            totalSize += info.storageSpace;
        }
        final String sizeText = Util.fastFileSizeToM(totalSize);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the albums field when it runs, so it posts the list as it is
                // at that moment.
                listener.onLoadBookList(albums, sizeText);
            }
        });
    }

    @Override
    public void deleteBookList(final List<VoiceAlbumInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // One failed album does not stop the loop; the flag makes the single callback
                // report failure if any album had no type or threw while being removed.
                boolean isDeleteFailed = false;
                for (VoiceAlbumInfo info : list) {
                    // mAlbumType holds the type number as text, set by loadAlbums or by the
                    // overload; it picks the file manager that removes the whole album by
                    // mVoiceAlbumId.
                    if (!TextUtils.isEmpty(info.mAlbumType)) {
                        try {
                            DownloadTaskRepository.getInstance().getFileManagerByType(Integer.parseInt(info.mAlbumType))
                                    .removeAlbum(String.valueOf(info.mVoiceAlbumId));
                        } catch (Exception e) {
                            isDeleteFailed = true;
                        }
                    } else {
                        isDeleteFailed = true;
                    }
                }
                final boolean failed = isDeleteFailed;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!failed) {
                            listener.deleteSuccessful();
                        } else {
                            listener.deleteFailed();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void deleteBook(final VoiceAlbumInfo info) {
        // Single-album form of deleteBookList: an empty type or an exception posts deleteFailed,
        // otherwise deleteSuccessful.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(info.mAlbumType)) {
                    try {
                        DownloadTaskRepository.getInstance().getFileManagerByType(Integer.parseInt
                                (info.mAlbumType)).removeAlbum(String.valueOf(info.mVoiceAlbumId));
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.deleteSuccessful();
                            }
                        });
                    } catch (final Exception e) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.deleteFailed();
                            }
                        });
                    }
                } else {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.deleteFailed();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (albums != null) {
            // The cast holds because every assignment to albums in this class stores an ArrayList;
            // nothing is saved while albums is null.
            outState.putSerializable("data", (ArrayList) albums);
        }
    }

    @Override
    public List<VoiceAlbumInfo> restoreData(Bundle savedInstanceState) {
        // Returns the list saved under "data", or null when there is no Bundle or no saved list;
        // the albums field is not set here.
        if (savedInstanceState == null) {
            return null;
        } else {
            return (List<VoiceAlbumInfo>) savedInstanceState.getSerializable("data");
        }
    }

    /**
     * Expects the type's root folder to hold one folder per album, named by its numeric id, each
     * holding chapter files named by chapter id with the .abk suffix; for example 1234/56.abk
     * gives album 1234 with chapter 56. A name that is not a number throws NumberFormatException
     * out to loadBookList's catch. Folders without .abk files and albums whose info cannot be read
     * are left out, and an absent root folder gives an empty list.
     */
    private List<VoiceAlbumInfo> loadAlbums(int type) throws Exception {
        List<VoiceAlbumInfo> list = new ArrayList<>();

        String rootPath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getRootPath();
        if (FILE.isDirExist(rootPath)) {
            File rootF = new File(rootPath);
            Map<Integer, List<Integer>> map = new LinkedHashMap<>();
            // The LinkedHashMap keeps albums in listing order; the caller sorts afterwards.
            for (File child : rootF.listFiles()) {
                if (FILE.isDirExist(child.getAbsolutePath())) {
                    List<Integer> grandChildList = new ArrayList<>();
                    for (File grandChild : child.listFiles()) {
                        if (FILE.isExist(grandChild.getAbsolutePath()) &&
                                !StringUtil.isEmpty(grandChild.getName()) &&
                                grandChild.getName().endsWith(".abk")) {
                            grandChildList.add(Integer.parseInt(grandChild.getName().substring(0, grandChild.getName
                                    ().lastIndexOf("."))));
                        }
                    }
                    if (!StringUtil.isEmpty(child.getName()) && !grandChildList.isEmpty()) {
                        map.put(Integer.parseInt(child.getName()), grandChildList);
                    }
                }
            }
            if (!map.isEmpty()) {
                for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                    VoiceAlbumInfo info = loadAlbum(entry.getKey(), type);
                    if (info != null) {
                        long fileSize = 0;
                        // The album size is summed over the provider's chapter paths, with a
                        // missing file counting as 0 bytes.
                        for (int chapterId : entry.getValue()) {
                            String chapterPath = DownloadTaskRepository.getInstance().getPathProviderByType(type)
                                    .getChapterPath(String.valueOf(info.mVoiceAlbumId), chapterId);
                            File chapterFile = new File(chapterPath);
                            fileSize += chapterFile.length();
                        }
                        info.count = entry.getValue().size();
                        info.storageSpace = fileSize;
                        info.mAlbumType = String.valueOf(type);
                        list.add(info);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Returns null when the info file is missing or empty or fails to parse with either JSON
     * exception; any other exception from parsing propagates to the caller.
     */
    private VoiceAlbumInfo loadAlbum(int albumId, int type) {
        String jsonPath = DownloadTaskRepository.getInstance().getPathProviderByType(type)
                .getAlbumInfoPath(String.valueOf(albumId));
        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            String jsonStr = FILE.read(jsonPath);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    return PluginRely.jsonToObject(jsonStr, VoiceAlbumInfo.class);
                } catch (JSONCodeException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
