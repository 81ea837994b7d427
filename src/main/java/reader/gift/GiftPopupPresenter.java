/*
 * Presents the gift popup on the bookshelf through the BaseFragmentWindow base. The gift and
 * bitmap are set first; tryShow defers to the base only when no dialog is visible and the gift
 * passes isGiftValid. show lazily builds one GiftDialog, which reports its dismissal back here to
 * complete the window. The action button's LoginClickListener either opens the gift after a delay
 * or starts login first. release clears the dialog, gift and bitmap, so the next show builds a
 * fresh dialog.
 */
package reader.gift;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import window.BaseFragmentWindow;

/** 管理新人礼包 */
public class GiftPopupPresenter extends BaseFragmentWindow<BookShelfFragment> implements DialogInterface.OnDismissListener {

	private GiftDialog dialog;
	private Bitmap bitmap;
	GiftInfo gift;
	/** 标记是否执行登录前，以在登录回调时判断是否需要进行自动领取 */
	boolean loginPending;

	private View.OnClickListener clickListener;

	public GiftPopupPresenter(BookShelfFragment target) {
		super(target);
		loginPending = false;
		clickListener = new LoginClickListener(this);
	}

	/**
	 * 控制器提供对外设置礼包信息的接口
	 *
	 * @param gift 礼包信息
	 * @param bitmap 礼包图片
	 */
	public void setGift(GiftInfo gift, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.gift = gift;
	}

	@Override
	public boolean canShow() {
		return gift != null && (dialog == null || !dialog.isShowing());
	}

	@Override
	public void show() {
		BaseFragment baseFragment = getFragment();
		if (baseFragment != null) {
			if (dialog == null) {
				FragmentActivity context = baseFragment.getActivity();
				dialog = new GiftDialog(context, gift, bitmap, clickListener);
				// Registering as the dismiss listener makes any dismissal, including one from the
				// close button, call super.complete().
				dialog.setOnDismissListener(this);
			}
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	@Override
	public void dismiss() {
		release();
	}

	public void release() {
		if (isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		gift = null;
		bitmap = null;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public void tryShow() {
		if (!isShowing() && gift != null && isGiftValid(gift)) {
			super.tryShow();
		}
	}

	@Override
	public void complete() {
		super.complete();
	}

	private static boolean isGiftValid(GiftInfo gift) {
		// A gift is valid when its image URL is non-empty, the current user has no closed flag
		// set, and the image file is already on disk.
		return gift != null && !TextUtils.isEmpty(gift.imageUrl) && GiftParser.isGiftAvailable(gift, Account.getInstance().getUserName());
	}

	/**
	 * 请求并下载礼包
	 *
	 * @param listener 结果监听器
	 */
	public void requestGift(GiftLoadListener listener) {
		GiftRequester.requestGift(listener);
	}

	@Override
	public void onDismiss(DialogInterface d) {
		super.complete();
	}

	public boolean hasJumpUrl() {
		return gift != null && !TextUtils.isEmpty(gift.jumpUrl);
	}

	public String getJumpUrl() {
		return gift.getGiftUrl();
	}

	@Override
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	final void showGiftDelayed() {
		if (gift == null || StringUtil.isEmpty(gift.jumpUrl)) {
			return;
		}
		// GiftOpenTask rechecks the gift because release may clear it during the 500 ms delay.
		IreaderApplication.getInstance().getHandler().postDelayed(new GiftOpenTask(this), 500);
	}

	public boolean isLoginPending() {
		return loginPending;
	}
}
