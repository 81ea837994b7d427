/*
 * Singleton that owns one write thread, created in the constructor, and a read thread created on
 * demand and dropped on every teardown. Network loss, send errors and read errors all close the
 * CometClient socket and discard the reader. Network return and both error cases then ask the
 * writer to reconnect after a delay. The started flag, set by start and cleared by stop, gates
 * network-change handling.
 */
package com.torbedor.norrevo.core;

import util.Logger;

public class SocketThreadManager {

	private ReadThread readThread = null;
	private NorrevoConnector writeThread = null;
	private Object writeLock = null;
	private Object readLock = null;
	private boolean started = false;

	private static class ManagerHolder {
		private static SocketThreadManager instance = new SocketThreadManager();
	}

	private static final String TAG = "SocketThreadManager";

	/**
	 * The write thread exists from construction and is kept across stop(false); only the read
	 * thread is created and dropped.
	 */
	private SocketThreadManager() {
		this.readLock = new Object();
		this.writeLock = new Object();
		this.ensureWriteThread();
	}

	public static SocketThreadManager getInstance() {
		return ManagerHolder.instance;
	}

	public NorrevoConnector getWriteThread() {
		return this.writeThread;
	}

	private void ensureReadThread() {
		synchronized (readLock) {
			if (this.readThread == null) {
				this.readThread = new ReadThread("socket_read_thread");
				readThread.addListener(NorrevoConfig.getInstance());
			}
		}
	}

	private void ensureWriteThread() {
		synchronized (writeLock) {
			if (this.writeThread == null) {
				this.writeThread = new NorrevoConnector("socket_write_thread");
				writeThread.addListener(NorrevoConfig.getInstance());
			}

		}
	}

	public void startReadThread() {
		// 开启数据读取线程
		ensureReadThread();
		// A Java thread can be started only once, which is why stopReadThread discards the
		// instance instead of reusing it.
		this.readThread.start();
	}

	public void stopReadThread() {
		synchronized (readLock) {
			if (this.readThread != null) {
				this.readThread.shutdown();
			}
			// Cleared so the next startReadThread builds a new thread.
			this.readThread = null;
		}
	}

	public synchronized void start() {
		Logger.error(TAG + "[[startThread]] myPid:" + android.os.Process.myPid() + " getName:" + Thread.currentThread().getName() +  " id:" + Thread.currentThread().getId() + " initial:" + this.started);
		if (!this.started) {
			Logger.error(TAG + "[[startThread]] mWriteThread.isAlive():" + this.writeThread.isAlive());
			// An alive writer means a restart after stop(false): the old socket and reader are
			// dropped and a reconnect is scheduled with delay 200 instead of starting the thread
			// again.
			if (this.writeThread.isAlive()) {

				CometClient.getInstance().stop();
				stopReadThread();

				this.writeThread.scheduleAutoConnect(200);
			} else {
				this.writeThread.start();
				// 设备id
				NorrevoPushAgent.getInstance().setCid(CometClient.getInstance().getDeviceIdString());
			}
		}

		this.started = true;
	}

	/**
	 * @param forceStop true,停止长连接写线程 false,保持长连接写线程
	 */
	public void stop(boolean forceStop) {
		this.stopReadThread();
		if (forceStop) {
			this.writeThread.shutdown();
		}

		this.started = false;
	}

	public void onConnectionChanged(boolean isConnected) {
		Logger.error(TAG + "[[onConnChanged]] connected:" + isConnected);
		// Ignored until start has run; a usable network schedules a reconnect, and anything else
		// tears down the socket and reader.
		if (started) {
			if (isConnected && NetworkHelper.getInstance().isConnTypeValid()) {
				onNetAvailable();
			} else {
				onNetUnavailable();
			}
		}
	}

	private void onNetUnavailable() {
		Logger.error(TAG + "[[onNetUnavailable]]");
		// 关闭socket 停消息读取
		CometClient.getInstance().stop();
		this.stopReadThread();
	}

	private void onNetAvailable() {
		Logger.error(TAG + "onNetAvailable apn:" + NetworkHelper.getInstance().getApn() + " wifi:" + NetworkHelper.getInstance().isWifiAvailable());
		synchronized (writeLock) {
			if (this.writeThread != null) {
				// 网络恢复，启动连接
				this.writeThread.scheduleAutoConnect(2000);
			}
		}
	}

	/**
	 * Send and read errors share one recovery: close the socket, discard the reader, then
	 * reconnect after delay 2000.
	 */
	public void onSendError() {
		Logger.error(TAG + "[[onSendDataPkgError]] initial:" + this.started);

		// 关闭socket并停止读线程
		CometClient.getInstance().stop();
		this.stopReadThread();
		synchronized (writeLock) {
			if (this.writeThread != null) {
				// 开启自动连接
				this.writeThread.scheduleAutoConnect(2000);
			}
		}
	}

	public void onReadError() {
		Logger.error(TAG + "[[onReadDataError]] initial:" + this.started);

		// 关闭socket并停止读线程
		CometClient.getInstance().stop();
		this.stopReadThread();
		synchronized (writeLock) {
			if (this.writeThread != null) {
				// 启动连接
				this.writeThread.scheduleAutoConnect(2000);
			}
		}
	}
}
