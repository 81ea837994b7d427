/*
 * Builds the shelf item table once from the booklist table. The preference flag
 * "bookshelfItemCreate" marks that it has run: when the table already exists only the flag is set;
 * otherwise migrateBookListToShelf copies the books and the internal books may then be added.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import app.bookshelf.sync.InternalBookManager;

import java.util.LinkedHashMap;

public class ShelfItemInitializer {
	public static void initShelfItems(boolean insertSpecialBook) {
		if (!SPHelperTemp.getInstance().getBoolean("bookshelfItemCreate",false)) {
			if (DBAdapter.getInstance().queryShelfItemTableExist()) {
				SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate",true);
			} else {
				ShelfItemInitializer itemInitializer = new ShelfItemInitializer();
				itemInitializer.migrateBookListToShelf();
				if (insertSpecialBook) {
					InternalBookManager.getInstance().insertInternalBooks();
				}
			}
		}
	}

	public void migrateBookListToShelf() {
		// The flag is set before any row is copied, so a migration that fails part-way is not
		// tried again.
		if (DBAdapter.getInstance().createShelfItem()) {
			SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate",true);
			Cursor cursor = null;
			LinkedHashMap<String, Integer> folderName = new LinkedHashMap<String, Integer>();
			// Top-level items number upward from here with pre-increment, so the first one gets
			// 1000001.
			int shelfSequence = 1000000;
			try {
				cursor = DBAdapter.getInstance().execRawQuery("select * from booklist order by readlasttime desc");
				ContentValues contentValues = new ContentValues();
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String catName = cursor.getString(cursor.getColumnIndex("class"));
						// An empty category, or any of the listed default names, puts the book on
						// the main shelf under one shared name.
						if (TextUtils.isEmpty(catName) || "全部图书".equals(catName) || "0".equals(catName)
								|| "书架".equals(catName)) {
							catName = "书架";
							int _id = cursor.getInt(cursor.getColumnIndex("id"));
							int bookType = cursor.getInt(cursor.getColumnIndex("type"));
							// Rows that already have a shelf item are skipped.
							if (!DBAdapter.getInstance().queryShelfItemIsExistById(_id)) {
								contentValues.put("shelfItemId", _id);
								contentValues.put("shelfItemClass", catName);
								int _sequence;
								int shelfItemType = 1;
								// Type 13 becomes shelf type 5 with a fixed sequence of 100000000
								// and does not use the counter.
								if (bookType == 13) {
									shelfItemType = 5;
									_sequence = 100000000;
								} else {
									_sequence = ++shelfSequence;
								}
								DBAdapter.getInstance().insertShelfItem(_id, shelfItemType, _sequence, -1, catName);
							}
						} else {
							// first book of a category creates its folder entry
							if (!folderName.containsKey(catName)) {
								// A category's folder row is inserted when its first book appears,
								// taking the next top-level sequence.
								DBAdapter.getInstance().insertShelfItem(-1, 2, ++shelfSequence, -1, catName);
							}

							int _id = cursor.getInt(cursor.getColumnIndex("id"));
							String className = cursor.getString(cursor.getColumnIndex("class"));
							// Sequences inside a folder start at 1000000 and grow by one per book:
							// books A then B in one category get 1000000 and 1000001.
							int _sequence = 1000000;
							if (folderName.get(catName) == null) {
								_sequence = 1000000;
							} else {
								_sequence = folderName.get(catName)+1;
							}
							DBAdapter.getInstance().insertShelfItem(_id, 3, -1, _sequence, className);
							folderName.put(catName, _sequence);
						}
					}
				}
			} catch (Exception e) {
				// The error stops the loop; rows already inserted stay in the table.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
}
