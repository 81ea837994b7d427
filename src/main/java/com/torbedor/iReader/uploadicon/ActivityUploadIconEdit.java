/*
 * Lets the user position a chosen photo inside a square crop frame and upload it as the avatar.
 * onCreate decodes the image passed as an Album or Uri extra, downsampled and rotated from its
 * EXIF data. updateCropRect then fits the image to the frame drawn by AlbumBorderView. startUpload
 * begins an upload, and the result comes back as message 8100 or 8101. On 8100 the screen saves
 * the picture, returns the state and finishes; on 8101 it shows a toast and deletes the cache
 * file. Both bitmaps are recycled on each exit path, and back returns resultCode.
 */
package com.torbedor.iReader.uploadicon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.listener.ViewActionListener;

import download.BaseBackupTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityUploadIconEdit extends ActivityBase {
	//OUTPUT SIZE
	public static final int OUTPUT_WIDTH = 300;
	public static final int OUTPUT_HEIGHT = 300;
	//KEY
	public static final String KEY_UPLOAD_STATE = "upload_state";
	/**
	 * Size cap in bytes for compressToFile; each JPEG pass above it retries at 20 quality points
	 * lower.
	 */
	private static final int MAX_FILE_SIZE = 100000;//100K

	// PARAMS
	public static final int REQUEST_PICK = 156;
	public static final int REQUEST_CROP = 157;


	// MEM
	private Bitmap sourceBitmap;
	Bitmap resultBitmap;
	UploadIconImageView imageView;
	AlbumBorderView borderView;
	private Rect viewRect;
	private float centerX;
	private float centerY;
	String coverUrl;
	BaseBackupTask uploadTask;
	/**
	 * Both paths sit in the app cache directory: cachePath is deleted when an upload fails, and
	 * compressedPath is copied to the avatar path after success.
	 */
	String cachePath = PATH.getCacheDir() + "icon_cache.jpg";
	String compressedPath = PATH.getCacheDir() + "icon_cache2.jpg";

	/**
	 * Returned by the back key; it starts as RESULT_CANCELED and this class never changes it.
	 */
	public int resultCode = Activity.RESULT_CANCELED;

	// VIEWS
	private AliquotLinearLayout_EX enterLayout;
	private AliquotLinearLayout_EX exitLayout;
	private ViewActionListener actionListener = new UploadEditActionListener(this);

	/**
	 * Set by checkMemory and read by decodeAlbum as inSampleSize, so it reflects the last image
	 * checked.
	 */
	private int sampleSize = 1;

	@Override
	public boolean handleMessage(Message msg) {
		boolean hanlded = false;

		switch (msg.what) {
			case 8100:
				String stateStr = (String) msg.obj;
				APP.hideProgressDialog();
				// The success toast is skipped when JsBridgeConfig.uploadCallback is set.
				if(TextUtils.isEmpty(JsBridgeConfig.uploadCallback)){
					APP.showToast(APP.getString(R.string.upload_icon_msg_succ));
				}              
				saveHeadPic();
				Intent returnIntent = new Intent();
				if (!TextUtils.isEmpty(stateStr)) {
					returnIntent.putExtra(KEY_UPLOAD_STATE, stateStr);
				}
				setResult(Activity.RESULT_OK, returnIntent);
				ActivityUploadIconEdit.this.finish();
				hanlded = true;
				break;
			case 8101:
				APP.hideProgressDialog();
				APP.showToast(APP.getString(R.string.upload_icon_msg_error));
				// Only cachePath is removed, and the screen stays open for another try.
				FILE.delete(cachePath);
				hanlded = true;
				break;
		}
		return hanlded || super.handleMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All view setup here runs before super.onCreate; updateCropRect needs imageView and
		// borderView to be found already.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.upload_icon_lcd);
		imageView = (UploadIconImageView) findViewById(R.id.iv_photo);
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			Parcelable object = intent.getParcelableExtra(Album.Object);
			// The camera passes a bare Uri, which is wrapped in an Album so decodeAlbum can read
			// its path and EXIF.
			if(object instanceof Uri){
				coverUrl = object.toString();
				final Album album = new Album(coverUrl,FILE.getExt(coverUrl),FILE.getNameNoPostfix(coverUrl));
				sourceBitmap = decodeAlbum(album);
				imageView.setImageBitmap(sourceBitmap);
			}else if(object instanceof Album){
				final Album album = (Album) object;
				coverUrl = album.mCoverUrl;  
				// A picked Album is decoded only when getUri yields a Uri; otherwise the view has
				// no image and updateCropRect does nothing.
				if(album.getUri() != null) {                              	   
					sourceBitmap = decodeAlbum(album);
					imageView.setImageBitmap(sourceBitmap);
				}	
			}	
		}        	
	

		borderView = (AlbumBorderView) findViewById(R.id.viewfinder_view);
		// Without slicing, the frame is hidden and the whole layout gets the mask color instead.
		if (!JsBridgeConfig.sliceEnabled) {
			borderView.setVisibility(View.GONE);
			findViewById(R.id.fl_upload_edit_layout).setBackgroundResource(R.color.barcode_viewfinder_mask_color);
		}

		enterLayout = (AliquotLinearLayout_EX) findViewById(R.id.upload_icon_aliquot_enter);
		enterLayout.initItems(IMenu.initIconEditEnter(), 0, false);
		enterLayout.setViewListener(actionListener);

		exitLayout = (AliquotLinearLayout_EX) findViewById(R.id.upload_icon_aliquot_exit);
		exitLayout.initItems(IMenu.initIconEditReelect(), 0, false);
		exitLayout.setViewListener(actionListener);
		updateCropRect();
		super.onCreate(savedInstanceState);
		// Hides the shared progress dialog now that the editor is built.
		if (AlbumClickListener.progressDialog != null) {
			AlbumClickListener.progressDialog.hide();
		}
	}
	
	private void updateCropRect() {	
		// A missing drawable, because decoding returned null or never ran, leaves nothing to fit,
		// and viewRect stays unset.
		if(null != imageView.getDrawable()) {
			viewRect = borderView.getFrame();
			// computeScale also fills centerX and centerY from the frame, so it must run before
			// setCenter.
			imageView.setInitScale(computeScale());
			imageView.setCropRect(borderView.getFrame());
			imageView.setCenter(centerX, centerY);
		}
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}
	
	/**
	 * Scales the image so that its shorter side fills the frame. Example: for a frame of 860x860
	 * and a photo of 2000x1500, the photo is wider, so scale = 860 / 1500 ≈ 0.573. The height then
	 * spans the frame exactly and the width overflows it.
	 */
	private float computeScale() {
		centerX = viewRect.exactCenterX();
		centerY = viewRect.exactCenterY();		
		float scale = 1.0f;
		float viewWidth = viewRect.width();
		float viewHeight = viewRect.height();
		float bWidth = imageView.getDrawable().getIntrinsicWidth();
		float bHeight = imageView.getDrawable().getIntrinsicHeight();
		if (bWidth >= bHeight) {
			scale = viewHeight / bHeight; 
		} else {
			scale = viewWidth / bWidth;
		}	
		
		return scale;		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case JsBridgeConfig.REQUEST_CAMERA:
				// A cancelled shot keeps the current image; a successful one reloads this screen's
				// image and refits it to the frame.
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				String camCoverUrl = JsBridgeConfig.getCameraUri().toString();
				final Album camAlbum = new Album(camCoverUrl,FILE.getExt(camCoverUrl),FILE.getNameNoPostfix(camCoverUrl));
				sourceBitmap = decodeAlbum(camAlbum);
				imageView.setImageBitmap(sourceBitmap);
				updateCropRect();
				break;
			default:
				break;
		}
	}

	public void startUpload(String oldFilePath, boolean isCompressed) {
		// Keeps the returned task in uploadTask and installs EditCancelListener through
		// setDialogListener.
		uploadTask = JsBridgeConfig.uploadIcon(this,oldFilePath,isCompressed);
		setDialogListener(new EditCancelListener(this),null);
	}

	public void saveHeadPic() {
		String path = PATH.getUsrHeadPicPath(Account.getInstance().getAvatar());
		FILE.copy(compressedPath, path);
		FILE.delete(compressedPath);
		FILE.delete(PATH.getUsrHeadPicPath(Account.getInstance().getAvatar()));
		// Caches resultBitmap under the avatar path in VolleyLoader only when it holds pixels.
		if (!BitmapUtil.isEmptyBitmap(resultBitmap)) {
			VolleyLoader.getInstance().addCache(path, resultBitmap);
		}

	}

	/**
	 * Writes bitmap as a JPEG and repeats while the file is over MAX_FILE_SIZE, dropping quality
	 * by 20 each time. Example: 90 gives 130000 bytes, then 70 gives 95000 bytes and it stops. A
	 * write error is only logged, and the size check still runs on whatever file exists.
	 */
	public void compressToFile(Bitmap bitmap, String path, int quality){
		File file = new File(path);
		try{
			if (file.exists()){
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		}catch (Exception error){
			error.printStackTrace();
		}
		if (file.length() > MAX_FILE_SIZE){
			compressToFile(bitmap,path,quality - 20);
		}
	}

	private Bitmap decodeAlbum(Album album) {
		File file = new File(album.mCoverUrl);
		Bitmap bitmap = null;
		BitmapFactory.Options opt = null;
		// readExif must run before checkMemory, which reads the width and height that readExif
		// stores in the album.
		Album result = readExif(album);
		// When memory is short, the method returns null after the toast, so the caller shows no
		// image.
		if (checkMemory(this, album)) {
			opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(file.getPath(), opt);
			// The decoded pixels are turned to match the EXIF orientation.
			if (result.mOrientation != 0) {
				bitmap = rotateBitmap(bitmap, result.mOrientation);
			}
		} else {
			APP.showToast(APP.getString(R.string.upload_icon_edit_error));
		}

		return bitmap;
	}

	private Album readExif(Album album) {
		int rotate = 0;
		int width = 0;
		int height = 0;
		try {
			ExifInterface exif = new ExifInterface(album.mCoverUrl);
			// The default of -1 means a missing tag falls through the switch with rotate left at
			// 0; ORIENTATION_NORMAL and the flip values do the same.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		album.mOrientation = rotate;
		album.mPhotoWidth = width;
		album.mPhotoHeight = height;

		return album;
	}

	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		try {
			Matrix mtx = new Matrix();
			mtx.setRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
		} catch (Error e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void recycleBitmaps() {
		// The isRecycled checks let this run more than once: finish, onDestroy and the back key
		// all call it.
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}

		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
	}

	@Override
	public void finish() {
		recycleBitmaps();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		recycleBitmaps();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sendBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recycleBitmaps();
			setResult(resultCode);
			ActivityUploadIconEdit.this.finish();
			sendBack = true;
		} else {
			sendBack = super.onKeyDown(keyCode, event);
		}
		return sendBack;
	}


	/**
	 * Estimates decode memory as width × height × 4 bytes in whole MB and compares it with the
	 * available MB. Example: a 4000x3000 photo gives 48000000 bytes, so need = 45 and sampleSize =
	 * 45 / 6 = 7 by integer division. BitmapFactory treats a sampleSize below 1 as 1.
	 */
	public boolean checkMemory(Context context,Album album){
        boolean flag = false;
        int MEMORY = JsBridgeConfig.getAvailableMemoryMb(context);

        int pWidth = album.mPhotoWidth;
        int pHeight = album.mPhotoHeight;
        String type = album.mMimeType;
		int per = 0;
		if (type != null){
			per = 4;
		}else {
			per = 4;
		}
		int need = (pWidth * pHeight * per)/1024/1024;
		sampleSize = Math.round(need/6);
		if (need <= MEMORY){
			flag = true;
		}

        return  flag;
    }
}
