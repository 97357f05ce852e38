/*
 * Covers the vending-machine screen. It is reached from the home tile, which also raises a
 * server-side click counter. The screen shows products with their cabinet and stock, and adding to
 * cart updates the badge and the server cart. A button switches to a machine list, where a search
 * narrows by keyword through a faked SearchHistoryActivity result. A machine row opens
 * TypeListActivity limited to that machine. List changes are awaited through reload, and rows and
 * codes are read from the laid-out list.
 */
package com.example.evm.activity;

import static com.example.evm.activity.AddressActivityTest.toast;
import static com.example.evm.activity.TypeListActivityTest.list;
import static com.example.evm.activity.TypeListActivityTest.names;
import static com.example.evm.activity.TypeListActivityTest.reload;
import static com.example.evm.activity.TypeListActivityTest.rows;
import static com.example.evm.fragment.ShoppingFragmentTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.view.BadgeView;
import com.example.evm.view.SpinerPopWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The vending machines' products or the machines themselves, search, a machine's own products. */
@RunWith(RobolectricTestRunner.class)
public class EvmActivityTest extends ServerTest {

	private static ListView shown(EvmActivity a) {
		// The list is found anywhere in the activity's window and used only after its adapter is
		// set by the server answer.
		ListView list = list(a.getWindow().getDecorView());
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (View row : rows(list)) {
			codes.add(text(row, R.id.code));
		}
		return codes;
	}

	/** The switch to the machines' list, as the home tile's screen shows it. */
	private static ListView machines(EvmActivity a, ListView list) {
		// Tapping img_search_list toggles between products and machines; reload waits for the list
		// to refresh after the tap.
		reload(list, () -> a.findViewById(R.id.img_search_list).performClick());
		return list;
	}

	private static void search(EvmActivity a, ListView list, String k) {
		a.findViewById(R.id.type_evm_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertTrue(search.getBooleanExtra("flag", false));
		// In machine mode the search screen is opened with flag true and order_type 2, so it
		// returns the keyword instead of showing results itself.
		assertEquals(2, search.getIntExtra("order_type", 0));
		reload(list, () -> shadowOf(a).receiveResult(search, 200, new Intent().putExtra("k", k)));
	}

	@Test
	public void homeTileCountsAndOpensProductsAddsToCartAndAMachineOpensItsList() throws Exception {
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		// The counter is read before the tile is tapped so the increase can be checked against
		// this starting value.
		int clicks = api("categories/cabinets_click_num?access_token=token-bob").getInt("click_num");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> main.findViewById(R.id.zdshj).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.zdshj).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// After main loads and its tile is tapped, the server's count must be exactly two above
		// the starting value.
		assertEquals(clicks + 2, api("categories/cabinets_click_num?access_token=token-bob").getInt("click_num"));

		EvmActivity a = Robolectric.buildActivity(EvmActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView list = shown(a);
		List<View> rows = rows(list);
		assertEquals(4, rows.size());
		assertEquals("EVM-A01", text(rows.get(0), R.id.tv_value));
		assertEquals("库存:20瓶", text(rows.get(0), R.id.stock_num));

		ViewGroup cart = (ViewGroup) a.findViewById(R.id.top_btn).getParent();
		// The badge is taken as the last child of the cart button's parent before any add, so
		// later checks watch this same view.
		BadgeView badge = (BadgeView) cart.getChildAt(cart.getChildCount() - 1);
		rows.get(0).findViewById(R.id.add_shop).performClick();
		// The first add makes the badge visible and the second raises it to 2; both wait because
		// each add is answered asynchronously.
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		rows.get(0).findViewById(R.id.add_shop).performClick();
		waitUntil(() -> badge.getText().toString().equals("2"));
		// The server cart must hold one line for product 111, tied to cabinet EVM-A01, with
		// quantity 2.
		JSONObject line = api("cart?access_token=token-bob").getJSONArray("cart").getJSONObject(0)
				.getJSONArray("items").getJSONObject(0);
		assertEquals(111, line.getInt("product_id"));
		assertEquals(2, line.getInt("num"));
		assertEquals("EVM-A01", line.getString("cabinet_code"));

		machines(a, list);
		assertEquals(List.of("EVM-A01", "EVM-B02"), codes(list));
		View b02 = rows(list).get(1);
		assertEquals("食堂二层东侧", text(b02, R.id.address));
		b02.performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(TypeListActivity.class.getName(), opened.getComponent().getClassName());
		// The machine's id goes in "cabinet_ids" and its code in "code", with order_type 2, so the
		// opened list can filter to that machine.
		assertEquals(2, opened.getIntExtra("cabinet_ids", 0));
		assertEquals("EVM-B02", opened.getStringExtra("code"));
		assertEquals(2, opened.getIntExtra("order_type", 0));
	}

	@Test
	public void machineSearchNarrowsTheListAndSwitchingBackClearsIt() {
		EvmActivity a = Robolectric.buildActivity(EvmActivity.class).setup().get();
		ListView list = machines(a, shown(a));
		search(a, list, "食堂");
		assertEquals(List.of("EVM-B02"), codes(list));
		assertEquals("食堂", text(a.getWindow().getDecorView(), R.id.type_evm_search));
		// A keyword matching no machine leaves the list empty rather than keeping the previous
		// results.
		search(a, list, "无此地");
		assertEquals(0, codes(list).size());

		// Switching back to products clears the search text and restores all four product rows.
		reload(list, () -> a.findViewById(R.id.img_search_list).performClick());
		assertEquals("", text(a.getWindow().getDecorView(), R.id.type_evm_search));
		assertEquals(4, rows(list).size());
		// in the products' mode the search screen opens the product results itself
		a.findViewById(R.id.type_evm_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());
		// In product mode the flag is false, so the search screen handles results itself.
		assertEquals(false, search.getBooleanExtra("flag", true));
	}

	@Test
	public void aMachineListsOnlyItsOwnProducts() {
		EvmActivity a = Robolectric.buildActivity(EvmActivity.class).setup().get();
		ListView machines = machines(a, shown(a));
		rows(machines).get(0).performClick();
		TypeListActivity products = Robolectric.buildActivity(TypeListActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = list(products.getWindow().getDecorView());
		waitUntil(() -> list.getAdapter() != null);
		List<String> names = names(list);
		// The list's names go in the failure message so a wrong count shows what was listed.
		assertEquals(names.toString(), 3, names.size());
		for (View row : rows(list)) {
			assertEquals("EVM-A01", text(row, R.id.tv_value));
		}
		// A product held only in the other machine must not appear here.
		assertTrue(names.stream().noneMatch(n -> n.contains("茶π")));
	}

	@Test
	public void productInTwoMachinesPicksOneAndAnEmptyOneSaysOutOfStock() throws Exception {
		// The cart is snapshotted as text so any server-side change shows up as an inequality.
		String cart = api("cart?access_token=token-alice").toString();
		EvmActivity a = Robolectric.buildActivity(EvmActivity.class).setup().get();
		ListView list = shown(a);
		View oreo = rows(list).get(2);
		assertEquals("EVM-A01", text(oreo, R.id.tv_value));
		oreo.findViewById(R.id.tv_value).performClick();
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
		// unwrapped to reach the popup it keeps.
		Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		SpinerPopWindow<?> popup = ReflectionHelpers.getField(adapter, "mSpinerPopWindow");
		ListView choices = (ListView) popup.getContentView();
		assertEquals(2, choices.getCount());
		// Choosing position 1 switches the row to the second machine, EVM-B02, whose stock is
		// zero.
		choices.performItemClick(null, 1, 1);
		assertEquals("EVM-B02", text(oreo, R.id.tv_value));
		assertEquals("库存:0包", text(oreo, R.id.stock_num));
		oreo.findViewById(R.id.add_shop).performClick();
		// Adding from an empty machine only toasts; the server cart must match the snapshot
		// exactly.
		assertEquals("库存不足", toast());
		assertEquals(cart, api("cart?access_token=token-alice").toString());
	}
}
