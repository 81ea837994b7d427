package com.torbedor.iReader.thirdplatform.barcode.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellelor.xincao.xdxssq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import qrcode.CameraManager;

/** The scan screen's camera (a stand-in) shows a QR code; zxing reads it and ResultActivity shows its text. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void scannedTextIsShown() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = Math.min(w, h) / 3;
        BitMatrix code = new QRCodeWriter().encode("Hello from the shelf", BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int x0 = (w - code.getWidth()) / 2, y0 = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y0 + y) * w + x0 + x] = 0;
                }
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);

        Intent shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), shown.getComponent().getClassName());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shown).setup().get();
        assertEquals("Hello from the shelf", ((TextView) result.findViewById(R.id.tv_qr_content)).getText().toString());
    }
}
