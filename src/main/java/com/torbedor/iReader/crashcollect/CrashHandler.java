/*
 * Installs itself as the process-wide default uncaught-exception handler and logs each non-null
 * throwable through CrashLogWriter into PATH.getLogDir. init must run first because it sets the
 * context and the log directory. The static throw methods use the instance directly, so
 * getInstance must already have created it. On a crash the log is written first, and threads
 * registered through wrapIgnoreThread stop there. A secondary process stops its services and kills
 * itself. The main process records exit statistics, notifies plugin and hotfix code, and hands the
 * crash to the saved default handler.
 */
package com.torbedor.iReader.crashcollect;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taobao.accs.ChannelService;
import com.umeng.message.UmengIntentService;
import com.umeng.message.UmengMessageIntentReceiverService;
import com.torbedor.ad.AdService;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.AppStatHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.service.NotificationService;
import com.torbedor.iReader.task.ReadDurationManager;
import com.torbedor.iReader.tools.HotfixInstaller;
import com.torbedor.norrevo.keepalive.KeepAliveService;
import com.torbedor.norrevo.service.AbsGrayService;
import com.torbedor.norrevo.service.NorrevoService;

import io.yunba.android.core.YunBaService;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoked when an uncaught exception occurs.
 * It will store the crash error log to <b>CrashLogWriter.logDir</b>, so
 * this log can be collected later.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    /**
     * Created lazily by getInstance; the suppression is there because the singleton keeps a
     * Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Null until init; used for writing logs and passed to the plugin and hotfix crash hooks.
     */
    private Context context;
    /**
     * IDs added by wrapIgnoreThread; uncaughtException returns early for these threads after
     * logging.
     */
    private List<Long> ignoredThreadIds = new ArrayList<Long>();

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler()
    {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (CrashHandler.class)
            {
                if (instance == null)
                {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context, boolean keepDefaultHandler)
    {
        this.context = context;
        // With keepDefaultHandler true nothing is captured, so in the main process the final block
        // is skipped and a crash is only logged before the handler returns.
        if (!keepDefaultHandler)
        {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // CrashLogWriter writes its files here, so this must be set before any crash is recorded.
        CrashLogWriter.logDir = PATH.getLogDir();
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Logging comes before every other check, so ignored threads and secondary processes still
        // leave a crash log.
        recordCrash(ex);
        // ignore specified threads
        if (thread != null && ignoredThreadIds.contains(thread.getId()))
        {
            return;
        }

        // 子进程崩溃时停止服务并结束进程
        boolean isMainProcess = true;
        // The process is identified by finding its own pid among the running processes; if this
        // lookup throws, isMainProcess stays true and the crash is handled as a main-process
        // crash.
        try
        {
            ActivityManager activityManager = (ActivityManager) IreaderApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            String packageName = IreaderApplication.getInstance()
                    .getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                if (appProcess.pid == pid)
                {
                    // A process whose name differs from the package name, such as one with a
                    // suffix added, counts as secondary.
                    if (!appProcess.processName.equals(packageName))
                    {
                        isMainProcess = false;
                    }
                }
            }
        }
        catch (Throwable e2)
        {
            e2.printStackTrace();
        }

        // Stops the listed services and then kills its own process, so a secondary process never
        // reaches the default handler below.
        if (isMainProcess == false)
        {
            try
            {
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                AdService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                YunBaService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                ChannelService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                UmengIntentService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                UmengMessageIntentReceiverService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                NotificationService.class));
                IreaderApplication.getInstance().stopService(
                        new Intent(IreaderApplication.getInstance(),
                                NorrevoService.class));
                // The gray inner service is stopped only above API 18, and KeepAliveService only
                // from API 21 upward.
                if (Build.VERSION.SDK_INT > 18)
                {
                    IreaderApplication.getInstance().stopService(
                            new Intent(IreaderApplication.getInstance(), AbsGrayService.AbsGrayInnerService.class));
                }
                if (Build.VERSION.SDK_INT >= 21)
                {
                    IreaderApplication.getInstance().stopService(
                            new Intent(IreaderApplication.getInstance(), KeepAliveService.class));
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        if (isMainProcess && defaultHandler != null)
        {
            // right now we leave it to the default handler to crash the app.
            try
            {
                // Any failure here is swallowed so the reporting and delegation below still run.
                AppStatHelper.recordExit(1);
            }
            catch (Throwable e)
            {
            }

            ReadDurationManager.reportAllSessions();
            BEvent.exit(1);

            PluginManager.onCrash(context);
            HotfixInstaller.onCrash(context);
            // Delegation comes last, after the session report, exit event and crash hooks have
            // run.
            defaultHandler.uncaughtException(thread, ex);
        }

    }

    /**
     * 制造自定义crash
     */
    public static void throwCustomCrash(Throwable ex)
    {
        // Only records the wrapped throwable under a fixed message; nothing is thrown and the
        // process keeps running.
        ex = new Throwable("DEBUGt_CRASH", ex);
        instance.recordCrash(ex);
    }

    public static void throwNativeCrash(Throwable ex)
    {
        instance.recordCrash(ex);
    }

    private void recordCrash(Throwable ex)
    {
        if (ex != null)
        {
            try
            {
                CrashLogWriter.writeLog(context, ex);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null is ignored. Otherwise the thread gets this handler directly, so its crashes are logged
     * and then stop at the ignore check instead of ending the process.
     */
    public void wrapIgnoreThread(Thread theThread)
    {
        if (theThread != null)
        {
            ignoredThreadIds.add(Long.valueOf(theThread.getId()));
            theThread.setUncaughtExceptionHandler(this);
        }
    }

}
