/*
 * Builds and drives the notes panel for one book. It shows a recycler list of the book's local
 * ideas and can append pages of server notes fetched ten at a time. The constructor copies the
 * chapter window, callback and colours from ChapListPanel; it inflates views and loads notes only
 * when both an activity and a book are present. Server replies go through listener objects into
 * postRefresh or postNoteInfo. Those clear the loading flag and post a task to the main-thread
 * handler. saveWonderfulSwitch marks the panel closed and stores the mode per book.
 */
package reader.notes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.ExtendInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.idea.bean.NoteCircle;
import com.torbedor.iReader.idea.bean.NotePageInfo;
import com.torbedor.iReader.idea.bean.Quotation;
import com.torbedor.iReader.idea.bean.User;
import com.torbedor.iReader.idea.bean.WonderfulNoteInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.SuperRecyclerView;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.IndexListener;

public class ChapNotesPanel implements SuperRecyclerView.OnLoadMoreListener {

	/**
	 * Preference file holding one boolean per book, stored under the key "Book_" followed by the
	 * book id.
	 */
	private static final String PREF_NAME = "wonderful_notes_switch";
	private static final int NO_NOTE_TEXT_SIZE = 12;
	/**
	 * Top and bottom padding of the no-local-note header, converted from dp to pixels at build
	 * time.
	 */
	private static final int PAD_DP = 40;       //间隔
	/**
	 * Page size sent with every server request.
	 */
	private static final int PAGE_SIZE = 10;

	private ViewGroup rootView;

    EmptyViewGroup emptyView; // 没有笔记、加载中、加载失败的布局
    SuperRecyclerView recyclerView;
    TextView noLocalNoteView;

    NoteRecyclerAdapter adapter;
    /**
     * The book's local ideas. They are kept apart from wonderfulNotes so that removal and clearing
     * can target one group inside the adapter.
     */
    List<IdeaItem> notes;
    /**
     * Server notes, which showLocalWonderfulNotes removes from the adapter as a group.
     */
    List<IdeaItem> wonderfulNotes = new LinkedList<>();

    View footerView;
    TextView loadingErrorView;
    private BallProgressBar loadingProgressBar;
    private View noMoreView;

    private Activity activity;
    private BaseBook book;
    /**
     * Bound to the main looper, so server callbacks can post UI updates to the main thread from
     * whichever thread they run on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

	private View.OnClickListener footerRetryListener = new OuterClickListener(this);
	private IndexListener adapterListener = new NoteItemActionListener(this);
	private SharedPreferences prefs;

    private WindowUIChapList chapList;
    ItemActionListener clickListener;
    private boolean wonderfulMode;

    /**
     * A value of zero means no render config was given. The footer and header then keep their
     * layout or resource colours.
     */
    private int fontColor;
    private int bgColor;

    public ChapNotesPanel(Activity mActivity, BaseBook book, ChapListPanel tabMgr) {
        this.activity = mActivity;
        this.book = book;
        // With a null tabMgr, chapList and clickListener stay null and both colours stay zero.
        if (tabMgr != null) {
            this.chapList = tabMgr.getChapListWindow();
            this.clickListener = tabMgr.getCallback();
	        fontColor = tabMgr.getRenderConfig() == null ? 0 : tabMgr.getRenderConfig().getFontColor();
	        bgColor = tabMgr.getRenderConfig() == null ? 0 : tabMgr.getRenderConfig().getBgColor();
        }

	    notes = new LinkedList<>();
        prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
        // When activity or book is null, no view is inflated and getRootView returns null.
        if (activity != null && book != null) {

        	initViews();
            loadNotes();
        }
    }

    private void initViews() {
        rootView = (ViewGroup) ((LayoutInflater) activity
                .getSystemService("layout_inflater"))
                .inflate(R.layout.pop_read_chap_notes_layout, null);

        emptyView = (EmptyViewGroup) rootView.findViewById(R.id.empty_and_loading_view);
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.content_recycler_view);

	    recyclerView.setHasFixedSize(false);
	    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
	    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnLoadMoreListener(this);
	    // The header starts GONE. It is shown only when local notes run out while other items
	    // remain.
	    recyclerView.addHeaderView(createNoLocalNoteView());
	    recyclerView.addFooterView(createFooterView());

	    adapter = new NoteRecyclerAdapter(activity, this);
	    adapter.setListener(adapterListener);
	    recyclerView.setAdapter(adapter);
    }

    /**
     * Local ideas are always added to notes first, whichever branch follows.
     */
    private void loadNotes() {
        // 加载本地笔记
	    notes.addAll(book.getIdeas());

	    BookItem bookItem = book.getBookItem();
	    // Server notes are requested only for a positive book id whose type is not 1, 3, 4 or 12.
	    // For example, mBookID 1024 with mType 2 goes to the server, while mType 3 or an id of 0
	    // uses local notes only.
	    boolean loadServerNotes = bookItem.mBookID > 0 && bookItem.mType != 3
			    && bookItem.mType != 4 && bookItem.mType != 12
			    && bookItem.mType != 1;
	    if (loadServerNotes) {
		    // Restores the mode last saved for this book; it defaults to false.
		    wonderfulMode = prefs.getBoolean("Book_" + bookItem.mBookID, false);
		    loadNotesFromServer(false);
	    } else if (notes.isEmpty()) {
		    showNoNotes();
	    } else {
		    emptyView.showState(0, "");
		    adapter.setItems(notes);
		    recyclerView.getAdapter().notifyDataSetChanged();
	    }
    }

    /**
     * Built once and cached, so later calls return the same footer with the same child references.
     */
    private View createFooterView() {
	    if (footerView == null) {
		    footerView = View.inflate(activity, R.layout.pop_read_chap_notes_footer_layout, null);
		    loadingErrorView = (TextView) footerView.findViewById(R.id.loading_error);
		    loadingErrorView.setOnClickListener(footerRetryListener);
		    loadingProgressBar = (BallProgressBar) footerView.findViewById(R.id.loading_progress_bar);

		    loadingProgressBar.setMaxRadius(5);
		    loadingProgressBar.setMinRadius(2);
		    loadingProgressBar.setmDistance(6);

		    noMoreView = footerView.findViewById(R.id.no_more_view);

		    // Colours are applied before the footer is first returned, so it never shows default
		    // colours once fontColor is set.
		    applyFooterTheme();

		    footerView.setVisibility(View.INVISIBLE);
	    }
	    return footerView;
    }

	/**
	 * Makes three translucent versions of fontColor by scaling only its alpha byte: 70% for text,
	 * 30% for dividers and 10% for the no-more background. For example, 0xFF333333 becomes
	 * 0xB2333333, 0x4C333333 and 0x19333333. The unsigned shift keeps the alpha between 0 and 255
	 * even though the int is negative.
	 */
	private void applyFooterTheme() {
		if (fontColor != 0 && footerView != null) {
			int midAlpha = (int) ((fontColor >>> 24) * 0.7f);
			int midColor = (midAlpha << 24) + (fontColor & 0xFFFFFF);
			int lowerAlpha = (int) ((fontColor >>> 24) * 0.3f);
			int lowerColor = (lowerAlpha << 24) + (fontColor & 0xFFFFFF);
			int lowestAlpha = (int) ((fontColor >>> 24) * 0.1f);
			int lowestColor = (lowestAlpha << 24) + (fontColor & 0xFFFFFF);

			TextView noMoreTextView = (TextView) footerView.findViewById(R.id.no_more_data_txt);
			View leftDivider = footerView.findViewById(R.id.left_divider);
			View rightDivider = footerView.findViewById(R.id.right_divider);
			leftDivider.setBackgroundColor(lowerColor);
			rightDivider.setBackgroundColor(lowerColor);

			noMoreTextView.setTextColor(midColor);
			noMoreView.setBackgroundColor(lowestColor);
			// The retry text keeps the full, unscaled font colour.
			loadingErrorView.setTextColor(fontColor);
		}
	}

	private View createNoLocalNoteView() {
		if (noLocalNoteView == null) {
			noLocalNoteView = new TextView(activity);
			noLocalNoteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			noLocalNoteView.setPadding(0, Util.dipToPixel(activity, PAD_DP), 0, Util.dipToPixel(activity, PAD_DP));
			noLocalNoteView.setGravity(Gravity.CENTER_HORIZONTAL);
			noLocalNoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NO_NOTE_TEXT_SIZE);
			noLocalNoteView
					.setText(activity.getResources().getString(R.string.pop_chap_list_no_local_note_txt));

			// Uses the same 70% alpha as the footer's no-more text. Without a font colour it falls
			// back to a resource colour.
			if (fontColor != 0) {
				int midAlpha = (int) ((fontColor >>> 24) * 0.7f);
				int midColor = (midAlpha << 24) + (fontColor & 0xFFFFFF);
				noLocalNoteView.setTextColor(midColor);
			} else {
				noLocalNoteView.setTextColor(activity.getResources().getColor(R.color.color_59222222));
			}
			noLocalNoteView.setVisibility(View.GONE);
		}
        return noLocalNoteView;
	}

	final void showNoNotes() {
		emptyView.showState(2,
				activity.getResources().getString(R.string.pop_chap_list_no_notes));
	}

	/**
	 * Puts the footer in its end state: the no-more row is visible, the spinner is stopped and
	 * hidden, and the retry text is hidden.
	 */
	public void showFooterNormal() {
        if (loadingErrorView != null) {
            loadingErrorView.setVisibility(View.INVISIBLE);
        }
		if (loadingProgressBar != null) {
			loadingProgressBar.setVisibility(View.INVISIBLE);
			loadingProgressBar.stopBallAnimation();
		}
		if (noMoreView != null) {
			noMoreView.setVisibility(View.VISIBLE);
		}
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the retry text, which is wired to footerRetryListener. It also clears the recycler's
     * loading-more flag.
     */
    public void showLoadError() {
        loadingErrorView.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        loadingProgressBar.stopBallAnimation();
        noMoreView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.VISIBLE);
        recyclerView.setLoadingMore(false);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadMoreEnabled(enabled);
    }
    public boolean isLoadMoreEnabled() {
        return recyclerView.isLoadMoreEnabled();
    }

    /**
     * Called by SuperRecyclerView when more rows are wanted. Without a positive book id it does
     * nothing and leaves the footer untouched.
     */
    @Override
    public void onLoadMore() {
    	BaseBook book = this.book;
    	// 没有有效的书籍 ID 时不加载
    	if (book == null || book.getBookItem() == null || book.getBookItem().mBookID <= 0) {
    		return;
	    }

        footerView.setVisibility(View.VISIBLE);
        loadingErrorView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);

        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.startBallAnimation();

        // The URL uses the current page field; nextPage only changes the flags passed to the
        // request and its listeners.
        loadNotesFromServer(true);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

	// 拉取书笔记
	boolean pendingSync = false;
	/**
	 * Page numbers start at 1; reloadFromServer resets the page to 1.
	 */
	int page = 1;
	/**
	 * Blocks overlapping requests. It is set before a request and cleared only by postRefresh or
	 * postNoteInfo while the panel is open.
	 */
	private boolean loading = false;
	private boolean closed = false;

	/**
	 * For example, book 1024 on page 1 requests URL_WONDERFUL_NOTES plus
	 * "&bookId=1024&page=1&pageSize=10", and PluginRely then appends its shared parameters. The
	 * first flag is true only for first-page loads.
	 */
	private void loadNotesFromServer(boolean nextPage) {
		if (loading) {
			return;
		}
		loading = true;

		String url = URL.URL_WONDERFUL_NOTES + "&bookId=" + book.getBookItem().mBookID + "&page=" + page
			+ "&pageSize=" + PAGE_SIZE;
		url = PluginRely.appendURLParam(url);

		PluginRely.getUrlString(!nextPage, url,
				new WonderfulNoteHttpListener(this, nextPage),
				new WonderfulNoteCacheListener(this, nextPage));
	}

	/**
	 * After closing, results are dropped and loading stays true, so no later request can start.
	 */
	final void postRefresh(boolean success) {
		if (!closed) {
			loading = false;
			handler.post(new NoteListRefreshTask(this, success));
		}
	}

	final void postNoteInfo(WonderfulNoteInfo noteInfo, boolean isFinal, boolean success) {
		if (!closed) {
			loading = false;
			handler.post(new NoteListUpdateTask(this, success, noteInfo, isFinal));
		}
	}

	/**
	 * Closes the chapter window before reporting, so it behaves the same as a tap in the chapter
	 * list.
	 */
	void onItemClicked(int index) {
		if (chapList != null) {
			chapList.close();
		}

		if (clickListener != null && adapter != null) {
			clickListener.onItemTap(adapter.getItemAt(index), adapter, index);
		}
	}

	/**
	 * If wonderful mode is on, it turns the mode off and reloads from page 1. Otherwise it strips
	 * the server notes and turns the mode on.
	 */
	final void toggleWonderfulMode() {
		if (isWonderfulMode()) {
			reloadFromServer();
		} else {
			showLocalWonderfulNotes();
		}
	}

	private void reloadFromServer() {
		wonderfulMode = false;
		page = 1;
		loadNotesFromServer(false);
	}

    /**
     * Ends any load-more in progress and hides every footer part before removing the server notes.
     */
    private void showLocalWonderfulNotes() {
        recyclerView.setLoadingMore(false);
        setLoadMoreEnabled(true);

        footerView.setVisibility(View.INVISIBLE);
        loadingErrorView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        loadingProgressBar.stopBallAnimation();

        adapter.removeItems(wonderfulNotes);
        recyclerView.getAdapter().notifyDataSetChanged();

        wonderfulMode = true;
    }

	public boolean isWonderfulMode() {
		return wonderfulMode;
	}

	/**
	 * Ignores items that are not IdeaItem. notifyItemRemoved is sent before both lists change.
	 */
	public void removeNote(Object item, int position) {
		if (item instanceof IdeaItem) {
			recyclerView.getAdapter().notifyItemRemoved(position);

			adapter.removeItem((IdeaItem) item);
			notes.remove(item);

			if (adapter.getItemCount() <= 0) {
				showNoNotes();
				recyclerView.getAdapter().notifyDataSetChanged();
			} else {
				// Shows the header when the removed note was the last local one but server notes
				// still remain.
				if (notes.isEmpty()) {
					noLocalNoteView.setVisibility(View.VISIBLE);
				}
				// Refreshes the rows from the removed position onward. For example, removing
				// position 2 of 6 leaves 5 items, so the range starts at 2 with a count of 5.
				recyclerView.getAdapter().notifyItemRangeChanged(position, adapter.getItemCount());
			}
		}
	}

	/**
	 * Removes only local notes. If server notes remain, the header tells the user that no local
	 * notes are left.
	 */
	public void clearNotes() {
		adapter.removeItems(notes);
		notes.clear();
		if (adapter.getItemCount() <= 0) {
			showNoNotes();
		} else {
			noLocalNoteView.setVisibility(View.VISIBLE);
		}
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	public void refreshView() {
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so a caller's changes affect this panel.
	 */
	public List<IdeaItem> getNotes() {
		return notes;
	}

	/**
	 * Returns null for a null object. An object with a missing or empty "list" yields an empty
	 * WonderfulNoteInfo with no count, rel or pageInfo set. Entries whose status is not "normal"
	 * are skipped. Missing fields take the org.json opt defaults: 0, false or an empty string.
	 */
	WonderfulNoteInfo parseNoteInfo(JSONObject jsonObject) {
		WonderfulNoteInfo noteInfo = null;
		if (jsonObject != null) {
			noteInfo = new WonderfulNoteInfo();
			JSONArray list = jsonObject.optJSONArray("list");
			if (list != null && list.length() > 0) {
				LinkedList<Note> noteList = new LinkedList<>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.optJSONObject(i);
					String status = obj.optString("status");
					if (!TextUtils.equals(status, "normal")) {
						continue;
					}

					Note note = new Note();
					note.setId(obj.optInt("id"));
					note.setLiked(obj.optBoolean("liked"));
					note.setReplyNum(obj.optInt("reply_num"));
					note.setLikeNum(obj.optInt("like_num"));
					note.setIsAuthor(obj.optInt("is_author"));
					note.setName(obj.optString("name"));
					note.setTs(obj.optString("ts"));
					note.setContent(obj.optString("content"));
					note.setRel(obj.optString("rel"));

					JSONObject circle = obj.optJSONObject("circle");
					if (circle != null) {
						NoteCircle noteCircle = new NoteCircle();
						noteCircle.setImage(circle.optString("image"));
						noteCircle.setCircleType(circle.optString("circle_type"));
						noteCircle.setCircleDesc(circle.optString("circle_desc"));
						noteCircle.setCircleName(circle.optString("circle_name"));
						noteCircle.setCircleCode(circle.optString("circle_code"));
						note.setCircle(noteCircle);
					}

					JSONObject user = obj.optJSONObject("user");
					if (user != null) {
						User note_user = new User();
						note_user.setName(user.optString("name"));
						note_user.setNick(user.optString("nick"));
						note_user.setLevel(user.optInt("level"));
						note_user.setVip(user.optBoolean("is_vip"));
						note_user.setAvatar(user.optString("avatar"));
						note_user.setAvatarFrame(user.optString("avatarFrame"));
						note.setUser(note_user);
					}

					JSONObject ext = obj.optJSONObject("ext");
					if (ext != null) {
						ExtendInfo extendInfo = new ExtendInfo();

						JSONObject ext_note = ext.optJSONObject("note");
						if (ext_note != null) {
							Quotation quotation = new Quotation();
							quotation.setChapter(ext_note.optInt("chapter"));
							quotation.setBook(ext_note.optInt("book"));
							quotation.setChapterName(ext_note.optString("chapter_name"));
							quotation.setSummary(ext_note.optString("summary"));
							quotation.setMakeTime(ext_note.optString("makeTime"));
							extendInfo.setNote(quotation);
						}
						note.setExt(extendInfo);
					}
					noteList.add(note);
				}
				noteInfo.setList(noteList);
				// Count, rel and page info are filled only when the list had at least one entry,
				// even if every entry was skipped.
				noteInfo.setNoteCount(jsonObject.optInt("noteCount"));
				noteInfo.setRel(jsonObject.optString("rel"));

				JSONObject pageInfo = jsonObject.optJSONObject("pageInfo");
				if (pageInfo != null) {
					NotePageInfo notePageInfo = new NotePageInfo();
					notePageInfo.setCurrentPage(pageInfo.optInt("current_page"));
					notePageInfo.setPageSize(pageInfo.optInt("page_size"));
					notePageInfo.setTotalPage(pageInfo.optInt("total_page"));
					notePageInfo.setTotalRecord(pageInfo.optInt("total_record"));
					noteInfo.setPageInfo(notePageInfo);
				}
			}
		}
		return noteInfo;
	}

	/**
	 * Sets closed first so late server results are dropped. commit writes the per-book mode
	 * synchronously.
	 */
	public void saveWonderfulSwitch() {
		closed = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Book_" + book.getBookItem().mBookID, wonderfulMode);
		editor.commit();
	}

	public BaseBook getBook() {
		return book;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getBgColor() {
		return bgColor;
	}
}
