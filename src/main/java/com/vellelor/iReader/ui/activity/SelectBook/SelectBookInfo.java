/*
 * Pairs a book name with its item details, which are created up front rather than left null.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

/**
 * 选书
 */
public class SelectBookInfo
{
	public String name;
	public SelectBookItem info = new SelectBookItem();
}
