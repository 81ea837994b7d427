package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * 每个标注管理的本地保存类
 */
public class BookHighLightBean extends BookHighLight {

}
