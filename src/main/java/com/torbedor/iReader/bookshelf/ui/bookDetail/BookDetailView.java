/*
 * Shows one book's detail page. It looks the book up in the database by id and fills in the name,
 * author, format, storage location, file size and cover bitmap. Summary clicks open an online
 * detail page through OpenBookDetailListener, and so do clicks on the author, format and size rows
 * when the book has a positive mBookID. Cover and location clicks go to
 * BookDetailViewClickListener, and both listeners notify actionListener first. initViews must run
 * before loadBook, which writes into the views it finds.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bookshelf.sync.CloudSyncManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;

import java.io.File;

@SuppressLint({"ViewConstructor"})
public class BookDetailView extends FrameLayout {
    // Assigned in each constructor before initViews, because initViews attaches it to the cover.
    private View.OnClickListener navigateClickListener;
    TextView locationView;
    public BookItem bookItem;
    private TextView authorView;
    private TextView typeView;
    private TextView sizeView;
    private TextView summaryView;
    private View emptyView;
    // Parent directory of the book file, or null when the path has none; the location click passes
    // it to the local file browser.
    String folderPath;
    // The localized "unknown" placeholder, used for an empty author, format, title or size.
    private String unknownInfo;
    public TextView nameView;
    SelectedView coverView;
    private View.OnClickListener detailClickListener = new OpenBookDetailListener(this);
    DetailActionCallback actionListener;

    public interface DetailActionCallback {
        void onAction();
    }

    public BookDetailView(Context context, Long bookId) {
        super(context);
        this.navigateClickListener = new BookDetailViewClickListener(this);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailView(Context context, AttributeSet attributeSet, Long bookId) {
        super(context, attributeSet);
        this.navigateClickListener = new BookDetailViewClickListener(this);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailView(Context context, AttributeSet attributeSet, int defStyleAttr, Long bookId) {
        super(context, attributeSet, defStyleAttr);
        this.navigateClickListener = new BookDetailViewClickListener(this);
        initViews(context);
        loadBook(bookId);
    }

    private void initViews(Context context) {
        this.unknownInfo = context.getResources().getString(R.string.book_detail_unknow_info);
        // Passing true attaches the inflated layout to this FrameLayout as its child.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.book_detail_view, this, true);
        this.nameView = (TextView) viewGroup.findViewById(R.id.bookdetaild_name);
        this.authorView = (TextView) viewGroup.findViewById(R.id.bookdetaild_author);
        this.typeView = (TextView) viewGroup.findViewById(R.id.bookdetaild_type);
        this.sizeView = (TextView) viewGroup.findViewById(R.id.bookdetaild_filelength);
        this.locationView = (TextView) viewGroup.findViewById(R.id.bookdetaild_location);
        this.summaryView = (TextView) viewGroup.findViewById(R.id.bookdetaild_summary);
        this.coverView = (SelectedView) viewGroup.findViewById(R.id.Cover_detail_image);
        this.summaryView.setOnClickListener(this.detailClickListener);
        this.coverView.setOnClickListener(this.navigateClickListener);
    }

    @SuppressLint({"DefaultLocale", "SdCardPath", "RtlHardcoded"})
    public void loadBook(Long bookId) {
        // When no book is found, nothing below runs and the page keeps its layout defaults.
        this.bookItem = DBAdapter.getInstance().queryBook(bookId.longValue());
        if (this.bookItem != null) {
            // The location row is hidden for books that CartoonUtils.isBookDownloaded accepts and
            // for types 26 and 27.
            if (CartoonUtils.isBookDownloaded(this.bookItem) || (this.bookItem != null && this.bookItem.mType == 26) || this.bookItem.mType == 27) {
                this.locationView.setVisibility(View.GONE);
            }
            // Without a positive mBookID, the summary is hidden and the author, format and size
            // rows get no click listener. OpenBookDetailListener builds its address from mBookID.
            if (this.bookItem == null || this.bookItem.mBookID <= 0) {
                this.summaryView.setVisibility(View.GONE);
            } else {
                this.authorView.setOnClickListener(this.detailClickListener);
                this.typeView.setOnClickListener(this.detailClickListener);
                this.sizeView.setOnClickListener(this.detailClickListener);
            }
            if (this.bookItem != null) {
                File file = new File(this.bookItem.mFile);
                this.folderPath = file.getParent();
                // Uses the cover path derived from the book file when that file exists; otherwise
                // it uses the download path derived from the cloud cover URL for this type and
                // book id.
                String bookCoverPath = PATH.getBookCoverPath(this.bookItem.mFile);
                if (!FILE.isExist(bookCoverPath)) {
                    bookCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(CloudSyncManager.getCoverUrl(this.bookItem.mType, this.bookItem.mBookID));
                }
                // A stored mCoverPath takes precedence; only an empty one is replaced, and the
                // replacement is written back into the BookItem.
                if (StringUtil.isEmpty(this.bookItem.mCoverPath)) {
                    this.bookItem.mCoverPath = bookCoverPath;
                }
                String coverPath = this.bookItem.mCoverPath;
                // For type 12 (formatted as PDF), no bitmap is loaded when the cover path is only
                // the derived default.
                if (this.bookItem.mType == 12 && bookCoverPath.equals(this.bookItem.mCoverPath)) {
                    coverPath = "";
                }
                // Loads the cover at BookImageView's cover size, or gives null when coverPath is
                // empty.
                Bitmap bitmap = this.bookItem == null ? null : TextUtils.isEmpty(coverPath) ? null : VolleyLoader.getInstance().get(coverPath, BookImageView.coverWidth, BookImageView.coverHeight);
                if (BitmapUtil.isValid(bitmap)) {
                    // The book name is passed to the cover's setFont only when a valid bitmap was
                    // loaded.
                    this.coverView.setFont(this.bookItem.mName, 0);
                }
                this.coverView.setNameTopPadding(Util.dipToPixel(getContext(), 8));
                this.coverView.setSrcBitmap(bitmap);
                this.coverView.setSelectedGravity(53);
                this.coverView.changeSelectedStatus(true);
                this.nameView.setText(formatTitle(this.bookItem.mName));
                this.authorView.setText(Html.fromHtml(String.format(APP.getString(R.string.bookshelf__detial_view__author), valueOrUnknown(this.bookItem.mAuthor))));
                this.typeView.setText(Html.fromHtml(String.format(APP.getString(R.string.bookshelf__detial_view__format), valueOrUnknown(formatType(this.bookItem.mType)))));
                // A file with no parent directory gets the not-downloaded text in the tertiary
                // color and no click listener. Otherwise the row gets the secondary color and
                // opens the folder when clicked.
                String locationText = file.getParent() == null ? APP.getString(R.string.bookshelf_sync_undownload_location_720) : APP.getString(R.string.book_detail_location);
                if (file.getParent() == null) {
                    this.locationView.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
                } else {
                    this.locationView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    this.locationView.setOnClickListener(this.navigateClickListener);
                }
                // Paths under /data/data/ replace the text with the phone-memory label; the color
                // and click listener set above stay.
                if (this.bookItem.mFile != null && this.bookItem.mFile.startsWith("/data/data/")) {
                    locationText = APP.getString(R.string.phone_memory);
                }
                this.locationView.setText(locationText);
                // Writes the placeholder into the BookItem itself, so later readers of this same
                // object see it instead of null.
                if (this.bookItem.mLastPageTitle == null) {
                    this.bookItem.mLastPageTitle = this.unknownInfo;
                }
                int nameArray = R.array.charset_array;
                int valueArray = R.array.charset_value;
                if (2 == this.bookItem.mType) {
                    nameArray = R.array.umd_charset_array;
                    valueArray = R.array.umd_charset_value;
                }
                String charsetName = this.bookItem.mCharset;
                int resArrayIndex = Util.getResArrayIndex(getContext(), valueArray, this.bookItem.mCharset);
                if (resArrayIndex >= 0) {
                    charsetName = Util.getResArrayValue(getContext(), nameArray, resArrayIndex);
                }
                if (charsetName == null) {
                    charsetName = this.unknownInfo;
                }
                String sizeText = "";
                if (file.exists()) {
                    // Example: 1,536,000 bytes is 1500 KB, which reaches 1024, so it shows as
                    // "1.46MB"; 512,000 bytes shows as "500.00KB".
                    double length = file.length() / 1024.0d;
                    sizeText = "" + (length < 1024.0d ? String.format("%.2fKB", Double.valueOf(length)) : String.format("%.2fMB", Double.valueOf(length / 1024.0d)));
                } else {
                    sizeText = "" + getContext().getResources().getString(R.string.book_detail_unknow_info);
                }
                this.sizeView.setText(Html.fromHtml(String.format(APP.getString(R.string.bookshelf__detial_view__size), sizeText)));
            }
        }
    }

    private String valueOrUnknown(String str) {
        // Returns the placeholder for a null or empty value.
        return (str == null || str.equals("")) ? this.unknownInfo : str;
    }

    // An empty title becomes the placeholder. Types 26 and 27 are wrapped in 《》 unless they
    // already start with 《, so "Foo" becomes "《Foo》".
    private String formatTitle(String str) {
        if (StringUtil.isNullOrEmpty(str)) {
            str = this.unknownInfo;
        } else if ((this.bookItem.mType == 26 || this.bookItem.mType == 27) && !str.startsWith("《")) {
            str = "《" + str + "》";
        }
        return str;
    }

    // Maps a type code to a format label. Type 1 upper-cases whatever FILE.getExt returns, falling
    // back to "TXT". Codes 9 and 10 both give "EBK3", and 5 and 24 both give "EPUB". Codes 11, 13,
    // 23 and any unlisted code give the placeholder.
    private String formatType(int i) {
        String str = this.unknownInfo;
        switch (i) {
            case 1:
                String ext = FILE.getExt(this.bookItem.mFile);
                return !TextUtils.isEmpty(ext) ? ext.toUpperCase() : "TXT";
            case 2:
                return "UMD";
            case 3:
                return "CHM";
            case 4:
                return "HTM";
            case 5:
                return "EPUB";
            case 6:
                return "IMG";
            case 7:
                return "PDB";
            case 8:
                return "EBK2";
            case 9:
                return "EBK3";
            case 10:
                return "EBK3";
            case 11:
            case 13:
            case 23:
            default:
                return str;
            case 12:
                return "PDF";
            case 14:
                return "DOC";
            case 15:
                return "DOCX";
            case 16:
                return "WPS";
            case 17:
                return "XLS";
            case 18:
                return "XLSX";
            case 19:
                return "ET";
            case 20:
                return "PPT";
            case 21:
                return "PPTX";
            case 22:
                return "DPS";
            case 24:
                return "EPUB";
            case 25:
                return "MOBI";
        }
    }

    public void setActionListener(DetailActionCallback detailActionCallback) {
        this.actionListener = detailActionCallback;
    }
}
