/*
 * Shows the screen for picking a new avatar. It shows either a two-column grid of albums or a
 * four-column grid of the photos delivered in MSG_ALBUMS_LOADED. The static
 * AlbumClickListener.displayMode decides what back and the navigation button do: at 0 they close
 * the screen, otherwise they post MSG_BACK_TO_ALBUMS to return to the album grid. A picked photo
 * arrives as message 8102. Depending on JsBridgeConfig flags it goes to the crop editor, straight
 * to upload, or back to the caller as a file path. Results from the editor or the upload are
 * passed on with setResult and the screen then finishes.
 */
package com.torbedor.iReader.uploadicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ActivityUploadIcon extends ActivityBase {

	/**
	 * Message codes handled in handleMessage; MSG_ALBUMS_LOADED carries the loaded list in
	 * msg.obj.
	 */
	public static final int MSG_ALBUMS_LOADED = 10010;
	public final static int MSG_BACK_TO_ALBUMS = 10086; // 返回到相册专辑

	private GridView gridView;
	private RelativeLayout noPhotoLayout;
	private TextView noPhotoClick;
	/**
	 * Source for the album grid; when it is null or empty, MSG_BACK_TO_ALBUMS shows the no-photo
	 * layout instead. It is cleared and nulled in onDestroy.
	 */
	ArrayList<Album> albums;
	private AvatarGridAdapter avatarAdapter;
	private AlbumListAdapter albumAdapter;
	/**
	 * Public and static, so the last loaded list stays reachable after this activity is gone; each
	 * MSG_ALBUMS_LOADED replaces it, even with null.
	 */
	public static ArrayList<Album> loadedAlbums;
	private static final int NUM_COLUMNS_AVATAR = 4; //头像的列数
	private static final int NUM_COLUMNS_ALBUM = 2; //相册的列数	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_icon_album);
		UiUtil.hideVirtualKeyboard(this, getWindow().getDecorView());
		initViews();
		postLoadAlbums();
		// initScrollListener attaches to gridView, so initViews must have run before it.
		initScrollListener();

	}

	@Override
	public void onNavigationClick(View view) {
		// displayMode 0 means the album grid is showing, so leaving closes the screen; any other
		// value returns to the album grid instead.
		if (AlbumClickListener.displayMode == 0) {
			finish();
		} else {
			getHandler().sendEmptyMessage(MSG_BACK_TO_ALBUMS);
		}
	}

	@Override
	public void assembleToolbar() {
		mToolbar.inflateMenu(R.menu.menu_uploadicon_cancle);
	}

	@Override
	public boolean onToolMenuItemClick(MenuItem item) {
		// Any toolbar menu item closes the picker.
		finish();
		return super.onToolMenuItemClick(item);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
			case MSG_ALBUMS_LOADED:
				loadedAlbums = (ArrayList<Album>) msg.obj;
				// A null or empty list leaves the grid as it was, but the message still counts as
				// handled.
				if (loadedAlbums != null && loadedAlbums.size() > 0) {
					// The toolbar title comes from the first entry's album name.
					mToolbar.setTitle(loadedAlbums.get(0).mAlbumName);
					gridView.setNumColumns(NUM_COLUMNS_AVATAR);
					gridView.setVerticalSpacing(JsBridgeConfig.dpToPx(6));
					avatarAdapter = new AvatarGridAdapter(APP.getCurrActivity(), loadedAlbums, gridView);
					gridView.setAdapter(avatarAdapter);
					gridView.setPadding(0, Util.dipToPixel(APP.getAppContext(), 16), 0, gridView.getPaddingBottom());
					avatarAdapter.notifyDataSetChanged();
					// Hides the shared progress dialog, if one exists, once the photo grid is in
					// place.
					if (AlbumClickListener.progressDialog != null) {
						AlbumClickListener.progressDialog.hide();
					}

				}
				handled = true;
				break;
			case MSG_BACK_TO_ALBUMS:
				// Reset first so that a later back press closes the screen instead of posting this
				// message again.
				AlbumClickListener.displayMode = 0;
				gridView.setVisibility(View.VISIBLE);
				noPhotoLayout.setVisibility(View.GONE);
				mToolbar.setTitle(APP.getString(R.string.upload_icon_album_title));
				gridView.setVerticalSpacing(0);
				gridView.setNumColumns(NUM_COLUMNS_ALBUM);
				if (albums != null && albums.size() > 0) {
					// The album adapter is built once and reused on later returns, so it keeps the
					// albums list it was created with.
					if (albumAdapter == null) {
						albumAdapter = new AlbumListAdapter(APP.getCurrActivity(), albums);
					}
					gridView.setAdapter(albumAdapter);
					albumAdapter.notifyDataSetChanged();
					// Restores the scroll position kept in JsBridgeConfig.position.
					gridView.setSelection(JsBridgeConfig.position);
				} else {
					gridView.setVisibility(View.GONE);
					noPhotoLayout.setVisibility(View.VISIBLE);
					noPhotoClick.setOnClickListener(new TakePhotoClickListener(this));
				}
				handled = true;
				break;
			// The optional state string is returned to the caller with RESULT_OK; an empty or null
			// string leaves the extra out.
			case 8100:
				String stateStr = (String) msg.obj;
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(stateStr)) {
					intent.putExtra(ActivityUploadIconEdit.KEY_UPLOAD_STATE, stateStr);
				}
				setResult(Activity.RESULT_OK, intent);
				this.finish();
				handled = true;
				break;
			// The screen stays open after the error toast, so the user can pick again.
			case 8101:
				APP.hideProgressDialog();
				APP.showToast(APP.getString(R.string.upload_icon_msg_error));
				handled = true;
				break;
			case 8102:
				// msg.obj must be an Album. With slicing enabled it goes to the crop editor, whose
				// result comes back through onActivityResult under REQUEST_CROP.
				if (JsBridgeConfig.sliceEnabled) {
					Intent editIntent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
					editIntent.putExtra(Album.Object, (Album) msg.obj);
					APP.getCurrActivity().startActivityForResult(editIntent, JsBridgeConfig.REQUEST_CROP);
				} else {
					String oldFilePath = ((Album) msg.obj).mCoverUrl;
					// Without slicing, a non-empty upload URL uploads a compressed copy at once;
					// otherwise, if useFilePath is set, the raw path is returned. If neither
					// holds, nothing happens.
					if (!TextUtils.isEmpty(JsBridgeConfig.uploadUrl)) {
						JsBridgeConfig.uploadIcon(this, JsBridgeConfig.compressPhoto(oldFilePath), false);
					} else if (JsBridgeConfig.useFilePath) {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("filePath", oldFilePath);
						setResult(Activity.RESULT_OK, returnIntent);
						this.finish();
					}
				}
				handled = true;
				break;
		}
		// Codes not listed fall through to the base class.
		return handled || super.handleMessage(msg);
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.upload_icon_gridview);
		noPhotoLayout = (RelativeLayout) findViewById(R.id.upload_icon_no_photo_ll);
		noPhotoClick = (TextView) findViewById(R.id.upload_icon_no_photo_click);
		gridView.setVerticalFadingEdgeEnabled(false);
		// A fully transparent selector removes the pressed highlight on grid cells.
		gridView.setSelector(new ColorDrawable(0));
	}

	/**
	 * 异步加载
	 */
	private void postLoadAlbums() {
		getHandler().post(new LoadAlbumsRunnable(this));
	}

	//设置loading和scroll的监听住设置
	private void initScrollListener() {
		PauseOnScrollListener listener = new PauseOnScrollListener(this);
		// Registers the listener for gridView through APP.
		APP.setPauseOnScrollListener(gridView, listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sendBack = false;
		// Back is always consumed here, either closing the screen or returning to the album grid,
		// the same as onNavigationClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AlbumClickListener.displayMode == 0) {
				finish();
			} else {
				getHandler().sendEmptyMessage(MSG_BACK_TO_ALBUMS);
			}
			sendBack = true;
		} else {
			sendBack = super.onKeyDown(keyCode, event);
		}
		return sendBack;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and the picker stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case JsBridgeConfig.REQUEST_CROP:
				// The editor's result intent is forwarded unchanged to whoever started this
				// screen.
				setResult(Activity.RESULT_OK, data);
				this.finish();
				break;
			case JsBridgeConfig.REQUEST_CAMERA:
				// After a camera shot the editor opens with the camera Uri. It is started without
				// a result request, so its outcome does not come back here.
				Intent takePhotoIntent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
				takePhotoIntent.putExtra(Album.Object, JsBridgeConfig.getCameraUri());
				startActivity(takePhotoIntent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (albums != null) {
			albums.clear();
			albums = null;
		}
		// displayMode is static and outlives this activity; resetting it makes the next picker
		// start in album mode.
		AlbumClickListener.displayMode = 0;
		super.onDestroy();
	}

}
