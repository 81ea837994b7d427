/*
 * Holds one share channel entry (sort order, display name, icon URL and type string) and converts
 * its type string into a ShareEnum using the ShareUtil.TYPE_ constants.
 */
package com.torbedor.iReader.Platform.Share;

public class ShareTypeInfo
{
	public int sort;

	public String name;

	public String iconUrl;

	public String type;

	/**
	 * Compares type exactly and case-sensitively against each TYPE_ constant; an unmatched string
	 * such as "Weixin" yields ShareEnum.NONE. type must be non-null, since equals is called on it.
	 */
	public ShareEnum toShareEnum()
	{
		ShareEnum share = ShareEnum.NONE;

		if (type.equals(ShareUtil.TYPE_SINA))
		{
			share = ShareEnum.WEIBO;
		}
		else if (type.equals(ShareUtil.TYPE_WX))
		{
			share = ShareEnum.WEIXIN;
		}
		else if (type.equals(ShareUtil.TYPE_WXP))
		{
			share = ShareEnum.WEIXIN_FRIEND;
		}
		else if (type.equals(ShareUtil.TYPE_QQ))
		{
			share = ShareEnum.QQ;
		}
		else if (type.equals(ShareUtil.TYPE_QQZONE))
		{
			share = ShareEnum.QQ_ZONE;
		}
		else if (type.equals(ShareUtil.TYPE_SMS))
		{
			share = ShareEnum.SMS;
		}
		else if (type.equals(ShareUtil.TYPE_AP))
		{
			share = ShareEnum.ALIPAY;
		}
		else if (type.equals(ShareUtil.TYPE_OTHER))
		{
			share = ShareEnum.OTHER;
		}

		return share;
	}

}
