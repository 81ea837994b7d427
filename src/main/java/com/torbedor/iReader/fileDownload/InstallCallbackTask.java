/*
 * Finds the first task from FileDownloadManager.getTasks(4) whose extra info names the installed
 * package, deletes its downloaded file and posts an "install" callback through
 * DownloadParams.postCallback.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;

final class InstallCallbackTask implements Runnable
{
	final String packageName;

	InstallCallbackTask(String packageName)
	{
		this.packageName = packageName;
	}

	@Override
	public void run()
	{
		try
		{
			FileDownloadManager mManager = FileDownloadManager.getInstance();
			ArrayList<FileDownload> mList = mManager.getTasks(4);
			// A null task list counts as empty.
			int count = (mList == null) ? 0 : mList.size();
			for (int i = 0; i < count; i++)
			{
				FileDownload item = mList.get(i);
				if (item.mFileProperty != null && item.mFileProperty.extraInfo != null)
				{
					String apkPkgName = item.mFileProperty.extraInfo.getApkPackageName();
					if (!StringUtil.isEmpty(apkPkgName) && apkPkgName.equals(packageName))
					{
						// The file is deleted before the callback URL is checked, so a task
						// without a URL still loses its file.
						FILE.delete(item.mFileProperty.downloadInfo.filePath);
						String callBackUrl = item.mFileProperty.extraInfo.getParam(DownloadParams.CALLBACK_URL_KEY);
						String param = item.mFileProperty.extraInfo.getParam(DownloadParams.APP_ID);
						if (StringUtil.isEmptyNull(callBackUrl))
						{
							return;
						}
						DownloadParams.postCallback(callBackUrl, param, apkPkgName, "install");
						// Only the first matching task is reported; any exception in the search is
						// swallowed.
						break;
					}
				}
			}
		} catch (Exception e)
		{
		}
	}
}
