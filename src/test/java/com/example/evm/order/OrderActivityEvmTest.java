/*
 * Tests OrderActivityEvm, which lists orders by state, against the seeded stub server from
 * OrderServerTest. open() starts the activity with a state extra, as the Me screen does, and waits
 * for two loads: the one in onCreate and the one in onResume. The adapter is read by reflection,
 * and rows are built from it directly, with their action buttons read and clicked by their text.
 * Clicks are then checked through the Intents on the shadow activity, or through the order's
 * status read back from the stub.
 */
package com.example.evm.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.OrderActivityEvm;
import com.example.evm.activity.OrderDetalisActivityEvm;
import com.example.evm.activity.OrderPJActivityEvm;
import com.example.evm.activity.Order_WlActivity_EVM;
import com.example.evm.activity.QhmActivityEvm;
import com.example.evm.adapter.OrderEvmAdapter;
import com.example.evm.view.XXListViewEVM;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The order list by state, with paging and each order's actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityEvmTest extends OrderServerTest {

	private OrderActivityEvm activity;
	private XXListViewEVM list;

	/** Opens the list as the "me" screen does; onCreate and onResume each load page 1. */
	private void open(String state) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivityEvm.class).putExtra("state", state);
		ActivityController<OrderActivityEvm> controller = Robolectric.buildActivity(OrderActivityEvm.class, intent).create();
		activity = controller.get();
		list = activity.findViewById(R.id.order_list);
		// The first wait catches the adapter from onCreate, and the second waits for resume's load
		// to replace it, so no test acts on an adapter that is about to be swapped.
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter first = list.getAdapter();
		controller.start().resume().visible();
		waitUntil(() -> list.getAdapter() != first);
	}

	private OrderEvmAdapter adapter() {
		return ReflectionHelpers.getField(activity, "adapter");
	}

	/**
	 * Builds the row with no convertView, so every call returns a new view from the adapter's
	 * current data.
	 */
	private View row(int position) {
		return adapter().getView(position, null, list);
	}

	private static List<String> actions(View row) {
		LinearLayout buttons = row.findViewById(R.id.lv_btn);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static View action(View row, String text) {
		LinearLayout buttons = row.findViewById(R.id.lv_btn);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
				return buttons.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text);
	}

	private Intent opened(View v) {
		v.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachOrderOffersItsStatesActionsAndTheyOpenTheirScreens() throws Exception {
		// An empty state lists every seeded order.
		open("");
		assertEquals(5, adapter().getCount());
		// newest first: 5 cabinet paid, 4 canceled, 3 wait_pay, 2 paid, 1 finished
		assertEquals("[取货码, 确认收货, 取消订单]", actions(row(0)).toString());
		assertEquals("[再次购买]", actions(row(1)).toString());
		assertEquals("[取消订单]", actions(row(2)).toString());
		assertEquals("[查看物流, 确认收货, 取消订单]", actions(row(3)).toString());
		assertEquals("[评价, 再次购买, 查看物流]", actions(row(4)).toString());
		// The order number is read from the stub, so the row text is compared with what the server
		// holds.
		String no2 = api("orders/show?order_id=2").getJSONArray("list").getJSONObject(0).getString("num");
		assertEquals("订单编号:" + no2, ((TextView) row(3).findViewById(R.id.tv_order_id)).getText().toString());
		assertEquals("自动售货机订单", ((TextView) row(0).findViewById(R.id.tv_type)).getText().toString());
		assertEquals("超市订单", ((TextView) row(3).findViewById(R.id.tv_type)).getText().toString());
		assertEquals("待收货", ((TextView) row(3).findViewById(R.id.tv_order_state)).getText().toString());

		// Extras are Strings: the pickup code gets id "5", tracking gets the id and number of
		// order 2, and tapping an order's body lv_all opens its details.
		Intent qr = opened(action(row(0), "取货码"));
		assertEquals(QhmActivityEvm.class.getName(), qr.getComponent().getClassName());
		assertEquals("5", qr.getStringExtra("id"));
		Intent track = opened(action(row(3), "查看物流"));
		assertEquals(Order_WlActivity_EVM.class.getName(), track.getComponent().getClassName());
		assertEquals("2", track.getStringExtra("id"));
		assertEquals(no2, track.getStringExtra("num"));
		Intent review = opened(action(row(4), "评价"));
		assertEquals(OrderPJActivityEvm.class.getName(), review.getComponent().getClassName());
		assertEquals("1", review.getStringExtra("id"));
		Intent details = opened(row(2).findViewById(R.id.lv_all));
		assertEquals(OrderDetalisActivityEvm.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("id"));
	}

	@Test
	public void cancelledOrderLeavesTheWaitPayList() throws Exception {
		open("wait_pay");
		assertEquals(1, adapter().getCount());
		// Cancel needs no confirmation, and the list reloads without the order, which the server
		// now marks canceled.
		action(row(0), "取消订单").performClick();
		waitUntil(() -> adapter().getCount() == 0);
		assertEquals("操作成功", toast());
		assertEquals("canceled", api("orders/show?order_id=3").getJSONArray("list").getJSONObject(0).getString("status"));
	}

	@Test
	public void confirmReceivedAsksFirstAndTheFinishedOrderCanBeBoughtAgain() throws Exception {
		open("paid");
		assertEquals(2, adapter().getCount());
		// Newest first, row 1 of the paid list is order 2; its status is still paid while the
		// dialog is open, so the change waits for the positive button.
		action(row(1), "确认收货").performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("paid", api("orders/show?order_id=2").getJSONArray("list").getJSONObject(0).getString("status"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> adapter().getCount() == 1);
		assertEquals("确认收货成功", toast());
		assertEquals("finished", api("orders/show?order_id=2").getJSONArray("list").getJSONObject(0).getString("status"));

		OrderEvmAdapter paid = adapter();
		// The order_pj tab loads a new adapter, and both orders now finished show there; buying
		// again adds 1 to the cart's count on the server.
		activity.findViewById(R.id.order_pj).performClick();
		waitUntil(() -> adapter() != paid);
		assertEquals(2, adapter().getCount());
		int cart = api("cart").getInt("num");
		action(row(0), "再次购买").performClick();
		waitUntil(() -> "操作成功".equals(toast()));
		assertEquals(cart + 1, api("cart").getInt("num"));
	}

	@Test
	public void theNextPageIsAppendedAtTheEndOfTheList() throws Exception {
		// Seven copies of the seed's fourth order are added with ids 100 to 106 (item ids changed
		// to match), and the server is restarted on the edited file, giving 12 orders to page
		// through in pages of 10.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Path.of("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
		JsonArray orders = seed.getAsJsonArray("orders");
		for (int id = 100; id < 107; id++) {
			JsonObject copy = orders.get(3).deepCopy().getAsJsonObject();
			copy.addProperty("id", id);
			copy.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("id", id);
			orders.add(copy);
		}
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.toString().getBytes("UTF-8"));
		restart(file);

		open("");
		assertEquals(10, adapter().getCount());
		OrderEvmAdapter first = adapter();
		// Position 10 is the tenth order, because the header takes position 0, and reaching it
		// loads page 2 into the same adapter instance, which must then hold 12 rows.
		list.setSelection(10); // the last row, after the header
		waitUntil(() -> adapter().getCount() == 12);
		assertTrue(adapter() == first);
		assertTrue(((TextView) row(11).findViewById(R.id.tv_order_id)).getText().toString().endsWith("000001"));
	}
}
