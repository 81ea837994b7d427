/*
 * Shows toasts for export results and starts at most one reauthorization per export. export clears
 * exporting; the first retry request starts authorization and sets it, so any later retry request
 * in the same export only shows the failure toast instead of opening another dialog.
 */
package youdao;

import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ToastExportListener implements ExportListener {
	final YoudaoExporter exporter;

	ToastExportListener(YoudaoExporter exporter) {
		this.exporter = exporter;
	}

	@Override
	public void onExported(Bundle result) {
		APP.showToast(R.string.export_succ);
	}

	@Override
	public void onExportStatus(boolean needAuthorizeRetry) {
		if (needAuthorizeRetry && !exporter.exporting) {
			exporter.startAuthorization();
			exporter.exporting = true;
		} else {
			APP.showToast(R.string.export_fail);
		}
	}
}
