/*
 * Renders text as a QR code bitmap and writes it to a file as JPEG, optionally with a logo drawn
 * at its center. saveQrCode encodes with ZXing at the highest error-correction level and no
 * margin, copies the set modules into a cropped matrix, paints them in the given color on white,
 * and passes the bitmap to overlayLogo when a logo is given. Any Throwable is caught; the method
 * returns true only after compress succeeds.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码
 */
public class QrImage {


	/**
	 * Null or empty content returns false before any encoding is done.
	 */
	public static boolean saveQrCode(String content, int width, int height, int color, Bitmap logo, String fileName) {
		boolean ret = false;
		try {
			if (content == null || "".equals(content)) {
				return ret;
			}

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H gives the most error correction, so the code can still be read with its
			// center covered by a logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 0);

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// 裁剪到二维码实际所占的区域
			int[] rec = encode.getEnclosingRectangle();
			// rec holds the left, top, width and height of the set area; the copy loop reads
			// encode offset by rec[0] and rec[1].
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (encode.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j);
				}
			}

			// A color of 0 falls back to black; any other int is used as an ARGB color.
			int qrColor = (color == 0) ? Color.BLACK : color;
			int qrWidth = resWidth;
			int qrHeight = resHeight;
			int[] pixels = new int[qrWidth * qrHeight];
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					if (resMatrix.get(x, y)) {
						pixels[y * qrWidth + x] = qrColor;
					} else {
						pixels[y * qrHeight + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

			if (logo != null)
				bitmap = overlayLogo(bitmap, logo);

			if ((bitmap != null) && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(fileName))) {
				ret = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ret;
	}

	/**
	 * 二维码中间显示用户头像或logo
	 */
	private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
		Bitmap bitmap = null;
		// A null or zero-size QR bitmap returns null, and a null or zero-size logo returns the QR
		// bitmap unchanged.
		if (qrBitmap == null)
			return bitmap;

		if (logo == null)
			return qrBitmap;

		int qrBitmapW = qrBitmap.getWidth();
		int qrBitmapH = qrBitmap.getHeight();
		int logoW = logo.getWidth();
		int logoH = logo.getHeight();

		if (qrBitmapW == 0 || qrBitmapH == 0)
			return bitmap;

		if (logoW == 0 || logoH == 0)
			return qrBitmap;

		// logo 缩放到二维码宽度的五分之一
		float logoSize = 5.0f;
		// Scales the logo to one fifth of the QR width. For example, a 500 px QR with a 200 px
		// logo gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide. Because the scale
		// pivots on the center, the logo drawn at (qrW - logoW) / 2 stays centered.
		float scaleSize = qrBitmapW * 1.0f / logoSize / logoW;
		bitmap = Bitmap.createBitmap(qrBitmapW, qrBitmapH, Bitmap.Config.ARGB_8888);
		try {
			// 用Canvas组合二维码和用户头像
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			canvas.scale(scaleSize, scaleSize, qrBitmapW / 2, qrBitmapH / 2);
			canvas.drawBitmap(logo, (qrBitmapW - logoW) / 2, (qrBitmapH - logoH) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			e.getStackTrace();
			// A null result makes saveQrCode skip writing the file and return false.
			bitmap = null;
		}

		return bitmap;
	}
}
