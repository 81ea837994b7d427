package com.torbedor.aac.player;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

/**
 * 解码线程类。<br/>
 * 负责调用解码器解码，然后通知外部。<br/>
 * 协调各方，统一状态值。
 */
public class AacDecodeThread implements Runnable
{
	/**
	 * Only the compile-time flag is shown; the timing fields below are updated nowhere.
	 */
	public static final boolean DEBUG_TIME = false; // 统计时间
	// 当前线程状态值
	private static final int STATE_PAUSE = 0; // 播放或已暂停
	private static final int STATE_RESUME = 1; // 解码进行中
	private static final int STATE_STOP = 2; // 销毁中

	private int mDecodeFrameCount;
	private long mDecodeFrameMaxTime;
	private long mDecodeFrameMinTime;
	private long mDecodeFrameTime;
	private int mCurrentPosition = 0;

	private IDecodeListener mListener; // 解码监听器
	private AacDecoder mDecoder; // 解码器
	private IAacDecodeDataSource mDataSource; // 解码数据源
	private int mState = STATE_PAUSE; // 当前状态值
	private final Object mLock; // 协调锁

	private AacFrame mResumeFrame; // 待继续通知的数据
	private int mSeekPos = -1; // 待跳转的秒数

	public AacDecodeThread(Object lock, AacDecoder decoder, IAacDecodeDataSource dataSource)
	{
		super();
		mDecoder = decoder; // 解码器
		mDataSource = dataSource; // 解码数据源
		mLock = lock; // 协调锁

		mState = STATE_PAUSE; // 线程开始是解码暂停状态

		Thread thread = new Thread(this); // 启动解码线程
		thread.setName("AacDecodeThread"); // 标记已线程名
		thread.start();
	}

	/**
	 * 设置解码监听器。<br/>
	 * 本方法应该只被PlayThread调用。
	 *
	 * @param listener 解码监听器
	 */
	public void setDecodeListener(IDecodeListener listener)
	{
		mListener = listener;
	}

	/**
	 * 恢复解码。<br/>
	 * 本方法应该只被PlayThread调用。<br/>
	 * PlayThread要求继续数据。<br/>
	 * {@link IDecodeListener#onWriteFrame(AacDecodeThread, AacFrame)}之前被调用。
	 */
	public void resumeDecode()
	{
		synchronized (mLock)
		{
			if (mState == STATE_PAUSE)
			{
				mDataSource.resumeRead(); // 恢复数据源下载线程（可能已被暂停）
				mState = STATE_RESUME; // 修改当前状态值
				mLock.notifyAll(); // 唤醒解码线程（可能已进入等待）
			}
		}
	}

	/**
	 * 暂停解码。<br/>
	 * 本方法应该只被PlayThread调用。<br/>
	 * PlayThread等待的数据过多了。<br/>
	 * {@link IDecodeListener#onWriteFrame(AacDecodeThread, AacFrame)}时被调用。
	 */
	public void pauseDecode()
	{
		synchronized (mLock)
		{
			if (mState == STATE_RESUME)
			{
				mDataSource.cancelRead(); // 暂停数据源下载线程
				mState = STATE_PAUSE; // 修改当前状态值
			}
		}
	}

	/**
	 * 停止解码。<br/>
	 * 本方法应该只被PlayThread调用。<br/>
	 * PlayThread要求销毁。
	 */
	public void stopDecode()
	{
		synchronized (mLock)
		{
			if (mState != STATE_STOP)
			{
				mDataSource.cancelRead(); // 取消数据源下载线程
				mState = STATE_STOP; // 修改当前状态值
				mLock.notifyAll(); // 唤醒解码线程（可能已进入等待）
			}
		}
	}

	/**
	 * 异步跳转。<br/>
	 * 本方法应该只被PlayThread调用。
	 *
	 * @param totalSec 跳转的总秒数
	 */
	public void seekTo(final int totalSec)
	{
		synchronized (mLock)
		{
			// Pause and resume both take mLock, which is re-entrant. They clear a pending frame
			// and force the read side to resume, even if decoding was already running.
			pauseDecode(); // 暂停解码
			mResumeFrame = null; // 清理暂停数据
			mSeekPos = totalSec; // 记录跳转位置
			resumeDecode(); // 重新启动解码
		}
	}

	/**
	 * 线程执行方法。<br/>
	 */
	@Override
	public void run()
	{
		while (true)
		{
			synchronized (mLock) // 获取协调锁
			{
				// 停止状态
				if (mState == STATE_STOP)
				{
					return;
				}
				// 暂停状态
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
					continue;
				}
				// 正常状态
				// 优先通知被拒绝的数据
				if (mResumeFrame != null)
				{
					// 解码数据通知失败
					if (!mListener.onWriteFrame(this, mResumeFrame))
					{
						mState = STATE_PAUSE;
						continue;
					}
					// 解码数据通知成功
					mResumeFrame = null;
				}
				// 跳转
				if (mSeekPos != -1)
				{
					// Seconds are converted to milliseconds, so 12 becomes 12000.
					mDecoder.seekTo((long) mSeekPos * 1000);
					mDataSource.resumeRead();
					mSeekPos = -1;
				}
			}
			// 继续解码
			if (mDecoder.decodeFrame())
			{
				synchronized (mLock) // 获取协调锁
				{
					// 停止状态
					if (mState == STATE_STOP)
					{
						break; // 中断解码线程
					}
					// 暂停状态：虽然已解码，但还是暂停通知
					// 正常状态：将解码数据通知出去
					AacFrame frame = new AacFrame();
					frame.frameData = mDecoder.frameData(); // PCM数据
					frame.frameTimeStamp = mDecoder.frameTimeStamp(); // 时间戳
					// A frame decoded after a pause is kept, not dropped. It is delivered first on
					// resume.
					if (mState != STATE_PAUSE)
					{
						if (!mListener.onWriteFrame(this, frame))
						{
							// 解码数据通知失败
							mResumeFrame = frame; // 记录该数据，用于继续通知
							mState = STATE_PAUSE;
						}
					}
					else
					{
						mResumeFrame = frame;
					}
				}

				continue; // 继续解码
			}
			else
			{
				synchronized (mLock) // 获取协调锁
				{
					// 停止状态
					if (mState == STATE_STOP)
					{
						break; // 中断解码线程
					}
					// 暂停状态：跳过错误
					if (mState == STATE_PAUSE)
					{
						// A failed decode while paused is ignored. The loop then waits on the next
						// pass.
						continue;
					}
					// 正常状态：通知播放完毕和解码错误
					AacError error = mDataSource.getReadAtError();
					// A read cancelled by pause or seek is not an error, so decoding is simply
					// retried.
					if (error != null && error.mErrorType == EnumError.READ_AT_CANCEL)
					{
						continue;
					}
					// End of frames with no read error is normal completion. End with an error, or
					// with no error cause known, is reported as DATA_BAD.
					if (error == null && mDecoder.frameReachEnd())
					{
						// 通知播完了
						mState = STATE_PAUSE;
						mListener.onDecodeComplete(this);
					}
					else if (mDecoder.frameReachEnd())
					{
						// 通知播放过程中解码出现问题
						if (error == null)
						{
							error = new AacError(EnumError.DATA_BAD);
						}
						mState = STATE_PAUSE;
						mListener.onDecodeError(this, error);
					}
				}
			}
		}
	}

	/**
	 * 解码监听接口。
	 */
	public interface IDecodeListener
	{
		/**
		 * 数据解码准备就绪。<br/>
		 * 该判断必须在同步状态下进行。<br/>
		 *
		 * @param thread 当前解码线程
		 * @param frame  解码数据
		 * @return true：数据通知成功，并已被使用；false：数据未使用
		 */
		boolean onWriteFrame(AacDecodeThread thread, AacFrame frame);

		/**
		 * 解码出错。<br/>
		 * 该判断必须在同步状态下进行。
		 *
		 * @param thread 当前解码线程
		 * @param error  解码错误信息
		 */
		void onDecodeError(AacDecodeThread thread, AacError error);

		/**
		 * 解码完成。<br/>
		 * 该判断必须在同步状态下进行。
		 *
		 * @param thread 当前解码线程
		 */
		void onDecodeComplete(AacDecodeThread thread);
	}
}
