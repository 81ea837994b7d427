/*
 * Opens a local book for a result, choosing a comic reader when CartoonUtils.isTypeTwo accepts the
 * format and the TXT browser activity otherwise, then turns off the transition animation and shows
 * the free-time remainder for that book id. The Context passed in must be an ActivityBase, since
 * the novel branch and the transition call both cast it.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.sync.FreeLimitManager;

/**
 * 书籍打开辅助类
 * <p>
 * 负责根据书籍类型（漫画/小说）分发到正确的打开方式：<br/>
 * - 漫画 → CartoonUtils.openCartoonForResult<br/>
 * - 小说 → Activity_BookBrowser_TXT
 */
public class BookOpener {

	/**
	 * 打开书籍（自动判断类型）
	 *
	 * @param book        要打开的本地书籍
	 * @param activity    当前 Activity
	 * @param requestCode 结果请求码
	 */
	public static void openBook(LocalBook book, Context activity, int requestCode) {
		if (CartoonUtils.isTypeTwo(book.bookFormat)) {
			// 漫画类型：需要查询 DBAdapter 获取阅读位置
			BookItem bookitem = DBAdapter.getInstance().queryBookID(book.bookId);
			// A stored record gives a resume point: parseOpenPosition turns mReadPosition into two
			// ints that become the start arguments; without a record the reader starts at
			// book.paintId with 1.
			if (bookitem != null) {
				int[]monghuaPoint = CartoonUtils.parseOpenPosition(bookitem.mReadPosition);
				CartoonUtils.openCartoonForResult(book.bookId, monghuaPoint[0], monghuaPoint[1], requestCode);
			} else {
				CartoonUtils.openCartoonForResult(book.bookId, book.paintId, 1, requestCode);
			}
		} else {
			// 小说类型：直接用 Activity_BookBrowser_TXT 打开
			Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
			intent.putExtra("FilePath", book.getBookPath());
			((ActivityBase) activity).startActivityForResult(intent, requestCode);
		}
		Util.overridePendingTransition((ActivityBase) activity, 0, 0);
		FreeLimitManager.getInstance().showRemainingTime(String.valueOf(book.bookId));
	}
}
