/*
 * Shares text by opening the device's messaging screen through a smsto: SENDTO intent; no login is
 * needed, so release does all the work.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torbedor.iReader.tools.StringUtil;

import java.util.List;

public class SmsShare extends ShareHandler
{
    public SmsShare(Context context, MessageReq req)
    {
        super(context, req);
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public void release()
    {
        try
        {
            String scheme = "smsto:";
            Uri smsToUri = Uri.parse(scheme);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The body is mContent, or mSummary when the content is blank, and an empty string
            // when that is empty too.
            String sms_body = req.mContent;
            if (StringUtil.isBlank(sms_body))
            {
                sms_body = req.mSummary;
            }
            smsIntent.putExtra("sms_body", StringUtil.isEmpty(sms_body) ? "" : sms_body);
            context.startActivity(smsIntent);
            // Success is reported as soon as the messaging screen starts, not when a message is
            // actually sent.
            onShareSuccess();
        } catch (Exception e)
        {
            // Any exception, such as no activity handling the intent, ends in failure code 2.
            onShareFailure(2, "短信分享失败");
        }
    }

	/**
	 * Looks for a plain-text ACTION_SEND handler whose package name, class name or task affinity
	 * contains "mms"; returns false when none matches or nothing resolves.
	 */
	private boolean hasSmsApp()
	{
		Intent shareintent = new Intent(Intent.ACTION_SEND);
		shareintent.setType("text/plain");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveinfo = packageManager.queryIntentActivities(shareintent, 0);
		if (!resolveinfo.isEmpty())
		{
			for (ResolveInfo info : resolveinfo)
			{
				ActivityInfo activityInfo = info.activityInfo;
				if (activityInfo.packageName.contains("mms") || activityInfo.name.contains("mms") || (activityInfo.taskAffinity == null ? false : activityInfo.taskAffinity.contains("mms")))
				{
					return true;
				}
			}
		}
		return false;
	}

    @Override
    public void execute()
    {
        // 无需登录授权
    }
}
