package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The reader's screen: it hosts one BookBrowserFragment, hands it the book the intent names and
 * passes messages, keys, touches and the back key on to it.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {
    /** Intent extras the callers put. */
    public static final String EXTRA_FILE_PATH = "FilePath";
    public static final String EXTRA_CHAPTER_INDEX = "gotoChapter";
    public static final String EXTRA_OPEN_CHAPTER = "openChapter";
    public static final String EXTRA_START_POSITION = "startPosition";
    public static final String EXTRA_FROM_SHELF = "fromShelf";
    public static final String EXTRA_ONLINE_BOOK = "onlineBook";
    public static final String EXTRA_AUTO_OPEN = "autoOpen";
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_LAST_READ = "lastRead";
    public static final String EXTRA_SHELF_HIDE = "shelfHide";
    public static final String EXTRA_ENTRY_FROM = "entryFrom";

    /** Arguments of the fragment. */
    public static final String KEY_BOOK_PATH = "bookPath";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHAPTER = "chapter";
    public static final String KEY_LAST_READ = "lastRead";
    public static final String KEY_SHELF_HIDE = "shelfHide";
    public static final String KEY_OPENING = "opening";
    public static final String KEY_ENTRY_FROM = "entryFrom";

    /** Set while the intent's arguments wait to be read by the fragment. */
    public static boolean sOpenPending;
    /** Set when the font family changed, so the open book is laid out again. */
    public static boolean fontFamilyChanged;

    /** Keeps the screen on while reading aloud or scrolling by itself. */
    public boolean mForceScreenOn;
    /** The system's screen timeout, in ms. */
    public int mScreenTimeOut;
    public Runnable mOffScreenRunnable = new Runnable() {
        @Override
        public void run() {
            offScreenOn();
        }
    };

    private BookBrowserFragment mFragment;

    /** Saved-state key of the container's view id, so a restored fragment finds its container. */
    private static final String STATE_CONTAINER_ID = "containerId";
    private int mContainerId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mContainerId = savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTAINER_ID)
                ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        root.setId(mContainerId);
        setContentView(root);
        if (savedInstanceState != null) {
            mFragment = (BookBrowserFragment) getSupportFragmentManager().findFragmentById(mContainerId);
            if (mFragment != null) {
                return;
            }
        }
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_PATH, intent.getStringExtra(EXTRA_FILE_PATH));
        args.putString(KEY_BOOK_ID, intent.getStringExtra(EXTRA_BOOK_ID));
        args.putInt(KEY_CHAPTER, intent.getIntExtra(EXTRA_CHAPTER_INDEX, -1));
        args.putBoolean(KEY_LAST_READ, intent.getBooleanExtra(EXTRA_LAST_READ, false));
        args.putBoolean(KEY_SHELF_HIDE, intent.getBooleanExtra(EXTRA_SHELF_HIDE, false));
        args.putBoolean(KEY_OPENING, intent.getBooleanExtra(EXTRA_AUTO_OPEN, false));
        args.putInt(KEY_ENTRY_FROM, intent.getIntExtra(EXTRA_ENTRY_FROM, 0));
        sOpenPending = true;
        mFragment = BookBrowserFragment.newInstance();
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(root.getId(), mFragment).commitNow();
    }

    /** Gives the screen's brightness back to the system when the reader goes. */
    public void setBrightnessToSystem() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean isReadingPage() {
        return true;
    }

    public void closeActivity() {
        finish();
    }

    /** Once the book is open the screen keeps to the reader's screen-on setting. */
    public void onBookOpened() {
        restScreenOn();
    }

    public void hideMenu() {
        if (mFragment != null) {
            mFragment.hideMenuBar();
        }
    }

    public void setScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void offScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The engine's messages come to the screen in front: its handler is the reader's. */
    @Override
    public Handler getHandler() {
        Handler handler = mFragment == null ? null : mFragment.getHandler();
        return handler != null ? handler : super.getHandler();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mFragment != null && mFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFragment != null && mFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mFragment != null && mFragment.dispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
