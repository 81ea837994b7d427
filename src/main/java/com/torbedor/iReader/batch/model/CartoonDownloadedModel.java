/*
 * Keeps the list of downloaded cartoon books, built by scanning the download root for book folders
 * that hold .epub chapter files, loading each book's saved chapter list, marking the found
 * chapters finished and summing their file sizes. loadBookList() rescans everything, while
 * loadBookList(cartoonId, chapterId) updates the cached list in place and moves that book to the
 * front. Both post the books and a total-size string to the listener on the application handler.
 * Deletes send message 201 with a Bundle of a book's downloaded chapter ids. The list is also
 * saved to and restored from a Bundle under "data". updateTimeStamp rewrites a list file's
 * timestamp on a background executor.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonListLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import threadpool.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 漫画下载已完成模型
 */
public class CartoonDownloadedModel extends DownloadedModel<CartoonBook> {

    /**
     * Called without a null check, so a listener must be supplied.
     */
    DownloadedModel.IDownloadListener<CartoonBook> listener;

    /**
     * Null until the first load; the listener receives this same list object, so later loads
     * change what it holds.
     */
    List<CartoonBook> books;

    /**
     * Last id given to updateTimeStamp; reset to null when that book's list cannot be parsed, so
     * the next call with the same id runs again.
     */
    String timeStamp;

    public CartoonDownloadedModel(DownloadedModel.IDownloadListener<CartoonBook> l) {
        listener = l;
    }

    /**
     * 加载下载完成数据
     */
    @Override
    public void loadBookList() {
        try {
            // After the first scan the existing list object is cleared and refilled rather than
            // replaced.
            if (null == books) {
                books = scanDownloadedBooks();
            } else {
                books.clear();
                books.addAll(scanDownloadedBooks());
            }
            long totalDownloadedSize = 0;
            for (CartoonBook book : books) {
                totalDownloadedSize += book.downloadedSize;
            }
            // Sorted by CartoonBook's own ordering; the size total does not depend on order.
            Collections.sort(books);
            final String size = Util.fastFileSizeToM(totalDownloadedSize);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadBookList(books, size);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载下载好的专辑数据
     *
     * @param cartoonId 漫画id
     * @param chapterId 章节id
     */
    public void loadBookList(String cartoonId, int chapterId) {
        // An empty id is ignored and nothing is posted.
        if (StringUtil.isEmpty(cartoonId))
            return;

        try {
        CartoonBook currentBook = null;
        if(books!= null) {
            //重新排序
            Collections.sort(books);
            int index = -1;
            for (int i = 0; i < books.size(); i++) {
                CartoonBook book = books.get(i);
                if (book.getBookId().equals(cartoonId)) {
                    index = i;
                    currentBook = book;
                    break;
                }
            }
            //移到最前
            if(index !=-1) {
                books.remove(index);
                books.add(0, currentBook);
            }
            // A book not yet in the list is loaded from its list file and put at the front; if
            // loading throws, the catch below ends the update.
            if(currentBook == null) {
                currentBook = loadBook(cartoonId);
                books.add(0, currentBook);
            }
            // Counts and size are taken from the book's own finished marks rather than from a
            // rescan of the disk.
            currentBook.markChapterFinished(chapterId);
            currentBook.downloadedCount = currentBook.getFinishedCount();
            currentBook.downloadedSize = currentBook.getFinishedSize();

        }else {
            // Without a cached list a full scan is done; the given chapter is included only if its
            // file is found.
            books = scanDownloadedBooks();
        }
        long totalDownloadedSize = 0;
        for(CartoonBook b : books){
            totalDownloadedSize += b.downloadedSize;
        }
        final String size = Util.fastFileSizeToM(totalDownloadedSize);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadBookList(books, size);
            }
        });
    } catch (
    Exception e)

    {
        // Failures are only printed; the listener gets no call.
        e.printStackTrace();
    }

}


    /**
     * 批量删除
     *
     * @param bookDeleteList 批量删除数据
     */
    @Override
    public void deleteBookList(List<CartoonBook> bookDeleteList) {
        if (bookDeleteList == null || bookDeleteList.isEmpty())
            return;

        for (CartoonBook cartoonBook : bookDeleteList) {
            final String bookId = cartoonBook.bookId;
            // Type 28 is the provider used for every cartoon path in this class; one message 201
            // is sent per book, with the ids under "list" and the book id under "cartoonId".
            List<Integer> chapterIdList = DownloadTaskRepository.getInstance().getPathProviderByType(28).getDownloadedChapterIds(bookId);
            ArrayList<Integer> al = (ArrayList<Integer>) chapterIdList;
            Bundle b = new Bundle();
            b.putSerializable("list", al);
            b.putString("cartoonId", bookId);
            APP.sendMessage(201, b);
        }
    }

    /**
     * 删除单个
     *
     * @param book 漫画书
     */
    @Override
    public void deleteBook(CartoonBook book) {
        // Sends the same Bundle message as one entry of deleteBookList.
        final String bookId = book.bookId;
        List<Integer> chapterIdList = DownloadTaskRepository.getInstance().getPathProviderByType(28).getDownloadedChapterIds(bookId);
        ArrayList<Integer> al = (ArrayList<Integer>) chapterIdList;
        Bundle b = new Bundle();
        b.putSerializable("list", al);
        b.putString("cartoonId", bookId);
        APP.sendMessage(201, b);
    }

    /**
     * 状态保存
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != books) {
            // Nothing is stored before the first load, so restoreData then returns null for
            // "data".
            outState.putSerializable("data", (ArrayList) books);
        }
    }

    /**
     * 状态恢复
     */
    @Override
    public List<CartoonBook> restoreData(Bundle savedInstanceState) {
        // Returns null when there is no saved state.
        return savedInstanceState == null ? null : (List<CartoonBook>) savedInstanceState.getSerializable("data");
    }

    /**
     * 遍历下载完成的数据
     *
     * @return books 已经完成的数据
     * @throws Exception 异常
     */
    private List<CartoonBook> scanDownloadedBooks() throws Exception {
        List<CartoonBook> books = new ArrayList<CartoonBook>();
        //查看漫画下载目录里的子目录
        String bookPath = DownloadTaskRepository.getInstance().getPathProviderByType(28).getRootPath();
        // A missing root directory yields an empty list rather than an error.
        if (!FILE.isDirExist(bookPath)) {
            return books;
        }

        File bookDir = new File(bookPath);
        // Linked map keeps the folder listing order until the caller sorts.
        Map<Integer, List<Integer>> bookChapterMap = new LinkedHashMap<Integer, List<Integer>>();
        for (File bookFolder : bookDir.listFiles()) {
            // Plain files in the root are skipped; only directories are treated as books.
            if (!FILE.isDirExist(bookFolder.getAbsolutePath())) {
                continue;
            }
            //过滤隐藏文件
            if (bookFolder.getName().startsWith(".")) {
                continue;
            }

            List<Integer> chapters = new ArrayList<Integer>();
            for (File j : bookFolder.listFiles()) {
                if (!FILE.isExist(j.getAbsolutePath()) || StringUtil.isEmpty(j.getName())) {
                    continue;
                }

                // Only .epub files count as downloaded chapters.
                if (!j.getName().endsWith(".epub")) {
                    continue;
                }

                // The id is the text after the first underscore once the extension is cut, e.g.
                // "12_345.epub" gives "12_345", then "345", then 345; a name with no underscore or
                // a non-numeric part throws and ends the whole scan.
                int chapterId = Integer.parseInt(j.getName().substring(0, j.getName().lastIndexOf(".")).split("_")[1]);
                // 已下载的章节id
                chapters.add(chapterId);
            }

            // Folders with no chapter files are dropped; the folder name must parse as an int or
            // the scan throws.
            if (!StringUtil.isEmpty(bookFolder.getName()) && !chapters.isEmpty()) {
                //书籍id -> 章节id列表
                bookChapterMap.put(Integer.parseInt(bookFolder.getName()), chapters);
            }
        }
        if (!bookChapterMap.isEmpty()) {
            for (Map.Entry<Integer, List<Integer>> entry : bookChapterMap.entrySet()) {
                CartoonBook book = loadBook(String.valueOf(entry.getKey()));
                // A book whose list parses to null is left out.
                if (book == null) {
                    continue;
                }
                long bookTotalSize = 0;
                for (int id : entry.getValue()) {
                    String savePath = DownloadTaskRepository.getInstance().getPathProviderByType(28).getChapterPath(String.valueOf(entry.getKey()), id);
                    // A missing chapter file has length 0, so it adds nothing to the size.
                    bookTotalSize += new File(savePath).length();
                    book.markChapterFinished(id);//标记id
                }
                //已下载章节数和总大小
                book.downloadedCount = entry.getValue().size();
                book.downloadedSize = bookTotalSize;
                books.add(book);
            }
        }
        return books;
    }

    /**
     * 根据id读取已下载漫画的信息
     *
     * @param bookId 漫画id
     * @throws IOException
     * @throws JSONException
     */
    private CartoonBook loadBook(String bookId) throws IOException, JSONException {
        // The cartoon's list file path comes from the type-28 provider.
        String savePath = DownloadTaskRepository.getInstance().getPathProviderByType(28).getChapterListPath(String.valueOf(bookId));
        String content = CartoonUtils.readFileToString(savePath);
        CartoonBook book = CartoonUtils.parseCartoonInfo(content);

        return book;
    }

    /**
     * 更新本地漫画列表文件的时间戳
     *
     * @param uuid   漫画id
     */
    public void updateTimeStamp(String uuid) {
        // A repeat of the last id does nothing, so each distinct id is rewritten once per run of
        // calls.
        if (!StringUtil.isEmpty(this.timeStamp) && this.timeStamp.equals(uuid))
            return;
        this.timeStamp = uuid;

        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Reads the field when the task runs, so a later call that changes timeStamp first
                // makes this task use the newer id.
                String path = PATH.getPaintListPath(timeStamp);
                try {
                    CartoonBook cartoonBook = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(path));
                    if (null == cartoonBook) {
                        timeStamp = null;
                        return;
                    }
                    // Only the timestamp changes; the rest of the parsed book is written back as
                    // JSON.
                    cartoonBook.timestamp = System.currentTimeMillis();
                    String tmpFile = path + ".n";
                    String content = CartoonListLoader.toJsonString(cartoonBook);
                    // The original is replaced only once the temp file is written, so a failed
                    // write keeps the old list file at this path.
                    if (FILE.writeFile(content.getBytes("UTF-8"), tmpFile)) {
                        FILE.deleteFileSafe(path);
                        FILE.rename(tmpFile, path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
