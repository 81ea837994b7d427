package qrcode;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.torbedor.iReader.thirdplatform.barcode.ui.AutoFocusManager;
import com.torbedor.iReader.thirdplatform.barcode.ui.PreviewFrameCallback;

import java.io.IOException;

/**
 * The camera of the scan screen: opens it onto the preview surface, hands single preview frames to
 * the decoder, focuses, switches the torch, and gives the frame the code must lie in.
 */
public final class CameraManager {
    private static CameraManager instance;

    private final PreviewFrameCallback previewCallback = new PreviewFrameCallback(false);
    private final AutoFocusManager autoFocusCallback = new AutoFocusManager();
    private Camera camera;
    private boolean previewing;
    private Point cameraResolution;
    private Rect framingRect;

    private CameraManager() {
    }

    public static synchronized CameraManager get() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public static CameraManager getInstance() {
        return get();
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = size == null ? getScreenResolution() : new Point(size.width, size.height);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (arg1, arg2: size; obj: bytes). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // focusing is not offered by every camera
            }
        }
    }

    public void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                // no flash on this camera
            }
        }
    }

    public Point getCameraResolution() {
        return cameraResolution != null ? cameraResolution : getScreenResolution();
    }

    private static Point getScreenResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The square in the middle of the screen where the code is read, in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The same square, for laying out the views around it. */
    public Rect getLayoutFramingRect() {
        return new Rect(getFramingRect());
    }

    /** The framing square in the camera frame's pixels. */
    Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
        Rect rect = new Rect(getFramingRect());
        Point screen = getScreenResolution();
        rect.left = rect.left * frameWidth / screen.x;
        rect.right = rect.right * frameWidth / screen.x;
        rect.top = rect.top * frameHeight / screen.y;
        rect.bottom = rect.bottom * frameHeight / screen.y;
        return rect;
    }
}
