/*
 * Runs the barcode scanning screen: it opens the camera once the preview surface exists and camera
 * permission is granted, starts a DecodeThread fed with preview frames, and tracks a
 * PREVIEW/SUCCESS/DONE state through messages on the app's current handler. A decoded code is
 * routed by format, sending ISBNs to a search page and QR text to a server lookup, Wi-Fi book
 * transfer, a browser prompt or a plain result screen. A failed decode requests the next frame.
 * Server replies return through parseQrResponse, and a 30 ms repeating task redraws the viewfinder
 * from surfaceReady and previewing.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.net.CacheHttpChannel;

import permission.PermissionUtils;
import qrcode.CameraManager;
import qrcode.DecodeThread;
import qrcode.QrBookItem;
import qrcode.QrErrorItem;
import qrcode.QrLinkItem;
import qrcode.QrUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描界面
 */
public class CaptureActivity extends ActivityBase {
	
	/**
	 * Package-private so ViewfinderRefreshTask can redraw it.
	 */
	ViewfinderView viewfinderView;

	/**
	 * PREVIEW while frames are decoded; SUCCESS once a code was read, which ends the focus loop;
	 * DONE after the preview stops or resources are released.
	 */
	private static enum CaptureState {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * Torch flag shared with FlashClickListener; setTorch closes the flashlight while it is true
	 * and opens it while false, and initState, openCamera, stopPreview and releaseResources all
	 * reset it to true.
	 */
	boolean flashOn = true;
	/**
	 * Read by ViewfinderRefreshTask: surfaceReady decides whether the frame is drawn, previewing
	 * whether the laser is.
	 */
	boolean surfaceReady = false;
	boolean previewing = false;
	/**
	 * Only initState assigns these, to null, before openCamera hands them to DecodeThread.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private CaptureState state;

	private LinearLayout backLayout;
	private LinearLayout flashLightLayout;
	private TextView barContent;
	private TextView switchText;
	private ImageView flashLightImage;
	private SurfaceView previewView;
	private SurfaceHolder surfaceHolder;

	/**
	 * Current QR lookup; requestQrInfo cancels the previous request before replacing it.
	 */
	CacheHttpChannel netRequest = null;
	private DecodeThread decodeThread;

	/**
	 * One instance per activity, so removeCallbacks can unschedule exactly the task that was
	 * posted.
	 */
	private Runnable viewfinderRunnable = new ViewfinderRefreshTask(this);
	private DialogEventListener dialogListener = new DialogEventListener(
			this);
	private APP.ProgressCancelListener dialogCallback = new CaptureCancelListener(
			this);


	@Override
	protected void onHandleMessage(Message msg) {
		// 7001 follows each auto-focus request, the DecodeThread codes report a frame's outcome,
		// and 7011 syncs the flash button with flashOn.
		switch (msg.what) {
		// 自动对焦回调后继续请求对焦
		case 7001:
			// Focus is re-requested only in PREVIEW, so moving to SUCCESS or DONE ends the focus
			// loop.
			if (state == CaptureState.PREVIEW) {
				CameraManager.get().requestAutoFocus(APP.getCurrHandler(),
						7001);
			}
			break;
		// 解码成功处理结果
		case DecodeThread.MSG_DECODE_SUCCEEDED:
			// Pending duplicate success messages are dropped before the state moves to SUCCESS, so
			// one read is handled once.
			APP.removeMessage(DecodeThread.MSG_DECODE_SUCCEEDED);
			state = CaptureState.SUCCESS;
			Result result = (Result) msg.obj;
			handleDecodeResult(result, null); // 处理结果
			TaskMgr.getInstance().addFeatureTask(6);
			break;
		// 解码失败处理
		case DecodeThread.MSG_DECODE_FAILED:
			// Each failed frame asks for the next preview frame, which keeps the decode loop
			// running; nothing is requested once decodeThread is null.
			if (decodeThread != null) {
				// 设置预览标志
				state = CaptureState.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
						DecodeThread.MSG_DECODE);
			}
			break;
		case 7011:
			updateFlashUi( flashOn );
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate and setContentView, since
		// requestWindowFeature must precede content creation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,// 全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		LOG.E("dalongTest","onCreate");
		setContentView(R.layout.barcode_capture_act);
		
		// initState runs before the camera can open, because openCamera passes decodeFormats and
		// characterSet to DecodeThread.
		initState();
		initViews();
		initListeners();

		BEvent.event("search02");
	}

	@Override
	public int getContentPaddingTop() {
		return 0;
	}

	@Override
	protected int getStatusBarBgColor() {
		return 0;
	}

	private void initState() {
		previewing = false;
		decodeFormats = null;
		characterSet = null;
		flashOn = true;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// 创建一个SurfaceHolder并给它添加了callback实现，这个callback被用于手机camera
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(new SurfacePreviewCallback());
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		backLayout = (LinearLayout) findViewById(R.id.llreturn);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		flashLightImage = (ImageView) findViewById(R.id.ivFlashLight);
		flashLightLayout = (LinearLayout) findViewById(R.id.rlFlashLight);
		barContent = (TextView) findViewById(R.id.tvBarContent);
		switchText = (TextView) findViewById(R.id.tvSwitch);

		flashLightLayout.setVisibility(View.INVISIBLE);
		// The hint and flash button are placed from the layout framing rect: the hint sits 40 dp
		// above its top, and a rect left of 60 px gives both a left margin of 62. With no rect,
		// both stay hidden.
		Rect framingRect = CameraManager.get().getLayoutFramingRect();
		if (framingRect != null) {
			barContent.setVisibility(View.VISIBLE);

			// Missing layout params are replaced so the margins can still be applied.
			LayoutParams paramsBarcontent = (LayoutParams) barContent
					.getLayoutParams();
			if (paramsBarcontent == null) {
				paramsBarcontent = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}

			paramsBarcontent.topMargin = framingRect.top
					- Util.dipToPixel(getApplicationContext(), 40);
			paramsBarcontent.leftMargin = framingRect.left + 2;
			barContent.setLayoutParams(paramsBarcontent);

			flashLightLayout.setVisibility(View.VISIBLE);

			LayoutParams paramsLayout = (LayoutParams) flashLightLayout
					.getLayoutParams();
			if (paramsLayout == null) {
				paramsLayout = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}

			paramsLayout.leftMargin = framingRect.left + 2;
			flashLightLayout.setLayoutParams(paramsLayout);
		} else {
			barContent.setVisibility(View.INVISIBLE);
			flashLightLayout.setVisibility(View.INVISIBLE);
		}

	}

	private void initListeners() {
		backLayout.setOnClickListener(new BackClickListener(this));
		flashLightLayout.setOnClickListener(new FlashClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.E("dalongTest","onResume");

		// Resuming restarts preview, frame and focus requests; the camera itself is opened from
		// the surface callback.
		restartPreview();
		try {
			if (PermissionUtils.isDialogShowing()) {
				if (PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA)) {
					PermissionUtils
							.isPermissionDialogSupported();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LOG.E("dalongTest","onPause");
		// Pausing only stops the preview; the camera driver and the decode thread are released in
		// surfaceDestroyed.
		stopPreview();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LOG.E("dalongTest","onStop");
		tryDismissDialog();
	}

	@Override
	public void finish() {
		super.finish();
		PluginUtil.activityRightInRightOut(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.E("dalongTest","onDestroy");
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}
	
	@SuppressWarnings("deprecation")
	void openCamera(SurfaceHolder holder) {
		// If openDriver throws, only a toast is shown and nothing below runs, so previewing stays
		// false and no DecodeThread is created.
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException ioe) {
			APP.showToast(APP.getString(R.string.barcode_camera_error));
			return;
		} catch (Exception e) {
			APP.showToast(APP.getString(R.string.barcode_camera_error));
			return;
		}
		BEvent.event("sd0501");

		flashOn = true;

		previewing = true;
		// 创建并启动解码线程decodeThread
		decodeThread = new DecodeThread(decodeFormats, characterSet);
		decodeThread.start();

		// The viewfinder task is removed before being posted so only one copy repeats, and pending
		// 7011 messages are cleared the same way before the flash button is synced.
		if (APP.getCurrHandler() != null) {
			APP.getCurrHandler().removeCallbacks(viewfinderRunnable);
			APP.getCurrHandler().post(viewfinderRunnable);
			APP.getCurrHandler().removeMessages(
					7011);
			APP.getCurrHandler().sendEmptyMessage(
					7011);
		}

		// 开启camera预览
		CameraManager.get().startPreview();
		// flashOn is true here, so setTorch closes the flashlight and scanning starts with the
		// torch off.
		setTorch(flashOn);
		// 设置预览标志
		if (decodeThread != null) {
			// State becomes PREVIEW before the first frame and focus requests, because the focus
			// loop only continues in that state.
			state = CaptureState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					DecodeThread.MSG_DECODE);
			CameraManager.get().requestAutoFocus(APP.getCurrHandler(),
					7001);
		}
	}

	// 重新开始预览
	final void restartPreview() {
		// Resumes scanning after a result was handled or dismissed, without reopening the camera;
		// frame and focus requests go out only once a decodeThread exists.
		previewing = true;
		if (APP.getCurrHandler() != null) {
			APP.getCurrHandler().removeCallbacks(viewfinderRunnable);
			APP.getCurrHandler().post(viewfinderRunnable);
			APP.getCurrHandler().removeMessages(
					7011);
			APP.getCurrHandler().sendEmptyMessage(
					7011);
		}

		CameraManager.get().startPreview();
		state = CaptureState.PREVIEW;
		if (decodeThread != null) {
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					DecodeThread.MSG_DECODE);
			CameraManager.get().requestAutoFocus(APP.getCurrHandler(),
					7001);
		}
	}

	// 停止预览
	private void stopPreview() {
		try {
			// Stops scanning but keeps the camera and decode thread: DONE halts the focus loop,
			// pending decode results are dropped so none is handled after the stop, and the torch
			// is turned off.
			state = CaptureState.DONE;
			flashOn = true;
			
			previewing = false;
			
			if (APP.getCurrHandler() != null) {
				APP.getCurrHandler().sendEmptyMessage(
						7011);
				APP.getCurrHandler().removeMessages(
						DecodeThread.MSG_DECODE_SUCCEEDED);
				APP.getCurrHandler().removeMessages(
						DecodeThread.MSG_DECODE_FAILED);
				APP.getCurrHandler().sendEmptyMessage(
						7011);
			}
			
			setTorch(flashOn);
			
			CameraManager.get().stopPreview();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 释放手机系统资源
	private void releaseResources() {
		// Full teardown: after the preview stops, 7006 is sent to the decode thread's handler and
		// join waits for the thread; then its result messages, the viewfinder task and 7011 are
		// cleared and the camera driver is closed.
		try {
			state = CaptureState.DONE;
			flashOn = true;
			
			previewing = false;
			
			setTorch(flashOn);
			
			CameraManager.get().stopPreview();
			
			if (decodeThread != null) {
				try {
					// 结束解码线程
					Message quit = Message.obtain(decodeThread.getHandler(),
							7006);
					quit.sendToTarget();
					decodeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (APP.getCurrHandler() != null) {
				APP.getCurrHandler().removeMessages(
						DecodeThread.MSG_DECODE_SUCCEEDED);
				APP.getCurrHandler().removeMessages(
						DecodeThread.MSG_DECODE_FAILED);
				
				APP.getCurrHandler().removeCallbacks(
						viewfinderRunnable);
				
				APP.getCurrHandler().removeMessages(
						7011);
			}
			
			CameraManager.get().closeDriver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// preview回调,监听preview的显示,显示/隐藏时触发
	class SurfacePreviewCallback implements SurfaceHolder.Callback {
		final CaptureActivity activity = CaptureActivity.this;

		private SurfacePreviewCallback() {
			super();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// surfaceReady only drives the viewfinder frame; the camera is opened from
			// surfaceChanged.
			surfaceReady = true;
		}

		@Override
		public void surfaceChanged(final SurfaceHolder holder, int format,
				int width, int height) {
			surfaceReady = true;
			// Each surface change asks for camera permission with request code "5", giving
			// SurfaceInitTask this holder; the two popup tasks handle the answers from the
			// permission popup.
			PermissionUtils.requestPermissionWithCallbacks("5", Manifest.permission.CAMERA,
					APP.getString(R.string.zz_tip_msg_permission_request_camera), new SurfaceInitTask(this, holder),
					null, new PopupConfirmTask(this), new PopupCancelTask(this));
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceReady = false;
			// Releasing here ties the camera's lifetime to the preview surface.
			releaseResources();
		}
	}

	// 更新闪光灯按钮显示
	void updateFlashUi(boolean bOpen) {
		try {
			if (bOpen) {
				flashLightImage.setImageResource(R.drawable.barcode_light_on);
				switchText.setText(APP.getString(R.string.open));
				switchText.setTextColor(getResources().getColor(R.color.barcode_light_off_color));
			} else {
				flashLightImage.setImageResource(R.drawable.barcode_light_off);
				switchText.setText(APP.getString(R.string.close));
				switchText.setTextColor(getResources().getColor(R.color.barcode_light_on_color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	// 设置摄像头闪光灯
	void setTorch(boolean newSetting) {
		try {
			// The flag maps inversely to the calls: true closes the flashlight, false opens it,
			// and errors are only printed.
			if (newSetting) {
				CameraManager.get().closeFlashlight();
			} else
				CameraManager.get().openFlashlight();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show the results.
	 * 处理解码结果
	 * @param rawResult The contents of the barcode.
	 * @param barcode   A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecodeResult(Result rawResult, Bitmap barcode) {
		BEvent.event("sd0502");
		//首先分析解码结果
		String content = rawResult.getText();
		// Formats other than ISBN and QR code fall through both branches and are ignored; an ISBN
		// is appended to BARCODE_URL as the isbn parameter.
		BarcodeFormat fmt = rawResult.getBarcodeFormat();
		
		if (QrUtils.isIsbnFormat(fmt)) {
			//如果是识别到ISBN,则跳转到图书搜索结果页
			OnlinePageLauncher.runOnlineOnUiThread(this, URL.BARCODE_URL + "&isbn=" + content,false);
			
		} else if (QrUtils.isQrCodeFormat(fmt)) {
			//如果是识别到QRCode,则进一步判断识别结果为哪种类型,分别处理
			LOG.E("TAG", content);
			if (QrUtils.isQrRequestUrl(content)) {
				// A request URL with qr.EinkLogin found past index 0 opens directly as a page; any
				// other stops the preview, shows a progress dialog and fetches JSON that
				// parseQrResponse handles.
				if(content.indexOf("qr.EinkLogin")>0){
					OnlinePageLauncher.runOnlineOnUiThread(this, content,false);
				}else{
					stopPreview();
					APP.showProgressDialog(APP
							.getString(R.string.barcode_processing), dialogCallback , null);
					//如果识别到二维码请求地址格式,则请求地址获取对应的JSON
					requestQrInfo(content);
				}
			} else if (QrUtils.isWifiSendUrl(content)) {
				//如果识别到是WIFI传书的地址,则直接传回去结果
				Bundle bundle = new Bundle();
				// The scanned server URL goes into the bundle that PageRouter opens the local-book
				// page with, together with RESULT_OK.
				bundle.putBoolean("IS_FROM_WIFISENDBOOK",true);
				bundle.putString("WIFI_SERVER_URL",content);
				PageRouter.openUrlInternal(true,
						this,
                        PageRouter.buildPageUrl(LocalBookFragment.class.getSimpleName()),
                        bundle,
                        Activity.RESULT_OK,true);
           } else if (QrUtils.isHttpUrl(content)) {
				//如果是http或者https开头的合法链接,显示给用户以后再进行处理
				stopPreview();
				String str = APP.getString(R.string.barcode_scan_link) 
						+ content 
						+ APP.getString(R.string.barcode_open);
				// The URL is passed as the dialog's extra object, which DialogEventListener opens
				// in a browser when the user confirms.
				APP.showDialog(APP.getString(R.string.ask_tital), str, 
						 R.array.alert_btn_d,
						 dialogListener, content);
				
			} else {
				//其余情况,直接把结果文字显示给用户
				Intent intent = new Intent(this, ResultActivity.class);
				intent.putExtra("content", content);
				APP.startActivity(intent);
			}
		}

	}

	// 请求二维码内容
	private void requestQrInfo(String url) {
		if (netRequest != null) {
			netRequest.cancel();
		}
		netRequest = new CacheHttpChannel();
		netRequest
				.setListener(new CaptureHttpListener(this));
		String requestUrl = URL.appendURLParam(url);
		LOG.E("dalongTest", "request qr url:" + requestUrl);
		netRequest.sendRequest(requestUrl);
	}

	// 解析二维码url返回结果
	boolean parseQrResponse(String result) {
		// 结果为空时进一步处理
		if (TextUtils.isEmpty(result)) {
			// An empty body restarts scanning and returns false; every false return below also
			// follows restartPreview, while an unrecognised Action that comes with Data returns
			// true without restarting.
			restartPreview();
			return false;
		}

		try {
			JSONObject json = new JSONObject(result);
			String action = json.optString("Action", "");
			JSONObject data = json.optJSONObject("Data");

			// 获取图书列表成功

			if ((!TextUtils.isEmpty(action)) && (data != null)) {
				if ("QRDownload".equalsIgnoreCase(action)) {
					ArrayList<QrBookItem> books = QrUtils
							.parseBookList(data);
					if ((books == null) || (books.size() <= 0)) {
						restartPreview();
						return false;
					} 

					// 获取列表成功后,弹出窗口请求用户添加到书架
					String first = "《" + PATH
							.getBookNameNoQuotation(books.get(0).bookName)
							+ "》";
					String msg = APP.getString(R.string.barcode_scan_data);
					// With one book the message reads scan_data + 《first》 + zhe + add_bookshelf;
					// with three it reads scan_data + 《first》 + deng + 3 + add_bookshelf.
					if (books.size() == 1) {
						msg += first + APP.getString(R.string.barcode_zhe)
								+ APP.getString(R.string.barcode_add_bookshelf);
					} else {
						msg += first + APP.getString(R.string.barcode_deng)
								+ books.size()
								+ APP.getString(R.string.barcode_add_bookshelf);
					}

					showAddBookDialog(books, msg);
				} else if ("QRLink".equalsIgnoreCase(action)) {
					//如果获取到的是QRLink,则只能是启动内置浏览器或者外部应用两种方式打开url
					QrLinkItem item = QrUtils
							.parseLinkItem(data);
					if ((item == null) || TextUtils.isEmpty(item.openType)) {
						restartPreview();
						return false;
					}
					// Only the exact openType "inside" opens in the app; any other non-empty value
					// opens the URL externally.
					if (item.openType.equals("inside")) {
						OnlinePageLauncher.runOnlineOnUiThread(this, item.url,false);
					} else {
						ApkInstallChecker.openUrlExternally(getApplicationContext(), item.url);
					}
				} else if ("QRError".equalsIgnoreCase(action)) {
					// QRError restarts scanning before parsing, so even an unparsable item resumes
					// the preview; a parsed one shows its message as a toast and returns true.
					restartPreview();
					QrErrorItem item = QrUtils
							.parseErrorItem(data);
					if (item == null) {
						return false;
					}
					APP.showToast(item.message);
				}
			} else {
				restartPreview();
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			restartPreview();
			return false;
		}
		return true;

	}

	// 获取到图书列表后,显示请求添加到书架
	private void showAddBookDialog(ArrayList<QrBookItem> books, String msg) {
		ScanBookDialogListener addDialogListener = new ScanBookDialogListener(
				this, books);
		APP.showDialog(APP.getString(R.string.ask_tital),
				msg, R.array.alert_btn_d, addDialogListener, null);
	}
	
	@Override
	public Resources getResources() {
		// Resources come from the application object, not from this activity's context.
		return IreaderApplication.getInstance().getResources();
	}
	
}
