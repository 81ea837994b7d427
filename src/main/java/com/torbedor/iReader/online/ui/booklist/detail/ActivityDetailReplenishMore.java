/*
 * Lists the extra books suggested for a book list, page by page, using the load-more base class.
 * onCreate reads the expected total, the list id (kept in sourceTitle), the name and canAdd from
 * the intent before super.onCreate runs, and createAdapter passes them to a CoverReplenishAdapter.
 * requestPage fetches each page by that id, and parseResponse turns an OK reply into a
 * CommentPage, updates the counts and posts its items.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.NetCallback;

import org.json.JSONObject;

public class ActivityDetailReplenishMore extends AbsActivityDetailLoadMore {
	private String bookListName;
	private String canAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Defaults to 0 when the caller passes no totalCount.
		pendingCount = intent.getIntExtra("totalCount", 0);
		sourceTitle = intent.getStringExtra("bookListId");
		bookListName = intent.getStringExtra("bookListName");
		canAdd = intent.getStringExtra("canAdd");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		return new CoverReplenishAdapter(this, null, sourceTitle, bookListName, canAdd);
	}

	@Override
	protected void parseResponse(Object responseObject) {
		if (responseObject == null) {
			return;
		}
		String responseText = (String) responseObject;
		try {
			JSONObject responseObjectJson = new JSONObject(responseText);
			String stateCode = responseObjectJson.getString("msg");
			// A reply whose msg is not OK adds no items, and any exception while parsing is
			// dropped.
			if ("OK".equalsIgnoreCase(stateCode)) {
				JSONObject body = responseObjectJson.getJSONObject("body");
				CommentPage commentPage = BookListJsonParser.parseCommentPage(body);
				// The total combines both groups, and the hot count marks where the hot group
				// ends. For example, 3 hot and 17 normal books give pendingCount 20 and hot
				// position 3.
				pendingCount = commentPage.hotCount + commentPage.normalCount;
				((CoverReplenishAdapter) adapter).setHotPosition(commentPage.hotCount);
				if (null != commentPage.items) {
					postListData(commentPage.items);
					showLoadError(commentPage.items.size());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void requestPage(int pageIndex, NetCallback listener) {
		BookListApi api = new BookListApi();
		api.getReplenish2More(sourceTitle, pageIndex, listener);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.booklist_detail_books_more);
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(APP.getString(R.string.booklist_detail_replenish));
	}
}
