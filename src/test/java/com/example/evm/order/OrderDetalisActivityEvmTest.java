/*
 * Opens the order-details screen against a fresh stub server for each test and checks its fields
 * against the same order read back through the api helper. One test follows the attachment row
 * through a click into the image screen and waits for the picture to load. Another opens two
 * orders in turn to check that their item lists stay separate. The last covers an order without an
 * attachment, and an order id the stub does not know, which closes the screen with a toast.
 */
package com.example.evm.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.LookOrderFJActivity;
import com.example.evm.activity.OrderDetalisActivityEvm;
import com.example.evm.view.MatrixImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's details, and its attachment opened as an image. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetalisActivityEvmTest extends OrderServerTest {

	/**
	 * Builds the screen with the order id as the "id" extra and returns once the order number has
	 * text or the screen is finishing; the second condition lets the unknown-order case return
	 * instead of waiting for a number that never arrives.
	 */
	private static OrderDetalisActivityEvm open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetalisActivityEvm.class).putExtra("id", id);
		OrderDetalisActivityEvm activity = Robolectric.buildActivity(OrderDetalisActivityEvm.class, intent).setup().get();
		waitUntil(() -> ((TextView) activity.findViewById(R.id.order_num)).length() > 0 || activity.isFinishing());
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheOrderAndItsAttachmentOpensAsAnImage() throws Exception {
		OrderDetalisActivityEvm activity = open("1");
		// The expected values come from the stub's own answer, so the test does not hard-code
		// order 1's number, title, total or payment.
		JSONObject order = api("orders/show?order_id=1").getJSONArray("list").getJSONObject(0);
		assertEquals(order.getString("num"), text(activity, R.id.order_num));
		assertEquals("已完成", text(activity, R.id.order_state));
		assertEquals(2, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
		// The delivery info is one comma-joined string, and its first three parts are checked
		// against the name, address and phone fields in that order.
		String[] deliver = order.getString("deliver_info").split(",");
		assertEquals(deliver[0], text(activity, R.id.addres_name));
		assertEquals(deliver[1], text(activity, R.id.address_address));
		assertEquals(deliver[2], text(activity, R.id.address_phoneNumber));
		assertEquals(order.getString("invoice_title"), text(activity, R.id.order_up));
		assertEquals("￥" + order.getString("total"), text(activity, R.id.tv_spzj));
		assertEquals(order.getString("payment"), text(activity, R.id.payment));

		View attachment = activity.findViewById(R.id.rv_fj);
		assertEquals(View.VISIBLE, attachment.getVisibility());
		attachment.performClick();
		// The click is checked through the next started intent: its target class, and a url extra
		// built from the server's base url.
		Intent look = shadowOf(activity).getNextStartedActivity();
		assertEquals(LookOrderFJActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/uploads/orders/1/budget_approval.png", look.getStringExtra("url"));

		// Starting the image screen from that intent and waiting for a drawable shows that the url
		// actually loads an image.
		LookOrderFJActivity image = Robolectric.buildActivity(LookOrderFJActivity.class, look).setup().get();
		MatrixImageView img = image.findViewById(R.id.img);
		waitUntil(() -> img.getDrawable() != null);
	}

	@Test
	public void twoOpenOrdersEachListTheirOwnItems() {
		ListView first = open("1").findViewById(R.id.list_view);
		// Both screens stay open, and the first list is read only after order 5 has loaded, so
		// counts of 2 and 1 show that the second load did not change the first screen's items.
		ListView second = open("5").findViewById(R.id.list_view);
		assertEquals(2, first.getAdapter().getCount());
		assertEquals(1, second.getAdapter().getCount());
	}

	@Test
	public void orderWithoutAttachmentHidesItsRowAndAnUnknownOrderCloses() {
		OrderDetalisActivityEvm cabinet = open("5");
		assertEquals("自提", text(cabinet, R.id.addres_name));
		assertEquals(View.GONE, cabinet.findViewById(R.id.rv_fj).getVisibility());

		// Order 999 is an id the stub does not know; open returns because the screen is finishing,
		// and the toast read is the latest one shown.
		OrderDetalisActivityEvm unknown = open("999");
		assertTrue(unknown.isFinishing());
		assertEquals("订单不存在", toast());
	}
}
