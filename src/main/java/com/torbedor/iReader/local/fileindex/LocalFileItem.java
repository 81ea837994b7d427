/*
 * Holds one entry of the local file list: either a scanned file or, when itemKind is 1, a group
 * header inserted by FileIndexManager. Flags such as onShelf, checked and toAdd are transient, so
 * Java serialization leaves them out, and fastjson output carries only displayName, under the key
 * "name". The BookFile methods classify the file by its type code and report its path.
 */
package com.torbedor.iReader.local.fileindex;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import app.book.BookFile;

import java.io.File;
import java.io.Serializable;

public final class LocalFileItem implements BookFile, Serializable {

		@JSONField(serialize = false)
		private static final long serialVersionUID = 6684529284334181044L;

		@JSONField(serialize = false)
	public String path = "";
	@JSONField(serialize = false)
	public int type;
	@JSONField(serialize = false)
	public transient boolean onShelf;
	@JSONField(serialize = false)
	public transient boolean checked;
	@JSONField(serialize = false)
	public transient boolean marked;
	@JSONField(name = "name")
	public String displayName;
	@JSONField(serialize = false)
	public transient int itemKind = 0; // 0: normal book, 1: book group header
	@JSONField(serialize = false)
	public long size;
	@JSONField(serialize = false)
	public long modifiedTime;
	@JSONField(serialize = false)
	public transient String fileName;
	/**
	 * This is the group key written by FileIndexManager: a letter or '#' for name grouping, or a
	 * time class for date grouping. Headers copy it from the first item of their group.
	 */
	@JSONField(serialize = false)
	public transient char indexLetter;
	@JSONField(serialize = false)
	public int position;
	@JSONField(serialize = false)
	public long extra;
	@JSONField(serialize = false)
	public long extraSize;
	@JSONField(serialize = false)
	public String pinyin;
	/**
	 * Selects the items that the add, delete and match tasks act on or count.
	 */
	@JSONField(serialize = false)
	public transient boolean  toAdd;

	@JSONField(serialize = false)
	public boolean isOnShelf(){return onShelf;}

	@JSONField(serialize = false)
	public boolean isHeader() {
		return itemKind==1;
	}

	@JSONField(serialize = false)
	public int getType() {
		return type;
	}

	@Override
	@JSONField(serialize = false)
	public boolean isChm() {
		return type == 3;
	}

	@Override
	@JSONField(serialize = false)
	public boolean isHtml() {
		return type == 4;
	}

	/**
	 * Keeps everything up to and including the last slash, so "/a/b/c.txt" gives "/a/b/", and a
	 * path with no slash gives an empty string.
	 */
	@JSONField(serialize = false)
	public String getParentPath() {
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	@Override
	@JSONField(serialize = false)
	public boolean isPdf() {
		return type == 12;
	}

	@Override
	@JSONField(serialize = false)
	public String getSafePath() {
		return path;
	}

	@Override
	@JSONField(serialize = false)
	public int getFileType() {
		return type;
	}

	@Override
	@JSONField(serialize = false)
	public String getAbsolutePath() {
		return path;
	}

	@Override
	@JSONField(serialize = false)
	public boolean isOffice() {
		// Types 14 through 22, inclusive, count as office documents.
		return type == 14 || type == 15 || type == 16 || type == 17 || type == 18 || type == 19 || type == 20 || type == 21 || type == 22;
	}

	/**
	 * Resets the path, the name without extension and its pinyin from file. An exception is
	 * printed and leaves any fields set before it already updated.
	 */
	@JSONField(serialize = false)
	public void setFromFile(File file) {
		try {
			if (file != null) {
				path = file.getAbsolutePath();
				fileName = FILE.getNameNoPostfix(path);
				pinyin = core.getPinYinStr(fileName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JSONField(serialize = false)
	public File getFile() {
		// For a path ending in .zyepub, the parent directory is returned in place of the path
		// itself.
		if (path.endsWith(".zyepub")){
			return new File(path).getParentFile();
		}else{
			return new File(path);
		}
	}

	@JSONField(serialize = false)
	public static final  transient int DISABLED = 0;
	@JSONField(serialize = false)
	public static final  transient int ENABLED = 1;
}
