/*
 * Presents a full-width, bottom-gravity dialog in which the user previews and edits a share before
 * sending it. The constructor inflates the share_edit layout and finds its views. onCreate then
 * fills them from a Bundle whose keys are those written by initBundle: title, summary, content
 * rendered as a text bitmap, preview image, bottom info and initial edit text. show sets window
 * attributes and attaches cancel and dismiss listeners each time it is called. Touch, key and
 * trackball events are forwarded to the owning activity's onUserInteraction. captureView draws a
 * view into a new bitmap for use as a share image.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

// 分享编辑器界面
public class UIShareEdit extends Dialog
{
	/**
	 * 主界面按钮
	 */
	private GroupButtonUnSelected buttonGroup;
	
	/**
	 * 主界面按钮监听器
	 */
	private CompoundChangeListener compoundChangeListener = new ShareEditItemListener(this);
	
	/**
	 * 编辑器内容
	 */
	EditText noteEdit;
	
	/**
	 * 分享内容
	 */
	private TextView contentText;
	
	/**
	 * 分享摘要
	 */
	private TextView summaryText;
	
	/**
	 * 顶部标题栏
	 */
	private ZYTitleBar titleBar;
	
	/**
	 * 预览图片
	 */
	private ImageView shareImage;
	
	/**
	 * 书名
	 */
	private TextView bookNameText;
	
	/**
	 * Package-visible, like noteEdit, scrollLayout, activity, listener and shareData.
	 */
	TextView speakText;
	
	private TextView noteText;
	
	private LinearLayout summaryLayout;
	
	/**
	 * 分享贴文内容
	 */
	private ImageView contentImage;
	
	/**
	 * 滚动区域
	 */
	FrameLayout scrollLayout;
	
	/**
	 * 所属Activity
	 */
	Activity activity;
	
	/**
	 * Dialog Animation 资源id
	 */
	private int animStyle;
	
	/**
	 * dialag Gravity
	 */
	private int gravity;
	
	/**
	 * 选中的按钮位置
	 */
	private int selectedIndex;
	
	/**
	 * 分享回调
	 */
	IShareEdit listener;
	
	/**
	 * 分享数据
	 */
	Bundle shareData;
	
	/**
	 * Views are inflated here rather than in onCreate, so their fields are already set when
	 * setIconSummaryText is called before the dialog is shown.
	 */
	public UIShareEdit(Activity mActivity, int index, IShareEdit listener, Bundle data)
	{
		super(mActivity, R.style.DialogYesDimEnabled);
		this.activity = mActivity;
		this.animStyle = R.style.Animation_menuAnim;
		this.gravity = Gravity.BOTTOM;
		this.selectedIndex = index;
		this.listener = listener;
		shareData = data;
		initViews(activity);
	}

	@SuppressWarnings("deprecation")
	private void initViews(Context context)
	{
		ViewGroup vg = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.share_edit, null);
		this.setContentView(vg);
		buttonGroup = (GroupButtonUnSelected) vg.findViewById(R.id.buttom_unselected);
		noteEdit = (EditText) vg.findViewById(R.id.share_edit_note);
		contentText = (TextView) vg.findViewById(R.id.share_edit_content);
		summaryText = (TextView) vg.findViewById(R.id.share_edit_summary);
		titleBar = (ZYTitleBar) vg.findViewById(R.id.share_titleBar);
		bookNameText = (TextView) vg.findViewById(R.id.share_out_bookName);
		shareImage = (ImageView) vg.findViewById(R.id.share_out_image);
		contentImage = (ImageView) vg.findViewById(R.id.share_out_Content_Image);
		scrollLayout = (FrameLayout) vg.findViewById(R.id.share_out_scroll);
		summaryLayout = (LinearLayout) vg.findViewById(R.id.edit_layout_summary);
		speakText = (TextView) vg.findViewById(R.id.share_speak_tv);
		noteText = (TextView) vg.findViewById(R.id.share_note_tv);

		// The watcher gets this dialog, so edits in noteEdit are reported through
		// ShareEditTextWatcher.
		noteEdit.addTextChangedListener(new ShareEditTextWatcher(this));
 	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		buttonGroup.setColorRight(activity.getResources().getColor(R.color.color_common_text_secondary));
		buttonGroup.setColorLeft(activity.getResources().getColor(R.color.white));
		buttonGroup.setBackgroundID(R.drawable.select_btn_selector, R.drawable.share_left_selector, R.drawable.share_left_selector);
		// Selects the button at the index given to the constructor before the listener is
		// attached.
		buttonGroup.show(selectedIndex, true);
		buttonGroup.setCompoundChangeListener(compoundChangeListener);
		
		titleBar.setTitleText(R.string.share_note_remark);
		titleBar.setIcon(R.drawable.online_selector_return_button);
		
		// Any exception while filling the views is swallowed, leaving the remaining views in their
		// layout defaults and the back icon without a click listener.
		try
		{
			// Getters return null for absent keys; a Bundle from initBundle holds "" instead, and
			// StringUtil.isEmpty treats both as empty.
			String title = getTitle(shareData);
			String summary = getSummary(shareData);
			String content = getContent(shareData);
			
			if (!StringUtil.isEmpty(title))
			{
				titleBar.setTitleText(title);
			}
			
			if (StringUtil.isEmpty(summary))
			{
				// With no summary, both the summary row and the container of noteText are hidden.
				summaryLayout.setVisibility(View.GONE);
				
				((View)noteText.getParent()).setVisibility(View.GONE);
			}
			else
			{
				// The summary row must keep the summary TextView at child index 1; index 0 holds
				// the icon label set by setIconSummaryText.
				TextView tV = (TextView) summaryLayout.getChildAt(1);
				
				tV.setText(summary);
				
				noteText.setText(summary);
			}
			
			if (StringUtil.isEmpty(content))
			{
				contentText.setVisibility(View.GONE);
			}
			else
			{
				contentText.setText(content);
			}
			
			{
				String path = getImagePath(shareData);
				
				if (!StringUtil.isEmpty(path))
				{
					Bitmap bm = VolleyLoader.getInstance().get(path, 0, 0);
					
					// The preview image is set only when the loader returns a bitmap that is not
					// recycled; otherwise the layout's default image stays.
					if (!BitmapUtil.isRecycled(bm))
					{
						shareImage.setImageDrawable(new BitmapDrawable(bm));
					}
				}
				
				if (!StringUtil.isEmpty(content))
				{
					// Shifting left by 1 doubles 10dp, giving a 10dp margin on each side; for
					// example, a 1080px display at density 3 gives 1080 - 2 * 30 = 1020px.
					int width = DeviceInfor.DisplayWidth(getContext()) - (Util.dipToPixel(getContext(), 10) << 1);
					
					// Renders the content text in black at the large font size into a bitmap of
					// the computed width.
					contentImage.setImageBitmap(BitmapUtil.createTextBitmap(content, -1, activity.getResources().getColor(android.R.color.black), activity.getResources().getDimensionPixelSize(R.dimen.font_size_large__), -1, width));
				}
			}
			
			{
				String other = getOther(shareData);
				
				if (!StringUtil.isEmpty(other))
				{
					bookNameText.setText(other);
				}
			}
			
			{
				String edit = getEditText(shareData);
				
				if (!android.text.TextUtils.isEmpty(edit))
				{
					noteEdit.setText(edit);
					// Places the cursor after the preset text so that typing appends to it.
					noteEdit.setSelection(edit.length());
				}
			}
			
			// 返回
			titleBar.setIconOnClickListener(new ShareEditCloseListener(this));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 预览图表名
	 * 
	 * @param txt
	 */
	public void setIconSummaryText(String txt)
	{
		// Writes the label into child 0 of the summary row; initViews must have run first, which
		// the constructor guarantees.
		TextView tV = (TextView) summaryLayout.getChildAt(0);
		
		tV.setText(txt);
	}

	@Override
	public void show()
	{
		// Window size, gravity and animation are applied only when the dialog is not yet showing;
		// the full-screen match_parent size lets bottom gravity pin the content.
		if (!isShowing())
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = gravity;
			getWindow().setAttributes(lp);
			
			if (animStyle != 0)
			{
				getWindow().setWindowAnimations(animStyle);
			}
		}
		
		// New cancel and dismiss listeners replace the previous ones on every call, including
		// calls made while the dialog is already showing.
		OnCancelListener cancelEvent = new ShareEditCancelListener(this);
		
		this.setOnCancelListener(cancelEvent);
		
		OnDismissListener dismissEvent = new ShareEditDismissListener(this);
		this.setOnDismissListener(dismissEvent);
		
		super.show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// A dialog consumes input before the activity sees it, so the activity is told about user
		// interaction here.
		notifyUserInteraction();
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		notifyUserInteraction();
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event)
	{
		notifyUserInteraction();
		return super.dispatchTrackballEvent(event);
	}
	
	private void notifyUserInteraction()
	{
		activity.onUserInteraction();
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap of width by height with the view drawn at its current bounds;
	 * at 4 bytes per pixel, 1020 x 2000 needs about 8 MB. Returns null when allocation fails with
	 * OutOfMemoryError, but returns the bitmap as drawn so far when a later step throws an
	 * Exception.
	 */
	final Bitmap captureView(final View view, final int width, final int height)
	{
		Bitmap bitmap = null;
		
		try
		{
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			view.draw(canvas);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * 返回顶部标题栏内容
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getTitle(Bundle mData)
	{
		return mData.getString("Title");
	}
	
	/**
	 * 返回分享图片内容
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getContent(Bundle mData)
	{
		return mData.getString("Content");
	}
	
	/**
	 * 分享预览描述
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getSummary(Bundle mData)
	{
		return mData.getString("Summary");
	}
	
	/**
	 * 分享预览底部信息
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getOther(Bundle mData)
	{
		return mData.getString("Other");
	}
	
	/**
	 * 编辑器内容
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getEditText(Bundle mData)
	{
		return mData.getString("EditText");
	}
	
	/**
	 * 预览可接受图片路径
	 * 
	 * @param mData
	 * @return 内容
	 */
	public String getImagePath(Bundle mData)
	{
		return mData.getString("ImagePath");
	}
	
	/**
	 * 是否全屏截图
	 * 
	 * @param mData
	 * @return 是
	 */
	public boolean getScreenImage(Bundle mData)
	{
		// Defaults to false when the key is absent.
		return mData.getBoolean("ScreenImage", false);
	}
	
	/**
	 * 初始化bundle的方法
	 * 
	 * @param title 顶部标题内容
	 * @param Content 分享图片内容
	 * @param Summary 分享预览描述
	 * @param ImagePath 分享预览显示图片，可接受图片路径
	 * @param other 分享预览底部信息
	 * @param EditTest 编辑器内容
	 * @param ScreenImage 是否全屏截图
	 * @return bundle对象
	 */
	public static Bundle initBundle(String title, String Content, String Summary, String ImagePath, String other, String EditTest, boolean ScreenImage)
	{
		// Null or empty arguments are stored as "", so getters on this bundle never return null
		// for these keys.
		Bundle bundle = new Bundle();
		bundle.putString("Title", StringUtil.isEmpty(title) ? "" : title);
		bundle.putString("Content", StringUtil.isEmpty(Content) ? "" : Content);
		bundle.putString("Summary", StringUtil.isEmpty(Summary) ? "" : Summary);
		bundle.putString("ImagePath", StringUtil.isEmpty(ImagePath) ? "" : ImagePath);
		bundle.putString("Other", StringUtil.isEmpty(other) ? "" : other);
		bundle.putBoolean("ScreenImage", ScreenImage);
		bundle.putString("EditText", android.text.TextUtils.isEmpty(EditTest) ? "" : EditTest);
		
		return bundle;
	}
}
