/*
 * A web view that decides per URL where to load it. URLs containing the local proxy's base URL are
 * loaded here, after the zoom is set and the host is passed through DnsManager.resolveHost. Other
 * URLs, and any containing "b10/app", are handed to an external ACTION_VIEW activity. A null,
 * empty or base-only URL first gets a bold, centred page showing that text. Scroll positions can
 * be read and set as fractions of the scroll range.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.tools.Util;
import dns.DnsManager;
import app.localserver.ProxyServerManager;

public class BookView_Web extends WebView
{
    private int pendingInitialScale;

    public BookView_Web (Context context)
    {
        super(context);

        Util.disableAccessibility(context);
    }

    public BookView_Web(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        Util.disableAccessibility(context);
    }

    public BookView_Web(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        Util.disableAccessibility(context);
    }

    @Override
    public void loadUrl(String url)
    {
        ProxyServerManager proxy = ProxyServerManager.getInstance();
        // The base comparison ignores case. String.format renders a null url as the text "null".
        // An empty or base-only URL still goes on to the routing below.
        if (url == null || url.length() < 1 || proxy.getBaseUrl().equalsIgnoreCase(url))
        {
            loadDataWithBaseURL(null, "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>"
                    + String.format("%s", url) + "</b></td></tr></table></body></html>", "text/html", "UTF-8", null);
        }

        if (url == null)
        {
            return;
        }

        // The lowercased URL is checked by substring against the base URL exactly as the proxy
        // returns it.
        if (url.toLowerCase().contains("b10/app") || !url.toLowerCase().contains(proxy.getBaseUrl()))
        {
            // A parse or start failure, such as no activity for the URI, is only printed.
            try
            {
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                getContext().startActivity(intent);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // The field starts at 0, so the first proxied load uses setInitialScale(0), the
            // WebView default. Later loads keep the current zoom; for example getScale() 1.5
            // becomes 150 percent.
            if (pendingInitialScale >= 0)
            {
                setInitialScale(pendingInitialScale);
                pendingInitialScale = -1;
            } else
            {
                setInitialScale((int) (100 * getScale()));
            }

            super.loadUrl(DnsManager.getInstance().resolveHost(url));
        }
    }

    /**
     * 滚动百分比
     */
    public float getHorizontalScrollPercent()
    {
        // Offset over full content width; for example offset 300 and range 1200 give 0.25. A zero
        // offset or range gives 0.
        int range = computeHorizontalScrollRange();
        int offset = getScrollX();
        return (range > 0 && offset > 0) ? (float) offset / range : 0;
    }

    public float getVerticalScrollPercent()
    {
        int offset = getScrollY();
        int range = computeVerticalScrollRange();
        return (offset > 0 && range > 0) ? (float) offset / range : 0;
    }

    public void resetScrollState()
    {

    }

    /**
     * Inverse of the getters: each range is multiplied by its fraction and truncated to int.
     */
    public void scrollToPercent(float leftRight, float topDown)
    {
        scrollTo((int) (computeHorizontalScrollRange() * leftRight), (int) (computeVerticalScrollRange() * topDown));
        invalidate();
    }

    /**
     * A value of 0 or more is applied once, on the next proxied load. A negative value keeps the
     * current zoom.
     */
    public void setPendingInitialScale(int pendingInitialScale)
    {
        this.pendingInitialScale = pendingInitialScale;
    }
}
