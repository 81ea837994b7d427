/*
 * Shows a popup offering up to three recommended books to add to the bookshelf. A display starts
 * from showIfInTime or showOldUserWindow. Each reads a cached window entry, checks that the
 * current time lies strictly between its start and end times, and calls showWindow. showWindow
 * keeps the decor view and entry id and sends a signed request, whose reply
 * BookListResponseHandler turns into BookWindowData. showRecommendWindow then builds the layout
 * hidden, wires the selection, add and close listeners, attaches it to the decor view and calls
 * requestShow; show() later fades it in. dismiss fades it out, and at the animation's end
 * RemoveViewTask detaches it and runs clearWindow.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AnimImageView;
import com.torbedor.net.CacheHttpChannel;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import window.BaseFragmentWindow;

public class BookShelfRecommendWindow extends BaseFragmentWindow<BaseFragment> {
    
    /**
     * Written under OLD_USER_FIRST_SHOW_KEY each time an old-user window is shown.
     */
    public static final int MAX_SHOW_COUNT = 3;
    /**
     * Bit 30 of the id marks the old-user flow. For example, id 7 with the mark becomes
     * 1073741831, and shifting that right by 30 gives back 1.
     */
    public static final int FLAG_SHIFT = 30;  // 第30位 判断
    
    /**
     * Built from the literal prefix plus Device.APP_UPDATE_VERSION, so the key differs for each
     * value of that version.
     */
    public static final String RUN_TIMES_KEY = "RunTimes" + Device.APP_UPDATE_VERSION;  // 表运行次数
    public static final String OLD_USER_FIRST_SHOW_KEY = "oldUsrAndFirstShow";  // 老用户与第一次显示
    /**
     * Appended to cache key "10" to form the old-user entry's key. showOldUserWindow reads it, and
     * the cache file is deleted once that window has shown or expired.
     */
    public static final String OLD_USER_FLAG_KEY = "oduf";  // 老用户标记(oldUserFlag)
   
    // 0(无)，1(旧用户)
    public static final int TYPE_NONE = 0;
    /**
     * Compared with the id shifted right by FLAG_SHIFT to choose the old-user branch in
     * showRecommendWindow.
     */
    public static final int TYPE_OLD_USER = 1;
    
    public static final int TYPE_TIMED = 1;
    
    /**
     * Called once by clearWindow after the view is removed, then reset to null so a later window
     * does not call it again.
     */
    private BookCityWindowListener dismissCallback;
    
    /**
     * The inflated popup. It is non-null from showRecommendWindow until clearWindow, and show,
     * dismiss and the shown-state queries all check it.
     */
    View windowView;
    
    /**
     * The current activity's decor view, captured in showWindow; the popup is added to it and
     * removed from it.
     */
    ViewGroup rootView;
    
    /**
     * Set once the popup has been built and attached, so showIfPending can ask for display again
     * later.
     */
    private boolean pendingShow;  // 等待显示
    /**
     * Chosen in showWindow and read when the book reply arrives, to decide whether the id gets the
     * old-user bit.
     */
    private boolean isOldUserFlow;  // 是否是老用户流程
    /**
     * Id of the cached entry whose books were requested; used to log and remove that entry once
     * the books arrive.
     */
    private int windowId;

    public BookShelfRecommendWindow(BaseFragment fragment) {
        super(fragment);
    }
    
    @Override
    public int getPriority() {
        return 5;
    }
    
    @Override
    public void requestShow() {
        // When Util.inQuickClick returns true, the request is dropped rather than passed to the
        // base class.
        if (!Util.inQuickClick()) {
            super.requestShow();
        }
    }
    
    public void showIfInTime() {
        // Timed entries come from the backup cache under key "10". When
        // WindowHelper.parseLatestWindow returns null, nothing happens.
        String msgData = BackupCache.getInstance().readData("10");
        JSONObject data = WindowHelper.parseLatestWindow(msgData);
        if(data != null) {
            TimedWindowInfo windowInfo = new TimedWindowInfo();
            windowInfo.parse(data);

            // 时间满足，可显示
            long current = System.currentTimeMillis();
            // Both bounds are exclusive, so at exactly startTime or endTime nothing happens. An
            // entry past its end is removed by id; one not yet started is kept for a later call.
            if (current > windowInfo.startTime && current < windowInfo.endTime) {
                showWindow(data, false);
            } else if (current > windowInfo.endTime) {
                WindowHelper.removeWindowById(windowInfo.id);
            } else if (current < windowInfo.startTime) {
            }
        }
    }

    public void showOldUserWindow() {
        String data = BackupCache.getInstance().readData("10" + OLD_USER_FLAG_KEY);
        try {
            // The old-user entry is a JSON array whose first element is the window. A missing or
            // malformed entry throws, is printed below, and nothing is shown.
            JSONArray jsArray = new JSONArray(data);
            JSONObject jWindow = jsArray.getJSONObject(0);
            TimedWindowInfo windowInfo = new TimedWindowInfo();
            windowInfo.parse(jWindow);

            long current = System.currentTimeMillis();
            // Uses the same exclusive time check as showIfInTime, but an expired old-user entry
            // has its whole cache file deleted instead of one id removed.
            if (current > windowInfo.startTime && current < windowInfo.endTime) {
                showWindow(jWindow, true);
            } else if (current > windowInfo.endTime) {
                WindowHelper.deleteCacheFile("10" + OLD_USER_FLAG_KEY);
            } else if (current < windowInfo.startTime) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示等待中的弹窗
     */
    public void showIfPending() {
        // The pending view is queued with the base class's other popups. The request is skipped
        // during a quick repeated click.
        if(pendingShow)
            requestShow();
    }
    
    /**
     * Does nothing without a current activity, since the popup attaches to that activity's decor
     * view. The old-user choice and the id are kept in fields because the book reply arrives
     * later, on another callback.
     */
    private void showWindow(JSONObject windowData, boolean isOldUser) {
        if(APP.getCurrActivity() != null) {
            rootView = (ViewGroup)APP.getCurrActivity().getWindow().getDecorView();
     
            TimedWindowInfo info = new TimedWindowInfo();
            info.parse(windowData);
            
            isOldUserFlow = isOldUser;
            windowId = info.id;
            sendBookRequest(String.valueOf(info.id));
        }
    }
    
    public boolean isWindowShown() {
        if(windowView != null && windowView.isShown()) {
            return true;
        }
        
        return false;
    }
    
    public boolean tryDismiss() {
        // Returns true whenever the popup is shown, even when a quick click skipped complete(), so
        // a back press is still consumed.
        if(windowView != null && windowView.isShown()) {
            if (!Util.inQuickClick()) {
                complete();
            }
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean canShow() {
        // Always true: no state of this window blocks display.
        return true;
    }
    
    @Override
    public boolean isShowing() {
        if(windowView != null && windowView.isShown()) {
            return true;
        } else
            return false;
    }
    
    public void setDismissCallback(BookCityWindowListener cb) {
        dismissCallback = cb;
    }

    /** Same as setDismissCallback. */
    public void setCloseListener(BookCityWindowListener cb) {
        setDismissCallback(cb);
    }

    /** The old-user popup (cache key "10oduf"). */
    public void showOldUserStyle() {
        showOldUserWindow();
    }

    /** The timed popup (cache key "10"), when its time has come. */
    public void showDefaultStyle() {
        showIfInTime();
    }

    /** The shelf came back: a window whose books arrived while it was away is shown now. */
    public void refresh() {
        showIfPending();
    }

    /** The back key closes the window when it is shown; true when the key was used. */
    public boolean handleBackPress() {
        return tryDismiss();
    }
    
    @Override
    public void complete() {
        super.complete();
    }
    
    /**
     * Runs after the view has left the root. Nulling windowView makes isShowing false, the dismiss
     * callback fires and is cleared, and the shared SelectAllListenerHolder listener is reset.
     */
    final void clearWindow() {
        windowView = null;
        if(dismissCallback != null) {
            dismissCallback.onBookCityClosed();
            setDismissCallback(null);
        }
        SelectAllListenerHolder.getInstance().setListener(null);
    }
    
    @Override
    public void show() {
        // Acts only once showRecommendWindow has built the view. It fades in over 200 ms from the
        // GONE state the view was attached in, and every call logs an exposure event.
        if(windowView != null) {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            windowView.startAnimation(animation);
            windowView.setVisibility(View.VISIBLE);

            Map map = new ArrayMap();
            map.put("page_type", "bookshelf");
            map.put("cli_res_type", "expose");
            map.put("block_type", "window");
            map.put("block_name", "\u4e66\u67b6\u63a8\u8350\u4e66\u7c4d\u5f39\u7a97");
            BEvent.showEvent(map, true, null);
        }
    }
    
    @Override
    public void dismiss() {
        // Returns early when the view was never attached or has already been removed. setFillAfter
        // keeps the view transparent after the fade until RemoveViewTask detaches it on a later
        // handler turn.
        if (rootView == null || windowView == null || windowView.getParent() == null) {
            return;
        }
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeOutListener(this));
        animation.setDuration(200);
        windowView.startAnimation(animation);
    }
    
    void showRecommendWindow(BookWindowData data) {

        // A reply without a books array shows nothing and leaves the cache entry in place, because
        // the bookkeeping below comes after this check.
        if(data == null || data.books == null)
            return;
        
        // 记录最后一次显示该弹窗时间
        SPHelperTemp.getInstance().setString("window_showed_time", "" + Util.getCurrDate());

        // 老用户流程在第30位打标记
        int newId;
        if (isOldUserFlow) {
            // << binds tighter than |, so this is windowId | (1 << 30).
            newId = windowId | 1 << FLAG_SHIFT;
        } else
            newId = windowId;

        // A non-negative id below 1 << 30 shifts to 0 and takes the timed branch; a marked id
        // shifts to 1. The old-user branch resets the first-show counter and deletes the old-user
        // cache file. The timed branch logs pop05 and removes the entry by id.
        if(newId >> FLAG_SHIFT == TYPE_OLD_USER) {
            SPHelperTemp.getInstance().setInt(OLD_USER_FIRST_SHOW_KEY, MAX_SHOW_COUNT);
            WindowHelper.deleteCacheFile("10" + OLD_USER_FLAG_KEY);
            BEvent.event("pop04", "1");
        } else {
            WindowHelper.logWindowEvent("pop05", newId);
            WindowHelper.removeWindowById(newId);
        }

        // An empty list stops here, after the bookkeeping above has already run.
        if (data.books.size() > 0) {
            // Inflated with the application context and no parent; it is attached to rootView
            // further down.
            windowView = View.inflate(APP.getAppContext(), R.layout.bookshelf_add_book, null);
            // The backdrop gets a listener whose onClick is empty, so a tap on it leaves the popup
            // open.
            windowView.setOnClickListener(new WindowClickListener(this));
            TextView AddBookTitle = (TextView)windowView.findViewById(R.id.add_book_title);
            TextView AddBookSoText = (TextView)windowView.findViewById(R.id.add_book_se_text);

            // An empty title or description keeps the text that was inflated from the layout.
            if (!TextUtils.isEmpty(data.title)) {
                AddBookTitle.setText(data.title);
            }
            if (!TextUtils.isEmpty(data.desc)) {
                AddBookSoText.setText(data.desc);
            }

            final TextView leftBookName = (TextView)windowView.findViewById(R.id.left_book_name);
            final TextView middleBookName = (TextView)windowView.findViewById(R.id.middle_book_name);
            final TextView rightBookName = (TextView)windowView.findViewById(R.id.right_book_name);
            AnimImageView leftImageView = (AnimImageView)windowView.findViewById(R.id.left_image_view);
            AnimImageView middleImageView = (AnimImageView)windowView.findViewById(R.id.middle_image_view);
            AnimImageView rightImageView = (AnimImageView)windowView.findViewById(R.id.right_image_view);
            leftImageView.setGradientEnabled(true);
            leftImageView.setPaddingEnabled(true);
            // 1.3333334f is the float nearest 4/3, passed alike to all three cover views.
            leftImageView.setHeightRatio(1.3333334f);
            middleImageView.setGradientEnabled(true);
            middleImageView.setPaddingEnabled(true);
            middleImageView.setHeightRatio(1.3333334f);
            rightImageView.setGradientEnabled(true);
            rightImageView.setPaddingEnabled(true);
            rightImageView.setHeightRatio(1.3333334f);
            final View AddBookButton = windowView.findViewById(R.id.cloud_btn_know);
            final View leftBookLayout = windowView.findViewById(R.id.left_book_container);
            final View middleBookLayout = windowView.findViewById(R.id.middle_book_container);
            final View rightBookLayout = windowView.findViewById(R.id.right_book_container);
            final ImageView leftBookSelect = (ImageView)windowView.findViewById(R.id.left_check_image);
            final ImageView middleBookSelect = (ImageView)windowView.findViewById(R.id.middle_check_image);
            final ImageView rightBookSelect = (ImageView)windowView.findViewById(R.id.right_check_image);
            final BookSelectListener bookSelectListener = new BookSelectListener(this, leftBookSelect, middleBookSelect, rightBookSelect, AddBookButton);
            // The left book starts selected; middle and right start unselected and are switched on
            // below only when those books exist. Every tag must be set here, because the selection
            // and add listeners cast all three to boolean.
            leftBookSelect.setTag(true);
            middleBookSelect.setTag(false);
            rightBookSelect.setTag(false);
            // The left container always gets the listener, since at least one book exists here;
            // middle and right get it only when their books exist.
            leftBookLayout.setOnClickListener(bookSelectListener);

            leftBookName.setText(data.books.get(0).name);
            
            // Covers load through VolleyLoader into a local path from FileDownloadConfig. An empty
            // URL loads nothing and leaves the image view as inflated.
            String leftCoverUrl = data.books.get(0).cover;
            if (!TextUtils.isEmpty(leftCoverUrl)) {
                String localPath = FileDownloadConfig.getDownloadFullIconPath(leftCoverUrl);
                ImageListener listener = new LeftCoverListener(this, leftImageView);
                VolleyLoader.getInstance().get(leftCoverUrl, localPath, listener);
            }
            
            // 第二本书
            if (data.books.size() > 1) {
                middleBookSelect.setTag(true);
                middleBookLayout.setOnClickListener(bookSelectListener);
                middleBookLayout.setVisibility(View.VISIBLE);
                middleBookName.setText(data.books.get(1).name);
                String middleCoverUrl = data.books.get(1).cover;
                if (!TextUtils.isEmpty(middleCoverUrl)) {
                    String localPath = FileDownloadConfig.getDownloadFullIconPath(middleCoverUrl);
                    ImageListener listener = new MiddleCoverListener(this, middleImageView);
                    VolleyLoader.getInstance().get(middleCoverUrl, localPath, listener);
                }

            }
            // 第三本书
            if (data.books.size() > 2) {
                rightBookSelect.setTag(true);
                rightBookLayout.setOnClickListener(bookSelectListener);
                rightBookLayout.setVisibility(View.VISIBLE);
                rightBookName.setText(data.books.get(2).name);
                String rightCoverUrl = data.books.get(2).cover;
                if (!TextUtils.isEmpty(rightCoverUrl)) {
                    String localPath = FileDownloadConfig.getDownloadFullIconPath(rightCoverUrl);
                    ImageListener listener = new RightCoverListener(this, rightImageView);
                    VolleyLoader.getInstance().get(rightCoverUrl, localPath, listener);
                }

            }

            // The add listener gets the data itself so it can run each checked book's action
            // command.
            AddBookButton.setOnClickListener(new AddToShelfClickListener(this, leftBookSelect, middleBookSelect, rightBookSelect, data));


            windowView.findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
            
            
            // Attached hidden; show() later makes it visible with a fade.
            windowView.setVisibility(View.GONE);
            // Without a root view the popup is never attached, and a later dismiss returns early
            // on its null checks.
            if(rootView != null) {
                rootView.addView(windowView);
            }
            // pendingShow lets showIfPending call requestShow again later, for example when a
            // quick click makes the call below return without passing the request on.
            pendingShow = true;
            requestShow();
        }
        
    }
    
    private void sendBookRequest(String id) {

        String url = URL.appendURLParamNoSign(URL.URL_BOOKSHELF_SEND_BOOK);
        Map<String, String> signParamsMap = new ArrayMap<String, String>();
        signParamsMap.put("id", id);
        signParamsMap.put("usr", Account.getInstance().getUserName());
        AccountBase.signWithHash(signParamsMap);
        // Each key and value of the map, after signWithHash has run on it, is appended as
        // &key=value in the map's iteration order.
        Iterator iter = signParamsMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String val = signParamsMap.get(key);
            url = url + "&" + key + "=" + val;
        }

        CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
        // The handler keeps a reference to this window and calls back into it once the reply is
        // parsed.
        cacheHttpChannel.setHttpEventListener(new BookListResponseHandler(this));
        cacheHttpChannel.request(url);
    }
}
