/*
 * Plain serializable holder for one search hit: its start and end positions as strings, plus a
 * summary text.
 */
package com.torbedor.iReader.read.Search;

import java.io.Serializable;

/**
 * 单个搜索结果的数据类
 *
 */
public class SearchItem implements Serializable
{

	private static final long serialVersionUID = -637504826341472455L;
	// 该搜索结果的开始位置
    public String mSearchPositionS;

    // 该搜索结果的结束位置
    public String mSearchPositionE;

    // 该搜索结果的摘要
    public String mSearchSummary;

}
