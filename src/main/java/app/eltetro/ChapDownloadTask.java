/*
 * Downloads what one chapter of a book needs as a set of child tasks, and completes once every
 * child has reported back. On start, queueDownloads decides which children to create from local
 * files and helper checks, and markRunning starts them all. Each finished child lowers
 * pendingCount through onChildFinished until complete runs at zero. Failure and done are passed on
 * to the children and then clear the list, while resume clears the list and rebuilds it. When a
 * fee is required, the token task is left out of the children and handed to the shared manager in
 * complete.
 */
package app.eltetro;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.valvivio.ValviVioHelper;

import java.util.ArrayList;

final class ChapDownloadTask extends EpubTask {
  BookCatalog catalog;
  DownloadInfo info;
  String bookPath;// 保存book文件的路径
  String resPath;
  String preResPath;// 预发信息包路径
  /**
   * When true, only the book header file is fetched, and only if it is missing; every
   * network-gated branch in queueDownloads is skipped.
   */
  boolean localOnly;
  /**
   * Child tasks built by queueDownloads; null until the first enqueue, and emptied by
   * clearChildren.
   */
  private ArrayList<EpubTask> tasks;
  /**
   * Children still outstanding; each enqueue raises it by one, so after queueDownloads from a
   * cleared state it equals tasks.size().
   */
  private int pendingCount;
  /**
   * Set from outside through setFeeRequired; when true the token child is not queued, and a token
   * task is instead queued on the manager in complete.
   */
  private boolean feeRequired;

  @Override public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  @Override public EpubTask copyTask() throws CloneNotSupportedException {
    return copy();
  }

  public ChapDownloadTask(BookCatalog catalog, DownloadInfo info) {
    this(false, catalog, info);
  }

  public ChapDownloadTask(boolean localOnly, BookCatalog catalog, DownloadInfo info) {
    this.localOnly = localOnly;
    this.catalog = catalog;
    this.info = info;
    // The book name is replaced inside the shared info object by PATH's result before bookPath is
    // built from it.
    this.info.bookName = PATH.getRealValvivioBookName(info.bookName);
    bookPath = PATH.getValviVioBookDir(info.bookId) + info.bookName;
    resPath = PATH.getValviVioResPathName(info.bookId, 0);
    preResPath = PATH.getValviVioPreResPathName(info.bookId);
  }

  /**
   * 加入下载任务队列
   */
  private void queueDownloads() {

    boolean flag = false;
    final String targetPath = DrmFilePaths.getValviVioFilePath(info.bookId, info.chapterId);
    final String chapList = PATH.getValviVioChapPathName(info.bookId, info.chapterId);// 章节原始文件
    final String chapListPathName_New = PATH.getChapListPathName_New(info.bookId);// 章节目录文件

    // Example: online with canDownload true sets flag, so only the pack zip is queued and the
    // header, full resource pack and chapter list are all skipped; the chapter body may still
    // follow below.
    if (!localOnly && ValviVioHelper.canDownload(info.bookName, info.bookId)) { // 分包资源下载
      pendingCount++;
      flag = true;
      enqueueDownload(URL.appendURLParam(URL.URL_EPUB_ZIP_DOWNLOAD + info.bookId), preResPath);
    }
    if (!flag) { // 书首页下载
      if (!FILE.isExist(bookPath)) {
        pendingCount++;
        enqueueDownload(URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + info.bookId), bookPath);
      }
    }
    // The full resource pack is queued only when the pack zip path was not taken and the helper
    // reports no resources.
    if (!localOnly && !ValviVioHelper.hasResources(info.bookId)) { // 全量资源包下载
      if (!flag) {
        pendingCount++;
        enqueueDownload(URL.appendURLParam(URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + info.bookId), resPath);
      }
    }
    if (!localOnly) {
      // 章节目录下载
      if (!flag && !ValviVioHelper.hasChapterList(info.bookId)) {
        pendingCount++;
        enqueueDownload(
            URL.appendURLParam(URL.URL_CHAP_LIST_NEW + "&bid=" + info.bookId + "&sid=1&vs=0"),
            chapListPathName_New);
      }
    }
	// Queues the token child only if the chapter file or the chapter source list is missing; with
	// localOnly or feeRequired this step is skipped.
	if(!feeRequired) {
		if (!localOnly && (!FILE.isExist(targetPath) || !FILE.isExist(chapList))) { // 章节正文列表下载
			pendingCount++;
			enqueuePackDownload();
		}
	}
  }
  
  @Override public String getTaskKey() {
    // The key is unique per book and chapter, e.g. book 12 chapter 3 gives ChapDownloadTask_12_3,
    // which the manager uses to find duplicates.
    return "ChapDownloadTask_" + info.bookId + "_" + info.chapterId;
  }

  @Override protected int getTaskType() {
    return info.bookId;
  }

  private void enqueueDownload(String url, String path) {
    DownloadTask task;
    // Only the pack zip destination gets the forced zip DownloadTask; every download gets an
    // UnzipCallback bound to its own path.
    if (TextUtils.equals(preResPath, path)) {
      task = new DownloadTask(this.info.bookId, url, path, true, "zip");// 分包强制zip格式
    } else {
      task = new DownloadTask(this.info.bookId, url, path);
    }
    task.addObserver(new UnzipCallback(this, path));
    if (tasks == null) {
      tasks = new ArrayList<>();
    }
    tasks.add(task);
  }

  private void enqueuePackDownload() {
    DrmTokenTask task = new DrmTokenTask(info);
    task.addObserver(new CompletionCallback(this));
    if (tasks == null) {
      tasks = new ArrayList<>();
    }
    tasks.add(task);
  }

  @Override public void markRunning() {
    super.markRunning();
    queueDownloads();
    // Nothing to fetch means completion right away, without consulting the network state.
    if (tasks == null || tasks.isEmpty()) {
      complete();
      return;
    }
    // -1: 无网络
    if (Device.getNetType() == -1) {
      reportFailure("HTTP.NET_TYPE_INVALID");
    } else {
      for (EpubTask task : tasks) {
        task.markRunning();
      }
    }
  }

  @Override public void markFailed() {
    super.markFailed();
    if (tasks != null) {
      for (EpubTask task : tasks) {
        if (task != null) {
          LOG.e("cancel ChapDownload child ,index=" + tasks.indexOf(task) + ", name=" + task.getClass().getSimpleName());
          task.markFailed();
        }
      }
      clearChildren();
    }
  }

  @Override public void resume() {
    super.resume();
    // Clearing before markRunning lets queueDownloads rebuild the children from the current file
    // state instead of appending to the old list.
    clearChildren();
    markRunning();
  }

  @Override public void markDone() {
    super.markDone();
    if (tasks != null) {
      for (EpubTask task : tasks) {
        if (task != null) {
          task.markDone();
        }
      }
      clearChildren();
    }
  }

  private void clearChildren() {
    if (tasks != null) {
      tasks.clear();
    }
    // After a reset, a late onChildFinished takes the count to -1, so it cannot trigger complete.
    pendingCount = 0;
  }

  final void onChildFinished() {
    // 3: 已取消
    if (state != 3) {
      --pendingCount;
      if (pendingCount == 0) {
        complete();
      }
    }
  }

  @Override public void complete() {
    super.complete();
    // For fee-required chapters the token request runs after the other downloads, as a separate
    // background task on the shared manager.
    if (feeRequired) {
      DrmTokenTask task = new DrmTokenTask(info);
      task.addObserver(new ChapterMessageCallback(this));
      ReadOrderTaskManager.getInstance().addTask(task);
    }
  }

  public String getBookPath() {
    return bookPath;
  }

  public ChapDownloadTask copy() throws CloneNotSupportedException {
    // Builds a fresh task from the same catalog and info, with children, counts and feeRequired
    // left at their defaults.
    return new ChapDownloadTask(this.localOnly, this.catalog, this.info);
  }

  public void setFeeRequired(boolean feeRequired) {
    this.feeRequired = feeRequired;
  }
}
