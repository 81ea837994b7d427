/*
 * When the progress dialog is cancelled, stops the activity's noteBookManager and clears the
 * reference so later null checks see no running job.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

/**
 * @brief 云笔记列表的cancel监听类
 */
class CloudNoteListCancelListener implements APP.ProgressCancelListener
{
	final ActivityMyCloudNoteList activity;

	CloudNoteListCancelListener(ActivityMyCloudNoteList activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(Object obj)
	{
		if (this.activity.noteBookManager != null)
		{
			this.activity.noteBookManager.cancel();
			// Clearing the reference makes a repeated cancel do nothing.
			this.activity.noteBookManager = null;
		}
		
	}
}
