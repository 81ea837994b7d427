/*
 * List adapter for the books of one book list, with row layout chosen by the owner flag. For the
 * owner, each row shows a recommendation that turns into an inline edit box when the activity's
 * status leaves normal, with typed text buffered in each item's editState. Other viewers get a
 * truncated, expandable introduction plus shelf and book-list buttons. getView binds text, loads
 * the cover through VolleyLoader and attaches per-row listener objects that call back into the
 * package-private methods here. Each notifyDataSetChanged copies the activity status first, then
 * posts a task that clears every buffered edit.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;

public class BookListInfo extends BaseListAdapter {
    private static final int marginPx = Util.dipToPixel2(APP.getAppContext(), 13);
    private static final int NONE = 0;
    /**
     * Shown by addToBookshelf while the collect request runs; built in the constructor with the
     * hosting activity.
     */
    ProgressDialogHelper progressDialog;
    Activity activity;

    /**
     * owner picks the editable row layout; recommendEnabled makes getView copy a buffered edit
     * into the item's introduce before binding.
     */
    private boolean owner, recommendEnabled;
    private float density;
    private CoverFragmentManager fragmentManager;
    /**
     * Refreshed from an ActivityDetailEdit host on every notifyDataSetChanged; any value other
     * than STATUS_NORMAR makes owner rows show the edit box instead of the text.
     */
    public ActivityDetailEdit.Status status = ActivityDetailEdit.Status.STATUS_NORMAR;
    Handler handler = new DeleteHandler(this);
    /**
     * A value of 1 hides the referee line in every row, any other value shows it;
     * DetailRefreshRunnable sets it from the book list's mode.
     */
    private int displayMode;

    /**
     * cfm may be null, in which case openBookDetail never takes the plugin fragment path and uses
     * the regular detail page instead.
     */
    public BookListInfo(CoverFragmentManager cfm, ArrayList<BookListItem> items, Activity act, boolean isOwner, String bookListId) {
        super(act, items, bookListId);
        this.fragmentManager = cfm;
        this.activity = act;
        this.owner = isOwner;
        density = APP.getAppContext().getResources().getDisplayMetrics().density;
        progressDialog = new ProgressDialogHelper(activity);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The status is copied before the superclass notifies, so the redraw it causes sees the
     * current edit status. The clear task is posted, not run inline, so buffered edits are dropped
     * after this call returns rather than during it.
     */
    @Override
    public void notifyDataSetChanged() {
        if (activity != null && activity instanceof ActivityDetailEdit) {
            status = ((ActivityDetailEdit) activity).getStatus();
        }
        super.notifyDataSetChanged();

        // 清除之前书评或者简介数据
        IreaderApplication.getInstance().getHandler().post(new ClearRecommendStateRunnable(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its children cached in a CoverHolder tag only
        // when convertView is null, so any field left unset below keeps whatever an earlier row
        // put there.
        CoverHolder holder = null;
        if (convertView == null) {
            holder = new CoverHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_item, null);

            holder.cover = (ImageView) convertView.findViewById(R.id.book_cover_iv);

            holder.name = (TextView) convertView.findViewById(R.id.book_name_tv);
            holder.author = (TextView) convertView.findViewById(R.id.book_author_tv);
            holder.referee = (TextView) convertView.findViewById(R.id.book_referee_tv);

            holder.likeCount = (TextView) convertView.findViewById(R.id.book_like_number);
            holder.introduce = (ExpandableTextView) convertView.findViewById(R.id.book_intruduce_tv);
            holder.expandButton = (TextView) convertView.findViewById(R.id.expand_gather_tv);
            holder.editText = (ViewEditText) convertView.findViewById(R.id.book_intruduce_etv);
            holder.addToShelf = (ViewCenterDrawableTV) convertView.findViewById(R.id.book_add_to_bookshelf_tv);
            holder.addToBookListButton = (TextView) convertView.findViewById(R.id.book_add_to_booklist_tv);
            holder.addBookLayout = (LinearLayout) convertView.findViewById(R.id.add_book_ll);
            holder.bookLayout = (LinearLayout) convertView.findViewById(R.id.book_ll);

            convertView.setTag(holder);
        } else {
            holder = (CoverHolder) convertView.getTag();
        }

        Bitmap bookCover = null;

        // Every bind starts from a fresh placeholder cover made from the default drawable; the
        // real cover replaces it further down.
        bookCover = VolleyLoader.getInstance().get(activity, R.drawable.booklist_channel_cover);
        DrawableCover cover = new DrawableCover(activity, null, bookCover, null, -1);

        holder.cover.setImageDrawable(cover);

        // 文本书籍信息
        BookItem2 bookItem = (BookItem2) items.get(position);
        if (bookItem != null) {
            // 编辑状态下使用编辑的文本显示
            if (recommendEnabled) {
                // The buffered edit is written into introduce itself, so it stays after
                // ClearRecommendStateRunnable resets editState.
                if (bookItem.editState.edited) {
                    bookItem.introduce = bookItem.editState.text;
                }
            }

            // 书名
            holder.name.setText(PATH.getBookNameNoQuotation(bookItem.name));
            // 作者
            String authorFormat = APP.getString(R.string.booklist_author_format);
            // The localized format receives the author and the result is parsed as HTML, so markup
            // in the format string styles the line.
            String authorText = String.format(authorFormat, bookItem.author);
            holder.author.setText(Html.fromHtml(authorText));

            // 推荐者
            if (displayMode == 1) {
                holder.referee.setVisibility(View.GONE);
            } else {
                String refereeFormat = APP.getString(R.string.booklist_referee_format);
                String refereeText = String.format(refereeFormat, bookItem.referee);
                holder.referee.setText(Html.fromHtml(refereeText));
            }

            // 自己创建的推荐语可以编辑
            if (isOwner()) {
                // Owner rows never expand; the introduction acts as a tap target for editing,
                // bound in bindClickListeners.
                holder.introduce.setExpandEnabled(false);
                // In normal status an empty recommendation shows a write-a-description prompt in
                // the accent color, any other text shows in the tertiary color.
                if (status == ActivityDetailEdit.Status.STATUS_NORMAR) {
                    holder.introduce.setVisibility(View.VISIBLE);
                    holder.editText.setVisibility(View.GONE);
                    String introduceText = bookItem.introduce;
                    if (TextUtils.isEmpty(introduceText)) {
                        holder.introduce.setText(APP.getString(R.string.booklist_detail_write_description));
                        holder.introduce.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.introduce.setText(introduceText);
                        holder.introduce.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                    }
                } else {
                    // 隐藏添加布局
                    holder.addBookLayout.setVisibility(View.GONE);
                    // 切换显示
                    holder.introduce.setVisibility(View.GONE);
                    holder.editText.setVisibility(View.VISIBLE);
                    String introductCache = bookItem.introduce;
                    String introduceText = "";
                    // The four branches reduce to: a buffered edit wins whenever one exists, else
                    // the stored introduce, else empty. Example: introduce "abc" with an edit
                    // "abcd" shows "abcd"; empty introduce and no edit shows "".
                    if (TextUtils.isEmpty(introductCache) && !bookItem.editState.edited) {
                        introduceText = "";
                    } else if (TextUtils.isEmpty(introductCache) && bookItem.editState.edited) {
                        introduceText = bookItem.editState.text;
                    } else if (!TextUtils.isEmpty(introductCache) && bookItem.editState.edited) {
                        introduceText = bookItem.editState.text;
                    } else if (!TextUtils.isEmpty(introductCache)) {
                        introduceText = bookItem.introduce;
                    }
                    // The old listener is detached before setText, so filling a recycled box does
                    // not report a change into the previous row's item.
                    holder.editText.setTextChangeListener(null);
                    holder.editText.clearFocus();
                    holder.editText.setText(introduceText);
                    holder.editText.setOnTouchListener(new ParentTouchListener(this));
                    // The introduce view's tag is a one-shot flag: when it holds true the cursor
                    // moves to the end of the text, and it is cleared so later binds of this
                    // recycled row do not repeat it.
                    if (holder.introduce.getTag() != null && (Boolean) (holder.introduce.getTag()) == true) {
                        if (holder.editText.getText() != null) {
                            String text = holder.editText.getText().toString();
                            holder.editText.setSelection(text.length());
                        }
                    }
                    holder.introduce.setTag(null);
                    // The new listener is attached only after the text is set, and captures this
                    // row's item and its introduce as it was at bind time.
                    holder.editText.setTextChangeListener(new InputChangeListener(this, introductCache, bookItem));
                }
                // 隐藏添加布局
                holder.addBookLayout.setVisibility(View.GONE);
                holder.likeCount.setText("");
                holder.likeCount.setVisibility(View.VISIBLE);
            } else {
                // For viewers the introduction is cut to its first 240 characters, then CRLF pairs
                // are removed, and both results are written back into the item, so the stored text
                // stays shortened. Example: 300 characters keep indexes 0 to 239. introduce must
                // not be null here.
                if (bookItem.introduce.length() >= 240) {
                    bookItem.introduce = bookItem.introduce.substring(0, 240);
                }

                bookItem.introduce = bookItem.introduce.replace("\r\n", "");

                holder.introduce.setText(bookItem.introduce);
                holder.introduce.setPadding(0, 0, 0, 0);

                // 简介的展开收起
                if (bookItem.expanded) {
                    holder.introduce.setMaxLines(ExpandableTextView.EXPANDED_LINES);
                    holder.expandButton.setText(APP.getString(R.string.booklist_detail_up));
                } else {
                    holder.introduce.setMaxLines(ExpandableTextView.COLLAPSED_LINES);
                    holder.expandButton.setText(APP.getString(R.string.booklist_detail_deploy));
                }

                holder.introduce.setExpanded(bookItem.expanded);
                holder.expandButton.setVisibility(View.VISIBLE);

                // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable
                // without bounds.
                if (bookItem.canAddToShelf()) {
                    Drawable drawable = APP.getAppContext().getResources().getDrawable(R.drawable.booklist_add_to_bookshelf);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.addToShelf.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                    holder.addToShelf.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = APP.getAppContext().getResources().getDrawable(R.drawable.booklist_add_to_bookshelf_unable);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.addToShelf.setTextColor(APP.getResources().getColor(R.color.color_common_text_disable));
                    holder.addToShelf.setCompoundDrawables(drawable, null, null, null);
                }
            }

            // 封面
            String iconName = FileDownloadConfig.getDownloadFullIconPathHashCode(bookItem.coverUrl);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconName);
            Drawable db = holder.cover.getDrawable();
            // The drawable is normally the DrawableCover set above. A cache miss restarts its
            // placeholder animation and requests the image asynchronously, while a hit draws the
            // cached bitmap at once.
            if (db != null && db instanceof DrawableCover) {
                DrawableCover dcover = (DrawableCover) db;
                if (BitmapUtil.isInvalid(bitmap)) {// 无封面
                    dcover.resetAnim(holder.cover);
                    holder.cover.setTag(R.id.bitmap_str_key, iconName);
                    VolleyLoader.getInstance().get(bookItem.coverUrl, iconName, new CoverImageListener(this, holder, dcover));
                } else {
                    dcover.setCover(bitmap);
                    dcover.invalidateSelf();
                }
            }

            bindClickListeners(holder, bookItem, position);
        }
        return convertView;
    }

    /**
     * Listeners are rebuilt on every bind so each captures the book and position the row now
     * shows. Owner rows wire the introduction, like count and cover; viewer rows wire the whole
     * book layout plus the shelf, book-list and expand buttons.
     */
    private void bindClickListeners(CoverHolder holder, BookItem2 book, int position) {
        if (isOwner()) {
            holder.introduce.setOnClickListener(new EditClickListener(this, book));
            holder.likeCount.setOnClickListener(new ItemClickListener(this, book, position));
            holder.cover.setOnClickListener(new BookRemoveClickListener(this, book));
        } else {
            holder.bookLayout.setOnClickListener(new BookRemoveAltClickListener(this, book));
            holder.addToShelf.setOnClickListener(new AddToBookshelfClickListener(this, book));
            holder.addToBookListButton.setOnClickListener(new AddToBookListClickListener(this, book));
            holder.expandButton.setOnClickListener(new ExpandToggleClickListener(this, holder, book));
        }
    }

    /**
     * 打开书籍详情页
     */
    void openBookDetail(final BookItem2 book) {
        // Which opener runs depends on whether the book is ISBN-based, whether the host is the
        // edit activity, and, outside it, on a fragment manager and the localDataSwitch
        // preference. A bookView event always follows, carrying the list title, the ISBN or bid,
        // and ismine set to 1.
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        data.put("bklist", title);

        if (book.isIsbn()) {
            if (activity != null && activity instanceof ActivityDetailEdit) {
                BookListUtil.openIsbnBook2(book.id);
            } else {
                BookListUtil.openIsbnBook1(book.id);
            }
            data.put("ISBN", book.id);
        } else {
            if (activity != null && activity instanceof ActivityDetailEdit) {
                BookListUtil.openBookDetailPage2(book.id);
            } else {
                // localDataSwitch defaults to Y, so with no stored value the plugin fragment path
                // is tried whenever a fragment manager exists.
                String localDataSwitch = SPHelper.getInstance().getString("localDataSwitch", "Y");
                if (fragmentManager != null && "Y".equalsIgnoreCase(localDataSwitch)) {
                    // Any failure loading the plugin or creating the fragment is reported as a
                    // custom crash, then falls back to the regular detail page; an empty book id
                    // opens nothing on this path but is still logged.
                    try {
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_bookdetail");
                        Class<?> detailActivity = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment");
                        if (!StringUtil.isEmpty(book.id)) {
                            Bundle bundle = new Bundle();
                            // The fragment receives a key made of the prefix 17B followed by the
                            // book id.
                            bundle.putString("key", "17B" + book.id);
                            fragmentManager.startFragment((BaseFragment) detailActivity.newInstance(), bundle);
                        }
                    } catch (Throwable e) {
                        CrashHandler.throwCustomCrash(e);
                        BookListUtil.openBookDetailPage1(book.id);
                    }
                } else {
                    BookListUtil.openBookDetailPage1(book.id);
                }
            }
            data.put("bid", book.id);
        }
        data.put("ismine", "1");
        BEvent.event("bookView", data);
    }

    /**
     * 删除书单内的书籍
     */
    final void removeFromBookList(BookItem2 book, int i) {
        // ISBN books are deleted by ISBN, others by id; the book and its list position go to
        // DeleteBookCallback with the response.
        BookListApi api = new BookListApi();
        String bookId = "";
        if (book.isIsbn()) {
            bookId = book.getIsbn();
        } else {
            bookId = book.id;
        }
        api.deleteBookFromBookList(title, bookId, new DeleteBookCallback(this, book, i));
    }

    /**
     * 添加到书单
     */
    final void addToBookList(BookItem2 book) {
        // Logs the click with page 1, then opens the shared add-to-list dialog with a one-element
        // id array: the ISBN for ISBN books, else the id.
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        data.put("page", "1");
        BEvent.event("bklistPlus_click", data);

        if (book.isIsbn()) {
            APP.showAdd2BookListDialog(new String[]{book.getIsbn()}, null);
        } else {
            APP.showAdd2BookListDialog(new String[]{String.valueOf(book.id)}, null);
        }
    }

    /**
     * 加入书架
     */
    final void addToBookshelf(BookItem2 book) {
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        data.put("page", String.valueOf(1));
        BEvent.event("bkshelfAdding", data);

        // The processing dialog appears before the collect request is sent for the book id; the
        // callback receives only this adapter.
        progressDialog.showDialog(APP.getAppContext().getResources().getString(R.string.bksh_dialog_processing), null);
        BookListApi api = new BookListApi();
        api.addBookListToCollect(book.id, new AddToShelfCallback(this));
    }

    /**
     * 判断是否是作者本人
     */
    private boolean isOwner() {
        return owner;
    }

    /**
     * 是否使用编辑中的推荐语
     */
    public void setRecommendEnabled(boolean recommendEnabled) {
        this.recommendEnabled = recommendEnabled;
    }

    /**
     * 删除书籍弹框
     */
    final void confirmRemoveBook(BookItem2 book, int i) {
        // Asks for confirmation first; the book and its position are captured in
        // DeleteConfirmListener when the dialog opens.
        APP.showDialog(APP.getString(R.string.remove_book),
                APP.getString(R.string.file_delete),
                new DeleteConfirmListener(this, book, i), null);
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    // 文本输入监听
    interface TextChangeListener {
        void onTextChanged(View v, CharSequence inputValue);
    }

    /**
     * Cache of one row's child views, stored as the row view's tag; the introduce view also
     * carries the one-shot Boolean tag read in getView.
     */
    static class CoverHolder {
        // 封面
        ImageView cover;

        // 书名
        private TextView name;
        // 作者
        private TextView author;
        // 推荐者
        private TextView referee;

        // 点赞数
        private TextView likeCount;
        // 编辑推荐语
        private ViewEditText editText;
        // 推荐语
        ExpandableTextView introduce;
        // 简介的展开收回
        TextView expandButton;
        // 标注
        private String tag;

        // 添加到书架
        private ViewCenterDrawableTV addToShelf;
        // 加入书单
        private TextView addToBookListButton;

        // 添加书籍布局
        private LinearLayout addBookLayout;
        private LinearLayout bookLayout;
    }
}
