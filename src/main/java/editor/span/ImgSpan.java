/*
 * Shows an image inside the editor as a block that either uploads a local file or downloads an
 * already uploaded one, with progress kept in a single state field that drawContent switches on.
 * setup picks the direction, prepares the local file, computes a display size from the image
 * dimensions, measures the status texts and then starts the transfer. Uploads run through
 * BaseBackupTask and UploadEventHandler, downloads through the image cache and ImgLoadListener;
 * each callback sets the state and notifies the owner. Tapping the retry area after a failure
 * starts the same operation again.
 */
package editor.span;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressDrawable;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;

import download.BaseBackupTask;

public class ImgSpan extends EditorSpan {

    private static final int STATE_UPLOADING = 1;
    private static final int STATE_UPLOAD_FAILED = 2;
    /**
     * Also set after a successful download, since both paths finish in onLoadSuccess.
     */
    private static final int STATE_UPLOADED = 3;

    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWNLOAD_FAILED = 5;

    private static final int STATE_PATH_ERROR = 6;

    private static final int ICON_SPACING = Util.dipToPixel2(8);
    private static final int ICON_SIZE = Util.dipToPixel2(16);

    private static final int BORDER_PADDING = Util.dipToPixel2(5);

    private Paint bgPaint;
    private Paint bitmapPaint;
    private Paint textPaint;

    private MaterialProgressDrawable progressDrawable;
    private Drawable.Callback progressCallback;
    private Drawable reloadIcon;

    /**
     * Size of the block as drawn: at least 100dp square, grown to the scaled image size.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Scaled image size, package-visible so UploadResultTask can reload the bitmap at this size.
     */
    int imageWidth;
    int imageHeight;

    private String uploadingText;
    private String downloadingText;

    private String uploadFailText;
    private int uploadFailWidth;
    private String downloadFailText;
    private int downloadFailWidth;
    private String loadFailText;
    private String pathErrorText;
    private int pathErrorWidth;

    /**
     * Failure text actually drawn: the specific message, or the short generic one when the
     * specific one would not fit.
     */
    private String failText;

    private int uploadingWidth;
    private int downloadingWidth;

    private int textHeight;

    /**
     * Retry tap area in the same coordinates as bounds, refreshed each time a failure state is
     * drawn.
     */
    private Rect retryRect;
    private Rect bitmapRect;

    private int state;
    ImgInsertInfo imgInsertInfo;

    private BaseBackupTask uploader;

    Bitmap bitmap;

    /**
     * Compressed copy that is uploaded; emptied when camera compression fails, and renamed to the
     * cache path after a successful upload.
     */
    String tempPath;

    public ImgSpan(String path, String circleId) {
        imgInsertInfo = new ImgInsertInfo();
        imgInsertInfo.mLocalPath = path;
        imgInsertInfo.mCircleId = circleId;
        // A span created from a bare path always uploads.
        setup(true);
    }

    public ImgSpan(ImgInsertInfo info) {
        imgInsertInfo = info;
        // Info without valid URLs is treated as a pending upload from mLocalPath; otherwise the
        // shown URL is downloaded.
        setup(!imgInsertInfo.hasValidUrls());
    }

    private void setup(boolean isUploading) {
        // Runs before computeDisplaySize, so the size is read from the compressed file when it has
        // replaced the camera image.
        prepareLocalImage(isUploading);

        bgPaint = new Paint();
        bgPaint.setColor(APP.getResources().getColor(R.color.color_fff5f5f5));

        bitmapPaint = new Paint();

        textPaint = new Paint();
        textPaint.setTextSize(Util.dipToPixel2(13));
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getResources().getColor(R.color.color_A6222222));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textHeight = (int) (metrics.bottom - metrics.top);

        // Only the texts for the chosen direction are loaded; each state reached from one
        // direction uses only that direction's strings.
        if (isUploading) {
            uploadingText = APP.getString(R.string.editor_zyimgspan_uploading);
            uploadFailText = APP.getString(R.string.editor_zyimgspan_uploadfail);
            pathErrorText = APP.getString(R.string.editor_zyimgspan_path_error);
        } else {
            downloadingText = APP.getString(R.string.editor_zyimgspan_downloading);
            downloadFailText = APP.getString(R.string.editor_zyimgspan_downloadfail);
        }
        loadFailText = APP.getString(R.string.editor_zyimgspan_loadfailsimple);

        initProgressDrawable();
        reloadIcon = APP.getResources().getDrawable(R.drawable.zyeditor_span_reload);
        int rldSize = Util.dipToPixel2(20);
        reloadIcon.setBounds(0, 0, rldSize, rldSize);

        // Runs after the text paint exists and before any width is compared with getWidth, which
        // returns displayWidth.
        computeDisplaySize(isUploading);

        if (isUploading) {
            uploadingWidth = ICON_SIZE + ICON_SPACING + (int)textPaint.measureText(uploadingText);

            failText = uploadFailText;
            // Width of icon, gap and text; if the full message would overflow the block, the
            // shorter generic message is measured instead.
            uploadFailWidth = reloadIcon.getIntrinsicWidth() + ICON_SPACING + (int)textPaint.measureText(failText);
            if (uploadFailWidth > getWidth()) {
                failText = loadFailText;
                uploadFailWidth = reloadIcon.getIntrinsicWidth() + ICON_SPACING + (int)textPaint.measureText(failText);
            }

            pathErrorWidth = (int)textPaint.measureText(pathErrorText);
        } else {
            downloadingWidth = ICON_SIZE + ICON_SPACING + (int)textPaint.measureText(downloadingText);

            failText = downloadFailText;
            downloadFailWidth = reloadIcon.getIntrinsicWidth() + ICON_SPACING + (int)textPaint.measureText(failText);
            if (downloadFailWidth > getWidth()) {
                failText = loadFailText;
                downloadFailWidth = reloadIcon.getIntrinsicWidth() + ICON_SPACING + (int)textPaint.measureText(failText);
            }
        }

        // the display size is known now, so recompute the left offset
        updateLeftOffset();

        retryRect = new Rect();

        if (isUploading) {
            // Starting from the constructor means callbacks can arrive before an owner is set;
            // they then only change the state.
            startUpload();
        } else {
            startDownload();
        }
    }

    private void prepareLocalImage(boolean isUploading) {
        if (isUploading) {
            // Only a file at the camera output path is compressed up front; the copy replaces
            // mLocalPath and the original file is deleted. The name hash includes the current
            // time, so two captures from the same path produce different keys.
            if (!StringUtil.isEmpty(imgInsertInfo.mLocalPath)
                    && JsBridgeConfig.cameraFilePath.equals(imgInsertInfo.mLocalPath)
                    && FILE.isExist(imgInsertInfo.mLocalPath)) {
                String key = imgInsertInfo.mLocalPath + System.currentTimeMillis();
                tempPath = JsBridgeConfig.compressImage(imgInsertInfo.mLocalPath, String.valueOf(key.hashCode()));
                if (FILE.isExist(tempPath)) {
                    FILE.deleteFileSafe(imgInsertInfo.mLocalPath);
                    imgInsertInfo.mLocalPath = tempPath;
                } else {
                    // On failure tempPath is emptied and the original file stays as mLocalPath.
                    tempPath = "";
                }
            }
        }
    }

    private void initProgressDrawable() {
        progressDrawable = new MaterialProgressDrawable(APP.getAppContext());
        progressDrawable.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        progressDrawable.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        int borderWidth = Util.dipToPixel2(2);
        // The spinner fills the icon square with a ring radius that keeps the stroke inside each
        // edge, in dp terms (16 - 2·2) / 2 = 6.
        progressDrawable.setSizeParameters(ICON_SIZE, ICON_SIZE, (ICON_SIZE - borderWidth * 2) / 2,
                borderWidth, 0, 0);
        progressDrawable.setAlpha(255);

        progressDrawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        // The callback receives the drawable's invalidate and schedule requests while the spinner
        // runs.
        progressCallback = new SpinnerDrawableCallback(this);
        progressDrawable.setCallback(progressCallback);
    }

    private void computeDisplaySize(boolean isUploading) {
        int SIZE_100 = Util.dipToPixel2(100);
        int SIZE_134 = Util.dipToPixel2(134);

        displayWidth = SIZE_100;
        displayHeight = SIZE_100;
        // width is the base class's reserved width; when it is not positive the block stays 100dp
        // square and bitmapRect is not created.
        if (width > 0) {
            if (isUploading && !StringUtil.isEmpty(imgInsertInfo.mLocalPath) && FILE.isExist(imgInsertInfo.mLocalPath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding fills outWidth and outHeight, which are also written into the insert
                // info that the download path reads back.
                BitmapFactory.decodeFile(imgInsertInfo.mLocalPath, options);

                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                imgInsertInfo.width = imageWidth;
                imgInsertInfo.height = imageHeight;
            } else if (!isUploading && imgInsertInfo != null) {
                imageWidth = imgInsertInfo.width;
                imageHeight = imgInsertInfo.height;
            }

            // The height limit is 16:9 of the usable width.
            int maxWidth = width - INNER_PADDING * 2;
            int maxHeight = maxWidth * 16 / 9;
            // Images wider than 134dp but narrower than the limit are stretched to full width,
            // then anything taller than the limit is shrunk to it, then anything still too wide is
            // shrunk to the width, each keeping the ratio. With a 300px limit and a 134px
            // threshold, a 200x400 image becomes 300x600, then 266x533.
            if (imageWidth > SIZE_134 && imageWidth < maxWidth) {
                float scale = (float)imageWidth / maxWidth;
                imageWidth = maxWidth;
                imageHeight = (int)((float)imageHeight / scale);
            }

            if (imageHeight > maxHeight) {
                float scale = (float)imageHeight / maxHeight;
                imageHeight = maxHeight;
                imageWidth = (int)((float)imageWidth / scale);
            }

            // Catches images that were wider than the limit from the start, which the first rule
            // skips.
            if (imageWidth > maxWidth) {
                float scale = (float)imageWidth / maxWidth;
                imageWidth = maxWidth;
                imageHeight = (int)((float)imageHeight / scale);
            }

            // Small images keep the 100dp minimum block and are centred in it by drawStatus.
            if (displayWidth < imageWidth) {
                displayWidth = imageWidth;
            }
            if (displayHeight < imageHeight) {
                displayHeight = imageHeight;
            }

            // Used as both source and destination rect, so the bitmap is drawn at the scaled size
            // from the origin.
            bitmapRect = new Rect(0, 0, imageWidth, imageHeight);
        }
    }

    /**
     * Returns false and sets the path-error state when the local file is gone; otherwise makes
     * sure tempPath holds a compressed copy, reusing the one made by prepareLocalImage.
     */
    private boolean ensureUploadPath() {
        if (!StringUtil.isEmpty(imgInsertInfo.mLocalPath) && FILE.isExist(imgInsertInfo.mLocalPath)) {
            // keep an existing copy that already replaced the local path
            if (StringUtil.isEmpty(tempPath) || !tempPath.equals(imgInsertInfo.mLocalPath)) {
                tempPath = JsBridgeConfig.compressImage(imgInsertInfo.mLocalPath, String.valueOf(imgInsertInfo.mLocalPath.hashCode()));
            }
            return true;
        } else {
            state = STATE_PATH_ERROR;
            return false;
        }
    }

    private void startUpload() {
        if (!ensureUploadPath()) {
            return;
        }

        String uploadUrl = URL.URL_EDITOR_IMG_UPLOAD + imgInsertInfo.mCircleId;
        // A retry cancels the previous task before creating a new one.
        if (uploader != null) {
            uploader.cancel();
        }
        uploader = new BaseBackupTask();
        uploader.setCallback(new UploadEventHandler(this));

        // The compressed file is shown as a faint preview during the upload, loaded from the image
        // cache at the scaled size; if none is returned only the background is drawn.
        bitmap = VolleyLoader.getInstance().get(tempPath, imageWidth, imageHeight);
        uploader.init(tempPath, uploadUrl, "upfile", false);
        progressDrawable.start();
        state = STATE_UPLOADING;
        uploader.start();
    }

    private void startDownload() {
        // A missing URL goes straight to the failure state, which shows the retry control.
        if (imgInsertInfo == null || StringUtil.isEmpty(imgInsertInfo.showImgurl)) {
            onLoadFailed();
            return;
        }

        progressDrawable.start();
        state = STATE_DOWNLOADING;
        String key = PluginRely.getDownloadFullIconPathHashCode(imgInsertInfo.showImgurl);
        VolleyLoader.getInstance().get(imgInsertInfo.showImgurl, key, new ImgLoadListener(this, key));
    }

    final void onUploadFailed() {
        progressDrawable.stop();
        state = STATE_UPLOAD_FAILED;
        // The compressed copy is deleted unless it has itself become mLocalPath (the compressed
        // camera image), which a retry still needs; a retry compresses again from mLocalPath.
        if (StringUtil.isEmpty(tempPath) || !tempPath.equals(imgInsertInfo.mLocalPath)) {
            FILE.delete(tempPath);
        }

        if (owner != null) {
            owner.onSpanUpdated(this);
        }
    }

    /**
     * Shared end point of a finished upload or download.
     */
    final void onLoadSuccess() {
        progressDrawable.stop();
        state = STATE_UPLOADED;

        if (owner != null) {
            owner.onSpanUpdated(this);
        }
    }

    final void onLoadFailed() {
        progressDrawable.stop();
        state = STATE_DOWNLOAD_FAILED;
        if (owner != null) {
            owner.onSpanUpdated(this);
        }
    }

    public ImgInsertInfo getImgInsertInfo() {
        return imgInsertInfo;
    }

    /**
     * Only an upload in progress is cancelled; the state field is left unchanged.
     */
    public void cancelUpload() {
        if (STATE_UPLOADING == state) {
            if (uploader != null) {
                uploader.cancel();
            }
            if (progressDrawable != null) {
                progressDrawable.stop();
            }
        }
    }

    /**
     * The retry area is live only in the two failure states; retryRect stays empty until a failure
     * has been drawn, so a tap before that never matches.
     */
    private boolean isInCloseArea(int xIndex, int yIndex) {
        return (STATE_UPLOAD_FAILED == state || STATE_DOWNLOAD_FAILED == state)
                && xIndex > retryRect.left && xIndex < retryRect.right
                && yIndex > retryRect.top && yIndex < retryRect.bottom;
    }

    @Override
    public boolean isTouchHit(int xIndex, int yIndex) {
        // The base close area is checked first, so a tap on the close icon never counts as a
        // retry.
        boolean handle = super.isTouchHit(xIndex, yIndex);
        if (!handle) {
            handle = isInCloseArea(xIndex, yIndex);
        }
        return handle;
    }

    @Override
    public boolean handleTouchClick(int xIndex, int yIndex) {
        // A close tap is handled by the base and stops here; otherwise a retry tap restarts
        // whichever operation failed.
        boolean consumed = super.handleTouchClick(xIndex, yIndex);
        if (!consumed && isInCloseArea(xIndex, yIndex)) {
            consumed = true;
            if (STATE_UPLOAD_FAILED == state) {
                startUpload();
            } else if (STATE_DOWNLOAD_FAILED == state) {
                startDownload();
            }
        }
        return consumed;
    }

    private void drawStatus(Canvas canvas) {
        // A bitmap is shown only on the upload path or after success; during a download or after a
        // download failure only the background is painted.
        if ((STATE_UPLOADING == state || STATE_UPLOAD_FAILED == state || STATE_UPLOADED == state)
                && bitmap != null && !bitmap.isRecycled()) {
            int alpha = 255;
            if (STATE_UPLOADED != state) {
                // 255 * 15 / 100 = 38, so pending or failed uploads show a faint preview under the
                // status line.
                alpha = 255 * 15 / 100;
            }
            bitmapPaint.setAlpha(alpha);

            int widthPadding = displayWidth - imageWidth;
            int heightPadding = displayHeight - imageHeight;
            // need center move
            if (widthPadding != 0 || heightPadding != 0) {
                // The background fills the margins around an image smaller than the block and the
                // translate centres it, e.g. a 60x80 image in a 100x100 block is offset by 20 and
                // 10.
                canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
                canvas.save();
                canvas.translate(widthPadding / 2, heightPadding / 2);
                canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, bitmapPaint);
                canvas.restore();
            } else {
                canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, bitmapPaint);
            }
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        }

    }

    @Override
    public void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (STATE_UPLOADED == state) {
            drawStatus(canvas);
        } else if (STATE_UPLOADING == state || STATE_DOWNLOADING == state) {
            drawStatus(canvas);

            int stringWidth;
            if (STATE_UPLOADING == state) {
                stringWidth = uploadingWidth;
            } else {
                stringWidth = downloadingWidth;
            }
            int lineLeft = 0;
            if (getWidth() > stringWidth) {
                lineLeft = (getWidth() - stringWidth) / 2;
            }
            // Centres the spinner row vertically; the text is then centred on the icon by moving
            // its baseline down by the ascent.
            int lineTop = (getHeight() - ICON_SIZE) / 2;

            canvas.save();
            canvas.translate(lineLeft, lineTop);
            progressDrawable.draw(canvas);
            // Moves past the icon and gap, then to the baseline: half the height difference minus
            // the negative ascent.
            canvas.translate(ICON_SIZE + ICON_SPACING, (ICON_SIZE - textHeight) / 2 - textPaint.ascent());
            canvas.drawText(STATE_UPLOADING == state ? uploadingText : downloadingText, 0, 0, textPaint);
            canvas.restore();
        } else if (STATE_UPLOAD_FAILED == state || STATE_DOWNLOAD_FAILED == state) {
            drawStatus(canvas);

            int stringWidth;
            if (STATE_UPLOAD_FAILED == state) {
                stringWidth = uploadFailWidth;
            } else {
                stringWidth = downloadFailWidth;
            }
            int lineLeft = 0;
            if (getWidth() > stringWidth) {
                lineLeft = (getWidth() - stringWidth) / 2;
            }
            int lineTop = (getHeight() - reloadIcon.getIntrinsicHeight()) / 2;

            canvas.save();
            canvas.translate(lineLeft, lineTop);

            // Stored in bounds coordinates so touch points compare directly; the area spans the
            // whole icon-and-text row and extends BORDER_PADDING above and below the icon.
            retryRect.left = lineLeft + bounds.left;
            retryRect.top = lineTop + bounds.top - BORDER_PADDING;
            retryRect.right = stringWidth + retryRect.left;
            retryRect.bottom = retryRect.top + reloadIcon.getIntrinsicHeight() + BORDER_PADDING * 2;

            reloadIcon.draw(canvas);
            canvas.translate(reloadIcon.getIntrinsicWidth() + ICON_SPACING, (reloadIcon.getIntrinsicHeight() - textHeight) / 2 - textPaint.ascent());
            canvas.drawText(failText, 0, 0, textPaint);

            canvas.restore();
        } else if (STATE_PATH_ERROR == state) {
            drawStatus(canvas);

            int lineLeft = 0;
            if (getWidth() > pathErrorWidth) {
                lineLeft = (getWidth() - pathErrorWidth) / 2;
            }
            // The path error shows text only, centred horizontally and vertically.
            float offsetY = (getHeight() - textHeight) / 2 - textPaint.ascent();

            canvas.save();
            canvas.translate(lineLeft, offsetY);
            canvas.drawText(pathErrorText, 0, 0, textPaint);
            canvas.restore();
        }
    }

    @Override
    public int getHeight() {
        // Both sizes come from computeDisplaySize and do not change after setup.
        return displayHeight;
    }

    @Override
    public int getWidth() {
        return displayWidth;
    }

    @Override
    public int getVerticalPadding() {
        return PADDING;
    }

    @Override
    public int getHorizontalPadding() {
        return PADDING;
    }
}
