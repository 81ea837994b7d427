/*
 * Routes a parsed ReadOrder, when run, to single-chapter or chapter-pack download on
 * DownloadDispatcher. For pack downloads it picks a mode number from the action and download type,
 * lowering it to 2 when the fee screen is in front in fee mode 1. The readNow action first tries
 * to open a book already on disk.
 */
package app.eltetro;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.tools.FILE;

import app.valvivio.ValviVioHelper;

class OrderDispatchTask implements Runnable {
	final ReadOrder order;
	final DownloadDispatcher dispatcher;
	
	OrderDispatchTask(DownloadDispatcher dispatcher, ReadOrder order) {
		this.dispatcher = dispatcher;
		this.order = order;
	}
	
	@Override
	public void run(){
		int currActivity;
		if (order != null) {
			String action = order.action;
			// && binds tighter than ||, so onlineReader and order always go to single download,
			// while download does so only when downloadInfo.type is 2.
			if (action.equalsIgnoreCase("onlineReader") 
					|| action.equalsIgnoreCase("download") 
					&& order.downloadInfo.type == 2 
					|| action.equalsIgnoreCase("order")) {
				dispatcher.dispatchSingleDownload(order, null, false);

			} else if (action.equalsIgnoreCase(DownloadDispatcher.CHAP_PACK_DOWNLOAD)) {
				// Pack orders use mode 3, or 2 in fee mode 1, and pass the pack's payURL so the
				// fee step runs first when it is set.
				currActivity = 3;
				if (APP.getCurrActivity() instanceof ActivityFee
						&& APP.getCurrActivity() != null) {
					ActivityFee actFee = (ActivityFee) APP.getCurrActivity();
					if (actFee.getFeeMode() == 1) {
						currActivity = 2;
					}
				}
				dispatcher.dispatchChapPackDownload(order.bookCatalog,
						currActivity, order.mChapPackInfo.payURL,
						order.mChapPackInfo, null, null);
			} else if ((action.equalsIgnoreCase("readNow") || (action
					.equalsIgnoreCase("download") || action.equalsIgnoreCase("QRDownload")) 
					&& order.downloadInfo.type == 5)) {

				// Reaching here needs readNow, or download or QRDownload with type 5; readNow
				// opens the book at chapter 1 when the file exists and hasZycpFiles is true.
				if (action.equalsIgnoreCase("readNow")) {
					String fileName = PATH
							.getRealValvivioBookName(order.downloadInfo.bookName);
					String bookPath = PATH
							.getValviVioBookDir(order.bookCatalog.bookId)
							+ fileName;
					if (FILE.isExist(bookPath) && ValviVioHelper
							.hasZycpFiles(order.downloadInfo.bookId)) {
						ValviVioHelper.openBook(bookPath, 1, true);
						return;
					}
				}

				// The pack spans the whole book: start index 1 and end index -1, with no pay URL
				// so no fee request runs.
				ChapPackFeeInfo chapPackInfo = new ChapPackFeeInfo();
				chapPackInfo.bookId = order.bookCatalog.bookId;
				chapPackInfo.bookName = order.downloadInfo.bookName;
				chapPackInfo.downloadURL = order.downloadInfo.downloadUrl;
				chapPackInfo.startIndex = 1;
				chapPackInfo.endIndex = -1;
				// Mode is 3 for readNow and 4 for type-5 download or QRDownload, and 2 whenever
				// the fee screen is in mode 1; e.g. QRDownload type 5 outside the fee screen uses
				// 4, which startChapPackTask only marks running.
				currActivity = 3;
				if ((action.equalsIgnoreCase("download") || action.equalsIgnoreCase("QRDownload")) 
						&& order.downloadInfo.type == 5) {
					currActivity = 4;
				}

				if (APP.getCurrActivity() instanceof ActivityFee
						&& APP.getCurrActivity() != null) {
					ActivityFee actFee = (ActivityFee) APP.getCurrActivity();
					if (actFee.getFeeMode() == 1) {
						currActivity = 2;
					}
				}

				dispatcher.dispatchChapPackDownload(order.bookCatalog,
						currActivity, null, chapPackInfo, null, null);
			}
		}
	}
}
