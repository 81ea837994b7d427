/*
 * Daily record of feature flags, kept as an array of 64-bit groups with one group per feature
 * column. setFeatureBit turns on one flag in a group, and setFeature overwrites a whole group.
 */
package com.torbedor.iReader.task;

import java.util.Date;

public class FeatureTaskRecord extends DatedRecord {
	private long[] featureBits;

	public FeatureTaskRecord(Date date, int featureCount) {
		super(date);
		featureBits = new long[featureCount];
	}

	public int getFeatureCount() {
		return featureBits == null ? 0 : featureBits.length;
	}

	/**
	 * 获取第 _id 组的值
	 * 
	 * @param _id 第几组
	 * @throws IndexOutOfBoundsException
	 */
	public long getFeature(int _id) throws IndexOutOfBoundsException {
		// Only the upper bound is checked. A negative index fails in the array access with
		// ArrayIndexOutOfBoundsException, which is a subclass of the declared exception.
		if (_id >= getFeatureCount()) {
			throw new IndexOutOfBoundsException("Feature Index > Max");
		}
		return featureBits[_id];
	}

	/**
	 * 设置某tag位，下标为1-64
	 * 
	 * @param _index 第几组[0-max]
	 * @param _id 某tag位[1-64]
	 */
	public void setFeatureBit(int _index, int _id) throws IndexOutOfBoundsException, IllegalArgumentException {
		if (_index >= getFeatureCount()) {
			throw new IndexOutOfBoundsException("Feature Index > Max");
		}
		if (1 > _id || _id > 64) {
			throw new IllegalArgumentException("FeatureBit Error");
		}
		// The long cast keeps the shift 64-bit, since an int shift would wrap for _id above 32.
		// For example, _id 3 sets 1L << 2 = 4, and _id 64 sets the sign bit.
		featureBits[_index] |= (long) 1 << (_id - 1);
	}

	public void setFeature(int _index, long feature) throws IndexOutOfBoundsException {
		if (_index >= getFeatureCount()) {
			throw new IndexOutOfBoundsException("Feature Index > Max");
		}
		this.featureBits[_index] = feature;
	}
}
