/*
 * Hands the request back to Share.onShare with the current activity and a fresh ShareStatus, so
 * the singleton carries out the actual platform share.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * 通过Share分享到微信、微信朋友圈或微博
 */
public class WeixinWeiboShare extends ShareHandler
{
    public WeixinWeiboShare(Context context, MessageReq req)
    {
        super(context, req);
    }

    @Override
    public boolean isAvailable()
    {
        // 无需登录授权
        return true;
    }

    @Override
    public void release()
    {
        // Only WEIXIN, WEIXIN_FRIEND and WEIBO are forwarded, each with its own enum; any other
        // value does nothing and reports no outcome.
        switch (req.mEnum)
        {
        case WEIXIN:
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.WEIXIN, req, new ShareStatus());
            break;
        case WEIXIN_FRIEND:
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.WEIXIN_FRIEND, req, new ShareStatus());
            break;
        case WEIBO:
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.WEIBO, req, new ShareStatus());
            break;
        default:
            break;
        }
    }

    @Override
    public void execute()
    {

    }

    /**
     * Adds nothing to the inherited cancel.
     */
    @Override
    public void cancel()
    {
        super.cancel();
    }
}
