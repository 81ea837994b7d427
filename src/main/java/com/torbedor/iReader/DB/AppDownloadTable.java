/*
 * Defines the column names of the appdownload table and assembles its create-table statement.
 * Other code can use the COLUMN_ constants as keys in queries and ContentValues.
 * buildCreateTableSql pairs every column constant with a SQLite type and joins the pairs into one
 * statement. Because the statement uses "if not exists", running it on a database that already has
 * the table leaves that table unchanged.
 */
package com.torbedor.iReader.DB;

import java.util.ArrayList;
import java.util.List;

public final class AppDownloadTable {
	
	
	public static final String TABLE_NAME       = "appdownload";
		
	/**
	 * _id is the autoincrement integer primary key. Android's CursorAdapter expects a column with
	 * exactly this name.
	 */
	public static final String COLUMN_ID = "_id";

	//实体类id
	public static final String COLUMN_APP_ID = "app_id";

	//文件名称
	public static final String COLUMN_FILE_NAME = "file_name";

	//文件保存路径
	public static final String COLUMN_FILE_PATH_NAME = "file_path_name";

	//未下载成功的文件保存临时路径
	public static final String COLUMN_FILE_PATH_NAME_TEMP = "file_path_name_temp";
	
	//文件下载地址
	public static final String COLUMN_FILE_DOWNLOAD_URL    = "file_download_url";
	
	//文件总大小
	public static final String COLUMN_FILE_TOTAL_SIZE = "file_total_size";

	//文件下载状态
	public static final String COLUMN_FILE_DOWNLOAD_STATE = "file_download_state";

	//软件大小
	public static final String COLUMN_FILE_SIZE = "file_size";
	
	//图标路径
	public static final String COLUMN_FILE_IMAGE_ICON   = "file_image_icon";
	
	//版本名称
	public static final String COLUMN_FILE_VERSION_NAME = "file_version_name";
	
	//版本号
	public static final String COLUMN_FILE_VERSION_CODE = "file_version_code";
	
	//包名
	public static final String COLUMN_FILE_PACKAGE_NAME = "file_package_name";
	
	//包类型
	public static final String COLUMN_FILE_PACKAGE_TYPE = "file_package_type";
	
	//软件功能介绍
	public static final String COLUMN_FILE_DES          = "file_des";
	
	//下载回调通知地址
	public static final String COLUMN_CALLBACK_URL      = "callback_url";
	
	//软件标识
	public static final String COLUMN_SOFT_NAME         = "soft_name";
	
	//分类标识
	public static final String COLUMN_CLASSIFY_ID       = "classify_id";
	
	public static final String COLUMN_IS_GIVE           = "is_give";
	
	public static final String COLUMN_VIRTURL_COUNT          = "virturl_count";
	
	//备用字段
	public static final String COLUMN_P2          = "p2";
	
	public static final String COLUMN_P3          = "p3";

	/**
	 * Builds the statement by appending "name type" for each entry in list order, with a comma
	 * after every index except the last. With only the first two entries it would give: create
	 * table if not exists appdownload (_id integer primary key autoincrement,app_id text); The
	 * list order becomes the column order of a newly created table.
	 */
	public static String buildCreateTableSql() {
		List<ColumnDef> columnDefs = new ArrayList<ColumnDef>();
		columnDefs.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
		columnDefs.add(new ColumnDef(COLUMN_APP_ID, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_NAME, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_PATH_NAME, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_PATH_NAME_TEMP, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_DOWNLOAD_URL, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_TOTAL_SIZE, "integer"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_DOWNLOAD_STATE, "integer"));

		columnDefs.add(new ColumnDef(COLUMN_FILE_VERSION_NAME, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_VERSION_CODE, "integer"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_PACKAGE_NAME, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_PACKAGE_TYPE, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_DES, "text"));
		// file_size is declared as text, unlike the integer file_total_size column, so values
		// stored here get text affinity.
		columnDefs.add(new ColumnDef(COLUMN_FILE_SIZE, "text"));
		columnDefs.add(new ColumnDef(COLUMN_FILE_IMAGE_ICON, "text"));
		columnDefs.add(new ColumnDef(COLUMN_CALLBACK_URL, "text"));
		columnDefs.add(new ColumnDef(COLUMN_SOFT_NAME, "text"));
		columnDefs.add(new ColumnDef(COLUMN_CLASSIFY_ID, "text"));
		columnDefs.add(new ColumnDef(COLUMN_IS_GIVE, "text"));
		columnDefs.add(new ColumnDef(COLUMN_VIRTURL_COUNT, "text"));
		columnDefs.add(new ColumnDef(COLUMN_P2, "text"));
		columnDefs.add(new ColumnDef(COLUMN_P3, "text"));

		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ").append(TABLE_NAME).append(" (");
		final int size = columnDefs.size();
		for (int i = 0; i < size; i++) {
			ColumnDef columnDef = columnDefs.get(i);
			// Null entries are skipped. Every entry added above is non-null, so this branch is not
			// taken for the list as built.
			if (columnDef == null) {
				continue;
			}

			builder.append(columnDef.name);
			builder.append(" ");
			builder.append(columnDef.type);

			// Leaving out the comma on the final index keeps the column list valid SQL before the
			// closing parenthesis.
			if (i != size - 1) {
				builder.append(",");
			}
		}

		builder.append(");");
		return builder.toString();
	}

	/**
	 * Holds one column's name and type text. Both are pasted into the statement verbatim, so a
	 * type string can carry constraints such as primary key autoincrement.
	 */
	static class ColumnDef {
		public ColumnDef(String name, String type) {
			this.name = name;
			this.type = type;
		}

		public String name;
		public String type;
	}
}
