/*
 * Checks the order tracking screen, which is opened with an order id and number as extras. The
 * first test reads order 1's number from the stub, then checks the heading and three events:
 * newest first and shown in red, with the timeline lines cut at both ends. The second test shows a
 * cabinet order closing with a message, and an unknown id leaving the screen open with no list.
 */
package com.example.evm.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.Order_WlActivity_EVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's tracking, newest first. */
@RunWith(RobolectricTestRunner.class)
public class Order_WlActivity_EVMTest extends OrderServerTest {

	/**
	 * Returns as soon as setup is done; each test waits for its own condition, because the load
	 * ends differently for each order.
	 */
	private static Order_WlActivity_EVM open(String id, String num) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_WlActivity_EVM.class)
				.putExtra("id", id).putExtra("num", num);
		return Robolectric.buildActivity(Order_WlActivity_EVM.class, intent).setup().get();
	}

	@Test
	public void trackingListsTheOrdersEventsNewestFirst() throws Exception {
		String num = api("orders/show?order_id=1").getJSONArray("list").getJSONObject(0).getString("num");
		Order_WlActivity_EVM activity = open("1", num);
		ListView list = activity.findViewById(R.id.order_wl_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("订单编号：" + num, ((TextView) activity.findViewById(R.id.order_wl_num)).getText().toString());
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		// Rows are built fresh from the adapter; row 0 is the newest event and row 2 the oldest of
		// the three.
		View newest = adapter.getView(0, null, list), oldest = adapter.getView(2, null, list);
		TextView info = newest.findViewById(R.id.tv_trace_info);
		assertEquals("已确认收货，订单完成", info.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.red), info.getCurrentTextColor());
		// The newest row hides the line above it and the oldest hides the line below it, so the
		// timeline has no loose ends.
		assertEquals(View.GONE, newest.findViewById(R.id.v_up_line).getVisibility());
		assertEquals("订单已提交", ((TextView) oldest.findViewById(R.id.tv_trace_info)).getText().toString());
		assertEquals(View.GONE, oldest.findViewById(R.id.v_down_line).getVisibility());
	}

	@Test
	public void cabinetOrderAnswersAMessageAndClosesWhileAnErrorKeepsTheScreen() {
		Order_WlActivity_EVM cabinet = open("5", "");
		waitUntil(() -> cabinet.isFinishing());
		assertEquals("自动售货机订单请凭取货码到售货机取货", toast());

		Order_WlActivity_EVM unknown = open("999", "");
		// The error case is detected by its toast text because the screen stays open; the adapter
		// staying null shows that no list was set.
		waitUntil(() -> "订单不存在".equals(toast()));
		assertFalse(unknown.isFinishing());
		assertTrue(((ListView) unknown.findViewById(R.id.order_wl_list)).getAdapter() == null);
	}
}
