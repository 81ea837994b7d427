/*
 * Builds the HTML for the paid-chapter order page shown inside the reader and drives the ordering
 * actions behind it. buildOrderPageItem picks a cover template by layout and orientation, fills it
 * with a loading tip, a reload link, or preview text cut to fit above the cover height, and then
 * fillOrderTemplate substitutes the price, ad, colour, button and discount placeholders.
 * Per-chapter ReadOrder data lives in the static readOrders map shared by all instances;
 * onChapterOrderClick clears a cached preview and either fetches the preview over HTTP or orders
 * the chapter. loadOrderInfo and showOrderInfo fetch and present the purchase dialog.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import bookread.BookVipInfo;
import bookread.ReadApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 付费章节订阅页面的presenter
 */
public class BookOrderPresenter extends
		FragmentPresenter<BookBrowserFragment> {

	public static final int TYPE_NONE = -1;
	public static final int TYPE_FAILED = -2;

	// 单章付费
	public static final int MODE_SINGLE = 10;
	// 批章付费
	public static final int MODE_BATCH = 20;
	/**
	 * Selects the purchase buttons fillOrderTemplate shows: MODE_SINGLE, MODE_BATCH, or any other
	 * value to hide the button container.
	 */
	public int buyMode;
	
	// 章节付费
	public static final String CHAPTER_ORDER = "chapter_order";
	// 批量付费
	public static final String BATCH_ORDER = "batch_order";
	// 广告跳转
	public static final String AD_BUTTON_HREF = "ad_button_href";
	
	//是否开启付费页面
	public boolean orderPageEnabled;
	
	/**
	 * When non-null, loadOrderInfo shows it directly instead of issuing a request.
	 */
	BookVipInfo pendingOrderInfo;
	/**
	 * Created on the first loadOrderInfo call that needs a request, together with orderCallback,
	 * and reused afterwards.
	 */
	private ReadApi orderRequester;
	private ReadApi.ReadCallback orderCallback;

	public final static String FEE_RELOAD = "fee_reload";
	public final static String FEE_PREVIEW_LOAD_ERROR = "fee_preview_load_error";
	

	/**
	 * Static, so every presenter instance shares the same entries; keys are a prefix string
	 * followed by the one-based chapter number, as built in buildOrderPageItem and
	 * onChapterOrderClick.
	 */
	public static HashMap<String, ReadOrder> readOrders = new HashMap<String, ReadOrder>();

	public BookOrderPresenter(BookBrowserFragment view) {
		super(view);
		orderPageEnabled = true;

	}

	/**
	 * 组装付费页面
	 */
	public JNIHtmlItem buildOrderPageItem(String windowWidth, int pos) {

		String htmlCover = "";

		float coverHeight = 0;

		int tipTopPercent = 0;

		// The key is the first argument followed by pos + 1; the parentheses make the addition
		// numeric, so "42" with pos 4 gives "425" rather than "4241".
		ReadOrder readOrder = BookOrderPresenter.readOrders.get(windowWidth
				+ (pos + 1));

		boolean isVl = ConfigMgr.getInstance().getReadConfig().mIsVLayout;

		boolean isLandScapeScreen = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;

		boolean isTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;

		// Vertical layout in portrait, or horizontal layout in landscape without two-page mode,
		// uses the vertical cover with a height of half the display width, e.g. 540 for a
		// 1080-pixel width.
		if ((isVl && !isLandScapeScreen)
				|| (!isVl && isLandScapeScreen && !isTwoPage)) {

			if (TextUtils.isEmpty(this.verticalCover)) {
				verticalCover = Util.readString( PATH.getCoverDir()
						+ "");
			}
			htmlCover = verticalCover;
			coverHeight = DeviceInfor.DisplayWidth() * 0.5f;
		} else if (isLandScapeScreen && isTwoPage) {

			// Landscape two-page mode puts the tip 30% down and sizes the cover at 40% of display
			// height for vertical layout, or 80% of display width otherwise.
			tipTopPercent = 30;
			if (TextUtils.isEmpty(this.twoPageCover)) {
				twoPageCover = Util.readString( PATH.getCoverDir()
						+ "");
			}
			htmlCover = twoPageCover;
			coverHeight = isVl ? DeviceInfor.DisplayHeight() * 0.4f
					: DeviceInfor.DisplayWidth() * 0.8f;
		} else {

			// All remaining cases put the tip 20% down and use 45% of the display height.
			tipTopPercent = 20;
			if (TextUtils.isEmpty(this.normalCover)) {
				normalCover = Util.readString( PATH.getCoverDir()
						+ "");
			}
			htmlCover = normalCover;
			coverHeight = DeviceInfor.DisplayHeight() * 0.45f;
		}

		// The order template is read from the cover directory once and then kept in
		// orderContentTemplate.
		if (TextUtils.isEmpty(orderContentTemplate)) {
			orderContentTemplate = Util.readString( PATH.getCoverDir()
					+ "order_content.xhtml");
		}
		String pageContent = orderContentTemplate;

		JNIHtmlItem item = new JNIHtmlItem();
		item.htmlPath = "";
		try {

			String content = null;
			String title = "";

			// The chapter list is fetched from the book once and cached; if it is still null the
			// page cannot be built and null is returned.
			if(chapterItems == null){
				chapterItems = mView.book.getChapters(false);
				
			}
			if(chapterItems == null){
				return null;
			}else{
				// pos indexes chapterItems directly, so it must be a valid zero-based index; an
				// out-of-range value throws and is caught below, so the method returns null.
				title = chapterItems.get(pos).mName;
			}

			if(TextUtils.isEmpty(title)){
				title = "";
			}
			
				if(orderPageEnabled){
					// With no preview yet, the page shows the title and a loading tip placed
					// tipTopPercent down.
					if (readOrder == null || TextUtils.isEmpty(readOrder.mPreReadValue)) { // 预读取数据
						
						// 正在加载请耐心等待
						
						String tip = "" + tipTopPercent + "%;text-align:center;vertical-align: middle;color:text50color;" +
								"font-size: 12px;\">" + APP.getString(R.string.dealing_tip) + "";
						content = htmlCover.replaceAll("book_content",
								new StringBuffer().append("<h1 class=\"text-title-1\">").append(title).append("")
								.append(tip).toString());
					}else {
						// The error marker produces a link whose href is FEE_RELOAD instead of
						// preview text.
						if(readOrder.mPreReadValue == FEE_PREVIEW_LOAD_ERROR){
							//加载错误
							String tip = "" + tipTopPercent + "%;text-align:center;vertical-align: middle;\">"+
									"<a href=\""+FEE_RELOAD+"\" style=\"color:text50color;font-size: 12px;\">" + APP.getString(R.string.idea_loading_fail) + "";
							content = htmlCover.replaceAll("book_content",
									new StringBuffer().append("<h1 class=\"text-title-1\">").append(title).append("")
									.append(tip).toString());
						}else{
							
							// The preview fills the content template as UTF-8 bytes so layoutCore
							// can extract only the text that fits above coverHeight; that text
							// becomes a heading and paragraphs, or just the title when nothing is
							// returned.
							byte[] htmlData = pageContent.replace("chapatername", title)
									.replaceAll("book_content", readOrder.mPreReadValue).getBytes("utf-8");
							item.htmlData = htmlData;
							content = mView.layoutCore.extractHtmlContentAbove(item, coverHeight);
							if(!TextUtils.isEmpty(content)){
								content = htmlCover.replaceAll("book_content", toHtmlParagraphs(content, true));
							}else{
								content = htmlCover.replaceAll("book_content", "<h1 class=\"text-title-1\">" + title + "");
							}
						}
						
					}
					
					// Whichever content was chosen passes through the same placeholder filling,
					// with readOrder possibly null.
					pageContent = fillOrderTemplate(content, readOrder, isVl);
				}else{
					//未开启付费阅读模式，显示付费购买界面

					pageContent = fillOrderTemplate(htmlCover, readOrder, isVl);
					
					// With order pages disabled, the cover gets only the title, inserted after the
					// template placeholders are filled.
					pageContent = pageContent.replaceAll("book_content",
							"<h1 class=\"text-title-1\">" + title + "");
					
				}

			byte[] htmlData = pageContent.getBytes("utf-8");
			item.htmlData = htmlData;
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * 填充订阅模版
	 */
	private String fillOrderTemplate(String pageContent, ReadOrder readOrder,
			boolean vertical) {

		// A price shows only for a logged-in user with a positive price, multiplied by 100 and
		// truncated; 0.5 becomes "50" followed by the coins string.
		String price = "";
		if (Account.getInstance().hasSession() && readOrder != null
				&& readOrder.chargingInfo != null
				&& readOrder.chargingInfo.price > 0) { // 价格
			int priceTemp = (int) (readOrder.chargingInfo.price * 100);
			price = priceTemp + APP.getString(R.string.coins) + " ";
		}

		// 广告
		if (readOrder != null && readOrder.mAdInfo != null
				&& !TextUtils.isEmpty(readOrder.mAdInfo.mUrl)
				&& !TextUtils.isEmpty(readOrder.mAdInfo.mDesc)) {
			// The ad button is shown only when both its URL and description are non-empty;
			// otherwise it is hidden.
			pageContent = pageContent
					.replaceAll("ad_button_is_show", "block");
			pageContent = pageContent.replaceAll("ad_button_text",
					readOrder.mAdInfo.mDesc);
		} else {
			pageContent = pageContent.replaceAll("ad_button_is_show", "none");
		}

		// 底色，字色
		String bg_color = "" + Integer.toHexString(mView.configChanger.getRenderConfig().getBgColor());
		String text_color = Integer.toHexString(mView.configChanger
				.getRenderConfig().getFontColor()); // 本文本字色
		pageContent = pageContent.replaceAll("filepath", PATH.getCoverDir());
		pageContent = pageContent.replaceAll("fee_page_hint", APP
				.getString(R.string.book_pre_read_to_be_continued));
		pageContent = pageContent.replaceAll("", "#"
				+ Util.colorChangeAlpha(text_color, ""));
		pageContent = pageContent.replaceAll("", "#"
				+ Util.colorChangeAlpha(text_color, ""));
		pageContent = pageContent.replaceAll("", "#"
				+ Util.colorChangeAlpha(text_color, "CC"));
		pageContent = pageContent.replaceAll("text_color", "#"
				+ text_color);
		pageContent = pageContent.replaceAll("bg_color", bg_color);

		// Vertical layout swaps in the _v button and discount images and a 90% container width;
		// horizontal layout uses 76%.
		if (vertical) {
			pageContent = pageContent.replaceAll("order_btn_bg",
					"order_btn_bg_v.png");
			pageContent = pageContent.replaceAll("discount.png",
					"discount_v.png");
			pageContent = pageContent.replaceAll("bottom_bottom_container_width",
					"90%");

		} else {
			pageContent = pageContent.replaceAll("order_btn_bg",
					"order_btn_bg.png");
			pageContent = pageContent.replaceAll("bottom_bottom_container_width",
					"76%");
		}

		// Single mode shows one full-purchase button, hides the extra-chapters link and uses a
		// side margin of 28; when no price is known the button offers a chapter download instead.
		if (buyMode == MODE_SINGLE) {
			pageContent = pageContent.replaceAll(
					"bottom_button_container_is_show", "block");
			if(TextUtils.isEmpty(price)){
				
				price = APP.getString(R.string.book_pre_read_download_chapter);
			}else{
				price += APP.getString(R.string.book_pre_read_full_buy);
			}
			pageContent = pageContent.replaceAll("top_button_title",
					price);
			pageContent = pageContent.replaceAll("more_chap_is_show",
					"none");
			pageContent = pageContent.replaceAll("left_right_margin", "28");
		} else if (buyMode == MODE_BATCH) {
			// Batch mode also shows the batch-buy link, labels the button per chapter and uses a
			// margin of 3.
			pageContent = pageContent.replaceAll(
					"bottom_button_container_is_show", "block");
			pageContent = pageContent.replaceAll(
					"fee_page_download_more",
					APP.getString(R.string.book_pre_read_batch_buy));

			if(TextUtils.isEmpty(price)){
				
				price = APP.getString(R.string.book_pre_read_download_chapter);
			}else{
				price += APP.getString(R.string.book_pre_read_buy_chapter);
			}
			pageContent = pageContent.replaceAll("top_button_title",
					price);
			pageContent = pageContent.replaceAll("more_chap_is_show",
					"block");
			pageContent = pageContent.replaceAll("left_right_margin", "3");
		} else {
			// Any other mode hides the whole button container.
			pageContent = pageContent.replaceAll(
					"bottom_button_container_is_show", "none");
			pageContent = pageContent.replaceAll("left_right_margin", "3");
		}

		if (readOrder != null && readOrder.chargingInfo != null
				&& !TextUtils.isEmpty(readOrder.chargingInfo.discountInfo)) {
			// discountTextIsShow must be replaced before discountText, since replacing
			// discountText first would also rewrite the start of discountTextIsShow and break the
			// show/hide placeholder.
			pageContent = pageContent.replaceAll(
					"discountTextIsShow", "block");
			pageContent = pageContent.replaceAll("discountText",
					readOrder.chargingInfo.discountInfo);
		} else {
			pageContent = pageContent.replaceAll(
					"discountTextIsShow", "none");
		}

		return pageContent;
	}

	public void onChapterOrderClick(String bookId, int chapId) {
		if (BookOrderPresenter.readOrders != null) {

			// Same key shape as in buildOrderPageItem: bookId followed by the one-based chapter
			// number.
			String k = bookId + (chapId + 1);
			ReadOrder readOrder = BookOrderPresenter.readOrders.get(k);
			// Clearing the cached preview and reloading that chapter makes its order page rebuild
			// in the loading state.
			if (readOrder != null && !TextUtils.isEmpty(readOrder.mPreReadValue)) {
				readOrder.mPreReadValue = null;
				mView.reloadChapter(chapId + 1);
			}
			// 有预读内容，则先获取预读内容
			if (readOrder != null && readOrder.downloadInfo != null
					&& readOrder.downloadInfo.feeUnit != 0) {
				// A non-zero feeUnit fetches the preview first; otherwise, including when there is
				// no ReadOrder, the chapter is ordered directly.
				requestPreReadHtml(bookId, readOrder);
			} else {
				mView.orderChapter(chapId);
			}
		}

	}

	/**
	 * Returns without action when there is no preview URL; each call makes a new CacheHttpChannel
	 * whose ReadOrderHttpListener handles the response for this bookId and readOrder.
	 */
	public void requestPreReadHtml(String bookId, final ReadOrder readOrder) {
		if (readOrder == null || readOrder.downloadInfo == null
				|| TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl))
			return;

		String url = readOrder.downloadInfo.chapterPreReadUrl;

		final CacheHttpChannel mHttpChannel = new CacheHttpChannel();

		mHttpChannel.setEventListener(new ReadOrderHttpListener(this, bookId,
				readOrder));
		mHttpChannel.request(url);
	}

	/**
	 * Turns newline-separated text into HTML, skipping empty lines; with isPreContent the first
	 * non-empty line becomes the heading and the last line loses its final character before a
	 * trailing "...", so "T\nab\ncd." gives heading T, paragraph ab and paragraph "cd...". Empty
	 * input returns null.
	 */
	String toHtmlParagraphs(String content, boolean isPreContent) {

		String htmlContent = null;
		if (TextUtils.isEmpty(content)) {
			return htmlContent;
		}
		String contents[] = content.split("\n");
		StringBuffer sblf = new StringBuffer();
		for (int i = 0; i < contents.length; i++) {
			String item = contents[i];
			if (!TextUtils.isEmpty(item)) {
				if (isPreContent && sblf.length() <= 0) {
					sblf.append("<h1 class=\"text-title-1\">");
					sblf.append(item);
					sblf.append("");
				} else {
					sblf.append("<p class=\"bodytext\">");
					if(isPreContent && (i == contents.length - 1)){
						sblf.append(item.substring(0, item.length() - 1) + "...");
					}else{
						sblf.append(item);
					}
					sblf.append("");
				}
			}
		}

		htmlContent = sblf.toString();

		return htmlContent;
	}

	/** 购买弹窗信息 */
	public void loadOrderInfo() {
		// A cached pendingOrderInfo is shown at once; otherwise the request uses the current book
		// id and chapter count, and OrderInfoCallback handles the reply.
		if (pendingOrderInfo == null) {
			if (orderRequester == null) {
				orderCallback = new OrderInfoCallback(this);
				orderRequester = new ReadApi(orderCallback);
			}
			orderRequester.requestChapter(getBookId(), getChapterCount());
		} else {
			showOrderInfo(pendingOrderInfo);
		}
	}

	/** 显示购买弹窗 */
	public void showOrderInfo(BookVipInfo bookInfo) {
		// Does nothing when the view is gone; the dialog appears only when buy is 1, and null or
		// any other value reports unavailability with 0.
		BookBrowserFragment fragment = getView();
		if (fragment != null) {
			if (bookInfo == null) {
				fragment.onOrderInfoUnavailable(0);
			} else if (bookInfo.buy == 1) {
				fragment.showOrderDialog(bookInfo);
			} else {
				fragment.onOrderInfoUnavailable(0);
			}
		}
	}

	/**
	 * Needs an attached view, since getView() is dereferenced without a check.
	 */
	public String getBookId() {
		return getView().getBookIdText();
	}

	public String getChapterCount() {
		return String.valueOf(getView().getChapterCount());
	}

	/**
	 * Returns the mName of the book's item, or an empty string when the book or its item is null.
	 */
	public String getCurrentChapterName() {

		String bookName = "";
		com.torbedor.iReader.read.Book.BaseBook book = getView().book;
		if (book != null && book.getBookItem() != null) {
			bookName = book.getBookItem().mName;
		}
		return bookName;
	}
	
	/**
	 * Loaded from the book on first use in buildOrderPageItem and kept for later pages.
	 */
	private ArrayList<ChapterItem> chapterItems;
    
	/**
	 * Cover templates, each read from disk on first use for its layout and reused afterwards.
	 */
	private String normalCover;
	private String verticalCover;
	private String twoPageCover;
	
	private String orderContentTemplate;

}
