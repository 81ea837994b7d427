/*
 * Holds a Bundle together with a marked flag that mark sets and nothing here clears, while the
 * bundle itself can be replaced at any time.
 */
package com.torbedor.iReader.idea;

import android.os.Bundle;

public class BundleState {
	
	private Bundle bundle;

	private boolean marked;
	
	public BundleState(Bundle bundle){
		this.bundle=bundle;
	}
	
	/**
	 * 已添加
	 * @return
	 */
	public boolean isMarked(){
		return marked;
	}
	
	/**
	 * 已添加
	 */
	public void mark(){
		marked=true;
	}
	/**
	 * 修改包
	 * @param bundle 
	 */
	public void setBundle(Bundle bundle){
		this.bundle=bundle;
	}
	
	/**
	 * 获取包
	 * @return
	 */
	public Bundle getBundle(){
		return bundle;
	}

}
