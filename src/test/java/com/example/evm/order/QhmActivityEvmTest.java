/*
 * Checks the pickup code screen for cabinet order 5 and for a shop order. The first test compares
 * the labels with the stub's qr_code answer, then reads the image's pixels and decodes them with
 * ZXing to show that the QR holds the stub's code. The second finds the countdown thread by its
 * stack frames before and after opening, then destroys the screen and waits for that thread to
 * end. The third shows that a shop order is refused with a toast.
 */
package com.example.evm.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.QhmActivityEvm;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** A cabinet order's pickup code as a QR image, with the time left to pick it up. */
@RunWith(RobolectricTestRunner.class)
public class QhmActivityEvmTest extends OrderServerTest {

	private static QhmActivityEvm open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QhmActivityEvm.class).putExtra("id", id);
		return Robolectric.buildActivity(QhmActivityEvm.class, intent).setup().get();
	}

	@Test
	public void qrImageHoldsTheStubsCodeAndTheCountdownRuns() throws Exception {
		QhmActivityEvm activity = open("5");
		// Waiting for the countdown text gives the load time to finish before the labels are read.
		TextView time = activity.findViewById(R.id.time);
		waitUntil(() -> time.length() > 0);
		JSONObject qr = api("orders/qr_code?order_id=5");
		assertEquals(qr.getString("emall_name"), ((TextView) activity.findViewById(R.id.name)).getText().toString());
		assertEquals("编号：" + qr.getString("cabinet"), ((TextView) activity.findViewById(R.id.code)).getText().toString());
		assertEquals("订单号：" + qr.getString("emall_order_no"), ((TextView) activity.findViewById(R.id.order_no)).getText().toString());
		// Only the prefix and the first digit are checked, because the remaining time keeps
		// changing while the test runs.
		assertTrue(time.getText().toString().startsWith("距离订单取消时间还有2"));

		// The drawable's bitmap is copied into an ARGB int array, turned into a luminance source,
		// binarized and read as a QR code; the decoded text must equal the stub's code.
		Bitmap image = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tv_text)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		assertEquals(qr.getString("code"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void countdownThreadEndsWhenTheScreenCloses() {
		// Threads left over from earlier tests may still be counting down, so they are removed to
		// leave only this screen's thread.
		Set<Thread> before = countdowns();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QhmActivityEvm.class).putExtra("id", "5");
		ActivityController<QhmActivityEvm> controller = Robolectric.buildActivity(QhmActivityEvm.class, intent).setup();
		TextView time = controller.get().findViewById(R.id.time);
		waitUntil(() -> time.length() > 0);
		Set<Thread> mine = countdowns();
		mine.removeAll(before);
		// Exactly one new thread means opening this screen started a single countdown.
		assertEquals(1, mine.size());
		controller.pause().stop().destroy();
		waitUntil(() -> !mine.iterator().next().isAlive());
	}

	/** The threads running a pickup-code countdown. */
	private static Set<Thread> countdowns() {
		Set<Thread> threads = new HashSet<>();
		// A thread counts as a countdown when any frame of its current stack belongs to the nested
		// TimeCount class; a thread that is outside that class at that moment is not counted.
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().endsWith("QhmActivityEvm$TimeCount")) {
					threads.add(thread);
				}
			}
		});
		return threads;
	}

	@Test
	public void shopOrderHasNoPickupCode() {
		QhmActivityEvm activity = open("2");
		// Order 2 is a shop order; the screen closes and shows its refusal toast.
		waitUntil(() -> activity.isFinishing());
		assertEquals("该订单不是自动售货机订单", toast());
	}
}
