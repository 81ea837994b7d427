package com.torbedor.iReader.uploadicon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import download.BaseBackupTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JsBridgeConfig {
	public static final int REQUEST_CAMERA = 186;
	public static final int REQUEST_ALBUM = 187;
	public static final int REQUEST_CROP = 188;
	public static final String KEY_FILE_PATH = "filePath";
	public static boolean uploading = false;
	public static int position = 0;
	private static int thumbHeight = 120;// 图片缩小区域的高度
	private static int thumbWidth = 160;// 图片缩小区域的宽度
	private static int maxFileSize = 5 * 1024; // 字节
	private static String cacheBucketName = "cache";
	public static String uploadUrl = "";
	public static String uploadCallback = "";
	public static String lastPath = "";
	/**
	 * Whether opening an album shows the "dealing" progress until its pictures are listed.
	 */
	public static boolean showProgress = true;
	public static boolean sliceEnabled = true;
	/**
	 * Computed once when the class loads, from the cache directory at that moment.
	 */
	public static String cameraFilePath = PATH.getCacheDir() + "user_carame.jpg";
	public static boolean useFilePath = false;

	private static HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

	/**
	 * 拍照图片的URI
	 * 
	 * @return
	 */
	public static Uri getCameraUri() {
		// Parsing a bare path gives a Uri without a scheme, unlike the one handed to the camera in
		// createCameraIntent.
		return Uri.parse(cameraFilePath);
	}

	/**
	 * 保存图片到图库
	 */
	public static void insertImageToMediaStore(String imgPath) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, imgPath);
		values.put(Images.Media.DESCRIPTION, "save image ---");
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		APP.getCurrActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 创建一条图片地址uri,用于保存拍照后的照片
	 * 
	 * @return
	 */
	public static Intent createCameraIntent() {
		File path = new File(cameraFilePath);// 拍照图片保存路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照界面的Intent
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Util.getFileUrl(APP.getAppContext(), path));// 将拍照结果保存至该文件的Uri中
		return intent;
	}

	/**
	 * 初始化上传图片信息
	 * 
	 * @param activity
	 * @param uploadUrl
	 */
	public static void setUploadUrl(Activity activity, String uploadUrl) {
		JsBridgeConfig.uploadUrl = uploadUrl;
		if (activity instanceof ActivityUploadIcon) {//我的资料
		} else if (activity instanceof ActivityOnlineBase) {
			((ActivityOnlineBase) activity).setUploadUrl(uploadUrl);
		} else if (activity instanceof ActivityBookShelf) {//书架添加图片
		}
	}

	/**
	 * 上传图片地址和callback
	 * 
	 * @param activity
	 * @param webView
	 * @param jsonObject [uploadUrl，uploadCallback，isSlice，pos，filePath]
	 */
	public static void handleUploadRequest(Activity activity, AbsDownloadWebView webView, JSONObject jsonObject) {
		String cUploadUrl = jsonObject.optString("uploadUrl");
		String cUploadCallback = jsonObject.optString("uploadCallback");
		// Defaults apply when keys are absent: slicing on, position 0, file path off. A missing
		// uploadUrl becomes "".
		boolean cIsSlice = jsonObject.optBoolean("isSlice", true);
		int pos = jsonObject.optInt("pos", 0);
		boolean cUseFilePath = jsonObject.optBoolean("filePath", false);

		// These statics are set before dispatch because uploadIcon later reads uploadUrl from
		// here, not from its arguments.
		JsBridgeConfig.uploadUrl = cUploadUrl;
		JsBridgeConfig.uploadCallback = cUploadCallback;
		JsBridgeConfig.sliceEnabled = cIsSlice;
		JsBridgeConfig.useFilePath = cUseFilePath;
		if (activity instanceof ActivityUploadIcon) {//我的资料
		} else if (activity instanceof ActivityOnlineBase) {
			((ActivityOnlineBase) activity).uploadIcon(cUploadUrl, pos);
		} else {//修改书架图片等
			if (webView != null && webView instanceof CustomWebView) {
				((CustomWebView) webView).getFragment().uploadIcon(cUploadUrl, pos);
			} else {
				// Any activity reaching this branch must be an ActivityBase, or the cast throws.
				// Posting defers delivery until the current handler work finishes.
				final CoverFragmentManager cfm = ((ActivityBase) activity).getCoverFragmentManager();
				IreaderApplication.getInstance().getHandler().post(new UploadIconMessageRunnable(cfm, cUploadUrl, pos));
			}
		}
	}

	/**
	 * 获取图库中所有相册
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Album> getAlbums(Context context) {
		String setOrderBy = "datetaken DESC";
		String columns[] = new String[] { Images.Media._ID, Images.Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Images.Media.DATA, Images.Media.BUCKET_ID, Images.Media.SIZE };
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				setOrderBy);
		ArrayList<Album> list = new ArrayList<Album>();
		if (cursor != null) {
			try {
				String workDirFilter = PATH.getWorkDir();
				String bookFilter = StorageUtil.getBookDir() + ".";
				while (cursor.moveToNext()) {
					if (!isValidImage(cursor, workDirFilter, bookFilter)) {
						continue;
					}

					String imagesId = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
					int bucketId = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
					String name = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
					String imagesUrl = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
					Album album = new Album(imagesId, bucketId, name, imagesUrl, 0);
					// Repeats are found by Album.equals and only raise mNum on the first entry.
					// With rows sorted newest first, that first entry carries the newest image of
					// its bucket.
					if (!list.contains(album)) {
						list.add(album);
					} else {
						int idx = list.indexOf(album);
						list.get(idx).mNum++;
					}
				}
			} finally {
				Util.close(cursor);
			}
		}

		return list;
	}

	/**
	 * 根据bucketId来获取该目录下的相片
	 * 
	 * @param bucketId
	 * @param context
	 * @return
	 */
	public static ArrayList<Album> getBucketImages(int bucketId, Context context) {
		ArrayList<Album> mAlbums;
		mAlbums = new ArrayList<Album>();

		ContentResolver mResolver = context.getContentResolver();
		// bucketId is an int, so the quoted value can only hold digits and a minus sign.
		String mSelection = Images.Media.BUCKET_ID + " = \"" + bucketId + "\"";
		final String mOrderBy = Images.Media.DATE_ADDED + " DESC";
		final Uri mImagesUri = Images.Media.EXTERNAL_CONTENT_URI;
		final String[] mProjections = { Images.Media.DATA, Images.Media.TITLE, Images.Media._ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.SIZE, Images.Media.MIME_TYPE };

		Cursor mCursor = mResolver.query(mImagesUri, mProjections, mSelection, null, mOrderBy);
		if (mCursor != null) {
			String workDirFilter = PATH.getWorkDir();
			String bookFilter = StorageUtil.getBookDir() + ".";
			while (mCursor.moveToNext()) {
				if (!isValidImage(mCursor, workDirFilter, bookFilter)) {
					continue;
				}

				String data = mCursor.getString(mCursor.getColumnIndex(Images.Media.DATA));
				String name = mCursor.getString(mCursor.getColumnIndex(Images.Media.TITLE));
				int id = mCursor.getInt(mCursor.getColumnIndex(Images.Media._ID));
				String album_name = mCursor.getString(mCursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
				String mimeType = mCursor.getString(mCursor.getColumnIndex(Images.Media.MIME_TYPE));
				Album image = new Album(id + "", data, album_name, name, 1, 0, 0, mimeType);
				mAlbums.add(image);
			}
			mCursor.close();
		}
		return mAlbums;
	}

	public static void loadThumbnails(Context context) {
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();

			String[] columns = new String[] { Images.Thumbnails._ID, Images.Thumbnails.IMAGE_ID, Images.Thumbnails.DATA };
			cursor = cr.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
			if (cursor == null) {
				return;
			}

			if (cursor.getCount() <= 0) {
				return;
			}

			cursor.moveToFirst();

			int size = cursor.getCount();

			// 记录每张图片id对应的缩略图路径
			String imgId;
			String dataPath;
			for (int i = 0; i < size; i++) {

				imgId = cursor.getString(cursor.getColumnIndex(Images.Thumbnails.IMAGE_ID));
				dataPath = cursor.getString(cursor.getColumnIndex(Images.Thumbnails.DATA));
				// The static map is never cleared. Later rows with the same image id overwrite
				// earlier ones, and entries persist across calls.
				thumbnailPaths.put(imgId, dataPath);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static Bitmap getThumbnail(Album mAlbum, Context context) {
		Bitmap thumb = null;

		// With no system thumbnail, the full image is decoded and cut down instead. hasThum
		// records which way was taken.
		if (thumbnailPaths == null || thumbnailPaths.get(mAlbum.mId) == null) {//无缩略图
			mAlbum.hasThum = false;
			thumb = getAlbumThumbnail(mAlbum);
		} else {//有缩略图
			mAlbum.hasThum = true;
			thumb = BitmapFactory.decodeFile(thumbnailPaths.get(mAlbum.mId));
		}

		return thumb;
	}

	public static String getThumbnailPath(Album mAlbum) {

		return thumbnailPaths.get(mAlbum.mId);
	}

	/**
	 * 生成缩略图
	 * 
	 * @param uri
	 *            图片在sd卡中的地址
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap createThumbnail(Uri uri) {
		Bitmap bitmapSrc = BitmapFactory.decodeFile(uri.getPath());
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(bitmapSrc, thumbWidth, thumbHeight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// extractThumbnail may already have recycled the source, so the check keeps recycle from
		// running twice. It also covers a failed decode.
		if (bitmapSrc != null && !bitmapSrc.isRecycled() )
			bitmapSrc.recycle();
		return bitmap;
	}

	/**
	 * 过滤掉无用数据，工作目录、书籍目录及缓存图片不显示
	 * 
	 * @param mCursor
	 * @param workDirFilter
	 * @param bookFilter
	 * @return
	 */
	public static boolean isValidImage(Cursor mCursor, String workDirFilter, String bookFilter) {
		int imageSize = mCursor.getInt(mCursor.getColumnIndex(Images.Media.SIZE));
		String album_name = mCursor.getString(mCursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
		String data = mCursor.getString(mCursor.getColumnIndex(Images.Media.DATA));
		if (TextUtils.isEmpty(data)) {
			return false;
		}

		//过小的图片不显示，大小未知的保留
		if (imageSize < maxFileSize && imageSize > 0) {
			return false;
		}

		//工作目录和书籍目录下面的不显示
		if (data.startsWith(workDirFilter) || data.startsWith(bookFilter)) {
			return false;
		}
		//缓存目录的图片不显示
		if (cacheBucketName.equals(album_name)) {
			return false;
		}
		return true;
	}

	public static Bitmap getAlbumThumbnail(Album mAlbum) {
		return createThumbnail(mAlbum.getUri());
	}

	public static void initThumbSize() {
		DeviceInfor.DisplayType type = DeviceInfor.mScreenType;
		// Screens of 1,024,000 pixels or more count as large phones, e.g. 1280x800. Other types
		// keep whatever size was set before, 160x120 at first.
		int total = DeviceInfor.DisplayHeight() * DeviceInfor.DisplayWidth();
		if (type == DeviceInfor.DisplayType.PAD) {//pad
			thumbWidth = 240;
			thumbHeight = 180;
		} else if (type == DeviceInfor.DisplayType.PHONE && total >= 1024000) {
			thumbWidth = 200;
			thumbHeight = 150;
		}
	}

	public static BaseBackupTask uploadIcon(final ActivityBase activity, String path, boolean needSlice) {
		// The dialog is hidden only when the callback sees event 0 or 5. Any other outcome leaves
		// it showing.
		APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));
		BaseBackupTask util = new BaseBackupTask();
		util.setCallback(new UploadIconCallback(activity));
		// The file goes up under the form field "upfile" to the static uploadUrl.
		util.init(path, uploadUrl, "upfile", needSlice);
		util.start();
		return util;
	}

	public static String compressPhoto(final String path) {
		// Always writes the same cache file name, so each call replaces the previous compressed
		// photo.
		return compressImage(path, "icon_photo_cache.jpg");
	}

	/*
	 * 获取适当比例的Bitmap 内存
	 */
	public static String compressImage(String fileName, String name) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opt);
		// Pick a sample size so the decoded ARGB bitmap (4 bytes per pixel) lands near 1 MB.
		// Example: 4000x3000 gives 48,000,000 / 1,048,576 = 45, sqrt gives 6, about 667x500. Under
		// about 1 MB the result is 0, which the decoder treats as full size.
		opt.inSampleSize = (int) Math.sqrt((long) opt.outWidth * opt.outHeight * 4L / (1024L * 1024L));
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, opt);
		String result = PATH.getCacheDir() + name;
		// The path is returned whether or not the write succeeded, because saveBitmap only prints
		// its errors.
		saveBitmap(bitmap, result);
		return result;
	}

	public static void saveBitmap(Bitmap bitmap, String fileName) {
		File file = new File(fileName);
		try {
			// An existing file is removed first so each save fully replaces the old image.
			if (file.exists())
				file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getAvailableMemoryMb(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes and division truncates, e.g. 1.5 GB gives 1536.
		return (int) (mi.availMem / 1024 / 1024);
	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = APP.getAppContext().getResources().getDisplayMetrics();
		// Adding 1 before truncating gives floor plus one, e.g. 10 dp at density 1.5 gives 16 px,
		// not 15.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 1.0F);
	}
}
