package com.torbedor.aac.player;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.torbedor.aac.datasource.IAacDecodeDataSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes an ADTS AAC stream, frame by frame, with the platform's AAC decoder (MediaCodec). Times are in
 * milliseconds. prepareDataSource() indexes the frames from their headers; decodeFrame() then feeds the
 * frames in order and hands out the PCM of each.
 */
public class AacDecoder {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final long TIMEOUT_US = 10000;

    private IAacDecodeDataSource mDataSource;
    private final ArrayList<long[]> mFrames = new ArrayList<long[]>(); // offset, length, header length
    private int mSampleRate;
    private MediaCodec mCodec;
    private int mNext;
    private boolean mInputEnded;
    private boolean mReachEnd;
    private byte[] mFrameData;
    private long mFrameTimeStamp;

    public void setDataSource(IAacDecodeDataSource dataSource) {
        mDataSource = dataSource;
    }

    public boolean prepareDataSource() {
        if (mDataSource == null) {
            return false;
        }
        long offset = 0;
        int profile = 0, rateIndex = 0, channels = 0;
        while (true) {
            byte[] h = mDataSource.readAt(offset, 7);
            AacError error = mDataSource.getReadAtError();
            if (h == null && error != null && error.mErrorType == EnumError.WAIT_NET_DATA) {
                // Not downloaded yet, not the end of the stream: read it again shortly.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            if (h == null || h.length < 7 || (h[0] & 0xFF) != 0xFF || (h[1] & 0xF0) != 0xF0) {
                break;
            }
            int length = ((h[3] & 0x03) << 11) | ((h[4] & 0xFF) << 3) | ((h[5] & 0xE0) >> 5);
            if (length < 7) {
                break;
            }
            if (mFrames.isEmpty()) {
                profile = (h[2] & 0xC0) >> 6;
                rateIndex = (h[2] & 0x3C) >> 2;
                channels = ((h[2] & 0x01) << 2) | ((h[3] & 0xC0) >> 6);
            }
            int headerLength = (h[1] & 0x01) == 0 ? 9 : 7;
            mFrames.add(new long[]{offset, length, headerLength});
            offset += length;
        }
        if (mFrames.isEmpty() || rateIndex >= SAMPLE_RATES.length || channels == 0) {
            return false;
        }
        mSampleRate = SAMPLE_RATES[rateIndex];
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, channels);
            // AudioSpecificConfig: object type, sample rate index, channel configuration
            int objectType = profile + 1;
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{
                    (byte) ((objectType << 3) | (rateIndex >> 1)), (byte) (((rateIndex & 1) << 7) | (channels << 3))}));
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mCodec.configure(format, null, null, 0);
            mCodec.start();
        } catch (Exception e) {
            e.printStackTrace();
            mCodec = null;
            return false;
        }
        return true;
    }

    /** Milliseconds of audio in the stream. */
    public long getDuration() {
        return mSampleRate == 0 ? 0 : frameTime(mFrames.size());
    }

    private long frameTime(int index) {
        return (long) index * SAMPLES_PER_FRAME * 1000 / mSampleRate;
    }

    public void seekTo(long timeMs) {
        int index = (int) (timeMs * mSampleRate / 1000 / SAMPLES_PER_FRAME);
        mNext = Math.max(0, Math.min(index, mFrames.size()));
        mInputEnded = false;
        mReachEnd = false;
        if (mCodec != null) {
            mCodec.flush();
        }
    }

    /** Decodes until one frame of PCM comes out; false at the end of the stream or when a read fails. */
    public boolean decodeFrame() {
        if (mCodec == null || mReachEnd) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            if (!mInputEnded) {
                int in = mCodec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    if (mNext >= mFrames.size()) {
                        mCodec.queueInputBuffer(in, 0, 0, frameTime(mNext) * 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInputEnded = true;
                    } else {
                        long[] frame = mFrames.get(mNext);
                        byte[] data = mDataSource.readAt(frame[0] + frame[2], frame[1] - frame[2]);
                        if (data == null) {
                            mCodec.queueInputBuffer(in, 0, 0, 0, 0);
                            return false;
                        }
                        ByteBuffer buffer = mCodec.getInputBuffer(in);
                        buffer.clear();
                        buffer.put(data);
                        mCodec.queueInputBuffer(in, 0, data.length, frameTime(mNext) * 1000, 0);
                        mNext++;
                    }
                }
            }
            int out = mCodec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                byte[] pcm = new byte[info.size];
                ByteBuffer buffer = mCodec.getOutputBuffer(out);
                buffer.position(info.offset);
                buffer.get(pcm);
                mCodec.releaseOutputBuffer(out, false);
                if (end) {
                    mReachEnd = true;
                }
                if (pcm.length > 0) {
                    mFrameData = pcm;
                    mFrameTimeStamp = info.presentationTimeUs / 1000;
                    return true;
                }
                if (end) {
                    return false;
                }
            } else if (mInputEnded && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                mReachEnd = true;
                return false;
            }
        }
    }

    public byte[] frameData() {
        return mFrameData;
    }

    public long frameTimeStamp() {
        return mFrameTimeStamp;
    }

    public boolean frameReachEnd() {
        return mReachEnd;
    }
}
