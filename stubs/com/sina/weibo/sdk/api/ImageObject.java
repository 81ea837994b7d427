// Stand-in for the Weibo SDK: picture of a Weibo post.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
