/*
 * Shows a book from the file path in the "FilePath" intent extra inside a WebView and keeps the
 * reading position, zoom, brightness and menus in step with it. onCreate builds the book and sets
 * up the WebView. onResume starts parsing through the activity handler if the book is not ready.
 * handleMessage reacts to the open result: on success it loads the saved URL and only then
 * installs the gesture detector and key listener. ProgressChromeClient applies the pending scroll
 * percentages once a page finishes loading. The position is written back through drawPageAt on
 * pause, on focus loss and on finish.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.ui.ImmersiveActivity;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChmBook;
import com.torbedor.iReader.read.Book.OpenBookParser;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.ChmPosition;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowHTMLZoom;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import chm.ChmChapterItem;
import reader.notes.ChapListPanel;

import java.util.ArrayList;

/**
 *	CHM阅读
 */
public class Activity_BookBrowser_HTML extends ActivityBase implements ImmersiveActivity
{
	/* Handler MSG ID */
	private static final int BOOK_OPENING 		= 400;
	/**
	 * handleMessage switches on these what-codes. MSG_REST_REMIND is posted by initRestTimer and
	 * re-posted by its own case, so the reminder repeats.
	 */
	private static final int BOOK_OPEN_SUCCESS 	= 401;
	private static final int BOOK_OPEN_FAIL 	= 402;
	private static final int BOOK_OPEN_NOSUPPORT 	= 403;
	private static final int MSG_REST_REMIND 	= 451;
	private static final int MSG_SYSTEM_INSET_CHANGED = 920008;

	/* 窗口ID */
	private static final int WINDOW_ID_MENU_BAR = 900000000;
	/**
	 * Keys for windows shown through mControl. The zoom window and the brightness window both use
	 * WINDOW_ID_SETTING, so they share one slot. hideNavigationBarIfIdle checks both IDs.
	 */
	private static final int WINDOW_ID_SETTING = 900000001;

	/**
	 * Checked by saveAndExit so setResult runs only while this is false.
	 */
	private boolean resultSent;
	/**
	 * Stays null when createBook does not return an OpenBookParser; onCreate then shows a toast
	 * and finishes.
	 */
	OpenBookParser book;
	BookView_Web bookView;
	
	/**
	 * pendingX and pendingY are scroll percentages set by loadUrlAt. restoreScroll applies them
	 * after the page loads and resets them to 0 once the content height holds steady.
	 */
	private float pendingX;
	private float pendingY;
	WebSettings webSettings;
	private BrowserWebViewClient webViewClient;
	private ProgressChromeClient chromeClient;
	
	/* Activity消耗服务 */
	private View.OnKeyListener keyListener;
	private GestureDetector gestureDetector;
	
	/* Activity状态 */
	private Bundle savedState;
	/**
	 * Created in registerTimeReceiver on every onResume and released in onPause.
	 */
	private BroadcastReceiver timeTickReceiver; // 每分钟更新的接收器
	WindowMenu_Bar menuBar;
	ChapListPanel chapterPanel; // 章节窗口	
	private GuideManager guideWindow;
	ConfigChanger configChanger;	
	AbsWindow zoomWindow;
	AbsWindow brightWindow;
	/**
	 * Read from the system setting in initRestTimer; a missing setting leaves it unchanged.
	 */
	private int screenOffTimeout;
	
	/**
	 * A fraction from 0 to 1, taken from the system 0–255 value divided by 255. For example, 128
	 * gives about 0.502. applyScreenBrightness uses it in auto mode, and restoreBrightness puts it
	 * back.
	 */
	private float systemBrightness; // 系统亮度
	SystemBarTintManager systemBarTint;
	private LinearLayout bottomLayout;
	private LastPosition savedPosition;
	private View loadingView;
	private NightShadowFrameLayout contentLayout;
	NightShadowFrameLayout nightLayout;
	/*--------------------------override method--------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.browser_html);
				
		// book starts out null, so the book is built from the intent's FilePath extra.
		if (book == null)
		{
			
			String strFileName = getIntent().getStringExtra("FilePath");
			if (strFileName == null || "".equals(strFileName))
			{
				finish();
			}
			// The result is kept only if it is an OpenBookParser; any other type leaves book null.
			BaseBook base = BaseBook.createBook(strFileName);
			if (base instanceof OpenBookParser)
			{			
				book = (OpenBookParser) base;
			}
		}	
		// This goes through the overridden setRequestedOrientation, so a configured direction of 0
		// still gives portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		restScreenOn();
		
		// On failure the WebView is never set up, so webSettings and bookView stay null.
		if (book == null)
		{
			APP.showToast(R.string.tip_openbook_fail);
			finish();
		}
		else
		{
			configChanger = new ConfigChanger();
			initWebView();
			
			resultSent = false;
			
			// 重置目录状态
			WindowUIChapList.gTabIndex = 1;
			// These static fields belong to WindowUIChapList. They are reset so a new book opens
			// on tab index 1, with the mark and notes indexes and offsets at 0.
			WindowUIChapList.gMarkLastIndex = 0;
			WindowUIChapList.gMarkLastOffset = 0;
			WindowUIChapList.gNotesLastIndex = 0;
			WindowUIChapList.gNotesLastOffset = 0;
		}
	}
	
	@Override
	protected boolean isSupportTranslucentBar() {
		return false;
	}
	
	@Override
	protected boolean isEnableGuesture()
	{
		return false;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Pushes the content below the status bar. onConfigurationChanged repeats this because the
		// bar height can change.
		contentLayout.setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0);
		webSettings.setMinimumLogicalFontSize(16);
		// Read on every resume, so a change to system brightness made while away is picked up.
		systemBrightness = readSystemBrightness() / 255f;
		
		// Parsing reports back through the handler with the BOOK_OPEN_* messages handled below.
		if(!book.isBookReady())
			book.startParsing(getHandler());
		
		// Zoom controls follow the read config on every resume, so changes made in the zoom window
		// apply when the activity comes back.
		if(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom){
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
		}
		else{
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
		}
		
		// The rest timer and the time receiver are undone in onPause, which makes each
		// resume/pause pair balanced.
		initRestTimer();
		
		applyScreenBrightness();
		applySystemBar();
		registerTimeReceiver();
		refreshEyeProtect();
		ExperienceOpenBookManager.getInstance().openBook(book.getBookItem());
		hideNavigationBarIfIdle();
		// A book ID of 0, meaning no book item, is passed as an empty string.
		ReadDurationManager.startReading(getBookId() == 0 ? "" : String.valueOf(getBookId()), "chm", "read");
	}
	
	/**
	 * Hides the navigation bar only when neither the menu bar nor a setting window is showing, so
	 * an open menu keeps its bar.
	 */
	public void hideNavigationBarIfIdle() {
		if (!mControl.isShowing(WINDOW_ID_SETTING)
				&& !mControl.isShowing(WINDOW_ID_MENU_BAR)) {
			SystemBarUtil.closeNavigationBar(this);
		}
	}
	
	/**
	 * Works only when mControl's menu window exists and is a WindowMenu_Bar; otherwise it does
	 * nothing.
	 */
	private void refreshEyeProtect() {
		AbsWindow menus = mControl.getMenuWindows();
		if (menus == null)
			return;
		if (!(menus instanceof WindowMenu_Bar))
			return;
		WindowMenu_Bar menuBar = (WindowMenu_Bar) menus;
		menuBar.refreshEyeProtectImage();
	}
	
	@Override
	protected void onPause()
	{
		// 阅读位置，保存
		book.drawPageAt(bookView, bookView.getHorizontalScrollPercent(), bookView.getVerticalScrollPercent());
		
		// The position is saved just above. The reminder is cancelled so it cannot fire while
		// paused; initRestTimer re-arms it on resume.
		cancelRestReminder();
		unregisterTimeReceiver();
		super.onPause();
		ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), false);
	}
	
	@Override
	public void finish()
	{
		// Saving runs before super.finish on every path, including the failure messages and the
		// progress-dialog cancel.
		saveAndExit();
		super.finish();
	}
	
	/**
	 * mRestMindTime is in minutes. For example, 30 becomes 30 × 60 × 1000 = 1,800,000 ms. Removing
	 * any queued message first keeps repeated resumes from stacking reminders. A value of 0 or
	 * less disables the reminder.
	 */
	private void initRestTimer(){
		getHandler().removeMessages(MSG_REST_REMIND);
		long timeMinute = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
		if(timeMinute > 0)
			getHandler().sendEmptyMessageDelayed(MSG_REST_REMIND, timeMinute * 60 * 1000);
		
		try
		{
			// If the setting is missing, the exception is only logged and restScreenOn is skipped.
			screenOffTimeout = android.provider.Settings.System.getInt(getContentResolver(), "screen_off_timeout");
			restScreenOn();
		}
		catch (Settings.SettingNotFoundException e1)
		{
			e1.printStackTrace();			
		}		
		
	}
	
	private void cancelRestReminder(){
		getHandler().removeMessages(MSG_REST_REMIND);
	}
		
	@Override
	public boolean handleMessage(Message msg)
	{
		// Unhandled what-codes go to the base class.
		boolean proced  = false;
		switch(msg.what)
		{
			case BOOK_OPENING:
				showProgressDialog(getResources().getString(R.string.opening_tip), new CancelListener(), null);	
				hideNavigationBarIfIdle();
				proced = true;
				break;
			case BOOK_OPEN_SUCCESS:
				hideProgressDialog();
				// When the position is null, no URL is loaded, but gestures and keys are still
				// installed.
				ChmPosition obj = (ChmPosition)msg.obj;
				if(obj != null)
					loadUrlAt(obj.url, obj.offsetX, obj.offsetY, book.getBookItem().mReadZoom);
				// These are created only after a successful open. Before that, gestureDetector and
				// keyListener are null, and touches and keys go straight to the base class.
				initGestureDetector();
				initKeyListener();
				proced = true;
				break;
			case BOOK_OPEN_FAIL:
				hideProgressDialog();
				APP.showToast(R.string.tip_openbook_fail);
				finish();
				proced = true;
				break;
			case BOOK_OPEN_NOSUPPORT:
				hideProgressDialog();
				APP.showToast(R.string.tip_openbook_fail_nosupport);
				finish();
				proced = true;
				break;
			// Starts the rest reminder screen and re-arms the timer with the current config value,
			// so the reminder repeats every mRestMindTime minutes until it is set to 0.
			case MSG_REST_REMIND:
				Intent intent  = new Intent();
				intent.setClass(Activity_BookBrowser_HTML.this, Activity_RestMinder.class);
				startActivity(intent);	
				getHandler().removeMessages(MSG_REST_REMIND);
				long time = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
				if(time > 0)
					getHandler().sendEmptyMessageDelayed(MSG_REST_REMIND, time * 60 * 1000);
				proced = true;
				break;
			case MSG_SYSTEM_INSET_CHANGED:
				hideNavigationBarIfIdle();
				proced = true;
				break;
		}
		
		if(proced)
			return true;
		else
			return super.handleMessage(msg);
	}
	
	/*--------------------------initialize method--------------------------*/
	/**
	 * 初始化WebView
	 */
	private void initWebView()
	{
		// Looks up the views and attaches the clients that drive scroll restore, link handling and
		// scale tracking. It must run before onResume touches webSettings.
		bookView = (BookView_Web)findViewById(R.id.bookview);
		contentLayout = (NightShadowFrameLayout) findViewById(R.id.brower_html_id);
		bookView.setLongClickable(true);
		webViewClient = new BrowserWebViewClient();
		chromeClient = new ProgressChromeClient();
		webSettings = bookView.getSettings();		
		
		bookView.setWebViewClient(webViewClient);	
		bookView.setWebChromeClient(chromeClient);
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		
		// No-cache mode together with clearCache(true) makes each page load from the book rather
		// than from a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭WebView中缓存：
		webSettings.setLoadsImagesAutomatically(true);
		bookView.clearCache(true);
		
		bookView.setHapticFeedbackEnabled(false);
	}
	
	private void initKeyListener()
	{
		// EmptyKeyListener never consumes a key, so onKeyDown and onKeyUp always fall through to
		// their own handling.
		keyListener = new EmptyKeyListener();
	}
	
	private void initGestureDetector()
	{
		gestureDetector = new ActivityGestureDetector(this, new TapGestureListener());
	}

	/*--------------------------method--------------------------*/
	/**
	 * 加载指定HTML
	 * @param url
	 * @param offsetX
	 * @param offsetY
	 * @param zoom
	 */
	
	final void loadUrlAt(String url, float offsetX, float offsetY, int zoom)
	{
		// Stored so ProgressChromeClient can scroll to them once the page reports 100% progress.
		pendingX = offsetX;
		pendingY = offsetY;
		
		BookItem bundle = book.getBookItem();

		// A zoom of 0 or less keeps the current scale; gotoNextChapter passes -1. A positive value
		// is a percent, such as 150 for 1.5×.
		if(zoom > 0)
			bookView.setPendingInitialScale(zoom);

		// Without a charset on the book item, the WebView keeps its previous default encoding.
		if(bundle.mCharset != null)
			webSettings.setDefaultTextEncodingName(bundle.mCharset);
		bookView.loadUrl(url);
	}
	
	@Override
	public void restoreImmersive()
	{
		hideNavigationBarIfIdle();
	}
	
	/**
	 * Does nothing while a menu is showing. Otherwise it goes full screen, or forces non-full
	 * screen, based on mEnableShowSysBar. Only the full-screen branch stores systemBarTint, which
	 * toggleMenu later re-enables.
	 */
	private void applySystemBar(){
		if(!mControl.hasShowMenu()){
			if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				systemBarTint = SystemBarUtil.getSystemBar(this, false);

			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				SystemBarUtil.setSystemBarNoFull(this);
			}
		}
		
	}
	
	private void registerTimeReceiver()
	{
		// TIME_TICK is broadcast once a minute.
		timeTickReceiver = new TimeTickReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		registerReceiver(timeTickReceiver, filter);
	}

	private void unregisterTimeReceiver()
	{
		try
		{
			// unregisterReceiver throws if the receiver is not registered; that case is only
			// logged here.
			unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Assumes book is a ChmBook. The bookmark is matched against bookView's current position.
	 */
	final boolean removeBookmark(){
		return ((ChmBook)book).removeBookmark(bookView);
	}
	
	/*--------------------------TAB函数项--------------------------*/
	
	private void toggleMenu()
	{
		// Checked in order: a showing guide is dismissed first; otherwise an open menu is closed;
		// only if neither applies is a new menu built and shown.
		LOG.I("LOG", "-------onMenuOpened---------");
		if(guideWindow != null && guideWindow.isShowing())
			guideWindow.dismissAll();
		else if(mControl.canCloseMenu())
		{
			mControl.dissmiss(WINDOW_ID_MENU_BAR);
		}
		else if(mControl.canOpenMenu())
		{
			// A new menu bar is built each time it opens, and the listeners are wired to this
			// activity.
			menuBar = new WindowMenu_Bar(this);
			menuBar.isImmersive = isEnableImmersive();
			// In full-screen mode the system bar is shown while the menu is open, and the menu is
			// padded by the header height to sit below it.
			if(!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
			{
				SystemBarUtil.setSystemBarEnabled(systemBarTint, true);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				menuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
			}
			
			menuBar.setMenus(IMenu.initReadHTMLMenu());
			menuBar.setListenerMenuBar(new HtmlMenuBarListener(this, menuBar));
			menuBar.setIWindowMenu(new HtmlMenuItemListener(this));
			menuBar.setListenerWindowStatus(new HtmlMenuStatusListener(this));
			SystemBarUtil.openNavigationBar(this);
			// In immersive mode showing is delayed 100 ms, after the navigation bar has been
			// opened.
			getHandler().postDelayed( new ShowHtmlMenuTask(this, menuBar), menuBar.isImmersive ? 100 : 0);
		} 
	}
	
	/**
	 * Uses the page title. If that is null or empty, it falls back to the current chapter name,
	 * and to "" when no chapter is found.
	 */
	final boolean addBookmark()
	{
		boolean ok = false;
		ChmBook chmBook = (ChmBook)book;
		String title = bookView.getTitle();
		if(title == null || title.equals(""))
		{
			ChmChapterItem chapter  = (ChmChapterItem)chmBook.getChapterItem(bookView);
			title = (chapter == null)?"":chapter.mName;
	    }
		ok = chmBook.addBookMarkAt(bookView, title);
		return ok;
	}
	
	final void showChapterList()
	{
		// The panel is created once and reused. Its callbacks are set again on every show.
		if(chapterPanel == null)
			chapterPanel = new ChapListPanel(this);
		chapterPanel.setCallback(new ChapterJumpListener(this));
		chapterPanel.setWindowStatusListener(new ChapterPanelStatusListener(this));
		ChmChapterItem currChapter = (ChmChapterItem)((ChmBook)book).getChapterItem(bookView);		
		chapterPanel.showChapListSimple(mControl, book, currChapter);
	}
	
	final void gotoNextChapter()
	{
		ChmBook chmBook = (ChmBook)book;
		ChmChapterItem currChapter = (ChmChapterItem)chmBook.getChapterItem(bookView);		
		ArrayList<ChapterItem> list = book.getChapters(true);
		String strPath = null;

		if(list != null)
		{
			int count = list.size();
			// indexOf returns -1 when the current chapter is not in the list, so the next step
			// loads index 0. Example: with 5 chapters and the current one at 4, pos+1 = 5 ≥ 5
			// gives -1, and nothing loads.
			int pos = list.indexOf(currChapter);
			
			pos = (pos + 1) >= count ? -1 : pos + 1;

			if(pos >= 0)
			{
				strPath = ((ChmChapterItem)list.get(pos)).getPath();
				// The next chapter opens at the top (offsets 0), and its zoom stays as it is.
				loadUrlAt(chmBook.resolveUrl(strPath), 0, 0, -1);					
			}
		}		
	}
	
	final void toggleScreenDirection()
	{
		// Orientation changes are refused in multi-window mode.
		if(APP.isInMultiWindowMode){
			APP.showToast(R.string.tip_read_screendir_limit_m);
		}else{
			// configChanger updates the configured direction. The following call passes through
			// the override, which replaces LANDSCAPE with portrait or landscape for directions 0
			// and 1.
			configChanger.screenDirectionTo(getRequestedOrientation());
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	final void showZoomWindow()
	{
		// Shown under WINDOW_ID_SETTING, the same slot as the brightness window.
		// hideNavigationBarIfIdle treats it as an open menu.
		WindowHTMLZoom zoom = new WindowHTMLZoom(this);
		zoomWindow = zoom;
		zoomWindow.isImmersive = isEnableImmersive();
		zoom.setListenerWindowStatus(new DrasaLiaResult(this));
		zoom.setZoomClickListener(new HtmlZoomClickListener(this));
		zoom.setListenerCheck(new ZoomCheckListener(this));
		mControl.show(WINDOW_ID_SETTING, zoom);
	}
	
	final void showBrightWindow()
	{
		// The slider runs from 10 to 100. The default is the stored fraction times 100, taken from
		// the night or day settings; for example, 0.45 gives 45.
		int min = 10, max = 100;
		int _default, mode = 1;
		WindowReadBright bright = new WindowReadBright(this);
		brightWindow = bright;	
		brightWindow.isImmersive = isEnableImmersive();	
		bright.setListenerWindowStatus(new BrightWindowStatusListener(this));
		
		boolean autoadjust;
		if (ConfigMgr.getInstance().getReadConfig().isNightMode())
		{
			autoadjust = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
			_default = (int)(ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100);
		}
		else
		{
			autoadjust = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
			_default = (int)(ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
		}		
	    bright.init(max, min, _default, mode, autoadjust);
	    /* change read style */
	    boolean nightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
		ConfigMgr.getInstance().getGeneralConfig().changeNight(nightMode);
		// The day read style is recorded only outside night mode.
		if (!ConfigMgr.getInstance().getReadConfig().isNightMode())
			ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);

	    bright.setListenerBright(new BrightChangeListener(this, bright));
		mControl.show(WINDOW_ID_SETTING, bright);
		bright.goneNight();
		bright.showPDFSystemLight();	
	}
	
	final void applyScreenBrightness(){
		// Brightness is floored at 0.03. For example, a configured 0.01 or a failed system read of
		// 0 gives 0.03, which keeps the screen from going fully dark.
		final float minBrightness = 0.03f;

		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Auto mode uses systemBrightness read in onResume; otherwise it uses the configured
		// fraction.
		if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness){
			localLayoutParams.screenBrightness = systemBrightness;
		}else{
			localLayoutParams.screenBrightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
		}
		if(localLayoutParams.screenBrightness < minBrightness)
			localLayoutParams.screenBrightness = minBrightness;

		localWindow.setAttributes(localLayoutParams);
	}
	
	private int readSystemBrightness(){
		int defVal = 0;
		ContentResolver cr = getContentResolver();
		try
		{
			// Returns 0 to 255. It stays 0 when the read fails, which applyScreenBrightness and
			// restoreBrightness then raise to 0.03.
			defVal = android.provider.Settings.System.getInt(cr, "screen_brightness");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return defVal;
	}
	
	/**
	 * Puts back the system level with the same 0.03 floor. It also writes the floor into
	 * systemBrightness itself.
	 */
	final void restoreBrightness(){
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		if(systemBrightness < 0.03f)
			systemBrightness = 0.03f;
		localLayoutParams.screenBrightness = systemBrightness;
		localWindow.setAttributes(localLayoutParams);	
	}
	
	final void clearFullscreenFlag()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/*--------------------------key and touch event listener--------------------------*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the guide is showing, back dismisses it and the volume keys are swallowed; other
		// keys continue on.
		boolean handled = false;
		
		if(guideWindow != null && guideWindow.isShowing()){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				guideWindow.dismissAll();	
				handled = true;
				return handled;
			}
			if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
			{
				handled = true;
				return handled;
			}
		}
		
		if(keyListener != null)
		{
			// The view argument is null because the listener is called directly rather than from a
			// view.
			handled = keyListener.onKey(null, keyCode, event);
			if(handled)
				return handled;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		
		if(keyListener != null)
		{
			handled = keyListener.onKey(null, keyCode, event);
			if(handled)
				return handled;
		}
				
		switch (keyCode)
		{
			// The menu key toggles the menu on key-up, so the down event goes to the base class.
			case KeyEvent.KEYCODE_MENU:
				toggleMenu();
				handled = true;
				break;
			default:
				handled = super.onKeyUp(keyCode, event);
				break;
		}
		return handled;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		// Any touch-down resets the screen-on timer.
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			restScreenOn();
		}
		
		// While the guide is showing, the first touch only dismisses it and is not passed on.
		if(guideWindow != null && guideWindow.isShowing()){
			guideWindow.dismissAll();
			handled = true;
			return handled;
		}
		
		if ((gestureDetector != null) && (!handled))
		{
			// The detector is null until the book opens successfully. When it returns false, the
			// event still reaches the WebView through super.
			handled = gestureDetector.onTouchEvent(event);
			if(handled)
				return handled;
		}
		handled = super.dispatchTouchEvent(event);
		return handled;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = false;
		if(event.getAction()== KeyEvent.ACTION_DOWN) 
			restScreenOn();

		// In immersive mode, back closes the menu bar and hides the system bar tint 100 ms later.
		// This branch runs for both down and up events.
		if(mControl.isShowing(WINDOW_ID_MENU_BAR) && isEnableImmersive() &&  event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			mControl.dissmiss(WINDOW_ID_MENU_BAR);
			getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(systemBarTint != null)
						SystemBarUtil.setSystemBarEnabled(systemBarTint, false);	
				}
			}, 100);
			handled = true;
		}else if(mControl.dispathKey(event)){
			handled = true;
			return handled;
		}else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// 按阅读设置中的屏幕方向覆盖请求的方向
		switch (ConfigMgr.getInstance().getReadConfig().mScreenDirection)
		{
			case 0:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 1:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			default:
				break;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	
	private void saveAndExit()
	{
		// book can be null here when onCreate finishes after a failed open.
		if(book != null)
		{
			book.drawPageAt(bookView, bookView.getHorizontalScrollPercent(), bookView.getVerticalScrollPercent());
			book.close();
		}
		if(!resultSent)
		{
			// The fixed result code 4 is returned to the caller.
			setResult(4);
			resultSent = false;
		}
	}
	
	/*--------------------------class--------------------------*/
	protected class LastPosition
	{
		String url;
		float offsetX;
		float offsetY;
	}
	
	/**
	 * 按键事件监听
	 */
	protected class EmptyKeyListener implements View.OnKeyListener
	{
		/**
		 * Always returns false, so no key is consumed.
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			switch(keyCode)
			{
				default:
					break;
			}
			return false;
		}
	}

	protected class TapGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// A tap inside a visible menu bar is left to the menu.
			if (menuBar != null)
			{
				if (menuBar.isShown())
				{
					if (menuBar.contains(e.getX(), e.getY()))
						return false;
				}
			}
			
			
			int width = bookView.getWidth();
			int height = bookView.getHeight();
			// The view is split into a nine-cell grid. Only the centre cell, Nine_Five, acts.
			ClickRegion.Mode idx = ClickRegion.Mode.Nine;
			ClickRegion.Area mode = ClickRegion.getArea(idx, width, height, (int)e.getX(), (int)e.getY());

			switch(mode)
			{
			case Nine_Five:
			{
				// Taps on links or images with links are left to the WebView. Any other hit type,
				// or no hit result, toggles the menu.
				WebView.HitTestResult result = bookView.getHitTestResult(); 
				if (result == null)
					toggleMenu();
				else
				{
					switch(result.getType())
					{
						case WebView.HitTestResult.ANCHOR_TYPE:
						case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
						case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:																				
							break;
						default:
							toggleMenu();
							break;							
					}
				}
				break;
			}
			default:
				break;
			}
		
			// Returning false means the detector never consumes the down event, so the WebView
			// still receives it.
			return false;
		}
	}
	
	protected class ActivityGestureDetector extends GestureDetector
	{
		
		public ActivityGestureDetector(Context context,
				android.view.GestureDetector.OnGestureListener listener)
		{
			// Passes every call through to GestureDetector unchanged.
			super(context, listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			return super.onTouchEvent(ev);
		}
	}
	
	protected class CancelListener implements APP.ProgressCancelListener
	{
		@Override
		public void onCancel(Object o)
		{
			// Cancelling the opening progress dialog closes the reader, which also saves and
			// closes the book.
			finish();
		}
	}
	
	protected class ProgressChromeClient extends WebChromeClient
	{
		boolean pageLoaded = false;
		public ProgressChromeClient(){
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Progress can report 100 more than once. Each report retries the restore until the
			// pending values are cleared.
			if(newProgress >= 100){
				pageLoaded = false;
				restoreScroll();
			}
		}
		private void restoreScroll(){
			float scrollX = pendingX;
			float scrollY = pendingY;
			
			// Nothing is done while the content height is 0. The pending values are cleared only
			// if the height is unchanged after scrolling; otherwise the next callback tries again.
			int h = bookView.getContentHeight();
			if(h > 0)
			{
				bookView.scrollToPercent(scrollX, scrollY);
				if(h == bookView.getContentHeight())
				{
					pendingX = 0;
					pendingY = 0;
				}
			}
		}
	}
	
	protected class BrowserWebViewClient extends WebViewClient
	{
		public BrowserWebViewClient()
		{
			super();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Stops any unfinished load, then loads the link in this same view. Returning true
			// stops the default handling.
			if(view.getProgress() < 100)
				view.stopLoading();
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			super.onScaleChanged(view, oldScale, newScale);
			// Records the user's zoom as the initial scale for the next load. For example, 1.25
			// becomes 125.
			bookView.setPendingInitialScale((int)(newScale * 100));		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns 0 when there is no book or book item; onResume sends that as an empty ID.
	 */
	private int getBookId(){
		if(book != null){
			BookItem bookItem = book.getBookItem();
			if(bookItem != null){
				return bookItem.mBookID;
			}
		}
		return 0;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Starting another activity for a result ends the current reading-duration record.
		ReadDurationManager.finishReading("read");
	}

	@Override
	public boolean isReadingPage(){
		return true;
	}
	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindowMode){
		super.onCustomMultiWindowChanged(isInMultiWindowMode);
		refreshMultiWindowLayout();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus saves the position, the same way onPause does.
		if(book != null && bookView != null && !hasFocus){
			book.drawPageAt(bookView, bookView.getHorizontalScrollPercent(), bookView.getVerticalScrollPercent());
		}
		if(hasFocus){
			refreshMultiWindowLayout();	
		}
	}
	
	private void refreshMultiWindowLayout(){
		// Only runs while a window is showing, so that window is laid out again for multi-window
		// mode.
		if(mControl != null && mControl.hasShowWindow()){
			mControl.resetByMultiWindow(isEnableImmersive());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The chapter panel is told about the change only in multi-window mode.
		if(APP.isInMultiWindowMode){
			if (chapterPanel != null)
				chapterPanel.onConfigChanged(newConfig);
		}	
		if(mControl != null && contentLayout != null){
			contentLayout.setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0);
		}
	}
	
	@Override
	public ArrayList<View> getBottomView() {
		// Collects the bottom views of up to three windows. An empty list is returned as null.
		ArrayList<View> p = new ArrayList<View>(2);
		if (menuBar != null && menuBar.getBottomView() != null) {
			p.add(menuBar.getBottomView());
		}
		if (zoomWindow != null && zoomWindow.getBottomView() != null) {
			p.add(zoomWindow.getBottomView());
		}
		if (brightWindow != null && brightWindow.getBottomView() != null) {
			p.add(brightWindow.getBottomView());
		}
		if (p.size() == 0) {
			p = null;
		}
		return p;
	}
	
	@Override
	protected void onGlobalLayoutChanged(View v) {
		super.onGlobalLayoutChanged(v);
		// Keeps the eye-protect control placed correctly after layout changes.
		if (menuBar != null) {
			menuBar.fixProtectEyePosition();
		}
	}
}
