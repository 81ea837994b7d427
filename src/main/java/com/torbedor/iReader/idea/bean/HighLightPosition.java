/*
 * Plain mutable holder for one marker on a track; callers set the public fields directly.
 */
package com.torbedor.iReader.idea.bean;

public class HighLightPosition {
    public int    index;               // 轨道在轨道列表中的index
    public double ratio;               // 笔记所在位置与章节总长度的比例
    public int    position;            // 笔记所在bar的位置
    public int    count;               // 在当前位置处笔记数量
    public boolean enabled;            // 该位置点评是否可用
}
