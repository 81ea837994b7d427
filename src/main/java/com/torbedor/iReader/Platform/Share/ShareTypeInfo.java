package com.torbedor.iReader.Platform.Share;

public class ShareTypeInfo
{
	public int sort;

	public String name;

	public String iconUrl;

	public String type;

	/**
	 * Maps the type string to ShareEnum; unknown types give NONE. A null type throws. The strings
	 * match ShareUtil's TYPE_ constants.
	 */
	public ShareEnum toShareEnum()
	{
		ShareEnum share = ShareEnum.NONE;

		if (type.equals("sina"))
		{
			share = ShareEnum.WEIBO;
		}
		else if (type.equals("weixin"))
		{
			share = ShareEnum.WEIXIN;
		}
		else if (type.equals("weixin_friend"))
		{
			share = ShareEnum.WEIXIN_FRIEND;
		}
		else if (type.equals("qq"))
		{
			share = ShareEnum.QQ;
		}
		else if (type.equals("qq_zone"))
		{
			share = ShareEnum.QQ_ZONE;
		}
		else if (type.equals("sms"))
		{
			share = ShareEnum.SMS;
		}
		else if (type.equals("alipay"))
		{
			share = ShareEnum.ALIPAY;
		}
		else if (type.equals("other"))
		{
			share = ShareEnum.OTHER;
		}

		return share;
	}

}
