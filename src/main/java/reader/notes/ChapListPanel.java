/*
 * Builds and reuses the reader's table-of-contents window, a paged popup whose tabs hold
 * bookmarks, notes (ideas) and chapters, and handles the actions those lists raise. showChapList
 * or showChapListSimple must run first: they create the window, inflate the pages and install the
 * adapters that deleteItem, updateEmptyView, refresh and the export methods later read from shared
 * fields. Deletions queue cloud-sync ids through CloudSyncManager before the local record is
 * removed. The export path turns the notes panel's list into plain text, a text file, a share
 * intent or an HTML document filled from templates.
 */
package reader.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.window.IWindowControl;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import app.eltetro.ReadOrderTaskManager;
import app.eltetro.DownloadDispatcher;
import app.valvivio.ValviVioHelper;
import app.download.DownloadManager;
import app.cloud.CloudSyncManager;
import app.cloud.CloudUtil;
import app.idea.db.PercentIdeaDao;
import youdao.YoudaoExporter;
import chm.ChmChapterItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChapListPanel {
    WindowUIChapList chapListWindow;
    /**
     * HTML fragment rendered once per note by buildYoudaoNote. Each $$key$$ placeholder
     * (chaptername, time, source, note) is filled from a map through TemplateUtil, so a key
     * renamed here must also be renamed in that method.
     */
    private String noteHtmlTemplate = "<div style=\"font-size:10pt;padding:0 1em;\"><div style=\"border-bottom:1px dotted #ebebeb; padding:0.6em 0\"><div style=\"color:#999; font-size:9pt; margin-left:-11px; margin-bottom:5px; position:relative\"><em style=\"color:#e8554d; font-style:normal; margin-right:3px; font-size:9pt\">●</em>$$chaptername$$<span class=\"time\" style=\"position:absolute; right:0; top:2px;font-size:9pt\">$$time$$</span></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">原文：</span>$$source$$</div></div><div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">想法：</span>$$note$$</div></div></div></div>";
    BaseBook bookItem;
    IdeaManager ideaModel;
    ChapNotesPanel noteManager;
    ItemActionListener callback;
    /**
     * Adapter of the chapter page. It is reassigned by every setupChapAdapter call and is a
     * TreeAdapter or a ChapterListAdapter depending on book type.
     */
    BaseListAdapter currentAdapter;
    /**
     * Adapter of the bookmark page, rebuilt by setupMarkAdapter and edited in place by deleteItem.
     */
    BookMarkListAdapter markAdapter;
    private TreeAdapter spareAdapter;
    ViewGroup extPager;
    ViewGroup mainPager;
    private ViewGroup ideaPager;
    /**
     * Read by refresh, which redraws the notes only while this stays at its initial 0.
     */
    int mode = 0;
    private Activity activity;
    private RenderConfig renderConfig;
    private ListenerWindowStatus windowStatusListener;
    /**
     * Holds the latest menu dialog so that the next action can dismiss it before opening another.
     */
    private AlertDialog dialog;
    /**
     * Kept so that onConfigChanged can close the dialog it last built.
     */
    ListDialogHelper dialogHelper;
    /**
     * Both listeners are created with the panel itself and are attached to the window in the
     * first-time branch of showChapList.
     */
    private SelectionListener bottomClickListener = new PanelActionListener(this);
    private WindowUIChapList.InvalidateChapCacheProgress cacheProgressListener = new ChapCacheProgressListener(this);

    /**
     * Only the activity is stored; all views are built later by the show methods.
     */
    public ChapListPanel(Activity activity) {
        this.activity = activity;
    }

    public void setIdeaModel(IdeaManager m) {
        this.ideaModel = m;
    }

    public void setCallback(ItemActionListener listener) {
        this.callback = listener;
    }

    public void setWindowStatusListener(ListenerWindowStatus windowStatusListener) {
        this.windowStatusListener = windowStatusListener;
    }

    /**
     * Shows the full three-tab window, creating it on the first call and afterwards only
     * refreshing the chapter page. The selected chapter is the engine's current catalog item, or
     * the first chapter when the engine has none and the list is non-empty. For an empty or null
     * list it stays null, which indexOfChapter maps to position 0. Nothing happens once the
     * activity is gone or finishing.
     */
    @SuppressLint("InflateParams")
    public void showChapList(IWindowControl wc, final BaseBook book, core Engine, RenderConfig config) {
        if (null == this.activity || this.activity.isFinishing()) {
            return;
        }
        this.bookItem = book;
        this.renderConfig = config;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        ArrayList<ChapterItem> chapters = this.bookItem.getChapters(true);
        ChapterItem selChapter = (ChapterItem) Engine.getCatalogItemCur();
        if (selChapter == null && chapters != null && chapters.size() > 0) {
            selChapter = chapters.get(0);
        }
        // The window must exist before the adapters are set up, because updateEmptyView, called
        // from both setup methods, notifies the window.
        if (this.chapListWindow == null) {
            int mBookType = book.getBookItem().mType;
            this.chapListWindow = new WindowUIChapList(this.activity, book);
            this.noteManager = new ChapNotesPanel(this.activity, this.bookItem, this);
            // Page order here must match the tab titles passed to intTab below: marks, ideas,
            // chapters.
            List<View> pagers = new ArrayList<>();
            this.extPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager_ext, null);
            this.mainPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            this.ideaPager = this.noteManager.getRootView();
            pagers.add(this.mainPager);
            pagers.add(this.ideaPager);
            pagers.add(this.extPager);
            setupMarkAdapter(book, book.getBookMarks(), this.mainPager);
            setupChapAdapter(book, selChapter, chapters, this.extPager);
            this.chapListWindow.setPagers(pagers);
            // A background image path is passed only when the render config says to use one;
            // otherwise the path is empty.
            this.chapListWindow.initShowInfor(config.getBgColor(), config.getFontColor(), config.isUseBgImgPath() ? config.getBgImgPath() : "");
            this.chapListWindow.intTab(new int[]{R.string.read_mark, R.string.read_idea, R.string.read_chap});
            this.chapListWindow.setBookName(book.getBookItem().mName);
            this.chapListWindow.noPaddingTop = true;
            this.chapListWindow.noPaddingBottom = true;
            // On creation the window is shown at once, so the isShowing check after the branch
            // skips a second show.
            wc.show(900000008, this.chapListWindow);
            this.chapListWindow.setOnBottomClickListener(this.bottomClickListener, this.cacheProgressListener);
        } else {
            // Reuse path: only a ChapterListAdapter gets the new chapter list and selection. A
            // TreeAdapter page is left as it was, though its empty view is still recomputed below.
            ListView list = (ListView) this.extPager.findViewById(R.id.list_id);
            BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
            if (adapter instanceof ChapterListAdapter) {
                this.currentAdapter.setItems(chapters);
                ((ChapterListAdapter) adapter).setSelectedChapter(selChapter);
                list.setSelection(indexOfChapter(selChapter, chapters));
                this.currentAdapter.notifyDataSetChanged();
            }
            updateEmptyView(this.currentAdapter, this.extPager);
        }
        // Re-applied on every call so that the listener set last through setWindowStatusListener
        // is the one in use.
        this.chapListWindow.setListenerWindowStatus(this.windowStatusListener);
        if (!wc.isShowing(900000008)) {
            wc.show(900000008, this.chapListWindow);
        }
    }

    /**
     * Two-tab variant, bookmarks and chapters, that takes the selected chapter from the caller and
     * lists only level-0 chapters. Colors come from app resources passed through night-mode
     * adjustment instead of a render config. No notes panel is created, so noteManager stays unset
     * on this path.
     */
    @SuppressLint("InflateParams")
    public void showChapListSimple(IWindowControl wc, BaseBook book, ChmChapterItem curChapterItem) {
        if (null == this.activity || this.activity.isFinishing()) {
            return;
        }
        this.bookItem = book;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        if (this.chapListWindow == null) {
            this.chapListWindow = new WindowUIChapList(this.activity, book);
            // Both pages inflate the same layout, since each needs only the list and empty-view
            // ids used by the setup methods.
            this.extPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            this.mainPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            List<View> pagers = new ArrayList<>();
            pagers.add(this.mainPager);
            pagers.add(this.extPager);
            setupChapAdapter(book, curChapterItem, filterTopLevel(this.bookItem.getChapters(true)), this.extPager);
            setupMarkAdapter(book, book.getBookMarks(), this.mainPager);
            this.chapListWindow.setPagers(pagers);
            int bgColor = Util.getNightColor(APP.getResources().getColor(R.color.menu_color_list_bg));
            int fontColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_secondary));
            this.chapListWindow.initShowInfor(bgColor, fontColor, "");
            this.chapListWindow.intTab(new int[]{R.string.read_mark, R.string.read_chap});
            this.chapListWindow.setBookName(book.getBookItem().mName);
        } else {
            // On reuse both kept lists are refreshed, as showChapList does for its chapters. Their
            // selections lay them out again once the window's new pager takes them.
            ArrayList<ChapterItem> chapters = filterTopLevel(this.bookItem.getChapters(true));
            this.currentAdapter.setItems(chapters);
            this.markAdapter.setItems(book.getBookMarks());
            ((ListView) this.extPager.findViewById(R.id.list_id)).setSelection(indexOfChapter(curChapterItem, chapters));
            new ScrollPositionRestorer(this, (ListView) this.mainPager.findViewById(R.id.list_id)).run();
            this.currentAdapter.notifyDataSetChanged();
            this.markAdapter.notifyDataSetChanged();
            updateEmptyView(this.markAdapter, this.mainPager);
        }
        this.chapListWindow.setListenerWindowStatus(this.windowStatusListener);
        this.chapListWindow.noPaddingTop = true;
        this.chapListWindow.noPaddingBottom = true;
        if (!wc.isShowing(900000008)) {
            wc.show(900000008, this.chapListWindow);
        }
    }

    /**
     * Installs a chapter adapter and its click, long-click and scroll listeners on the list inside
     * group, then scrolls to curChapterItem after layout. Book type 10 gets its own copy of the
     * list (an empty one when items is null), so the adapter never shares the caller's list. Type
     * 3 gets a TreeAdapter and every other type a ChapterListAdapter.
     */
    private void setupChapAdapter(BaseBook book, ChapterItem curChapterItem, ArrayList<ChapterItem> items, ViewGroup group) {
        ArrayList<ChapterItem> adapterItems = items;
        if (book.getBookItem().mType == 10) {
            ArrayList<ChapterItem> chmChapterItemArrayList = new ArrayList<>();
            if (items != null) {
                chmChapterItemArrayList.addAll(items);
            }
            adapterItems = chmChapterItemArrayList;
        }
        if (book.getBookItem().mType == 3) {
            this.currentAdapter = new TreeAdapter(adapterItems, curChapterItem);
        } else {
            // Within this branch mType is never 3, so the text color is the render font color
            // unless the type is 4 or 12, which pass 0.
            int color = book.getBookItem().mType != 3 && book.getBookItem().mType != 4 && book.getBookItem().mType != 12 ? this.renderConfig.getFontColor() : 0;
            this.currentAdapter = new ChapterListAdapter(adapterItems, curChapterItem, color, this.bookItem);
        }
        ListView list = (ListView) group.findViewById(R.id.list_id);
        list.setAdapter(this.currentAdapter);
        this.currentAdapter.notifyDataSetChanged();
        // The tag lets code that holds only the page find its adapter.
        group.setTag(this.currentAdapter);
        list.setOnItemClickListener(new TreeItemClickListener(this));
        list.setOnItemLongClickListener(new ChapListLongClickListener(this));
        list.setOnScrollListener(new ScrollStateListener(this));
        // Posted so it runs after the list is laid out; it receives the caller's list, not the
        // type-10 copy.
        list.post(new SelectChapterRunnable(this, list, curChapterItem, items));
        updateEmptyView(this.currentAdapter, group);
    }

    /**
     * Installs the bookmark adapter with its listeners. Types 3, 4 and 12 use the app's secondary
     * text color and all others the render font color. ScrollPositionRestorer is posted to the
     * application handler rather than run at once, so it acts after the list has taken its new
     * adapter.
     */
    private void setupMarkAdapter(BaseBook book, ArrayList<BookMark> marks, ViewGroup group) {
        int color = book.getBookItem().mType != 3 && book.getBookItem().mType != 4 && book.getBookItem().mType != 12 ? this.renderConfig.getFontColor() : APP.getResources().getColor(R.color.color_common_text_secondary);
        this.markAdapter = new BookMarkListAdapter(marks, color);
        ListView list = (ListView) group.findViewById(R.id.list_id);
        list.setAdapter(this.markAdapter);
        this.markAdapter.notifyDataSetChanged();
        group.setTag(this.markAdapter);
        reloadPending = false;
        list.setOnItemClickListener(new ChapListItemClickListener(this));
        list.setOnItemLongClickListener(new NoteListLongClickListener(this));
        list.setOnScrollListener(new ScrollPositionSaver(this));
        IreaderApplication.getInstance().getHandler().post(new ScrollPositionRestorer(this, list));
        updateEmptyView(this.markAdapter, group);
    }

    /**
     * Switches a page between its list and its empty-state view by adapter count. Only
     * BookMarkListAdapter and ChapterListAdapter set an icon and message, tinted in night mode, so
     * a TreeAdapter with no items shows the empty view with whatever it held before. The window is
     * notified in every case, so chapListWindow must already exist.
     */
    void updateEmptyView(BaseListAdapter adapter, ViewGroup group) {
        TextView nullShowTextView = (TextView) group.findViewById(R.id.list_null_show_content_id);
        ImageView nullShowImgView = (ImageView) group.findViewById(R.id.list_null_show_img_id);
        if (adapter.getCount() == 0) {
            group.findViewById(R.id.list_id).setVisibility(View.GONE);
            group.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);
            if (adapter instanceof BookMarkListAdapter) {
                nullShowImgView.setImageResource(R.drawable.bookmarks_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    nullShowImgView.setColorFilter(Util.getNightShadowColor());
                }
                nullShowTextView.setText(R.string.tip_book_no_mark);
            } else if (adapter instanceof ChapterListAdapter) {
                nullShowImgView.setImageResource(R.drawable.book_directory_empty_icon);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    nullShowImgView.setColorFilter(Util.getNightShadowColor());
                }
                nullShowTextView.setText(R.string.tip_book_no_chap);
            }
        } else {
            group.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
            group.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
        }
        this.chapListWindow.notifyDataSetChanged();
    }

    /**
     * Finds the list position to scroll to for chp; a null chp, a null list or no match gives 0.
     * Plain chapters match by id. CHM chapters match by path, but the result is the last folder
     * seen at or before the match. For [folder, page, folder, page], a match on the last page
     * returns 2, and a match on a folder returns that folder's own index. When chp is a
     * ChmChapterItem, every list entry is cast to that type as well.
     */
    int indexOfChapter(ChapterItem chp, ArrayList<ChapterItem> chapterItems) {
        if (chp == null || chapterItems == null) {
            return 0;
        }
        int size = chapterItems.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (chp instanceof ChmChapterItem) {
                ChmChapterItem chpx = (ChmChapterItem) chp;
                ChmChapterItem it = (ChmChapterItem) chapterItems.get(i);
                if (it.isFolder()) index = i;
                if (it.getPath() != null && it.getPath().equals(chpx.getPath()))
                    return index;
            } else {
                ChapterItem it = chapterItems.get(i);
                if (it.getId() == chp.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 书签弹出菜单
     */
    public void showMarkMenu(Activity host, Object item) {
        // Offers delete (key 1) and clear (key 2) for a bookmark; MarkMenuClickListener receives
        // the item and acts on the chosen key. The dialog is kept in the field so that deleteItem
        // or showConfirmDialog can dismiss it.
        Map<Integer, String> itemsContent = new ArrayMap<>();
        itemsContent.put(1, APP.getString(R.string.mark_delete));
        itemsContent.put(2, APP.getString(R.string.mark_clear));
        dialogHelper = new ListDialogHelper(host, itemsContent);
        MarkMenuClickListener menuItemOnClick = new MarkMenuClickListener(this, item);
        dialog = dialogHelper.buildDialogSys(host, menuItemOnClick);
        dialog.show();
    }

    /**
     * 笔记弹出菜单
     */
    public void showNoteMenu(Activity host, Object item, final int groupPosition) {
        // Offers rename, delete and clear for a note; the LinkedHashMap keeps that insertion
        // order, so rename sits at position 0. Position 0 is passed to setUnEnbalePosition unless
        // the idea is private or has an empty remark, so a public idea with a remark is one case
        // that hits it. A null item shows nothing.
        final AbstractIdea idea = (AbstractIdea) item;
        if (idea != null) {
            final boolean noteValid = idea.isPrivate() || TextUtils.isEmpty(idea.remark);
            Map<Integer, String> itemsContent = new LinkedHashMap<>();
            itemsContent.put(3, APP.getString(R.string.notes_rename));
            itemsContent.put(1, APP.getString(R.string.notes_delete));
            itemsContent.put(2, APP.getString(R.string.notes_clear));
            dialogHelper = new ListDialogHelper(host, itemsContent);
            MenuItemClickListener menuItemOnClick = new MenuItemClickListener(this, noteValid, host, item);
            if (!noteValid) {
                dialogHelper.setUnEnbalePosition(0);
            }
            dialog = dialogHelper.buildDialogSys(host, menuItemOnClick);
            dialog.show();
        }
    }

    /**
     * 显示笔记编辑菜单
     */
    void showNoteEditor(Activity host, Object object) {
        // Closes any open menu, then opens IdeaDialog with the idea's summary and remark. The
        // summary is passed through core.convertStrFanJian only when the read config's mLanguage
        // flag is set and the summary is non-empty. The dialog also gets the private flag and
        // whether the book has a positive mBookID; the book id and name are attached only when a
        // book item is present. IdeaSaveCallback gets the idea with its public flag and
        // empty-remark state as they were before editing.
        if (dialog != null) {
            dialog.dismiss();
        }
        final AbstractIdea idea = (AbstractIdea) object;
        if (idea == null) {
            return;
        }
        String summary = idea.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }
        final boolean isPublicType = !idea.isPrivate();
        final boolean noteTempty = TextUtils.isEmpty(idea.getRemark());
        Bundle arg = IdeaDialog.createArguments(summary,
                idea.getRemark(),
                !isPublicType, bookItem != null && bookItem.getBookItem() != null && bookItem.getBookItem().mBookID > 0);
        if (bookItem != null && bookItem.getBookItem() != null) {
            IdeaDialog.putBookInfo(arg, String.valueOf(bookItem.getBookItem().mBookID), bookItem.getBookItem().mName);
        }
        IdeaDialog ct = new IdeaDialog(host, new IdeaSaveCallback(this, idea, isPublicType, noteTempty), arg);
        ct.show();
    }

    /**
     * Removes a bookmark or a note after closing the open menu. For a bookmark, the sync id is
     * queued first because it is built from the mark's position; then the database row, the
     * adapter entry and the empty view are updated, and message 309 is sent. For a note, the notes
     * panel removes it at groupPosition. Message 300 is sent for any item, including one of
     * neither type.
     */
    void deleteItem(Object item, int groupPosition) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (item instanceof BookMark) {
            BookMark mark = (BookMark) item;
            syncMark(mark);
            DBAdapter.getInstance().deleteBookMark(mark.mID);
            markAdapter.removeItem(item);
            markAdapter.notifyDataSetChanged();
            updateEmptyView(markAdapter, mainPager);
            APP.sendEmptyMessage(309);
        } else if (item instanceof AbstractIdea) {
            syncNote((AbstractIdea) item);
            bookItem.addIdea((AbstractIdea) item);
            if (noteManager != null)
                noteManager.removeNote(item, groupPosition);
        }
        APP.sendEmptyMessage(300);
    }

    /**
     * Closes the open menu and asks for confirmation; NoteDeleteListener receives the item to act
     * on.
     */
    void showConfirmDialog(String title, Object item, String tips) {
        if (dialog != null) {
            dialog.dismiss();
        }
        APP.showDialog_custom(title, tips, R.array.alert_btn_d, new NoteDeleteListener(this, item), false, null);
    }

    /**
     * Keeps only level-0 chapters in their original order; the input list must be non-null.
     */
    private ArrayList<ChapterItem> filterTopLevel(ArrayList<ChapterItem> chapters) {
        ArrayList<ChapterItem> result = new ArrayList<>();
        for (ChapterItem item : chapters) {
            if (item.mLevel == 0) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Queues one bookmark id for cloud sync under type 1. Book types 3 and 4 and books with no
     * cloud key are skipped; the id combines the book key with the mark's position.
     */
    private void syncMark(BookMark mark) {
        if (bookItem.getBookItem().mType != 3 && bookItem.getBookItem().mType != 4) {
            String key = CloudUtil.getBookKey(bookItem.getBookItem());
            if (StringUtil.isEmpty(key))
                return;
            String suffix = CloudUtil.buildKey(key, mark.mPositon);
            ArrayList<String> ids = new ArrayList<>();
            ids.add(suffix);
            CloudSyncManager.getInstance().queueBookIds(1, key, ids);
        }
    }

    /**
     * Queues one note id under type 2, with the same skips as syncMark. Percent-based ideas are
     * identified by their unique field, all others by the book key with start and end positions.
     */
    private void syncNote(AbstractIdea idea) {
        if (bookItem.getBookItem().mType != 3 && bookItem.getBookItem().mType != 4) {
            String key = CloudUtil.getBookKey(bookItem.getBookItem());
            if (StringUtil.isEmpty(key))
                return;
            String suffix = idea.isPercent() ? idea.unique : CloudUtil.buildKeyWithSuffix(key, idea.positionS, idea.positionE);
            ArrayList<String> ids = new ArrayList<>();
            ids.add(suffix);
            CloudSyncManager.getInstance().queueBookIds(2, key, ids);
        }
    }

    /**
     * 同步书签
     */
    final void syncBookmarks() {
        // Queues the ids of every bookmark stored for this book, read from the database rather
        // than the adapter, with the same type and key checks as syncMark. A null query result
        // gives an empty id list, which is still queued. queueNoteIds takes the key before the
        // type, the reverse of queueBookIds.
        if (bookItem.getBookItem().mType == 3 || bookItem.getBookItem().mType == 4) {
            return;
        }

        String key = CloudUtil.getBookKey(bookItem.getBookItem());
        if (StringUtil.isEmpty(key)) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>();
        ArrayList<BookMark> MarkList = DBAdapter.getInstance().queryBookMarksA(bookItem.getBookItem().mID);
        int size = MarkList == null ? 0 : MarkList.size();
        for (int inx = 0; inx < size; inx++) {
            ids.add(CloudUtil.buildKey(key, MarkList.get(inx).mPositon));
        }
        CloudSyncManager.getInstance().queueNoteIds(key, 1, ids);
    }

    /**
     * 同步笔记
     */
    final void syncHighlights() {
        // Queues ids for all highlights and percent-based ideas of the book under type 2.
        // Highlights are keyed by book key and position range, percent ideas by unique, and both
        // lists are read from storage. A null result counts as empty.
        if (bookItem.getBookItem().mType == 3 || bookItem.getBookItem().mType == 4) {
            return;
        }

        String key = CloudUtil.getBookKey(bookItem.getBookItem());
        if (StringUtil.isEmpty(key)) {
            return;
        }

        ArrayList<String> ids = new ArrayList<>();
        ArrayList<BookHighLight> highLights = DBAdapter.getInstance().queryHighLightsList(bookItem.getBookItem().mID);
        int hsize = highLights == null ? 0 : highLights.size();
        for (int inx = 0; inx < hsize; inx++) {
            BookHighLight current = highLights.get(inx);
            ids.add(CloudUtil.buildKeyWithSuffix(key, current.positionS, current.positionE));
        }
        ArrayList<NoteIdea> percentIdeas = PercentIdeaDao.getInstance().listByBook(bookItem.getBookItem().mID);
        int psize = percentIdeas == null ? 0 : percentIdeas.size();
        for (int inx = 0; inx < psize; inx++) {
            NoteIdea note = percentIdeas.get(inx);
            ids.add(note.unique);
        }
        CloudSyncManager.getInstance().queueNoteIds(key, 2, ids);
    }

    /**
     * 下载章节
     */
    final void downloadChapter() {
        // Starts downloading chapters from the first one not yet available, unless a download for
        // the book is already running, in which case a toast is shown. Type 24 books check the
        // order-task manager and use the chapter-pack dispatcher; other types check
        // DownloadManager by file path. Only Ebk3Book and EpubBook2 instances get past the running
        // check.
        BookItem bk = bookItem.getBookItem();
        int bid = bk.mBookID;
        if (bk.mType == 24) {
            if (ReadOrderTaskManager.getInstance().isTaskActive(ValviVioHelper.getChapPackTask1Name(bid + ""))) {
                APP.showToast(R.string.chap_download_ing);
                return;
            }
        } else {
            if (DownloadManager.getInstance().containsTask(bk.mFile)) {
                APP.showToast(R.string.chap_download_ing);
                return;
            }
        }
        if (bookItem instanceof Ebk3Book || bookItem instanceof EpubBook2) {
            int curIndex = bookItem.getChapIndex();
            int size = bookItem.getPageCount();
            int index;
            // Scans from the current chapter for the first missing chapter; if none is missing,
            // index ends at getPageCount().
            for (index = curIndex; index < size; index++) {
                boolean missing;
                if (bk.mType == 24) {
                    EpubBook2 epubBook2 = (EpubBook2) bookItem;
                    missing = epubBook2.isChapterMissing(index);
                } else {
                    Ebk3Book ebk3Book = (Ebk3Book) bookItem;
                    missing = ebk3Book.needsCache(index);
                }
                if (missing) {
                    break;
                }
            }
            // The start index passed on is the scan result plus one; a scan stopping at 6, for
            // example, sends 7.
            index = index + 1;
            if (bk.mType == 24) {
                // For type 24 the chapter list is redrawn before the pack request. The request URL
                // is the key-download URL followed by the numeric book id, with common params
                // appended.
                currentAdapter.notifyDataSetChanged();
                ChapPackFeeInfo feeInfo = new ChapPackFeeInfo();
                feeInfo.bookId = bid;
                feeInfo.bookName = bk.mName;
                feeInfo.startIndex = index;
                String url = URL.URL_EBK3_KEY_DOWNLOAD + bid;
                url = URL.appendURLParam(url);
                DownloadDispatcher.getInstance().downloadChapPackByUrl(
                        1, url, feeInfo,
                        new PackAcceptCallback(this), new ChapDownloadProgressListener(this));
            } else {
                DownloadManager.getInstance().startDownload(bid, index, bk.mFile, bookItem.getPageCount());
            }
        }
    }

    /**
     * 笔记导出
     */
    final void exportNotes() {
        // Logs an export event with book id and name, then offers local export (key 5) or the
        // other target (key 6). It stops with a toast only when the notes panel reports an empty
        // list; a missing panel or a null list still opens the menu. The helper is built for the
        // panel's activity, but the dialog is shown on the app's current activity.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bid", String.valueOf(bookItem.getBookItem().mBookID));
        map.put("name", bookItem.getBookItem().mName);
        BEvent.event("bkmu090101", map);
        if (noteManager != null && noteManager.getNotes() != null && noteManager.getNotes().size() <= 0) {
            APP.showToast(R.string.export_note_null);
            return;
        }
        Map<Integer, String> map2 = new ArrayMap<>();
        map2.put(5, APP.getString(R.string.cloud_my_notebook_daochu_local));
        map2.put(6, APP.getString(R.string.cloud_my_notebook_daochu_other));
        dialogHelper = new ListDialogHelper(activity, map2);
        ChapMenuItemClickListener clk = new ChapMenuItemClickListener(this);
        dialogHelper.buildDialogSys(APP.getCurrActivity(), clk).show();
    }

    /**
     * Produces the plain-text export by walking the notes from last to first. Each note gives a
     * line with note.style formatted as yyyy-MM-dd, an original-text line, an idea line and a
     * blank line, all with CRLF endings. Only notes with a start position or percent-based notes
     * are included, and an empty remark gives an empty idea line. Any exception ends the walk, and
     * the text built so far is returned.
     */
    final String buildNoteText() {
        StringBuilder builder = new StringBuilder();
        try {
            List<IdeaItem> notes = noteManager.getNotes();
            for (int i = noteManager.getNotes().size() - 1; i >= 0; i--) {
                AbstractIdea note = (AbstractIdea) notes.get(i);
                if (!StringUtil.isEmpty(note.positionS) || note.isPercent()) {
                    builder.append((String) DateFormat.format("yyyy-MM-dd", note.style));
                    builder.append("\r\n");
                    builder.append("原文：");
                    builder.append(note.summary);
                    builder.append("\r\n");
                    builder.append("想法：");
                    builder.append(StringUtil.isEmpty(note.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(note.remark));
                    builder.append("\r\n");
                    builder.append("\r\n");
                }
            }
        } catch (Exception e) {
        }
        return builder.toString();
    }

    /**
     * Writes noteText as UTF-8 to a .txt file in the notebook directory, creating the directory
     * when needed. The file name is the book file name without extension, a dash and the read_bz
     * string; FileOutputStream truncates and overwrites an existing file of that name. Nothing is
     * written when the notes list or the text is empty, and any failure is only printed. The
     * stream is closed in every case.
     */
    void exportToFile(String noteText) {
        FileOutputStream writer = null;
        try {
            if (noteManager.getNotes().size() == 0 || StringUtil.isEmpty(noteText)) {
                return;
            }
            String savePath = PATH.getNoteBook();
            if (!FILE.isDirExist(savePath)) {
                FILE.createDir(savePath);
            }
            String fileName = FILE.getNameNoPostfix(bookItem.getBookItem().mFile) + "-" + APP.getString(R.string.read_bz);
            File target = new File(savePath + fileName + ".txt");
            target.createNewFile();
            writer = new FileOutputStream(target);
            writer.write(noteText.getBytes("UTF-8"));
            // The success dialog shows this relative path, without the .txt extension.
            savePath = "iReader/NoteBook/" + fileName;
            String templete = APP.getString(R.string.cloud_my_notebook_Export_SUC);
            String format = String.format(templete, savePath);
            APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), format, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FILE.close(writer);
        }
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND of noteText, adding a subject only when one is
     * given. Empty text does nothing, and any launch error is printed.
     */
    void shareText(String subject, String noteText) {
        if (!StringUtil.isEmpty(noteText)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain"); // 纯文本
            intent.putExtra(Intent.EXTRA_TEXT, noteText);
            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            try {
                APP.getCurrActivity().startActivity(Intent.createChooser(intent, APP.getString(R.string.choose_title)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands subject and contents to YoudaoExporter on the current activity. It first checks that
     * there is a current activity, that Device.getNetType does not report -1, and that both
     * strings are non-empty. Each failed check after the first shows its own toast.
     */
    void sendByEmail(String subject, String contents) {
        Activity activity = APP.getCurrActivity();
        if (activity == null)
            return;

        boolean isNetAvail = Device.getNetType(activity) != -1;
        if (!isNetAvail) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(contents)) {
            APP.showToast(R.string.export_fail);
            return;
        }
        YoudaoExporter exporter = new YoudaoExporter(activity);
        exporter.export(subject, contents);
    }

    /**
     * 生成有道笔记
     */
    final String buildYoudaoNote() {
        // Renders notes into an HTML document. Each note with a start position fills
        // noteHtmlTemplate, last note first, and the joined fragments go into the raw
        // youdaonote_templete resource as content, along with book name and author. Unlike
        // buildNoteText, percent-based notes without a start position are left out, and every list
        // entry is cast to BookHighLight. Returns null when the activity is gone or finishing, or
        // when reading or filling the outer template throws.
        if (this.activity == null || this.activity.isFinishing()) {
            return null;
        }
        // The keys are extracted once and reused for each note; holder is cleared per note so that
        // one note's values never reach the next.
        Set<String> keys = TemplateUtil.extractKeys(noteHtmlTemplate, "$$");
        List<IdeaItem> items = noteManager.getNotes();
        int size = noteManager.getNotes().size();
        StringBuilder builder = new StringBuilder();
        HashMap<String, String> holder = new HashMap<String, String>();
        for (int i = size - 1; i >= 0; i--) {
            holder.clear();
            BookHighLight idea = (BookHighLight) items.get(i);
            if (!StringUtil.isEmpty(idea.positionS)) {
                holder.put("chaptername", this.bookItem.getChapterName(idea.positionS));
                holder.put("time", (String) DateFormat.format("yyyy-MM-dd", idea.style));
                holder.put("source", idea.summary);
                holder.put("note", idea.remark);
                builder.append(TemplateUtil.replaceKeys(this.noteHtmlTemplate, holder, keys));
            }
        }
        String combined = builder.toString();
        InputStream raw = this.activity.getResources().openRawResource(R.raw.youdaonote_templete);
        if (raw != null) {
            try {
                String templete = Util.readString(raw);
                if (!TextUtils.isEmpty(templete)) {
                    holder.clear();
                    holder.put("bookname", Util.getClearBookName(this.bookItem.getBookItem().mName));
                    holder.put("author", this.bookItem.getBookItem().mAuthor);
                    holder.put("content", combined);
                }
                return TemplateUtil.replaceAll(templete, holder);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Cleared each time setupMarkAdapter rebuilds the bookmark adapter.
     */
    boolean reloadPending = false;

    /**
     * Redraws the notes panel only when it holds at least one note and mode is 0; an empty list
     * leaves the panel as it is.
     */
    public void refresh() {
        if (noteManager.getNotes() != null && noteManager.getNotes().size() > 0 && mode == 0) {
            noteManager.refreshView();
        }
    }

    /**
     * Closes the menu dialog the helper last built when the configuration changes.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (dialogHelper != null) {
            dialogHelper.tryDimissAlertDialog();
        }
    }

    /**
     * Calls the notes panel's saveWonderfulSwitch when the host resumes; before the panel exists
     * nothing happens.
     */
    public void onResume() {
        if (noteManager != null) {
            noteManager.saveWonderfulSwitch();
        }
    }

    public WindowUIChapList getChapListWindow() {
        return chapListWindow;
    }

    public ItemActionListener getCallback() {
        return callback;
    }

    /**
     * Null until showChapList has stored a config.
     */
    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

}
