/*
 * Builds and starts a book share. shareBook checks that the book type may be shared, picks a cover
 * image, packs the book data into a ShareLocalImageContent, records a share event and hands the
 * content to Share with ShareEnum.NONE and itself as the status listener. When Share reports
 * status 7 for such content, onShareStatus opens a channel dialog whose choice sends the same
 * request again. Every status then reaches afterShareStatus, an empty hook that subclasses
 * override.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.WeixinIntentHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class BookShareStatus extends ShareStatus {
    public BookShareStatus() {
    }

    public void shareBook(BookItem bookItem, Activity activity, String pos) {
        if (bookItem != null) {
            boolean cartoonComplete = false;
            // Types 8, 9, 10 and 24 always pass. Type 5 passes only with a nonzero book id, and
            // any other type shows the local-book toast and stops.
            switch (bookItem.mType) {
                case 5:
                    if (bookItem.mBookID != 0) {
                        // cartoonComplete is set only for type 5, and it decides below whether the
                        // cached share image may be used.
                        cartoonComplete = CartoonUtils.isCompleteState(bookItem.mDownTotalSize) && bookItem.mDownStatus == 0;
                        break;
                    } else {
                        APP.showToast(R.string.share_local_book_tips);
                        return;
                    }
                case 8:
                case 9:
                case 10:
                case 24:
                    break;
                default:
                    APP.showToast(R.string.share_local_book_tips);
                    return;
            }
            String bookNameNoQuotation = PATH.getBookNameNoQuotation(bookItem.mName);
            // ShareUtil.getDefault() serves as a format pattern filled with the book name stripped
            // of quotes.
            String shareText = String.format(ShareUtil.getDefault(), bookNameNoQuotation);
            String coverPath = bookItem.mCoverPath;
            String imagePath;
            // Books with an id use the cached share image when the cartoon is complete and the
            // file exists, and otherwise the cover path from the book file. Local books start from
            // their own cover path.
            if (bookItem.mBookID != 0) {
                imagePath = CartoonUtils.getShareCachePath(bookItem.mReadPosition);
                if (!cartoonComplete || !FILE.isExist(imagePath)) {
                    imagePath = PATH.getBookCoverPath(bookItem.mFile);
                }
            } else {
                // A .bmp cover is replaced by the default cover path.
                if (!StringUtil.isEmpty(coverPath) && coverPath.endsWith(".bmp")) {
                    coverPath = ShareUtil.getDefaultCoverPath();
                }
                // large local covers are scaled down to the default cover size and cached
                if (FILE.isExist(coverPath) && FILE.getSize(coverPath) > 512000L) {
                    // The cache file is named by the MD5 of the cover path, so a given cover
                    // always maps to the same file. For example, a 600000-byte cover is above
                    // 512000 and gets rescaled, while a 400000-byte cover is used as it is.
                    imagePath = PATH.getCacheDir() + MD5.getMD5(coverPath);
                    // The default cover drawable only supplies the target width and height for
                    // loading the large cover.
                    Bitmap defaultCover = VolleyLoader.getInstance().get(activity, R.drawable.cover_default_new);
                    BitmapUtil.saveBitmap(VolleyLoader.getInstance().get(coverPath, defaultCover.getWidth(), defaultCover.getHeight()), imagePath);
                } else {
                    imagePath = coverPath;
                }
            }
            try {
                ShareLocalImageContent shareLocalImageContent = new ShareLocalImageContent(bookNameNoQuotation, shareText, shareText, pos, ShareUtil.getTypeBook(), WeixinIntentHandler.getWeixinShareUrl(bookItem.mBookID), imagePath, bookItem.mFile);
                // These fields are set again after construction: url gets the author, title the
                // full book name and type the book id.
                shareLocalImageContent.url = bookItem.mAuthor;
                shareLocalImageContent.title = bookItem.mName;
                shareLocalImageContent.type = bookItem.mBookID;
                JSONObject idJson = new JSONObject();
                idJson.put("id", String.valueOf(bookItem.mBookID));
                // The content carries the book id as a JSON string, for example
                // {"id":"<mBookID>"}.
                shareLocalImageContent.add(idJson.toString());
                JSONObject eventJson = new JSONObject();
                eventJson.put("pos", pos);
                // For type 5 the resource fields are refreshed from the catalog row for mID before
                // the event id is chosen. With no row they keep their values.
                if (bookItem.mType == 5) {
                    Cursor cursor = null;
                    try {
                        cursor = DBAdapter.getInstance().queryCatalogItemById(bookItem.mID);
                        if (cursor.moveToFirst()) {
                            bookItem.mResourceType = cursor.getInt(cursor.getColumnIndex("resource_type"));
                            bookItem.mResourceName = cursor.getString(cursor.getColumnIndex("resource_name"));
                            bookItem.mResourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
                            bookItem.mResourceVersion = cursor.getInt(cursor.getColumnIndex("resource_version"));
                        }
                    } catch (Exception e2) {
                        // resource info stays unchanged
                    } finally {
                        Util.close(cursor);
                    }
                }
                // Resource type 1 reports the resource id in the share event, and any other type
                // reports the book id.
                if (bookItem.mResourceType == 1) {
                    eventJson.put("id", String.valueOf(bookItem.mResourceId));
                } else {
                    eventJson.put("id", String.valueOf(bookItem.mBookID));
                }
                BEvent.event("share", eventJson.toString());
                // When the content reports neither isLocal nor isNet, mImageURL falls back to the
                // default cover path.
                if (!shareLocalImageContent.isLocal() && !shareLocalImageContent.isNet()) {
                    shareLocalImageContent.mImageURL = ShareUtil.getDefaultCoverPath();
                }
                // No channel is chosen here, and this object receives the status callbacks for the
                // share.
                Share.getInstance().onShare(activity, ShareEnum.NONE, shareLocalImageContent, this, this.isWxFriendSpecial);
            } catch (Exception e3) {
                // the share is skipped on failure
            }
        }
    }

    @Override
    public void onShareStatus(MessageReq messageReq, int status, String msg) {
        // Status 7 with a ShareLocalImageContent opens the channel dialog instead of the default
        // handling. Status 7 with any other request falls through to the default branch.
        switch (status) {
            case 7:
                if (messageReq instanceof ShareLocalImageContent) {
                    ShareChannelDialog shareChannelDialog = new ShareChannelDialog(APP.getCurrActivity());
                    shareChannelDialog.setListener(new BookShareSelectListener(this, messageReq));
                    shareChannelDialog.show();
                    break;
                }
            default:
                super.onShareStatus(messageReq, status, msg);
                break;
        }
        // afterShareStatus runs after every status, whichever branch was taken.
        afterShareStatus(messageReq, status, msg);
    }

    /**
     * Empty hook for subclasses. WebShareStatus uses it to report the result to its web page.
     */
    public void afterShareStatus(MessageReq messageReq, int status, String msg) {
    }
}
