/*
 * Shows a bottom-anchored share sheet with three buttons, and fills its package-visible share
 * fields from the JSON given to the constructor. It also starts caching the share picture, because
 * ShareDialogClickListener reads those fields and refuses to share until imagePath names an
 * existing file. imagePath is set at once when the picture is already cached; otherwise
 * ShareImageDownloadListener sets it later. Every key, touch and trackball event is forwarded to
 * the owning activity's onUserInteraction.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import org.json.JSONObject;

/**
 *  关联链接分享是否展示下列分享的框
 */
public class ShareDialog2  extends Dialog {
	
	/**
	 * Window gravity applied in show(); it also decides the default width (wrap for CENTER, full
	 * width otherwise).
	 */
	private int gravity;
    /**
     * Zero for width or height means show() uses its default size instead.
     */
    private int width;
    private int height;
    /**
     * These fields stay package-visible because ShareDialogClickListener reads them directly when
     * a button is pressed.
     */
    String title;
    String summary;
    String url;
    String picUrl;
    String type;
    String pos;
    JSONObject attr;
    /**
     * Stays null until the picture file exists, so a click made before the download finishes only
     * produces the error toast.
     */
    String imagePath;
    private int themeStyle;
    private ShareTypeListener listener;
	private View shareWeixinButton;
	private View shareFriendsButton;
	private View shareSinaButton;
	/**
	 * One listener serves all three buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new ShareDialogClickListener(this);
	Activity activity;
	private JSONObject json;
	
	public ShareDialog2(Activity activity, JSONObject json) {
		super(activity, R.style.DialogYesDimEnabled);
		this.activity = activity;
		// json must be assigned before initView runs, because initView reads it to fill the share
		// fields.
		this.json = json;
		// A non-zero style makes show() apply this window animation.
		themeStyle = R.style.Animation_menuAnim;
        gravity = Gravity.BOTTOM;
		initView(this.activity);
    }
	
    /**
     * 配置窗体大小、位置
     * @param anchor 窗口的位置，取值见{@Gravity}
     * @param width 窗体的宽度 非0有效
     * @param height 窗体的高度 非0有效
     */
    public void setSize(int anchor,int width,int height){
    	// These values are read only in show() while the dialog is not yet visible, so call this
    	// before show() for it to take effect.
    	this.gravity = anchor;
    	this.width = width;
    	this.height = height;
    }

	public void setListener(ShareTypeListener shareTypeListener) {
		this.listener = shareTypeListener;
	}
    
    public void initView(Context ctx) {
    	
        LayoutInflater inflater = LayoutInflater.from(ctx);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.subscribe_share_dialog, null);
        try {
			// Any failure setting the background is swallowed, so the dialog still gets its
			// content view.
			contentView.setBackgroundResource(R.drawable.pop_up_bg);
		} catch (Throwable e) {
		}
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        
        shareWeixinButton = contentView.findViewById(R.id.btn_share_weixin);
        shareFriendsButton = contentView.findViewById(R.id.btn_share_friends_circle);
        shareSinaButton = contentView.findViewById(R.id.btn_share_sina);
        shareWeixinButton.setOnClickListener(clickListener);
        shareFriendsButton.setOnClickListener(clickListener);
        shareSinaButton.setOnClickListener(clickListener);

        // With no JSON, every share field stays null, and any button press then hits the empty-url
        // toast.
        if(json != null){
	    	title = json.optString("title");
	    	// Missing keys become empty strings; attr alone may stay null when absent.
	    	summary = json.optString("summary", "");
	    	url = json.optString("url", "");
	    	picUrl = json.optString("picUrl", "");
	    	type = json.optString("type", "");
	    	pos = json.optString("pos", "");
	    	attr = json.optJSONObject("attr");
	    	loadImage();
        }
    }
    
    private void loadImage() {
    	if(!StringUtil.isEmpty(picUrl)){
    		// The cache file name is the URL's hashCode in decimal (it may start with '-'), so the
    		// same URL always maps to the same file.
    		final  String path = PATH.getCacheDir() + picUrl.hashCode();
        	if(FILE.isExist(path)){
        		imagePath = path;
        		return;
        	}
    		// The download result comes back through ShareImageDownloadListener, which sets
    		// imagePath only if the file really exists.
    		CacheHttpChannel listener = new CacheHttpChannel();
    		listener.setOnHttpEventListener(new ShareImageDownloadListener(this, path));
    		listener.download(picUrl, path);
    	}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
    	// Window size, gravity and animation are applied only on the first show; calling show()
    	// while visible just delegates.
    	if(!isShowing()){
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        if(this.width != 0){
	        	lp.width = this.width;
	        }else{
		        // With the default BOTTOM gravity and width 0, the sheet spans the full screen
		        // width.
		        lp.width = (gravity == Gravity.CENTER) ? ViewGroup.LayoutParams.WRAP_CONTENT
		        		: ViewGroup.LayoutParams.MATCH_PARENT;
	        }
	        if(this.height != 0){
	        	lp.height = this.height;
	        }else{
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	        }
	        lp.gravity = this.gravity;
	        getWindow().setAttributes(lp);
	        if(this.themeStyle != 0)
	        	getWindow().setWindowAnimations(this.themeStyle);
    	}
        super.show();
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Forwarding input keeps the activity aware of user activity while this dialog holds
        // focus; activity must be non-null here.
        notifyUserInteraction();
		return super.dispatchKeyEvent(event);
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(event);
    }

    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }
}
