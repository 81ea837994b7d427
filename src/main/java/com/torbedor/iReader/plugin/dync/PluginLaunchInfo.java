/*
 * Describes how to open a plugin screen, with the caller filling the public fields, and then
 * launches it. An activity target is started directly by intent. A fragment target is shown in the
 * current ActivityBase's cover fragment manager when that activity is in the foreground, and
 * inside ActivityContainer otherwise. Before a new activity is started, the extras are marked to
 * skip start-activity handling, and launchForResult first diverts to ActivityNotFullScreen when
 * the extras ask for it.
 */
package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginPlatform;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.ui.activity.ActivityNotFullScreen;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 启动插件
 *
 */
public class PluginLaunchInfo {

    /**
     * Values of type other than these two launch nothing, except through the not-fullscreen path
     * of launchForResult.
     */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    public String pluginName;
    public Class targetClass;
    public Bundle extras;
    public int type;

    public PluginLaunchInfo() {

    }

    /**
     * Returns null unless type is TYPE_FRAGMENT. The target is built reflectively, so it needs an
     * accessible no-argument constructor; any failure is reported to CrashHandler and yields null.
     */
    public BaseFragment createFragment() {
        BaseFragment fragment = null;
        if (type == TYPE_FRAGMENT) {
            // Only the pluginweb_search plugin gets a PluginPlatform in its arguments, and only
            // when extras already exist.
            if ("pluginweb_search".equalsIgnoreCase(pluginName) && extras != null) {
                extras.putSerializable("platForm", new PluginPlatform("pluginweb_search"));
            }
            try {
                fragment = (BaseFragment) targetClass.newInstance();
                fragment.setArguments(extras);
            } catch (Throwable e) {
                CrashHandler.throwCustomCrash(e);
                fragment = null;
            }
        }
        return fragment;
    }

    /**
     * Returns null unless type is TYPE_ACTIVITY; extras are copied into the intent only when
     * present.
     */
    public Intent createIntent(Activity host) {
        Intent intent = null;
        if (type == TYPE_ACTIVITY) {
            if ("pluginweb_search".equalsIgnoreCase(pluginName) && extras != null) {
                extras.putSerializable("platForm", new PluginPlatform("pluginweb_search"));
            }
            intent = new Intent(host, targetClass);
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        return intent;
    }

    /**
     * Unlike launchForResult, this ignores the not-fullscreen flag and the newActivity extra.
     */
    public boolean startActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (type == TYPE_ACTIVITY) {
            markSkipStartActivity();
            activity.startActivity(createIntent(activity));
            // The club player slides in from the bottom; every other target slides in from the
            // left.
            if (targetClass == ClubPlayerActivity.class) {
                Util.overridePendingTransition(activity, R.anim.push_bottom_in, 0);
            } else {
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else if (type == TYPE_FRAGMENT) {
            // In-place display requires the activity to be the current foreground ActivityBase;
            // otherwise the fragment goes through ActivityContainer.
            if ((activity instanceof ActivityBase) && (activity == APP.getCurrActivity())) {
                ActivityBase cur = (ActivityBase) activity;
                cur.getCoverFragmentManager().startDyncFragmentForResult(createFragment(), 0);
            } else {
                markSkipStartActivity();
                Intent intent = new Intent(activity, ActivityContainer.class);
                // extras cannot be null here because markSkipStartActivity on the line above
                // creates it when missing.
                intent.putExtras(extras);
                activity.startActivity(intent);
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean launchForResult(boolean current, Activity activity, int resultId) {
        if (activity == null) {
            return false;
        }
        // The not-fullscreen flag takes precedence over type, so it is checked before either
        // launch path.
        if (startNotFullScreen(activity, resultId)) {
            return true;
        }
        if (type == TYPE_ACTIVITY) {
            markSkipStartActivity();
            activity.startActivityForResult(createIntent(activity), resultId);
            if (targetClass == ClubPlayerActivity.class) {
                Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.anim_none);
            } else {
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else if (type == TYPE_FRAGMENT) {
            // A true newActivity extra forces the ActivityContainer path even when the activity is
            // in the foreground.
            boolean toNewActivity = ((extras != null) && (extras.getBoolean("newActivity", false)));
            if ((activity instanceof ActivityBase) && (activity == APP.getCurrActivity()) && !toNewActivity) {
                ActivityBase cur = (ActivityBase) activity;
                cur.getCoverFragmentManager().startDyncFragmentForResult(createFragment(), resultId);
            } else {
                Intent intent = new Intent(activity, ActivityContainer.class);
                markSkipStartActivity();
                intent.putExtras(extras);
                // isFromLogin is the inverse of newActivity: newActivity true gives false, and
                // absent or false gives true.
                intent.putExtra("isFromLogin", ((extras == null || !extras.getBoolean("newActivity"))));
                activity.startActivityForResult(intent, resultId);
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates to launchForResult, always passing true for current.
     */
    public boolean launch(Activity activity, int resultId) {
        return launchForResult(true, activity, resultId);
    }

    /**
     * Sets BUNDLE_KEY_SKIP_START_ACTIVITY in extras, creating extras when there are none.
     */
    private void markSkipStartActivity() {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
    }

    private boolean startNotFullScreen(Activity activity, int requestCode) {
        if (extras != null && extras.getBoolean("BUNDLE_KEY_NOT_FULLSCREEN", false) && activity != null) {
            extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            Intent it = new Intent(activity, ActivityNotFullScreen.class);
            it.putExtras(extras);
            // A request code of -1 means no result is wanted, so a plain startActivity is used.
            if (-1 == requestCode) {
                activity.startActivity(it);
            } else {
                activity.startActivityForResult(it, requestCode);
            }
            Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
            return true;
        }
        return false;
    }
}
