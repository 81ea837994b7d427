/*
 * Shares text through the system chooser, listing every installed plain-text ACTION_SEND handler
 * except Bluetooth and messaging ones. release resolves the handlers and builds one
 * package-targeted intent per handler it keeps. The first of these becomes the chooser's main
 * intent and the rest become its initial intents, after which the Share singleton is recycled.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemShare extends ShareHandler
{
    public SystemShare(Context context, MessageReq req)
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
        Intent shareintent = new Intent(Intent.ACTION_SEND);
        shareintent.addCategory(Intent.CATEGORY_DEFAULT);
        shareintent.setType("text/plain");
        
        PackageManager packageManager = context.getPackageManager();
        
        List<ResolveInfo> resolveinfo = packageManager.queryIntentActivities(shareintent, 0);
        try
        {
            // Falls back to the app name as subject and chooser title when the request has no
            // title.
            String mTitle = StringUtil.isEmpty(req.mTitle) ? context.getString(R.string.app_name) : req.mTitle;
            
            // With no resolved handler nothing is launched and no failure is reported; the
            // singleton is still recycled.
            if (!resolveinfo.isEmpty())
            {
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                for (ResolveInfo info : resolveinfo)
                {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("text/plain");
                    ActivityInfo activityInfo = info.activityInfo;
                    
                    targeted.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                    // 过滤蓝牙和短信
                    if (!(activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth") || (activityInfo.taskAffinity == null ? false
                            : activityInfo.taskAffinity.contains("bluetooth"))
                            || activityInfo.packageName.contains("mms") || activityInfo.name.contains("mms") || (activityInfo.taskAffinity == null ? false
                            : activityInfo.taskAffinity.contains("mms"))))
                    {
                        // The text prefers content over summary, and a space is appended to it.
                        String text = StringUtil.isEmpty(req.mContent) ? req.mSummary : req.mContent;
                        targeted.putExtra(Intent.EXTRA_TEXT, text + " ");
                        targeted.setPackage(activityInfo.packageName);
                        targetedShareIntents.add(targeted);
                    }
                }
                
                // If every handler was filtered out, remove(0) throws and the catch below reports
                // failure; the remaining intents go in as EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), mTitle);
                if (chooserIntent == null)
                {
                    onShareFailure(2, "不支持第三方应用分享");
                    return;
                }
                // NEW_TASK lets the chooser start from a context that is not an Activity.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[] {}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception ex)
        {
            onShareFailure(2, "不支持第三方应用分享");
        }
        // Reached after a launch, after a caught exception or when there are no handlers; the
        // null-chooser return above skips it.
        Share.getInstance().recycle();
    }
    
    @Override
    public void execute()
    {
        // 无需登录授权
    }
}
