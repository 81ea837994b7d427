/*
 * Implements the IPlatform services that plugins call into, mostly by forwarding to host
 * singletons: app messaging, download and book managers, the image loader, the database, event
 * tracking and login. An instance with no plugin name stands for the host itself. An instance with
 * a name resolves to a per-plugin context wrapper, kept in a static map that every instance
 * shares. That map is filled lazily by getAPPContext, checked by the readiness methods and emptied
 * by unloadPlugin. Cover drawables are returned at once and updated later through image listeners,
 * and local books are sent to a reader chosen by file type.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import app.download.BookDownloadManager;
import config.DataSyncManager;
import download.DownloadInfo2;
import app.book.BookDrawStyle;
import app.book.BookInfo2;
import app.book.LocalFileItem;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.plugin.search.ClearInvalidBookListener;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.search.SearchBookManager;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.fileDownload.DownloadListener;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.local.filelocal.FileLocalManager;
import com.torbedor.iReader.office.OfficeManager;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginPlatform implements IPlatform ,Serializable{
	
	//for invoking javascript action	==>do_command
	private JavascriptAction javascriptAction = null;
	static final String publicKeyOne="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
	static final String publicKeyTwo = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB";
    public static final String publicKeyThree = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB";
	
	/**
	 * Static, so every PluginPlatform instance shares it; keyed by plugin name, and each entry is
	 * created at most once until unloadPlugin removes it.
	 */
	static HashMap<String,PluginContextWrapper> pluginContexts=new HashMap<String,PluginContextWrapper>();
	/**
	 * With no plugin name, getAPPContext returns the app context and isPluginReady returns true.
	 */
	public PluginPlatform(){
		javascriptAction = new JavascriptAction(null);
	}
	
	public PluginPlatform(String aPluginName)
	{
		pluginName=aPluginName;
		javascriptAction = new JavascriptAction(null);
	}

	/**
	 * A null or empty name means the host, not a plugin.
	 */
	private String pluginName=null;
	@Override
	public int getAppVersion() {
		return 206;
	}

	@Override
	public boolean isPackageInstalled(String pageName) {
		return ApkInstallChecker.isPackageInstalled(APP.getAppContext(), pageName);
		
	}

	@Override
	public boolean installPackage(String filePath) {

		ApkInstallChecker.installPackage(APP.getAppContext(), filePath);
		return true;
	}

	@Override
	public void sendMessage(int msgType, String msgIntent) {

		APP.sendMessage(msgType, msgIntent);
	}

	@Override
	public void showToast(String toast) {
		APP.showToast(toast);
	}
	
	@Override
	public String getPlugDir(String pluginName)
	{
		return PluginUtil.getPlugDir(pluginName);
	}

	@Override
	public Context getAPPContext()
	{
		// The host case never touches the plugin context map.
		if(TextUtils.isEmpty(pluginName))
		{
			return APP.getAppContext();
		}
		else
		{
			PluginContextWrapper obj = pluginContexts.get(pluginName);
			if(obj==null)
			{
				PluginInstaller2 installer =null;
				// For web plugins, the installer is created and old versions are cleaned before
				// loading; the cast assumes PluginFactory returns a PluginInstaller2 for them.
				if(PluginUtil.isWebPlugin(pluginName))
				{
					installer=(PluginInstaller2)PluginFactory.createPlugin(pluginName);
					installer.cleanOldVersions();
				}
				// The wrapper is built on the host context, loaded, then cached, so later calls
				// for the same name skip loading.
				obj=new PluginContextWrapper(IreaderApplication.getInstance().getHostContext());
				obj.loadPlugin(pluginName);
				pluginContexts.put(pluginName, obj);				
			}
			return obj;
		}
		
	}

	public boolean isPluginReady()
	{
		if(TextUtils.isEmpty(pluginName))
		{
			return true;
		}
		else
		{
			Object obj = pluginContexts.get(pluginName);
			// All three must hold: a cached context, the APK file, and the inner lib directory.
			if(obj!=null&&FILE.isExist(PluginUtil.getAPKPath(pluginName))&&FILE.isDirExist(PluginUtil.getLibFileInside(pluginName)))
			{
				return true;
			}			
		}
		return false;
		
	}
	
	
	public static boolean isPluginReadyFor(String pluginMe)
	{
		if(TextUtils.isEmpty(pluginMe))
		{
			return true;
		}
		else
		{
			Object obj = pluginContexts.get(pluginMe);
			// Unlike isPluginReady, this check needs only the cached context and the APK file, not
			// the lib directory.
			if(obj!=null&&FILE.isExist(PluginUtil.getAPKPath(pluginMe)))
			{
				return true;
			}			
		}
		return false;
		
	}
	
	public void unloadPlugin()
	{
		unloadPlugin(pluginName);
	}
	
	public static void unloadPlugin(String pluginName)
	{
		if(TextUtils.isEmpty(pluginName))
		{
		}
		else
		{
			// Only the cached wrapper is dropped; the next getAPPContext call for this name loads
			// it again.
			pluginContexts.remove(pluginName);
		}
	}
	
	
	@Override
	public String getPlugDir() {
		return getPlugDir(pluginName);
	}

	@Override
	public String getPlugLibsDir(String pluginName) {
		// The argument is ignored; every plugin gets the same inside-plugin path.
		return PATH.getInsidePluginPath();
	}

	@Override
	public LocalSearchBookInfo[] searchLocalBook(String keyWord) {
		// search must run before sortResults, which reads the results for the same keyword.
		SearchBookManager.getInstance().search(keyWord);
		ArrayList<BookInfo2>  listContent = SearchBookManager.getInstance().sortResults(keyWord);
	    LocalSearchBookInfo[] results=null;
	    LocalSearchBookInfo result;
	    BookInfo2 book;	    
	    // With no results the method returns null, not an empty array.
	    if(listContent!=null&&listContent.size()>0)
	    {
	    	results=new LocalSearchBookInfo[listContent.size()];
	    	for(int i=0;i<listContent.size();i++)
	    	{
	    		book=listContent.get(i);
	    		// A null list entry leaves a null slot at the same index in the result array.
	    		if(book!=null)
	    		{
	    			result=new LocalSearchBookInfo();
	    			result.mID=book.fileSize;
	    			result.mBookName=book.bookName;
	    			result.mBookPath=book.uuid;
	    			result.mCoverPath=book.coverUrl;
	    			result.mType=book.bookType;
	    			result.mBookId=book.bookId;
	    			result.mBookAuth=book.authorName;
	    			// Status 1, 2 and 3 are copied as is; 0 and any other value become 4, so
	    			// status 9 gives 4. fileInfo must not be null here.
	    			switch(book.fileInfo.status)
	    			{
	    			case 0:
	    				result.mDownloadStatus=4;
	    				break;
	    			case 1:
	    				result.mDownloadStatus=1;
	    				break;
	    			case 2:
	    				result.mDownloadStatus=2;
	    				break;
	    			case 3:
	    				result.mDownloadStatus=3;
	    				break;
	    			default:
	    				result.mDownloadStatus=4;
	    				break;
	    			}
	    			result.mDownloadPercent=book.fileInfo.progress;
	    			results[i]=result;
	    		}

	    	}
	    }
		return results;
	}
	
	@Override
	public boolean isDebug() {
		return false;
	}

	@Override
	public String getHostVersion() {
		return Device.APP_UPDATE_VERSION;
	}

	@Override
	public Drawable getLocalBookCover(LocalSearchBookInfo book)
	{
		BookCoverDrawable drawable;
		// The default cover comes from the book type, and the last argument is true only when
		// mBookId is 0.
		drawable=new BookCoverDrawable(APP.getAppContext(), book.mBookName, book.mBookPath, BitmapUtil.getDefaultCover(book.mType), new BookDrawStyle(0), false, false, (byte) 3, book.mType, book.mBookId == 0);
		drawable.setSmall(false);
		return drawable;
		
	}

	@Override
	public void startCaptureActivity(Fragment fragment) {
		BookshelfIntentHandler.startCaptureFromFragment(fragment);
	}
	
	@Override
	public void startCaptureActivity(Activity activity) {
		BookshelfIntentHandler.startCapture(activity);
	}

	@Override
	public Drawable getCoverDrawable(Context context, int resIDDefaultBook,
			String pluginID, String coverPath, String bookURL) {
     	
			// With no cover path given, one is built from the MD5 of bookURL under the cover
			// directory, so the same URL always maps to the same coverDir + md5 + ".jpg" file.
			String coverPathLcoal = coverPath;
		 	if(TextUtils.isEmpty(coverPathLcoal))
	 		{
	 			String code = MD5.getMD5(bookURL);
	 			coverPathLcoal = PATH.getCoverDir() + code + ".jpg";
	 		} 	
			  // The default bitmap's size is used as the decode size for the cached cover.
			  Bitmap bgBitmap = VolleyLoader.getInstance().get(context, resIDDefaultBook, pluginName);
		      int width = bgBitmap.getWidth();
		      int height = bgBitmap.getHeight();
		      Bitmap coverBitmap = null;
		      coverBitmap = VolleyLoader.getInstance().getCachedBitmap(coverPathLcoal, width, height);	 
		      DrawableCover obj=new DrawableCover(context,null,bgBitmap,coverBitmap,-1);

		      // If the cached cover is unusable, the drawable is returned with only its
		      // background. A download is started, and CoverImageListener sets the cover when the
		      // response key equals coverPathLcoal.
		      if(BitmapUtil.isRecycled(coverBitmap))
		      {
		    	  ImageListener listener = new CoverImageListener(this, coverPathLcoal, obj);
		    	  VolleyLoader.getInstance().get(bookURL, coverPathLcoal, listener, width, height);
		      }//没图
		      
		      
		      
	      return obj;
	}
  
	
	@Override
	public Drawable getCoverDrawable(Context context, int resIDDefaultBook, String pluginID, String coverPath2, String bookURL,Drawable oldObj,View view) {
		String coverPathLcoal = coverPath2;
	 	if(TextUtils.isEmpty(coverPathLcoal))
 		{
 			String code = MD5.getMD5(bookURL);
 			coverPathLcoal = PATH.getCoverDir() + code + ".jpg";
 		}
				  Bitmap bgBitmap = VolleyLoader.getInstance().get(context, resIDDefaultBook, pluginName);
			      Bitmap coverBitmap = VolleyLoader.getInstance().getCachedBitmap(coverPathLcoal);
			      DrawableCover obj=null;
			      // An existing DrawableCover is reused and given the new default bitmap instead
			      // of a new drawable being allocated.
			      if(oldObj!=null&&oldObj instanceof DrawableCover)
			      {
			    	  obj=(DrawableCover)oldObj;
			    	  obj.resetDefaultBitmap(bgBitmap);
			      }
			      else
			      {
				      obj=new DrawableCover(context,null,bgBitmap,null,-1);

			      }
			      // mCoverPath is set before the load starts, because the listener is given this
			      // drawable.
			      obj.mCoverPath=coverPathLcoal;
			     
			      // A cached cover is set at once. Otherwise the view's animation is reset and
			      // CoverAnimImageListener receives the downloaded image.
			      if(BitmapUtil.isRecycled(coverBitmap)){
				      obj.resetAnim(view);
			    	  VolleyLoader.getInstance().get(bookURL, obj.mCoverPath, new CoverAnimImageListener(this,obj,view));
			      }else{
			    	  obj.setCover(coverBitmap);
			      }
		      return obj;
	}


	@Override
	public void openWebView2Url(String url, int resID, String defaultBookName) {
		// Host URL parameters are appended before the page opens.
		url=appendURLParam(url);
		OnlinePageLauncher.openOnline(url, defaultBookName);
	}

	@Override
	public void openLocalBook(LocalSearchBookInfo book, ClearInvalidBookListener listener) 
	{
		if(book!=null)
		{
			Class activityClass;
			// When no path is known, the book is looked up by id with an empty file path, so
			// getLocalBook returns null unless the database has the record; in that case nothing
			// opens.
			if(!TextUtils.isEmpty(book.mBookPath))
			{
				
			}
			else 
			{
				book=getLocalBook(book.mBookId,"");
				if(book==null)
				{
					return;
				}
			}
			
			// Reader choice: CHM and HTML use the HTML browser, PDF goes through the diff plugin,
			// Office files go through the office plugin, and every other type uses the TXT
			// browser.
			if(LocalFileItem.isChmType(book.mType) || LocalFileItem.isHtmlType(book.mType))
			{
				activityClass = Activity_BookBrowser_HTML.class;
			}
			else if(LocalFileItem.isPdfType(book.mType))
			{
				// Without the PDF plugin, the user is asked to install it and nothing opens.
				if(!PluginManager.isInstall("pluginwebdiff_pdf"))
				{
					FileLocalManager.getInstance().confirmInstallPdfPlugin(APP.getCurrActivity());
					return;
				}
				else
				{
					// If a PDF plugin update is pending, a dialog is shown with a
					// FooterEventListener holding this platform and the book, and this call
					// returns.
					if(DataSyncManager.getInstance().isPdfUpdate())
					{
						String msg = APP.getString(R.string.tip_confirm_update_pdf);
						FooterEventListener buttonListener = new FooterEventListener(this,book);
						APP.showDialog(APP.getString(R.string.update_tip), msg, R.array.alert_btn_d, buttonListener, null);
						return;
					}
					else
					{
						try {
							// The newest plugin version is loaded first so that the application
							// class loader can find the PDF activity by name. Any Throwable here
							// only prints a stack trace and aborts the open.
							PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
							activityClass=IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
						} catch (Throwable e) {
							e.printStackTrace();
							return;
						}
						// The PDF case opens and returns here, skipping the shared openFile call
						// below.
						FileLocalManager.getInstance().openFile(APP.getCurrActivity(),book.mType,book.mBookPath, activityClass);
						return; 
					}
					
				}
			}
			
			else if(LocalFileItem.isOfficeType(book.mType))
			{
				
				// If the office plugin is not installed, the install dialog is shown instead of
				// opening.
				if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false))
				{//安装
					BookshelfIntentHandler.showOfficeInstallDialog();
					return; 
				}
				else
				{
					OfficeManager.openBookFromSource(book.mBookPath, 4);
					return; 
				}
				
			}
			else
			{
				activityClass = Activity_BookBrowser_TXT.class;
		
			}
			// This shared path is reached only by the HTML and TXT cases.
			FileLocalManager.getInstance().openFile(APP.getCurrActivity(),book.mType,book.mBookPath, activityClass);
		}
		
	}

	@Override
	public void downloadEbk3(int bookType, String url, int bookId, String bookName, boolean mBookMarkVisible,HashMap<String,Object> extraProp) {
		BookDownloadManager.getInstance().addTaskSimple(bookType, url, bookId, bookName, mBookMarkVisible, extraProp);
	}

	@Override
	public String appendURLParam(String url) {
		return URL.appendURLParam(url);	
	}

	@Override
	public LocalSearchBookInfo getLocalBook(int bookId,String bookFilePath) {
		// The database record wins when it exists. Otherwise bookFilePath is used relative to the
		// book directory, so "a.txt" is looked up as PATH.getBookDir() + "a.txt".
		LocalSearchBookInfo book = new LocalSearchBookInfo();
		BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
		if (bookItem != null) 
		{
			book.mBookName = bookItem.mName;
			book.mBookPath = bookItem.mFile;
			book.mCoverPath = bookItem.mCoverPath;
			book.mID = bookItem.mID;
			book.mType = bookItem.mType;
			book.mBookId = bookItem.mBookID;
			
			// A book that is complete by its total size counts as status 4 without checking
			// downloads.
			if(CartoonUtils.isCompleteState(bookItem.mDownTotalSize))
				book.mDownloadStatus = 4;
			else 
			{
				// An active download task supplies progress and status. With no task, an existing
				// file counts as 4, and a missing file makes the method return null.
				DownloadInfo2 task = BookDownloadManager.getInstance().getTaskInfo(bookItem.mFile);
				if (task != null) 
				{
					book.mDownloadPercent = (float) task.progress;
					book.mDownloadStatus = task.status;
				}
				else if (FILE.isExist(bookItem.mFile)) 
				{
					book.mDownloadStatus = 4;
				}
				else
				{
					return null;
				}
			}
		}
		else 
		{
			if(TextUtils.isEmpty(bookFilePath))
			{
				return null;
			}
			bookFilePath=PATH.getBookDir() + bookFilePath;
			if(!FILE.isExist(bookFilePath))
			{
				return null;
			}
			else
			{
				book.mBookPath=bookFilePath;
				book.mDownloadStatus = 4;
			}
		}
		return book;
	}

	@Override
	public void invokeJavascriptActionDoCommend(String action) {
		// Forwards to the JavascriptAction that each constructor creates with a null argument.
		javascriptAction.do_command(action);
	}

	@Override
	public int getDisplayWidth() {
		return DeviceInfor.DisplayWidth();
	}
	@Override
	public int getDisplayHeight() {
		return DeviceInfor.DisplayHeight();
	}

	@Override
	public void setBookDownloadStatusChangedListener(DownloadListener aListener) {
		DownloadReceiver.getInstance().setListener(aListener);
	}

	@Override
	public void event(String strEventID, int nLabel) 
	{
		BEvent.event(strEventID, nLabel);
	}

	@Override
	public void event(String strEventID, String strLabel) 
	{
		BEvent.event(strEventID, strLabel);
	}

	@Override
	public void event(String strEventID) 
	{
		BEvent.event(strEventID);
	}

	@Override
	public void event(String strEventID, HashMap<String,String> map) 
	{
		BEvent.event(strEventID, map);
	}

	@Override
	public void event(String strEventID, HashMap<String,String> map, boolean isStat) 
	{
		BEvent.event(strEventID, map, isStat);
	}

	@Override
	public void login(Fragment fragment,int loginEntrance) {
		
		// Without a current activity there is nothing to start from, so login does nothing.
		if (APP.getCurrActivity() == null) {
			return;
		}
		
		Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
		// loginEntrance is used only as the request code; the LauncherBy extra is always SEARCH.
		intent.putExtra("LauncherBy", LoginEntrance.SEARCH);
		
		// With a fragment, the result goes to that fragment's onActivityResult; otherwise it goes
		// to the current activity.
		if(fragment==null)
		{
			APP.getCurrActivity().startActivityForResult(intent, loginEntrance);
		}else
		{
			fragment.startActivityForResult(intent, loginEntrance);
		}
		
		// The transition is applied to the current activity even when the fragment started the
		// login.
		Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in,R.anim.options_panel_out);
	}

	@Override
	public boolean isLoginSuccess() {
		return Account.getInstance().hasSession();
	}

	@Override
	public String getLocalBookSortInfosByFuzzyKey(String searchKey) {
		return DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey(searchKey);
	}

	
	@Override
	public void openWebView2UrlInNewWeb(String url, int resID, String defaultBookName) {
		url=appendURLParam(url);
		// The page opens on the UI thread through OpenWebRunnable; with no current activity
		// nothing happens.
		Activity appActivity=APP.getCurrActivity();	
		if(appActivity!=null)
		{
			OpenWebRunnable ownerRunner=new OpenWebRunnable(this,appActivity,url, resID, defaultBookName);
			appActivity.runOnUiThread(ownerRunner);
		}
		
	}	
}
