/*
 * Helpers for animated images: byte-header checks that recognise GIF and WebP data, loaders that
 * build an AnimDrawable from a resource ID or content Uri and attach it to an ImageView, and small
 * gzip, zip and file-stream utilities. getViewSize reads the android src and background attributes
 * from a layout's AttributeSet and tries to apply each raw, drawable or mipmap resource as an
 * AnimDrawable. Its Size carries back the IDs that could not be applied. The header checks expect
 * exactly the header length: 12 bytes for WebP and 3 for GIF.
 */
package com.torbedor.widget.anim.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.torbedor.widget.anim.AnimDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 用于判断传入的图片资源动画格式
 */
public class AnimUtils {
    public static final String TAG = "AnimUtils";

    /**
     * 获取图像动画资源转化成bytes的头部字节的长度
     *
     * @see #isWebp(byte[])
     */
    public static final int WEBP_HEADER_SIZE = 12;

    /**
     * 获取gif流转化成byte头部的固定格式{@code "GIF"}的长度值
     *
     * @see #isGif(byte[])
     */
    public static final int GIF_HEADER_SIZE = 3;

    /**
     * Fallback per-frame duration used by AnimWebp.decode when the native info reports a value
     * below 1.
     */
    public static final int DEFAULT_DURATION = 4 * 6;

    //xml中的属性名和支持的资源类型
    private static final String SRC_ATTR = "src";
    private static final String BACKGROUND_ATTR = "background";
    private static final String RES_RAW = "raw";
    private static final String RES_DRAWABLE = "drawable";
    private static final String RES_MIPMAP = "mipmap";

    /**
     * Gif格式中，byte数组的第一位应该为 {@code 'G'}
     */
    private static final byte GIF_BYTE0 = 'G';

    /**
     * RIFF头的第一个字符 {@code 'R'}
     */
    private static final byte RIFF_BYTE0 = 'R';

    /**
     * GIF和RIFF头的第二个字符 {@code 'I'}
     */
    private static final byte IMAGE_BYTE1 = 'I';

    /**
     * GIF头的第三个字符以及RIFF头的第三、四个字符 {@code 'F'}
     */
    private static final byte IMAGE_BYTE2 = 'F';

    /**
     * WEBP格式标记，偏移量8到11
     */
    private static final byte WEBP_BYTE0 = 'W';
    private static final byte WEBP_BYTE1 = 'E';
    private static final byte WEBP_BYTE2 = 'B';
    private static final byte WEBP_BYTE3 = 'P';

    /**
     * 命名空间
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * 全部类型
     */
    private static final List<String> RESOURCE_TYPES = Arrays.asList(RES_RAW, RES_DRAWABLE, RES_MIPMAP);

    /**
     * 保存src和background中未能设置的资源ID
     */
    public static class Size {
        /**
         * 下面两个属性为src和background的资源ID
         */
        public final int width,height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returns Size(0, 0) without touching resources when there is no attribute set or the view is
     * shown in an editor. Otherwise width carries the unapplied src ID and height the unapplied
     * background ID: a src that loads and a background that fails give Size(0, bgId). Applying the
     * drawables is a side effect of this call.
     */
    public static Size getViewSize(ImageView animImageView, AttributeSet set) {
        final Size size;
        if (set == null || animImageView.isInEditMode()) {
            size = new Size(0, 0);
        } else {
            //获取来源和背景中的资源id
            final int srcResId = getResourceIdFromAttr(animImageView, set, true);
            final int bgResId = getResourceIdFromAttr(animImageView, set, false);
            size = new Size(srcResId, bgResId);
        }
        return size;
    }

    private static int getResourceIdFromAttr(ImageView animImageView, AttributeSet set, boolean src) {
        // Reads the attribute from the android namespace, giving 0 when it is absent.
        int resId = set.getAttributeResourceValue(ANDROID_NAMESPACE, src ? SRC_ATTR : BACKGROUND_ATTR, 0);
        // Only IDs of raw, drawable or mipmap type are tried. An ID of another type, or one that
        // loads successfully, yields 0; only a failed load returns the ID.
        if (resId > 0) {
            String resourceTypeName = animImageView.getResources().getResourceTypeName(resId);
            if (RESOURCE_TYPES.contains(resourceTypeName)) {
                if (!setResourceDrawable(animImageView, src, resId)) {
                    return resId;
                }
            }
        }
        return 0;
    }

    /**
     * 设置给定View中动画资源并进行解析
     *
     * @param animImageView 要设置动画的View
     * @param src           true设置为src，false设置为background
     * @param resId         资源ID
     * @return true表示设置成功，false表示设置失败
     */
    public static boolean setResourceDrawable(ImageView animImageView, boolean src, int resId) {
        Resources resources = animImageView.getResources();
        // An I/O failure or a missing resource while building the AnimDrawable returns false
        // before the view is touched; other runtime exceptions propagate.
        try {
            if (resources != null) {
                Log.e(TAG, "setResource: ");
                AnimDrawable animDrawable = new AnimDrawable(resources, resId);

                if (src) {
                    animImageView.setImageDrawable(animDrawable);
                } else {
                    // setBackground exists only from API 16 (Jelly Bean); older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        animImageView.setBackground(animDrawable);
                    } else {
                        animImageView.setBackgroundDrawable(animDrawable);
                    }
                }
                return true;
            }
        } catch (IOException e) {
            return false;
        } catch (Resources.NotFoundException notFound) {
            return false;
        }
        // Reached only when the view has no Resources.
        return false;
    }

    /**
     * 将Uri指向的动画资源设置给给定View并进行解析
     *
     * @param animImageView ImageView
     * @param id            图片的Uri
     * @return true表示设置成功，false表示设置失败
     */
    public static boolean setUriDrawable(ImageView animImageView, Uri id) {
        try {
            // A null Uri returns false, and an I/O failure while decoding also returns false.
            if (id != null) {
                animImageView.setImageDrawable(new AnimDrawable(animImageView.getContext().getContentResolver(), id));
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * {@code stream}是否是一个 {@code "WebP"}格式的图像动画
     *
     * @param stream inputStream，用于读取头部数据存入bytes中
     * @param reset  读取完成后是否关闭{@code stream}
     * @return 如果{@code stream}是 {@code "WebP"}格式的图像动画将返回true，否则为false
     */
    public static boolean isWebpStream(InputStream stream, boolean reset) throws IOException {
        // The parameter named reset controls whether the stream is closed afterwards; the rewind
        // itself always happens through mark and reset.
        try {
            //读取动画格式资源头。
            byte[] bytes = new byte[WEBP_HEADER_SIZE];

            // Marking with the header length lets reset() rewind after the read; on a stream
            // without mark support, reset() throws IOException.
            stream.mark(bytes.length);
            //将头部数据存入bytes中
            stream.read(bytes);
            stream.reset();

            // A short read leaves trailing zeros in the buffer, so the marker check at offsets 8
            // to 11 fails.
            return isWebp(bytes);
        } finally {
            //根据参数决定是否关闭流
            if (reset && stream != null) {
                // Close failures are printed and ignored, so they never replace the result or the
                // original exception.
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 这个函数用来判断，bytes是否是WebP格式的头部
     *
     * @param bytes 需要验证的内容
     * @return true如果bytes是一个webp头部，否则为false
     */
    public static boolean isWebp(byte[] bytes) {
        // Requires exactly 12 bytes: "RIFF" at offsets 0 to 3 and "WEBP" at 8 to 11; the chunk
        // size at 4 to 7 is not checked. A longer buffer with a valid header is rejected.
        return bytes != null && bytes.length == WEBP_HEADER_SIZE && // check header size
            bytes[0] == RIFF_BYTE0 && //
            bytes[1] == IMAGE_BYTE1 && //
            bytes[2] == IMAGE_BYTE2 && //
            bytes[3] == IMAGE_BYTE2 && //check RIFF chunk
            bytes[8] == WEBP_BYTE0 && //
            bytes[9] == WEBP_BYTE1 && //
            bytes[10] == WEBP_BYTE2 && //
            bytes[11] == WEBP_BYTE3; // check WEBP typemarker
    }

    /**
     * 这个函数用来判断，bytes是否是GIF格式的内容
     *
     * @param bytes 需要验证的内容
     * @return true如果bytes是一个GIF字节码内容，否则为false
     */
    public static boolean isGif(byte[] bytes) {
        // Only an exact 3-byte "GIF" array matches; the version bytes that follow in a real file
        // are not examined.
        return bytes != null && bytes.length == GIF_HEADER_SIZE && bytes[0] == GIF_BYTE0 && bytes[1] == IMAGE_BYTE1 && bytes[2] == IMAGE_BYTE2;
    }



    //====================================== 下方的是文件内容的处理函数 ======================================//

    /**
     * 使用Gzip压缩，失败时返回null
     */
    public static byte[] gzipBytes(byte[] bytes) {
        // finish() writes the compressed trailer before the buffer is read; any failure, including
        // null input, yields null.
        byte[] res = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(bytes);
            gzip.finish();
            gzip.close();
            res = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 使用Zip压缩，失败时返回null
     */
    public static byte[] zipBytes(byte[] bytes) {
        byte[] res = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(baos);
            // The data is stored as a single entry named "zip"; null input fails at bytes.length
            // and yields null.
            ZipEntry en = new ZipEntry("zip");
            en.setSize(bytes.length);
            zip.putNextEntry(en);
            zip.write(bytes);
            zip.closeEntry();
            zip.close();
            res = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 打开文件输入流，文件不存在时返回null
     *
     * @param filePath 文件路径
     */
    public static InputStream openFileStream(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                final File file = new File(filePath);
                // Directories and missing paths return null; the caller owns the returned stream
                // and must close it.
                if (file.exists() && file.isFile()) {
                    return new FileInputStream(filePath);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
