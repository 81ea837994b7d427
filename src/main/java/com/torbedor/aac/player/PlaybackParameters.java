/*
 * Immutable speed and pitch pair whose equality and hash use both values; DEFAULT is normal speed
 * and pitch.
 */
package com.torbedor.aac.player;

/**
 * 定义播放过程钟的播放参数
 */
public final class PlaybackParameters
{
	/**
	 * 默认的播放参数
	 */
	public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

	/**
	 * 速度
	 */
	public final float speed;
	/**
	 * 音高
	 */
	public final float pitch;

	private final int scaledUsPerMs;

	public PlaybackParameters(float speed, float pitch)
	{
		this.speed = speed;
		this.pitch = pitch;
		// Speed scaled to a rounded integer, e.g. speed 1.5 gives 1500.
		scaledUsPerMs = Math.round(1000 * speed);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}

		PlaybackParameters other = (PlaybackParameters) obj;
		// Exact float comparison; scaledUsPerMs follows from speed, so it is not compared.
		return speed == other.speed && pitch == other.pitch;
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 31 * result + Float.floatToRawIntBits(speed);
		result = 31 * result + Float.floatToRawIntBits(pitch);
		return result;
	}

}
