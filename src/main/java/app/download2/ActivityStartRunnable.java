/*
 * Launches an activity of a given class for a result from a runnable. It passes the URL, run
 * through URL.appendURLParam, as the "url" extra. WebJsBridge.startActivityOnUi hands it to
 * runOnUiThread.
 */
package app.download2;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.URL;

final class ActivityStartRunnable implements Runnable
{

    final Activity activity;
    final Class    targetClass;
    final String   url;
    final int      requestCode;

    ActivityStartRunnable(final Activity activity, 
                          final Class    targetClass, 
                          final String   url,
                          final int      requestCode) {
        
        this.activity = activity;
        this.targetClass = targetClass;
        this.url = url;
        this.requestCode = requestCode;
    }
    
    @Override
    public void run()
    {
        Intent i = new Intent();
        i.setClass(activity, targetClass);
        i.putExtra("url", URL.appendURLParam(url));
        // The result comes back to this same activity's onActivityResult, tagged with requestCode.
        activity.startActivityForResult(i, requestCode);
    }
}
