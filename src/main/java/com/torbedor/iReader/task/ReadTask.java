/*
 * One reading-time record for an account and book, as stored and uploaded by the task code.
 * Besides the plain seconds, it carries an encoded form of the duration from
 * TaskReporter.encodeNumber, which getDuration prefers. The day it is stored under can be
 * overridden with a date key, while getAccumulateDate always returns the record's own date. A
 * separate constructor builds a name-and-path record with no duration.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import app.color.ReaderUtil;

import java.util.Date;

public class ReadTask extends DatedRecord {

	private String account;
	private String bookId;
	private String resType;
	// 阅读时长
	private int readTime;
	// 书籍格式
	private String format;
	// 加密后的时长
	private String encryptedDuration;
	// 书名
	private String bookName;
	// 书籍路径
	private String bookPath;
	/**
	 * When non-empty, this replaces the formatted date as the record's task key and as its getDate
	 * result.
	 */
	private String dateKey;

	/**
	 * Private, so each public constructor goes through it and sets the date.
	 */
	private ReadTask(Date date) {
		super(date);
	}

	public ReadTask(Date date, String bookName, String bookPath) {
		this(date);
		this.bookName = bookName;
		this.bookPath = bookPath;
	}

	public ReadTask(Date date, String account, String bookID, String resType, String format, int readTime) {
		this(date);
		// The encoded duration is computed here from readTime, so both fields agree at creation.
		initialize(account, bookID, resType, format, readTime, TaskReporter.encodeNumber(readTime));
	}
	
	public ReadTask(Date date, String account, String bookID, String resType, String format, int readTime, String encryptedDuration) {
		this(date);
		initialize(account, bookID, resType, format, readTime, encryptedDuration);
	}

	public void initialize(String account, String bookID, String resType, String format, int readTime, String encryptedDuration) {
		this.account = account;
		this.bookId = bookID;
		this.resType = resType;
		this.readTime = readTime;
		// The format is dropped when ReaderUtil.isEmptyOrZero returns true for the book id.
		this.format = ReaderUtil.isEmptyOrZero(bookID) ? "" : format;
		this.bookName = "";
		this.bookPath = "";
		this.encryptedDuration = encryptedDuration;
	}

	public String getTaskKey() {
		return TextUtils.isEmpty(dateKey) ? getDateString() : dateKey;
	}

	public void setDateKey(String key) {
		dateKey = key;
	}

	/** The day the record is kept under: the date key when one is set. */
	@Override
	public String getDate() {
		return getTaskKey();
	}

	public void setDate(String date) {
		setDateKey(date);
	}

	/** The record's own day, whatever date key it is kept under. */
	public String getAccumulateDate() {
		return getDateString();
	}

	public String getBid() {
		return bookId;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	
	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBookId() {
		return bookId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	public int getReadTime() {
		return readTime;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookPath() {
		return bookPath;
	}

	public String getDuration() {
		// The stored encoded string is used first. Otherwise readTime is encoded, and readTime 0
		// with nothing stored gives "".
		return TextUtils.isEmpty(encryptedDuration) ? (readTime == 0 ? "" : TaskReporter.encodeNumber(readTime))
				: encryptedDuration;
	}

	public int getDurationValue() {
		int encodeValue = 0;
		try {
			// Any failure, including a null or unparsable result, gives 0 instead of an exception.
			encodeValue = Integer.parseInt(TaskReporter.encodeString(encryptedDuration));
		} catch (Throwable e) {
		}
		return encodeValue;
	}

	public String getResType() {
		return resType;
	}
	
	public void setEncryptedDuration(String encryptedDuration) {
		this.encryptedDuration = encryptedDuration;
	}

	@Override
	public String toString() {
		String deEncryptedDuration = "null";
		try {
			deEncryptedDuration = TaskReporter.encodeString(encryptedDuration);
		} catch (Throwable e) {
		}
		return "ReadTask{" + 
				"mAccount='" + account + '\'' + 
				", mBookId='" + bookId + '\'' +
				", mReadTime=" + readTime + 
				", mFormat='" + format + '\'' + 
				", mEncryDuration='" + encryptedDuration + '\'' + 
				", Duration='" + deEncryptedDuration + '\'' + 
				", mBookName='" + bookName + '\'' + 
				", mBookPath='" + bookPath + '\'' + 
				", mResType='" + resType + '\'' + '}';
	}
}
