/*
 * Asks the fragment behind a CustomWebView to show its help center; WebJsBridge posts it to run
 * later on the application handler.
 */
package app.download2;

import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

final class HelpCenterRunnable implements Runnable
{

    final AbsDownloadWebView webView;

    HelpCenterRunnable(final AbsDownloadWebView wv) {

        webView = wv;
    }

    @Override
    public void run()
    {
        try {
            // Only a CustomWebView exposes getFragment, so other views do nothing. Any throwable,
            // such as from a null fragment, is caught and printed so the posted task cannot crash
            // the handler's thread.
            if((webView != null) && (webView instanceof CustomWebView)){
                JavascriptAction.WebFragment fragment = ((CustomWebView)webView).getFragment();
                fragment.onHelpCenter();
            }
        } catch(Throwable e){
            if(e != null)
                e.printStackTrace();
        }
    }
}
