/*
 * Implements HttpLogger by passing info messages to LOG.I and error messages to LOG.E, with both
 * arguments in the order received.
 */
package com.torbedor.net;

import com.torbedor.iReader.tools.LOG;

class AndroidHttpLogger
    implements HttpLogger
{

    final CachingHttpTask owner;

    AndroidHttpLogger(CachingHttpTask task)
    {
    	owner = task;
    }

    @Override
    public void logInfo(String tag, String info)
    {
        LOG.I(tag, info);
    }

    @Override
    public void logError(String error, String tag)
    {
        LOG.E(error, tag);
    }
}
