/*
 * Holds the cloud bookshelf's shared state and starts its loads: album pages and reserve assets
 * over HTTP, the cloud book list through the sync manager into a local database, and sorting,
 * filtering and searching on a private worker thread. Network listeners post Runnable tasks to
 * mainHandler, and these tasks update the fields here and call the presenter's view or the given
 * callbacks. Worker tasks read the same fields and post their results back the same way. The
 * fields are package-private so these tasks can share them. The constructor starts the worker
 * thread, and release quits it.
 */
package cloud;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.cloud.CloudBookDao;
import app.cloud.CloudSyncManager;
import app.cloud.CloudTask;
import cloud.talbetia.CloudBookDb;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.CloudSection;
import com.torbedor.iReader.cloud3.vo.CloudSection.CloudSectionItem;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.cloud3.vo.ShelfBook;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBookManager
{

	/**
	 * Album pages fetched so far. A fresh load replaces the list and a load-more appends to it;
	 * the sort and search-filter tasks read it on the worker thread.
	 */
	List<Album> albums;

	/**
	 * Set true by ListSuccessTask and false by ListEndTask; LoadResultTask reports an empty list
	 * as empty only while it is false.
	 */
	boolean listLoaded;
	/**
	 * Cleared when an album request starts and set when a parsed page arrives; CallbackNotifyTask
	 * picks success or failure from it.
	 */
	boolean dataLoaded;
	/**
	 * Cleared when a reserve request starts and set by AssetListShowTask.
	 */
	boolean assetsLoaded;
	private CloudTask syncTask;
	private HandlerThread workThread;
	private Handler workHandler;
	/**
	 * Lets only one sync request run at a time; ListRequestListener sets it back to true on both
	 * success and error.
	 */
	boolean idle = true;
	/**
	 * Number of the last album page loaded; a load-more asks for page + 1.
	 */
	int page = 1;
	boolean hasData; //是否有数据
	List<ShelfBook> searchResults; //用于搜索结果
	/**
	 * Bound to the main looper, so every task posted here runs on the main thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	CloudSection allSection;
	CloudSection shelfSection;//已上架
	CloudSection offShelfSection;//未上架
	/**
	 * When the asset list is split it receives only the tip message, never books.
	 */
	CloudSection extraSection;

	/**
	 * A fresh load asks for page=1 and a load-more asks for the next page; isLoadMore also decides
	 * whether the result replaces or extends albums.
	 */
	public void loadAlbums(CloudPresenter presenter, AlbumListCallback callback, boolean isLoadMore)
	{
		AlbumListListener listener = new AlbumListListener(this, presenter, isLoadMore, callback);
		dataLoaded = false;
		// Example: with page 3, a load-more asks for page=4 while a fresh load always asks for
		// page=1. page itself changes only when the result arrives.
		PluginRely.getUrlString(CacheHttpChannel.CacheStrategy.NET_ONLY.getMode(), URL
				.appendURLParam(URL.URL_VOICE_ASSET_LIST + "&page=" + (isLoadMore ? page + 1 : 1) + "&reqType=0"), listener, null);
	}

	public boolean isListLoaded()
	{
		return listLoaded;
	}

	public boolean isDataLoaded()
	{
		return dataLoaded;
	}

	public boolean isAssetsLoaded()
	{
		return assetsLoaded;
	}

	public void removeBook(CloudSectionItem album)
	{
		// Matches the item by the list's equals and skips any section whose list is null or empty.
		if (allSection != null && allSection.bookList != null && allSection.bookList.size() > 0)
		{
			allSection.bookList.remove(album);
		}
		if (shelfSection != null && shelfSection.bookList != null && shelfSection.bookList.size() > 0)
		{
			shelfSection.bookList.remove(album);
		}
		if (offShelfSection != null && offShelfSection.bookList != null && offShelfSection.bookList.size() > 0)
		{
			offShelfSection.bookList.remove(album);
		}
		if (extraSection != null && extraSection.bookList != null && extraSection.bookList.size() > 0)
		{
			extraSection.bookList.remove(album);
		}
	}

	public CloudSection getBookList(int type)
	{
		CloudSection result = null;
		// Any type other than 0, 1 or 2 returns null.
		switch (type)
		{
		case 0:
			result = allSection;
			break;
		case 1:
			result = shelfSection;
			break;
		case 2:
			result = offShelfSection;
			break;
		default:
			break;
		}
		return result;
	}


	public void loadCloudBooks(CloudPresenter presenter, BookListCallback callback)
	{
		// Opens the database on every call, even when a sync is already running and nothing else
		// happens.
		CloudBookDao.getInstance().openDatabase();
		if (idle)
		{
			idle = false;
			// The sync asks only for books updated since the latest update time stored in the
			// local database.
			syncTask = CloudSyncManager.getInstance().fetchBookListSince(new ListRequestListener(this, presenter, callback), CloudBookDb.getInstance().getLatestUpdateTime());
		}
	}

	public CloudBookManager()
	{
		// Worker thread for database queries, sorting and searching; it lives until release.
		workThread = new HandlerThread("CloudBookWorkThread");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
	}

	public void loadReserveInfo(CloudPresenter presenter)
	{
		CacheHttpChannel channel = new CacheHttpChannel();
		channel.setEventListener(new AssetListListener(this, presenter));
		assetsLoaded = false;
		channel.get(URL.appendURLParam(URL.URL_CLOUD_RESERVE));
	}

	/**
	 * Turns a reserve-list response body into a section. Any error, including a missing body
	 * object, is caught and the section is returned as far as it was filled, which can leave
	 * bookList null.
	 */
	CloudSection parseBookList(String what)
	{
		CloudSection section = new CloudSection();
		try
		{
			JSONObject json = new JSONObject(what);
			JSONObject body = json.optJSONObject("body");
			section.tipMessage = body.optString("tipMessage");
			JSONArray bookList = body.optJSONArray("bookList");
			if (bookList != null)
			{
				section.bookList = new ArrayList<CloudSectionItem>();
				for (int i = 0; i < bookList.length(); i++)
				{
					JSONObject bookItem = bookList.optJSONObject(i);
					CloudSectionItem item = new CloudSectionItem();
					item.id = bookItem.optString("id");
					item.name = bookItem.optString("name");
					item.author = bookItem.optString("author");
					item.picUrl = bookItem.optString("picUrl");
					item.createTime = bookItem.optString("createTime");
					item.isbn = bookItem.optString("isbn");
					item.bookUrl = bookItem.optString("bookUrl");
					item.buyUrl = bookItem.optString("buyUrl");
					item.bottom = bookItem.optString("bottom");
					// A missing field gives false, so the item counts as off-shelf.
					item.isShelf = bookItem.optBoolean("isShelf");
					section.bookList.add(item);
				}
			}
		}
		catch (Exception e)
		{
		}
		return section;
	}

	public void release()
	{
		// Quitting the looper drops worker tasks still queued; the sync task is cancelled too if
		// one was started.
		workThread.quit();
		if (syncTask != null)
			syncTask.cancel();
	}

	/**
	 *
	 * @param filterType 0:最新阅读 1：书名拼音 2：未上架书籍
	 */
	public void loadAlbumsSorted(int filterType, AlbumListCallback callback)
	{
		// With no albums the callback is answered on the main thread and no worker task runs.
		if (albums == null || albums.size() == 0)
		{
			mainHandler.post(new CallbackNotifyTask(this, callback));
		}
		else
		{
			workHandler.post(new LocalFilterTask(this, filterType, callback));
		}
	}

	/**
	 *
	 * @param type 0:全部  1:已上架 2：未上架
	 */
	public void loadAlbumsAsync(int type, BookListCallback callback)
	{
		workHandler.post(new LoadTask(this, type, callback));
	}

	/**
	 * Called on the worker thread. Type 3 lists books excluded from the shelf, and any type other
	 * than 0 to 3 returns null.
	 */
	final List<LocalBook> queryAlbums(int type)
	{
		List<LocalBook> books = null;
		switch (type)
		{
		case 0:
			books = CloudBookDao.getInstance().listAllBooks();
			break;
		case 1:
			books = CloudBookDao.getInstance().listBooks(true);
			break;
		case 2:
			books = CloudBookDao.getInstance().listBooks(false);
			break;
		case 3:
			books = CloudBookDao.getInstance().getShelfExcludedBooks();
			break;
		default:
			break;
		}
		return books;
	}


	public void searchAlbums(String keyWord, CloudPresenter presenter, int id, int filterType)
	{
		// The id travels with the task to the view callback, together with the results.
		SearchTask task = new SearchTask(this, presenter, keyWord, filterType, id);
		workHandler.post(task);
	}


	//查询过滤
	public void filterAlbums(String keyWord, CloudPresenter presenter, int id, int type)
	{
		SearchFilterTask task = new SearchFilterTask(this, presenter, keyWord, type, id);
		workHandler.post(task);
	}


	public void searchCloudBooks(String keyWord, CloudPresenter presenter, int id, int shelfStatus)
	{
		CloudBookSearchTask task = new CloudBookSearchTask(this, presenter, keyWord, shelfStatus, id);
		workHandler.post(task);
	}

	public interface AlbumListCallback
	{
		void onSuccess(List<ShelfBook> books, boolean hasData);

		void onFail();
	}


	public interface BookListCallback
	{
		void onLoaded(Cursor cursor, List<String> bookIds);

		void onEmpty();

		void onSuccess(List<LocalBook> albumList);
	}


	public void checkBookExist(CloudPresenter presenter, ShelfBook book)
	{
		// A book of any other type is checked with an empty bookId.
		String bookId = "";
		if (book instanceof LocalBook)
		{
			bookId = String.valueOf(((LocalBook) book).bookId);
		}
		else if (book instanceof CloudSectionItem)
		{
			bookId = ((CloudSectionItem) book).id;
		}
		String url = URL.URL_EXIST_ASSET_BOOK + "&bookId=" + bookId;
		CacheHttpChannel channel = new CacheHttpChannel();
		// The listener reports only a positive answer, through the view's handler.
		channel.setEventListener(new ExistBookListener(this, book, presenter));
		channel.get(URL.appendURLParam(url));
	}

	public interface ExistCheckCallback
	{
		void onResult(String msg, boolean exist);
	}
}
