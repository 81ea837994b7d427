/*
 * Shows a modal update prompt with the installed and new version names and release notes parsed
 * from a JSON array of strings. The show and showForced methods both keep the activity weakly,
 * along with the description and version. show builds the dialog at once, while showForced sets
 * forceExit and defers to requestShow. bindViews attaches UpdateClickListener and
 * ExitClickListener to the buttons, and those listeners read forceExit to choose between complete
 * and dismiss. The dialog is built non-cancelable, also against outside touches.
 */
package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.bookshelf.sync.CloudSyncManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import window.BaseFragmentWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SoftUpdateDialog extends BaseFragmentWindow<BaseFragment>
{
    /**
     * Holds the description entries as rows; an entry whose getString throws JSONException is
     * logged and skipped, and the rest still load.
     */
    private static class DescriptionAdapter extends BaseAdapter
    {
        private ArrayList<String> items = null;
        
        private DescriptionAdapter(JSONArray theDesArr)
        {
            // A null array gives an empty list, so the list view shows zero rows instead of
            // failing.
            int len = theDesArr == null ? 0 : theDesArr.length();
            items = new ArrayList<String>();
            for (int i = 0; i < len; i++)
            {
                try
                {
                    String value = theDesArr.getString(i);
                    // Values that StringUtil.isEmpty rejects get no row.
                    if (!StringUtil.isEmpty(value))
                    {
                        items.add(value);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public int getCount()
        {
            return items == null ? 0 : items.size();
        }
        
        @Override
        public Object getItem(int arg0)
        {
            return items == null ? "" : items.get(arg0);
        }
        
        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }
        
        @Override
        public View getView(int arg0, View arg1, ViewGroup viewGroup)
        {
            String item = (String) getItem(arg0);
            TextView textView = null;
            // A new row's TextView is stored as the row's tag, so a recycled row reads it back
            // instead of searching its children again.
            if (arg1 == null)
            {
                arg1 = View.inflate(viewGroup.getContext(), R.layout.soft_update_des_item, null);
                textView = (TextView) arg1.findViewById(R.id.soft_update_des);
            }
            else
            {
                textView = (TextView) arg1.getTag();
            }
            textView.setText(item);
            arg1.setTag(textView);
            return arg1;
        }
    }
    
    /**
     * Held weakly so a queued dialog does not keep the activity alive; show checks for a cleared
     * reference before building anything.
     */
    private WeakReference<Activity> activityRef;
    private String descriptionJson;
    private String version;
    /**
     * Non-null only from show until dismiss; isShowing depends on this.
     */
    private ZYDialog dialog;
    
    /**
     * Both listeners keep this dialog so that, on click, they can read forceExit and call complete
     * or dismiss.
     */
    private View.OnClickListener submitListener = new UpdateClickListener(this);
    
    private View.OnClickListener closeListener = new ExitClickListener(this);
    
    public SoftUpdateDialog(BaseFragment theBaseFragment)
    {
        super(theBaseFragment);
    }
    
    /**
     * A null activity is ignored; otherwise the prompt appears immediately, and forceExit is left
     * as it was.
     */
    public void show(Activity theActivity, String theaDescriptionJson, String theVersion)
    {
        if (theActivity == null)
        {
            return;
        }
        activityRef = new WeakReference<Activity>(theActivity);
        descriptionJson = theaDescriptionJson;
        version = theVersion;
        show();
    }
    
    /**
     * Set only by showForced; the click listeners then call complete instead of dismiss.
     */
    boolean forceExit;
    
    public void showForced(Activity theActivity, String theaDescriptionJson, String theVersion)
    {
        if (theActivity == null)
        {
            return;
        }
        activityRef = new WeakReference<Activity>(theActivity);
        descriptionJson = theaDescriptionJson;
        version = theVersion;
        forceExit = true;
        // Goes through requestShow instead of show, so the window queue of the base class
        // decides when the dialog appears.
        requestShow();
    }
    
    /**
     * Two dialogs match when their description, version and forceExit all match; the activity is
     * not compared. Any other type falls back to the base comparison.
     */
    @Override
    public boolean equals(final Object obj)
    {
        
        boolean ret = false;
        if (obj instanceof SoftUpdateDialog)
        {
            final SoftUpdateDialog tmp = (SoftUpdateDialog) obj;
            ret = (descriptionJson == null ? tmp.descriptionJson == null : descriptionJson.equals(tmp.descriptionJson))
                    && (version == null ? tmp.version == null : version.equals(tmp.version))
                    && forceExit == tmp.forceExit;
        }
        else
        {
            ret = super.equals(obj);
        }
        return ret;
    }
    
    private void bindViews(View theView, String theDescriptionJson, String theVersion)
    {
        ImageView close = (ImageView) theView.findViewById(R.id.dialog_public_top_bar_title_close);
        TextView version = (TextView) theView.findViewById(R.id.soft_update_title_version);
        Button update = (Button) theView.findViewById(R.id.soft_update_submit);
        ListView descriptionListView = (ListView) theView.findViewById(R.id.soft_update_listViewId);
        try
        {
            // Malformed or missing JSON is only logged; the list then has no adapter, while the
            // title and buttons are still bound below.
            JSONArray jsonArray = new JSONArray(theDescriptionJson == null ? "" : theDescriptionJson);
            DescriptionAdapter descriptionAdapter = new DescriptionAdapter(jsonArray);
            descriptionListView.setAdapter(descriptionAdapter);
            descriptionAdapter.notifyDataSetChanged();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String appVersion = ApkInstallChecker.getVersionName(APP.getAppContext());
        String desTitle = APP.getString(R.string.soft_update_des_title);
        // The format string receives the installed version name as its first argument and
        // theVersion as its second.
        desTitle = String.format(desTitle, appVersion, theVersion);
        version.setText(desTitle);
        update.setOnClickListener(submitListener);
        close.setOnClickListener(closeListener);
    }
    
    /**
     * Short-circuits: CloudSyncManager.tryShowSoftUpdate is consulted only while no dialog of this
     * instance is showing.
     */
    @Override
    public boolean canShow()
    {
        return !isShowing() && CloudSyncManager.getInstance().tryShowSoftUpdate(this);
    }
    
    @Override
    public void show()
    {
        Activity theActivity;
        theActivity = activityRef.get();
        if (theActivity != null)
        {
            View view = View.inflate(theActivity, R.layout.soft_update_des, null);
            bindViews(view, descriptionJson, version);
            // The content height is two thirds of the display, e.g. 1920 pixels tall gives 1280.
            dialog = ZYDialog.newDialog(theActivity)
                    .setTheme(R.style.DialogYesDimEnabled)
                    .setContent(view)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setContentHeight(DeviceInfor.DisplayHeight() * 2 / 3)
                    .create();
            dialog.show();
        }
    }
    
    /**
     * Can be called before show; clearing dialog makes isShowing false and lets a later show build
     * a fresh dialog.
     */
    @Override
    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        dialog = null;
    }
    
    @Override
    public int getPriority()
    {
        return 4;
    }
    
    @Override
    public boolean isShowing()
    {
        return dialog != null && dialog.isShowing();
    }
    

    
    @Override
    public void requestShow()
    {
        super.requestShow();
    }
    
    /**
     * Reached from both click listeners when forceExit is set.
     */
    @Override
    public void complete()
    {
        super.complete();
    }
    
}
