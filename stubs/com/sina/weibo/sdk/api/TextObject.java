// Stand-in for the Weibo SDK: text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
