/*
 * Builds the list of downloaded chapters for one cartoon book by reading the book's saved
 * chapter-list file and keeping only chapters whose ids appear among the downloaded chapter ids.
 * Each kept chapter is sized from its file on disk. A missing list file or an empty chapter list
 * is reported to the listener through a Runnable posted on the application handler. Deleting a
 * single chapter or a list is not done here: chapter ids are sent as message 201 through
 * APP.sendMessage.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 漫画下载二级页面数据模型
 */
public class CartoonDetailModel extends DownloadDetailModel<CartoonChapter> {


    /**
     * May be null; every posted Runnable checks it before calling back.
     */
    IDownloadDetailListener listener;

    public static final String TAG = CartoonDetailModel.class.getSimpleName();

    public CartoonDetailModel(IDownloadDetailListener l) {
        listener = l;
    }

    /**
     * 加载下载好的章节列表
     *
     * @param bookId 漫画id
     * @param type   下载类型
     */
    @Override
    public void loadChapterListById(final String bookId, int type) {
        // The path provider picked by type is looked up again for the downloaded ids and chapter
        // paths, so all three paths come from the same type.
        String savePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterListPath(bookId);
        try {
            // With no list file, a failure is posted and the method returns before any parsing.
            if (!FILE.isExist(savePath)) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo路径不存在", bookId)));
                    }
                });

                return;
            }
            String content = CartoonUtils.readFileToString(savePath);

            final CartoonBook cartoonBook = CartoonUtils.parseCartoonInfo(content);

            // A null or empty chapter list goes to the failure branch rather than posting an empty
            // result.
            if (cartoonBook.getChapters() != null && !cartoonBook.getChapters().isEmpty()) {
                final List<Integer> chapterDownloadIds = DownloadTaskRepository.getInstance().getPathProviderByType(type).getDownloadedChapterIds(bookId);

                long totalDownloadedSize = 0;
                final List<CartoonChapter> cartoonChapters = new ArrayList<>();

                for (CartoonChapter cartoonChapter : cartoonBook.getChapters()) {
                    // Order of the result follows the book's chapter list, not the downloaded-id
                    // list; the break adds a chapter once even if its id repeats in the downloaded
                    // ids.
                    for (int id : chapterDownloadIds) {
                        if (id == cartoonChapter.chapterId) {
                            String key = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterPath(bookId, id);
                            File file = new File(key);
                            //下载好的章节,用文件大小作为size
                            cartoonChapter.fileSize = (int) file.length();
                            // The total is summed as long from file lengths, e.g. two chapter
                            // files of 1,048,576 bytes give 2,097,152, which fastFileSizeToM turns
                            // into the size text.
                            totalDownloadedSize += file.length();

                            // Sets every listed chapter to check status 0, the same value
                            // DownloadData starts with.
                            cartoonChapter.setCheckStatus(0);
                            cartoonChapters.add(cartoonChapter);
                            break;
                        }
                    }
                }

                // Copied into a final local so the anonymous Runnable can read it.
                final long finalTotalDownloadedSize = totalDownloadedSize;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLoadChapterList(cartoonChapters, cartoonChapters.size(), Util.fastFileSizeToM(finalTotalDownloadedSize));
                    }
                });

            } else {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chapters列表不存在", bookId)));
                    }
                });

            }
        } catch (Exception e) {
            // Read or parse failures are only printed; the listener is not called in that case.
            e.printStackTrace();
        }
    }

    /**
     * 删除下载好的列表
     *
     * @param finishList 下载好的列表
     */
    @Override
    public void deleteChapterList(List<CartoonChapter> finishList) {
        //发送删除消息
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (CartoonChapter cartoonChapter : finishList) {
            arrayList.add(cartoonChapter.chapterId);
        }

        // The message payload is an ArrayList of chapter ids in finishList order; an empty
        // finishList still sends the message.
        APP.sendMessage(201, arrayList);
    }

    /**
     * 删除单个下载好的章节
     *
     * @param chapter 单个下载好的章节
     */
    @Override
    public void deleteChapter(CartoonChapter chapter) {
        // Same message 201 as deleteChapterList, carrying a one-element id list.
        ArrayList<Integer> al = new ArrayList();
        al.add(chapter.chapterId);
        APP.sendMessage(201, al);
    }

    /**
     * 回收资源
     */
    @Override
    public void recycle() {

    }

}
