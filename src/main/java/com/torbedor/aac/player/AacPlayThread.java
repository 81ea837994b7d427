/*
 * Plays decoded PCM frames through the track on its own thread and serves as the decode thread's
 * listener. Both threads share mLock: the decode thread pushes frames into mFrames via
 * onWriteFrame, while the play thread waits until a batch is ready, swaps the list out and writes
 * frames outside the lock, rechecking state after each write. pause, resume, stop and seekTo
 * change state under the lock and forward to the decode thread. Decode completion or an error ends
 * the thread with stop() followed by one listener callback.
 */
package com.torbedor.aac.player;

import android.util.Log;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

import java.util.ArrayList;

/**
 * 播放线程类。<br/>
 * 负责调用AudioTrack播放。<br/>
 * 协调各方，统一状态值。<br/>
 * 作为线程间通信协调者。
 */
public class AacPlayThread implements AacDecodeThread.IDecodeListener, Runnable
{
	/**
	 * onWriteFrame refuses the 31st queued frame, which makes the decode thread hold that frame
	 * and pause.
	 */
	private static final int CACHE_SIZE = 30; // 数据缓存数
	/**
	 * Playback of a batch starts only once 5 frames are queued, unless decoding has completed or
	 * failed.
	 */
	private static final int BATCH_SIZE = 5; // 批量播放数量
	// 当前线程状态值
	private static final int STATE_PAUSE = 0; // 播放或已暂停
	private static final int STATE_RESUME = 1; // 播放过程中
	private static final int STATE_STOP = 2; // 销毁中

	private IPlayListener mListener; // 播放监听器
	private AacDecodeThread mDecodeThread; // 解码线程
	private AudioTrack mTrack; // 播放器
	private int mState; // 当前状态值
	/*
	 * 数据缓存
	 * PlayThread数据缓存上限为30帧，超过则暂停解码。
	 * PlayThread数据缓存达5帧，则先播放。
	 * PlayThread数据缓存下限为0帧，播放结束。
	 */
	private ArrayList<AacFrame> mFrames = new ArrayList<AacFrame>(); // 数据缓存队列
	private boolean mDecodeComplete; // 解码完成
	private AacError mDecodeError; // 解码错误
	/**
	 * The same monitor is handed to the decode thread, so notifyAll here wakes either thread.
	 */
	private final Object mLock = new Object(); // 协调锁
	/**
	 * Set while a batch is being written, so seekTo knows the batch in progress must be abandoned.
	 */
	private boolean mBeginPlayLoop; // 正在播放循环之中
	private boolean mBreakPlayLoop; // 停止播放循环

	public AacPlayThread(AacDecoder decoder, IAacDecodeDataSource dataSource, AudioTrack track)
	{
		super();
		mTrack = track; // 播放器
		// The decode thread starts paused and only decodes after resume or resumeDecode.
		mDecodeThread = new AacDecodeThread(mLock, decoder, dataSource); // 解码线程
		mDecodeThread.setDecodeListener(this); // 接收解码线程的状态通知
		mState = STATE_PAUSE; // 线程开始是播放暂停状态

		Thread thread = new Thread(this); // 启动播放线程
		thread.setName("AacPlayThread"); // 标记已线程名
		thread.start();
	}

	/**
	 * 设置状态监听器
	 *
	 * @param listener 播放结果监听器
	 */
	public void setPlayListener(IPlayListener listener)
	{
		mListener = listener;
	}

	/**
	 * 暂停播放
	 */
	public void pause()
	{
		synchronized (mLock)
		{
			if (mState == STATE_RESUME)
			{
				if (mTrack != null) mTrack.pause(); // 暂停播放器
				mDecodeThread.pauseDecode(); // 停止解码线程的运行
				mState = STATE_PAUSE; // 修改当前状态值
			}
		}
	}

	public void resume()
	{
		synchronized (mLock)
		{
			// 暂停状态
			if (mState == STATE_PAUSE)
			{
				// The state change is followed by notifyAll so a run loop waiting for data or
				// paused mid-batch continues.
				if (mTrack != null) mTrack.play(); // 启动播放器
				mDecodeThread.resumeDecode(); // 启动解码线程的运行
				mState = STATE_RESUME; // 修改当前状态值
				mLock.notifyAll();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop()
	{
		synchronized (mLock)
		{
			if (mState != STATE_STOP)
			{
				// 停止解码线程
				mDecodeThread.stopDecode();
				// The track is released while holding the lock; the run loop sees STATE_STOP after
				// its current write and returns.
				if (mTrack != null) mTrack.release();
				mState = STATE_STOP; // 修改当前状态值
				mLock.notifyAll();
			}
		}
	}

	/**
	 * 异步跳转。<br/>
	 *
	 * @param totalSec 跳转的总秒数
	 */
	public void seekTo(final int totalSec)
	{
		synchronized (mLock)
		{
			if (mState == STATE_STOP)
			{
				return;
			}
			// Queued frames belong to the old position, so they and any end or error flags are
			// discarded before the decoder seeks.
			mFrames.clear();
			mDecodeComplete = false;
			mDecodeError = null;
			mDecodeThread.seekTo(totalSec);
			if (mBeginPlayLoop)
			{
				mBreakPlayLoop = true;
			}
		}
	}

	/**
	 * {@link IDecodeListener#onWriteFrame(AacDecodeThread, AacFrame)}<br/>
	 *
	 * @param thread
	 * @param frame
	 */
	@Override
	public boolean onWriteFrame(AacDecodeThread thread, AacFrame frame)
	{
		synchronized (mLock)
		{
			// Returning false tells the decode thread to keep the frame and pause until the next
			// resumeDecode.
			if (mFrames.size() >= CACHE_SIZE)
			{
				return false;
			}
			mFrames.add(frame);
			// The player is woken only once a full batch is queued, not for each frame.
			if (mFrames.size() >= BATCH_SIZE)
			{
				mLock.notifyAll();
			}
			return true;
		}
	}

	/**
	 * {@link IDecodeListener#onDecodeError(AacDecodeThread, AacError)}<br/>
	 *
	 * @param thread
	 * @param error
	 */
	@Override
	public void onDecodeError(AacDecodeThread thread, AacError error)
	{
		synchronized (mLock)
		{
			// Only recorded; the run loop reports it after the queue has drained.
			mDecodeError = error;
			mLock.notifyAll();
		}
	}

	/**
	 * {@link IDecodeListener#onDecodeComplete(AacDecodeThread)}<br/>
	 *
	 * @param thread
	 */
	@Override
	public void onDecodeComplete(AacDecodeThread thread)
	{
		synchronized (mLock)
		{
			mDecodeComplete = true;
			mLock.notifyAll();
		}
	}

	@Override
	public void run()
	{
		while (true)
		{
			// Holds the batch taken from mFrames; it is played outside the lock so the decoder can
			// keep filling the new list.
			ArrayList<AacFrame> framesWrapper = null; // 批量播放数据
			synchronized (mLock)
			{
				// 停止状态
				if (mState == STATE_STOP)
				{
					break; // 中断播放线程
				}
				// 创建播放器失败
				if (mTrack == null)
				{
					// A missing track is detected on the first pass, and stop runs before the
					// callback so the state is final when the listener sees it.
					stop();
					mListener.onPlayError(this, new AacError(EnumError.PLAYER_INIT_FAIL));
					return;
				}
				// 没有待播放的数据
				if (mFrames.size() == 0)
				{
					// 判断播放完毕
					if (mDecodeComplete)
					{
						// Completion is reported only once mFrames is empty, so every decoded
						// frame plays first.
						stop();
						mListener.onPlayComplete(this);
						return;
					}
					// 通知解码错误
					else if (mDecodeError != null)
					{
						stop();
						mListener.onPlayError(this, mDecodeError);
						return;
					}
				}
				// 数据未准备就绪 (or paused: no batch is played before resume())
				if (mState == STATE_PAUSE || mFrames.size() < BATCH_SIZE && !mDecodeComplete && mDecodeError == null)
				{
					try
					{
						Log.e("MD_DEBUG", "player wait.");
						mLock.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					continue;
				}
				// 数据已准备就绪
				else
				{
					// 交换数据池
					framesWrapper = mFrames;
					// A fresh list is installed and the decoder resumed, since it may have paused
					// after a rejected frame.
					mFrames = new ArrayList<AacFrame>();
					// 通知解码线程继续运行
					// 在PlayThread停止后，DecodeThread早已停止运行
					mDecodeThread.resumeDecode();
				}
				// 正式播放数据
				mBeginPlayLoop = true;
				// Cleared at the start of every batch, so a seek before this point does not cut
				// the new batch short.
				mBreakPlayLoop = false;
			}

			for (int i = 0; i < framesWrapper.size(); )
			{
				AacFrame frame = framesWrapper.get(i);
				// Written without the lock, so pause, stop or seek can take the lock while this
				// call is in progress.
				int ret = mTrack.write(frame.frameData, 0, frame.frameData.length);
				// 同步判断，动态响应停止或暂停
				synchronized (mLock)
				{
					// 已停止播放
					if (mState == STATE_STOP)
					{
						return;
					}
					// 已暂停播放
					if (mState == STATE_PAUSE)
					{
						try
						{
							mLock.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue; // 恢复后重新写入当前帧
					}
					// 已跳转
					if (mBreakPlayLoop)
					{
						// A seek happened during this batch; the remaining old frames are dropped
						// and the outer loop waits for new ones.
						break;
					}
					// 正常播放
					if (ret >= 0)
					{
						// The timestamp is reported only after a successful write, then the loop
						// advances to the next frame.
						mListener.onPlayFrame(this, frame.frameTimeStamp);
						i++;
					}
					else
					{
						// 停止播放线程
						stop();
						mListener.onPlayError(this, new AacError(EnumError.DATA_BAD));
						return;
					}
				}
			}
			// Cleared under the lock so a later seekTo does not flag a batch that has already
			// ended.
			synchronized (mLock)
			{
				mBeginPlayLoop = false;
			}
		}
	}

	/**
	 * 播放状态监听器
	 */
	public interface IPlayListener
	{
		/**
		 * 一帧播放完毕
		 *
		 * @param thread    当前播放线程
		 * @param timeStamp 时间戳
		 */
		public void onPlayFrame(AacPlayThread thread, long timeStamp);

		/**
		 * 播放结束
		 *
		 * @param thread 当前播放线程
		 */
		public void onPlayComplete(AacPlayThread thread);

		/**
		 * 播放出错
		 *
		 * @param thread 当前播放线程
		 * @param error  错误
		 */
		public void onPlayError(AacPlayThread thread, AacError error);
	}
}
