/*
 * Defines action names for in-app broadcasts and sends every register, unregister and send call to
 * one static ActionObservable, so all callers share a single receiver registry. Receivers are held
 * through weak references and matched by their IntentFilter's actions. Ordered sends visit
 * matching receivers from the highest filter priority down and stop at the first one that aborts.
 */
package com.torbedor.iReader.idea;

import android.content.Intent;
import android.content.IntentFilter;

public class ActionManager {
	
	public final static String ACTION_CLOSE = "ACTION_CLOSE";
	
	/** 开始发送 */
	public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
	/** 结束client线程 */
	public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
	/** 接收文件列表 */
	public static final String ACTION_WIFI_RECEIVE_FILELIST= "ACTION_WIFI_RECEIVE_FILELIST";
	/** 开始接收文件 */
	public static final String ACTION_WIFI_RECEIVE_FILE= "ACTION_WIFI_RECEIVE_FILE";
	/** 文件列表 改动 */
	public static final String ACTION_WIFI_SENDING_DATACHANGED= "ACTION_WIFI_SENDING_DATACHANGED";
	/** 文件传送进度 */
	public static final String ACTION_WIFI_SENDING_PROGRESS= "ACTION_WIFI_SENDING_PROGRESS";
	/** 文件传送状态 */
	public static final String ACTION_WIFI_SENDING_STATUS= "ACTION_WIFI_SENDING_STATUS";
	/** 解析文件 */
	public static final String ACTION_WIFI_SENDING_DUMPEPUB= "ACTION_WIFI_SENDING_DUMPEPUB";
	/** 最后一个发送失败 */
	public static final String ACTION_WIFI_SENDING_LAST_FAIL= "ACTION_WIFI_SENDING_LAST_FAIL";
	/** 结束server */
	public static final String ACTION_WIFI_SERVER_EXIT= "ACTION_WIFI_SERVER_EXIT";
	
	/**
	 * 云书架全部下载入口
	 */
	public final static String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";
	public final static String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELFT = "action_batch_download_add_bookshelf";
	/**
	 * 云书架点击下载获取资产
	 */
	public final static String ACTION_BATCH_DOWNLOAD_ASSET= "action_batch_download_query_asset";
	public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
	/**
	 * 判断插件是否安装
	 */
	public static final String ACTION_PLUGIN_INFO = "action_plugin_info";
	/**
	 * 下载插件
	 */
	public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
	/**
	 * 安装插件
	 */
	public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";
	
	/**
	 * 删除评论
	 */
	public static final String ACTION_DEL_IDEA = "action_delete_idea";


	/**
	 * Shared by all callers, so unregisterAll clears the registrations made by every component,
	 * not just the caller's.
	 */
	private static ActionObservable observable =new ActionObservable();
	
	/**
	 * Throws IllegalArgumentException for a null receiver or filter, and IllegalStateException if
	 * the same receiver object is already registered. Only a weak reference is kept, so the caller
	 * must hold the receiver strongly or it can be collected.
	 */
	public static void registerBroadcastReceiver(ActionObservable.ActionReceiver observer, IntentFilter mFilter) {
		observable.registerBroadcastReceiver(observer, mFilter);
	}

	public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver observer) {
		observable.unregisterBroadcastReceiver(observer);
	}
	
	public static void unregisterAll() {
		observable.unregisterAll();
	}
	
	/**
	 * Returns true only when a receiver called abortBroadcastImp, and later receivers then get
	 * nothing. Delivery runs on the calling thread and passes a null Context.
	 */
	public static boolean sendOrderedBroadcast(Intent intent) {
		return observable.sendOrderedBroadcast(intent);
	}
	
	public static void sendBroadcast(Intent intent) {
		observable.sendBroadcast(intent);
	}
	

}
