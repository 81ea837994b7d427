/*
 * Builds analytics events for the download screens: each static method fills a fresh ArrayMap with
 * a fixed set of keys (page type, an optional page name and page key, the click resource type, and
 * sometimes a resource id and name) and hands it to BEvent as either a click event or a show
 * event, always with the trailing arguments true and null. No state is kept between calls, so the
 * methods can be called in any order. Four methods derive a biz_type entry from a numeric buy
 * type. Two choose between the downloaded and downloading values from an int flag where 0 means
 * downloaded.
 */
package download.stats;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class DownloadStats {

  /**
   * Buy-type codes recognised by the biz_type mapping; any other buy type produces an event with
   * no biz_type key at all.
   */
  private static final int BUY_TYPE_KNOWLEDGE_PAY = 27;
  private static final int BUY_TYPE_TREADER = 26;

  /**
   * Keys written into the event maps; changing a value here changes the field name that every
   * method using it reports.
   */
  private static final String EVENT_KEY_BIZ_TYPE = "biz_type";
  private static final String EVENT_KEY_PAGE_TYPE = "page_type";
  private static final String EVENT_KEY_PAGE_NAME = "page_name";
  private static final String EVENT_KEY_PAGE_KEY = "page_key";
  private static final String EVENT_KEY_CLI_RES_TYPE = "cli_res_type";
  private static final String EVENT_KEY_CLI_RES_ID = "cli_res_id";
  private static final String EVENT_KEY_CLI_RES_NAME = "cli_res_name";
  /**
   * Despite its name, this key is sent as the literal field "type", and only showMyDownload writes
   * it.
   */
  private static final String EVENT_KEY_TEMP = "type";

  /**
   * Values for page_type; the knowledge_pay and treader strings also serve as the biz_type values
   * chosen from the buy type.
   */
  private static final String CURRENT_PAGE_NAME_ALBUM_PAY = "knowledge_pay";
  private static final String CURRENT_PAGE_NAME_READER = "treader";
  private static final String CURRENT_PAGE_NAME_DL_DOWNLOADALL = "batch_download";
  private static final String CURRENT_PAGE_NAME_DL_MYDOWNLOAD = "my_download";
  private static final String CURRENT_PAGE_NAME_MANAGEMENT_DOWNLOADING = "downloading";
  private static final String CURRENT_PAGE_NAME_DOWNLOADED = "downloaded";
  /**
   * Holds the same string as the management constant above; the downloading-page methods use this
   * one for page_type, while clickBatchDownloading sends the other one as a click resource type.
   */
  private static final String CURRENT_PAGE_NAME_DOWNLOADING = "downloading";
  /**
   * Escaped display names sent under page_name; each one is written together with a fixed
   * page_type, for example the first one is paired with batch_download.
   */
  private static final String CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL = "\u6f2b\u753b\u6279\u91cf\u4e0b\u8f7d\u9875";
  private static final String CURRENT_PAGE_NAME_DOWNLOADED_COMIC = "\u6f2b\u753b\u5df2\u4e0b\u8f7d\u9875";
  private static final String CURRENT_PAGE_NAME_DOWNLOADING_COMIC = "\u6f2b\u753b\u4e0b\u8f7d\u4e2d\u9875";
  private static final String CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC = "\u6f2b\u753b\u5df2\u4e0b\u8f7d\u7ae0\u8282\u9875";

  /**
   * Values for cli_res_type, naming which control was hit, or show when the event records a page
   * display.
   */
  private static final String EVENT_VALUES_CLI_RES_TYPE_DOWNLOAD = "download";
  private static final String EVENT_VALUES_CLI_RES_TYPE_DOWNLOADING = "downloading";
  private static final String EVENT_VALUES_CLI_RES_TYPE_ALBUM = "album";
  private static final String EVENT_VALUES_CLI_RES_TYPE_SHOW = "show";
  private static final String EVENT_VALUES_CLI_RES_TYPE_SELECT_ALL = "select_all";
  private static final String EVENT_VALUES_CLI_RES_TYPE_CLEAR_ALL = "clear_all";
  private static final String EVENT_VALUES_CLI_RES_TYPE_BUY = "buy";
  private static final String EVENT_VALUES_CLI_RES_TYPE_CLEAR = "clear";
  private static final String EVENT_VALUES_CLI_RES_TYPE_START = "start";
  private static final String EVENT_VALUES_CLI_RES_TYPE_PAUSE = "pause";
  private static final String EVENT_VALUES_CLI_RES_TYPE_BK = "bk";
  private static final String EVENT_VALUES_CLI_RES_TYPE_MANAGE = "manage";
  private static final String EVENT_VALUES_CLI_RES_TYPE_DELETE = "delete";
  private static final String EVENT_VALUES_CLI_RES_TYPE_BATCH_DELETE = "batch_delete";
  private static final String EVENT_VALUES_CLI_RES_TYPE_CONTENT = "content";

  /**
   * 我的漫画下载-点击批量下载按钮
   */
  public static void clickBatchDownload(int buyType, int albumId) {
    // Maps the buy type to a biz_type: 27 gives knowledge_pay, 26 gives treader, and any other
    // value, such as 0, leaves bizType null.
    String bizType = null;
    if (BUY_TYPE_KNOWLEDGE_PAY == buyType) {
      bizType = CURRENT_PAGE_NAME_ALBUM_PAY;
    } else if (BUY_TYPE_TREADER == buyType) {
      bizType = CURRENT_PAGE_NAME_READER;
    }

    // A raw ArrayMap lets the int album id be stored next to string values; albumId is autoboxed
    // to Integer.
    ArrayMap arr = new ArrayMap<>();
    // A null bizType is skipped rather than stored, so an unknown buy type sends the event without
    // a biz_type key.
    if (bizType != null) {
      arr.put(EVENT_KEY_BIZ_TYPE, bizType);
    }
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_DOWNLOAD);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 我的漫画下载管理-批量下载中点击
   */
  public static void clickBatchDownloading(int buyType, int albumId) {
    // Uses the same biz_type mapping as clickBatchDownload; the two methods differ only in the
    // cli_res_type value.
    String bizType = null;
    if (BUY_TYPE_KNOWLEDGE_PAY == buyType) {
      bizType = CURRENT_PAGE_NAME_ALBUM_PAY;
    } else if (BUY_TYPE_TREADER == buyType) {
      bizType = CURRENT_PAGE_NAME_READER;
    }

    ArrayMap arr = new ArrayMap<>();
    if (bizType != null) {
      arr.put(EVENT_KEY_BIZ_TYPE, bizType);
    }
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    // The click resource type here is the management downloading constant, whose value is
    // downloading.
    arr.put(EVENT_KEY_CLI_RES_TYPE, CURRENT_PAGE_NAME_MANAGEMENT_DOWNLOADING);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * Click on an album row in the my_download list: sends biz_type when the buy type maps, plus the
   * book id and name as the clicked resource; unlike the batch methods, it carries no page_key.
   */
  public static void clickAlbumDownload(int buyType, String bookId, String bookName) {
    // Uses a typed String map, since every value written here, including the id, is already a
    // String.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    String bizType = null;
    if (BUY_TYPE_KNOWLEDGE_PAY == buyType) {
      bizType = CURRENT_PAGE_NAME_ALBUM_PAY;
    } else if (BUY_TYPE_TREADER == buyType) {
      bizType = CURRENT_PAGE_NAME_READER;
    }
    if (bizType != null) {
      arr.put(EVENT_KEY_BIZ_TYPE, bizType);
    }
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_MYDOWNLOAD);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_ALBUM);
    arr.put(EVENT_KEY_CLI_RES_ID, bookId);
    arr.put(EVENT_KEY_CLI_RES_NAME, bookName);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 我的漫画下载-进入批量下载页
   */
  public static void showBatchDownload(int buyType, int albumId) {
    // Show-event counterpart of clickBatchDownload: same biz_type, page_type and page_key, with
    // cli_res_type set to show.
    String bizType = null;
    if (BUY_TYPE_KNOWLEDGE_PAY == buyType) {
      bizType = CURRENT_PAGE_NAME_ALBUM_PAY;
    } else if (BUY_TYPE_TREADER == buyType) {
      bizType = CURRENT_PAGE_NAME_READER;
    }
    ArrayMap arr = new ArrayMap<>();
    if (bizType != null) {
      arr.put(EVENT_KEY_BIZ_TYPE, bizType);
    }
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_SHOW);
    BEvent.showEvent(arr, true, null);
  }

  /**
   * 我的漫画下载-点击我的下载按钮
   */
  public static void showMyDownload(int buyType) {
    // Unlike the batch methods, the int argument does not feed biz_type here; it only selects the
    // value of the type field.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_MYDOWNLOAD);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_SHOW);
    // A buyType of 0 reports downloaded; any other value, including 26 or 27, reports downloading.
    arr.put(EVENT_KEY_TEMP, buyType == 0 ? CURRENT_PAGE_NAME_DOWNLOADED : CURRENT_PAGE_NAME_DOWNLOADING);
    BEvent.showEvent(arr, true, null);
  }

  /**
   * 进入批量下载页面
   */
  public static void showBatchDownloadPage(int albumId) {
    // Batch-page show event that names the page explicitly through page_name and, unlike
    // showBatchDownload, sends no biz_type.
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_SHOW);
    BEvent.showEvent(arr, true, null);
  }

  /**
   * 我的漫画下载
   * 进入下载管理页面
   *
   */
  public static void showDownloadPage(int buyType) {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    // page_type and page_name switch on the same flag: 0 gives downloaded with the downloaded
    // display name, and anything else gives downloading with its display name.
    arr.put(EVENT_KEY_PAGE_TYPE, buyType == 0 ? CURRENT_PAGE_NAME_DOWNLOADED : CURRENT_PAGE_NAME_DOWNLOADING);
    arr.put(EVENT_KEY_PAGE_NAME, buyType == 0 ? CURRENT_PAGE_NAME_DOWNLOADED_COMIC : CURRENT_PAGE_NAME_DOWNLOADING_COMIC);
    // These list pages have no single item to key on, so page_key is sent as an empty string
    // rather than left out.
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_SHOW);
    BEvent.showEvent(arr, true, null);
  }

  /**
   * 进入漫画已下载章节
   */
  public static void showDownloadedChapter(String book_id) {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC);
    // The chapter page is keyed by the id of the book whose chapters are listed.
    arr.put(EVENT_KEY_PAGE_KEY, book_id);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_SHOW);
    BEvent.showEvent(arr, true, null);
  }

  /**
   * 批量下载中点击触发事件
   */
  public static void clickBatchDownloadingPage(int albumId) {
    // Batch-page click with cli_res_type downloading; the rest of the payload matches
    // clickBatchDownloadPage.
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_DOWNLOADING);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 批量下载页点击触发事件
   */
  public static void clickBatchDownloadPage(int albumId) {
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_DOWNLOAD);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 批量下载页点击全选按钮触发事件
   *
   * @param select 是否全选
   */
  public static void clickBatchSelectAll(int albumId, boolean select) {
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    // true reports select_all and false reports clear_all, so one method covers both directions of
    // the toggle.
    arr.put(EVENT_KEY_CLI_RES_TYPE, select ? EVENT_VALUES_CLI_RES_TYPE_SELECT_ALL : EVENT_VALUES_CLI_RES_TYPE_CLEAR_ALL);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 批量下载页点击购买按钮触发事件
   */
  public static void clickBatchBuy(int albumId) {
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DL_DOWNLOADALL);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DL_DOWNLOAD_ALL);
    arr.put(EVENT_KEY_PAGE_KEY, albumId);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_BUY);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载中页面清空按钮触发的事件
   */
  public static void clickClearDownloading() {
    // The three downloading-page buttons (clear, start and pause) share this payload and differ
    // only in cli_res_type.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADING);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADING_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_CLEAR);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载中页面点击开始下载触发事件
   */
  public static void clickStartDownloading() {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADING);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADING_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_START);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载中页面点击暂停下载触发事件
   */
  public static void clickPauseDownloading() {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADING);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADING_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_PAUSE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载完成界面点击书名
   */
  public static void clickBookmarkDownloaded(String book_id, String book_name) {
    // Book click on the downloaded list: page_key stays empty, and the clicked book is identified
    // by cli_res_id and cli_res_name.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_BK);
    arr.put(EVENT_KEY_CLI_RES_NAME, book_name);
    arr.put(EVENT_KEY_CLI_RES_ID, book_id);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载完成界面点击管理
   */
  public static void clickManageDownloaded() {
    // The downloaded-list actions manage, delete and batch delete send the same page fields and
    // differ only in cli_res_type.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_MANAGE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载完成界面点击删除
   */
  public static void clickDeleteDownloaded() {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_DELETE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 下载完成界面点击批量删除
   */
  public static void clickBatchDeleteDownloaded() {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, "");
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_BATCH_DELETE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 已下载章节页面点击章节
   */
  public static void clickChapterContent(String book_id, int chapterId) {
    // Uses a raw map because chapterId is an int, stored as an Integer under cli_res_id, while
    // page_key holds the book id string.
    ArrayMap arr = new ArrayMap<>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, book_id);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_CONTENT);
    arr.put(EVENT_KEY_CLI_RES_ID, chapterId);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 已下载章节页面点击管理
   */
  public static void clickManageChapter(String book_id) {
    // The chapter-page actions manage, delete and batch delete all key on book_id and differ only
    // in cli_res_type.
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, book_id);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_MANAGE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 已下载章节页面点击删除
   */
  public static void clickDeleteChapter(String book_id) {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, book_id);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_DELETE);
    BEvent.clickEvent(arr, true, null);
  }

  /**
   * 已下载管理点击批量删除
   */
  public static void clickBatchDeleteChapter(String book_id) {
    ArrayMap<String, String> arr = new ArrayMap<String, String>();
    arr.put(EVENT_KEY_PAGE_TYPE, CURRENT_PAGE_NAME_DOWNLOADED);
    arr.put(EVENT_KEY_PAGE_NAME, CURRENT_PAGE_NAME_DOWNLOADED_CHAPTER_COMIC);
    arr.put(EVENT_KEY_PAGE_KEY, book_id);
    arr.put(EVENT_KEY_CLI_RES_TYPE, EVENT_VALUES_CLI_RES_TYPE_BATCH_DELETE);
    BEvent.clickEvent(arr, true, null);
  }
}
