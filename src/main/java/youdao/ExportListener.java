package youdao;

import android.os.Bundle;

interface ExportListener {
	void onExported(Bundle result);

	void onExportStatus(boolean needAuthorizeRetry);
}
