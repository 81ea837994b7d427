/*
 * Wraps a natively decoded WebP animation for frame-by-frame drawing. decode asks the native
 * library, loaded in the static block, for width, height, loop count, frame count and duration,
 * validates them, then creates a native animation handle kept in animPtr. renderFrame draws the
 * next frame into a caller-supplied Bitmap, cycling frameIndex from 1 to frameCount. release frees
 * the native handle, after which isFinished reports true. The start, stop, recycle, speed and
 * frame-callback methods do nothing here.
 */
package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 表示一张Webp动画
 */
public class AnimWebp implements AnimSource{

    public static final String TAG = "AnimWebp";

    static {
        // The native methods below need this library loaded before their first use.
        NativeLibraryLoader.loadLibrary("UiControl");
    }

    /**
     * 指向native层动画对象的指针，释放后为0
     */
    private volatile long animPtr;

    /**
     * 下一次要渲染的帧序号，从第一帧开始
     */
    private volatile int frameIndex = 1;

    protected final int width;          //图片的宽
    protected final int height;         //图片的高
    protected final int frameCount;     //图片帧数的总和
    protected final long size;          //数据的大小
    protected final int loopCount;      //循环次数
    protected final int duration;       //每帧时长
    /**
     * Holds the one-element duration array from decode, so every frame reports the same delay.
     */
    private final int[] delays;         //帧延时，取第0项
    protected final byte[] data;        //原始数据

    /**
     * 长度为1的临时变量，用来复用
     */
    private final int[] widthRef;       //长度为1的变量
    private final int[] heightRef;      //长度为1的变量

    public AnimWebp(long animPtr, int width, int height, int frameCount, long size, int loopCount, int duration, int[] delays, byte[] data) {
        this.animPtr = animPtr;
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
        this.size = size;
        this.loopCount = loopCount;
        this.duration = duration;
        this.delays = delays;
        this.data = data;
        widthRef = new int[] {width};
        heightRef = new int[] {height};
    }



    /**
     * 从bytes中解码出内容
     *
     * @param bytes 动画资源文件转成的byte数组
     * @return Webp的解码出来实体 {@code AnimWebp}
     */
    public static AnimWebp decode(byte[] bytes) {

        //bytes为空时抛出异常
        if (bytes == null || bytes.length < 1) {
            throw new NullPointerException("bytes can not be empty and length must be > 0");
        }

        final long size = bytes.length;

        //批量初始化参数
        final int[] width = new int[1];
        final int[] height = new int[1];
        final int[] loopCount = new int[1];
        final int[] imageCount = new int[1];
        // The arrays start at zero, so any field the native call leaves unfilled fails the checks
        // below; duration instead falls back to the default.
        final int[] duration = new int[1];

        //由native层解析出宽高、循环次数、帧数和时长
        AnimWebp.webPGetInfoAnim(bytes, size, width, height, loopCount, imageCount, duration);

        //如果duration<1 则为其赋值固定值 DEFAULT_DURATION
        if (duration[0] < 1) {
            duration[0] = AnimUtils.DEFAULT_DURATION;
        }

        //验证解析出的宽高和帧数
        if (width[0] < 1 || height[0] < 1 || imageCount[0] < 1) {
            throw new IllegalArgumentException("width and height and frameCount must be > 0");
        }

        //根据上面解析出的参数初始化AnimWebp动画
        AnimWebp anim = new AnimWebp(AnimWebp.createAnim(bytes, size), width[0], height[0], imageCount[0], size, loopCount[0], duration[0], duration, bytes);

        // The native handle is created only after validation passes, and the possibly defaulted
        // duration array becomes this animation's delays.
        return anim;
    }



    /**
     * 从输入流中读取全部数据后解码，结束时关闭输入流
     *
     * @param is 输入流
     * @return Webp的解码出来实体 {@code AnimWebp}
     * @throws IOException
     */
    public static AnimWebp decodeStream(InputStream is) throws IOException {
        // Reads in 100-byte chunks until end of stream, then decodes the whole buffer. The stream
        // is closed in every outcome, including decode exceptions, and close failures are only
        // printed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //从输入流（图片数据）中读取数据
        byte[] header = new byte[100];
        try {
            int len;
            while ((len = is.read(header, 0, header.length)) != -1) {
                baos.write(header, 0, len);
            }
            return decode(baos.toByteArray());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化动画
     *
     * @param bytes 动画资源文件转成的byte数组
     * @param size  动画资源文件转成的byte数组大小
     * @return native层动画对象的指针
     */
    protected static final native long webPCreateAnim(final byte[] bytes, final long size);

    /**
     * 获取Webp动画的信息
     *
     * @param bytes      动画内容
     * @param size       动画大小
     * @param width      动画宽
     * @param height     动画高
     * @param loopCount  动画循环次数
     * @param imageCount 动画帧数
     * @param duration   动画执行时长
     * @return 是否解码成功
     */
    protected static final native boolean webPGetInfoAnim(final byte[] bytes, final long size, final int[] width, final int[] height, final int[] loopCount, final int[] imageCount, final int[] duration);

    /**
     * 释放Webp动画占用的本地内存
     */
    protected static final native boolean webPFree(final long animPtr);

    /**
     * 将每一帧都用这个方法进行渲染
     *
     * @param animPtr 动画数据
     * @param count   渲染第几帧
     * @param width   这一帧宽
     * @param height  这一帧宽高
     * @param bitmap  渲染使用的bitmap
     * @return 是否渲染成功
     */
    protected static final synchronized native boolean webPRenderFrame(final long animPtr, final int count, final int[] width, final int[] height, final Bitmap bitmap);



    //====================================== Get Set Func ======================================//

    public static long createAnim(final byte[] bytes, final long size) {
        return AnimWebp.webPCreateAnim(bytes, size);
    }

    public static void freeAnim(final long animPtr) {
        AnimWebp.webPFree(animPtr);
    }

    //调用上方JNI方法循环渲染下一帧，返回帧延时
    @Override
    public long renderFrame(Bitmap bitmap) {
        // Wraps back to frame 1 after the last frame, so with 3 frames the sequence is 1, 2, 3, 1;
        // the returned delay is the same for every frame.
        if (frameIndex > frameCount) {
            frameIndex = 1;
        }
        AnimWebp.webPRenderFrame(animPtr, frameIndex, widthRef, heightRef, bitmap);
        frameIndex++;
        return delays[0];
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void recycle() {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public boolean isFinished() {
        // Finished means released, because only release sets animPtr to 0.
        return animPtr == 0;
    }

    @Override
    public void release() {
        // animPtr is set to 0 after freeing so that isFinished reports true.
        AnimWebp.freeAnim(animPtr);
        animPtr = 0L;
    }

    @Override
    public String getDescription() {
        return "This is a webp format image";
    }

    @Override
    public int getRepeatCount() {
        // Always -1, whatever the decoded loopCount, which getLoopCount exposes separately.
        return -1;
    }


    //====================================== Get Set Func ======================================//

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public int getDelay() {
        return delays[0];
    }

    @Override
    public int getFrameIndex() {
        return frameIndex;
    }

    @Override
    public void onFrameStart(int frameIndex, Bitmap bitmap) {

    }

    @Override
    public void onFrameEnd(int frameIndex, Bitmap bitmap) {

    }

    @Override
    public long getCacheSize() {
        // Returns 0 rather than the size of the retained data array.
        return 0;
    }

    @Override
    public String toString() {
        return "AnimHanlder{" +
                "mAnimPtr=" + animPtr +
                ", mCount=" + frameIndex +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mImageCount=" + frameCount +
                ", mSize=" + size +
                ", mLoopCount=" + loopCount +
                ", mDuration=" + duration +
                ", mIsWebp=true" +
                '}';
    }
}
