/*
 * Drives the QR scanner activity with synthetic NV21 frames fed through the shadow camera's
 * preview callback. A white frame must leave it open. A frame with a drawn QR code must finish it
 * and toast the code's text. Each frame is followed by draining the decode thread's looper and
 * then the main looper.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceView;

import com.example.cloudmall_evm.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The scanner decodes camera frames until one holds a code, then shows its text as it closes. */
@RunWith(RobolectricTestRunner.class)
public class EVMMipcaActivityCaptureTest {

	@Test
	public void frameWithoutCodeKeepsScanningAndFrameWithCodeShowsItsText() throws Exception {
		EVMMipcaActivityCapture activity = Robolectric.buildActivity(EVMMipcaActivityCapture.class).setup().get();
		SurfaceView preview = activity.findViewById(R.id.preview_view);
		// Calling surfaceCreated with the preview's own holder lets the activity open its camera,
		// which the next line reads back from the private "camera" field.
		activity.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		// Frames are built at the camera's reported preview size, so the decoder sees buffers of
		// the length it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// An NV21 buffer holds width*height luminance bytes plus half as many interleaved chroma
		// bytes; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		// All-255 luminance is a plain white image with nothing to decode, so the activity must
		// keep scanning.
		Arrays.fill(blank, (byte) 255);
		shadowCamera.invokePreviewCallback(blank);
		decodeAndDeliver(activity);
		assertFalse(activity.isFinishing());

		shadowCamera.invokePreviewCallback(frameWithCode("cabinet:EVM-A01", size));
		decodeAndDeliver(activity);
		assertTrue(activity.isFinishing());
		assertEquals("cabinet:EVM-A01", AddressActivityTest.toast());
	}

	/**
	 * The decode thread runs first so its result is posted before the main looper is idled to
	 * deliver it; the reverse order would leave the result unhandled.
	 */
	private static void decodeAndDeliver(Activity activity) {
		HandlerThread decodeThread = ReflectionHelpers.getField(activity, "decodeThread");
		shadowOf(decodeThread.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An NV21 frame whose luminance plane holds a QR code on white. */
	private static byte[] frameWithCode(String text, Camera.Size size) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// Everything past the luminance plane is chroma; 128 is the neutral value, so the frame
		// stays grey-scale.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// Centres the 300x300 code, for example left = (640 - 300) / 2 = 170; the preview must be
		// at least 300 pixels in each direction or the offsets go negative.
		int left = (size.width - 300) / 2;
		int top = (size.height - 300) / 2;
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (matrix.get(x, y)) {
					// Each dark module of the matrix becomes a black luminance pixel at its
					// row-major offset in the frame.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
