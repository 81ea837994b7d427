/*
 * Plain serializable holder for one day's sign-in state, filled by SignHelper.parseSignData or
 * SignHelper.createDefaultSignData. Its fields are public and are read and written directly, and
 * isToday ties the record to the current local date.
 */
package com.torbedor.iReader.sign;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 签到数据实体类
 */
public class SignData implements Serializable{
	public String url;
	public int accumulateTimes;
	public int consecTimes;
	public boolean isSigned;
	public int resignableTimes;
	public long currentTs;
	public int expired;
	/** 每服务端返回的字符串数据 **/
	public String[] texts;
	/** 服务端返回的json数据 **/
	public String textJson;
	public int todayGift;
	/**签到数据用户id**/
	public String userId;
	/**服务端时间对应的日期**/
	public String formatDate;
	
	@Override
	public String toString() {
		return "SignData [url=" + url + ", accumulate_times=" + accumulateTimes + ", consec_times=" + consecTimes
				+ ", is_signed=" + isSigned + ", resignable_times=" + resignableTimes + ", current_ts=" + currentTs
				+ ", expired=" + expired + ", text=" + Arrays.toString(texts) + ", textJson=" + textJson
				+ ", today_gift=" + todayGift + ", userId=" + userId + ", formatDate=" + formatDate +""
				+ ", isDefault=" + isDefault +"]";
	}

	/**
	 * 该签到数据的日期是否为今天
	 */
	public boolean isToday() {
		// formatDate comes from the server timestamp when the record is parsed, while getTodayDate
		// uses the device clock. A default record has a null formatDate, so equals returns false
		// and it is never today.
		return SignHelper.getTodayDate().equals(formatDate);
	}

	/**
	 * 是否是默认的签到数据
	 */
	public boolean isDefault;
}
