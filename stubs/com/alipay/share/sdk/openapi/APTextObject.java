// Stand-in for the Alipay share SDK: shared text.
package com.alipay.share.sdk.openapi;

public class APTextObject implements APMediaMessage.IMediaObject {
    public String text;
}
