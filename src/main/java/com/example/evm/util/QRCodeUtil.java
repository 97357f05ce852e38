/*
 * Encodes a string as a QR code with ZXing and saves it as an image file. createQRImage builds a
 * black-and-white ARGB bitmap from the bit matrix and, when a logo is given, passes it to addLogo,
 * which draws the logo centred at one fifth of the code's width. The result is written as JPEG at
 * quality 100. The method returns true only if JPEG compression succeeded, and returns false on
 * empty content, encoding or I/O errors, or a failed logo overlay.
 */
package com.example.evm.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	/**
	 * 功能：生成二维码并保存到文件
	 * @param content 内容
	 * @param widthPix 宽
	 * @param heightPix 高
	 * @param logoBm logo
	 * @param filePath 文件路径
	 * @return
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			// Null or empty content returns false before any file is opened.
			if (content == null || "".equals(content)) {
				return false;
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H is ZXing's highest error correction, which leaves room for the centre logo
			// to cover some modules.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 容错级别
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major layout: with width 300, pixel (5, 2) goes to index 2*300+5 = 605.
			int[] pixels = new int[widthPix * heightPix];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = Color.BLACK;
					} else {
						pixels[y * widthPix + x] = Color.WHITE;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			try (FileOutputStream out = new FileOutputStream(filePath)) {
				// A null bitmap from addLogo makes this false; the stream is closed either way.
				return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 第二个参数是压缩质量
			}
		} catch (WriterException | IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在二维码中间添加Logo图案
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero-sized code gives null, which createQRImage turns into false.
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// logo大小为二维码整体大小的1/5
		float scaleFactor = srcWidth * 1.0F / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// The logo is scaled about the centre, so a logo placed centrally at full size stays
			// central: with 500 and 200, the square from 150 to 350 shrinks to the square from 200
			// to 300.
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}
}
