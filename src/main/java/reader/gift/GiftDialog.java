/*
 * Centered dialog that cannot be cancelled by an outside touch and shows the gift image with an
 * action button and a close button. The constructor stores the activity, gift, bitmap and listener
 * first, because building the views reads the activity and the bitmap; only then are clicks wired
 * onto the views just looked up. The close button always gets a GiftCloseListener, while the
 * action button gets the listener the caller passed. show and dismiss swallow any Throwable, so a
 * window or recording failure never reaches the caller.
 */
package reader.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class GiftDialog extends Dialog {

	private ImageView closeView;
	private ImageView imageView;
	private TextView actionButton;

	private View rootView;
	private Activity activity;

	private GiftInfo gift;
	private Bitmap bitmap;
	private View.OnClickListener clickListener;

	/**
	 * 新手礼 Dialog
	 *
	 * @param context 所在Activity
	 * @param gift 礼包信息
	 * @param bitmap 礼包图片Bitmap
	 * @param clickListener 领取礼包按钮的点击事件
	 */
	public GiftDialog(final Activity context, final GiftInfo gift, final Bitmap bitmap,
	           final View.OnClickListener clickListener) {
		super(context, R.style.book_list__dialog_default);
		this.activity = context;
		this.gift = gift;
		this.bitmap = bitmap;
		this.clickListener = clickListener;

		initViews();
		bindClicks();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		//window设置
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.windowAnimations = R.style.dialogWindowAnim;
		params.gravity = Gravity.CENTER;

		//整体属性
		setCanceledOnTouchOutside(false);
		window.setBackgroundDrawableResource(R.color.transparent);

		//内容view
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's own layout params are dropped; setContentView
		// below supplies full width and wrap-content height instead.
		rootView = inflater.inflate(R.layout.dialog_user_gift, null);
		imageView = (ImageView) rootView.findViewById(R.id.user_gift_img);
		actionButton = (TextView) rootView.findViewById(R.id.user_gift_btn);
		closeView = (ImageView) rootView.findViewById(R.id.user_gift_close);

		setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyImage();
	}

	private void applyImage() {
		boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
		// In night mode the bitmap is wrapped in a drawable so the night color filter can be
		// applied to the drawable rather than to the bitmap.
		if (isNight) {
			Drawable drawable = new BitmapDrawable(bitmap);
			drawable.setColorFilter(Util.getNightModeColorFilter());
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void bindClicks() {
		closeView.setOnClickListener(new GiftCloseListener(this));
		actionButton.setOnClickListener(clickListener);
	}


	@Override
	public void show() {
		try {
			super.show();
			// The request time is stored per user under REQUEST_TIME_KEY plus the user name, and
			// only after super.show() returns without throwing.
			String userName = Account.getInstance().getUserName();
			SPHelper.getInstance().setLong(GiftInfo.REQUEST_TIME_KEY + userName, System.currentTimeMillis());
			BEvent.event("auto_pop_gift");
		} catch (Throwable e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Throwable e) {
		}
	}
}
