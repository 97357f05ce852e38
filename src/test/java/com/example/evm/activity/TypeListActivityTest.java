/*
 * Drives the product list screen against the test server in its keyword, category and cabinet
 * modes. The tests cover price and default sorting, the filter popup, paging through the footer
 * row, a new keyword from the search screen, and adding to the cart. The public static helpers
 * read any xListView the same way: rows unwraps the header adapter and binds a fresh view for each
 * product, names reads their titles, and reload runs an action and waits until the list changes.
 * Each test starts through start, which waits for the first adapter.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.view.BadgeView;
import com.example.evm.view.FilterPopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The product lists in their three modes, sort, filter, paging and adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class TypeListActivityTest extends ServerTest {

	public static ListView list(View root) {
		return root.findViewById(R.id.xListView);
	}

	/** The list's product rows, each bound by the list's own adapter. */
	public static List<View> rows(ListView list) {
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter leaves those rows out, and getView with a null convertView binds every
		// product, on screen or not.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			names.add(((TextView) row.findViewById(R.id.product_name_evm)).getText().toString());
		}
		return names;
	}

	/** Waits for a new adapter or new rows on the list after an action that reloads it. */
	public static void reload(ListView list, Runnable action) {
		// The wait ends when the adapter instance is replaced or its count changes, for example 10
		// rows becoming 14; with no adapter before, count is -1 and any new adapter ends it.
		final ListAdapter before = list.getAdapter();
		final int count = before == null ? -1 : before.getCount();
		action.run();
		waitUntil(() -> list.getAdapter() != before || list.getAdapter().getCount() != count);
	}

	private static TypeListActivity start(Intent intent) {
		TypeListActivity activity = Robolectric.buildActivity(TypeListActivity.class, intent).setup().get();
		// setup returns before the server answers, so each test begins only once the list has its
		// first adapter.
		waitUntil(() -> list(activity.getWindow().getDecorView()).getAdapter() != null);
		return activity;
	}

	private static String price(View row) {
		return ((TextView) row.findViewById(R.id.price_evm)).getText().toString();
	}

	@Test
	public void keywordListSortsAddsToTheCartAndOpensAProduct() throws Exception {
		// Uses a second account's token, so the additions below go to that cart and are read back
		// with the same token.
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		TypeListActivity activity = start(new Intent().putExtra("k", "Logitech"));
		ListView list = list(activity.getWindow().getDecorView());
		assertEquals(3, rows(list).size());

		// The first price_desc tap puts 599.00 on top, a second tap flips the order to 69.00 on
		// top, and evm_zh gives an order with the M185 row first.
		reload(list, () -> activity.findViewById(R.id.price_desc).performClick());
		assertEquals("￥599.00", price(rows(list).get(0)));
		reload(list, () -> activity.findViewById(R.id.price_desc).performClick());
		assertEquals("￥69.00", price(rows(list).get(0)));
		reload(list, () -> activity.findViewById(R.id.evm_zh).performClick());
		assertTrue(names(list).get(0).contains("M185"));

		View row = rows(list).get(0);
		ViewGroup cartButton = (ViewGroup) activity.findViewById(R.id.top_btn).getParent();
		// The badge is the last child of the cart button's parent, so it is found by position
		// rather than by id.
		final BadgeView badge = (BadgeView) cartButton.getChildAt(cartButton.getChildCount() - 1);
		row.findViewById(R.id.add_shop).performClick();
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		row.findViewById(R.id.add_shop).performClick();
		waitUntil(() -> badge.getText().toString().equals("2"));
		final StringBuilder cart = new StringBuilder();
		HttpUtils.executeGet(activity, "cart?access_token=token-bob", null, new HttpRequestListener() {
			@Override
			public void onSuccess(String json) {
				cart.append(json);
			}

			@Override
			public void onFailure(int httpCode, String msg) {
			}
		});
		waitUntil(() -> cart.length() > 0);
		JSONObject line = new JSONObject(cart.toString()).getJSONObject("data").getJSONArray("cart")
				.getJSONObject(0).getJSONArray("items").getJSONObject(0);
		// Two taps on the same row make one cart line with product 106 and num 2, not two lines.
		assertEquals("106", line.getString("product_id"));
		assertEquals(2, line.getInt("num"));

		row.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(106, opened.getIntExtra("id", 0));
	}

	@Test
	public void categoryListIsFilteredThroughThePopup() {
		TypeListActivity activity = start(new Intent().putExtra("category_id", 1).putExtra("supplier_id", 1));
		ListView list = list(activity.getWindow().getDecorView());
		assertEquals(5, rows(list).size());

		activity.findViewById(R.id.tv_sx).performClick();
		FilterPopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
		assertTrue(popup.isShowing());
		GridView brands = popup.getContentView().findViewById(R.id.gr_brands);
		// Keeps the index of the last brand whose label starts with the prefix, then clicks it
		// with that index as both position and id.
		int chenguang = -1;
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (((TextView) brands.getAdapter().getView(i, null, brands).findViewById(R.id.attr_name)).getText()
					.toString().startsWith("晨光")) {
				chenguang = i;
			}
		}
		brands.performItemClick(null, chenguang, chenguang);
		GridView prices = popup.getContentView().findViewById(R.id.gv_price);
		// Picks price range 1 along with the brand; confirming closes the popup and reloads the
		// list to a single notebook row.
		prices.performItemClick(null, 1, 1);
		reload(list, () -> popup.getContentView().findViewById(R.id.filter_sure).performClick());
		assertFalse(popup.isShowing());
		List<String> names = names(list);
		// Passing names.toString() as the message makes a wrong count print the names that were
		// shown.
		assertEquals(names.toString(), 1, names.size());
		assertTrue(names.get(0).contains("笔记本"));
	}

	@Test
	public void cabinetListShowsItsMachineAndItsProducts() {
		// cabinet_ids with a code and order_type 2 puts the screen in cabinet mode: the machine
		// title shows, the back button hides, and each row carries the machine code and its stock.
		TypeListActivity activity = start(new Intent().putExtra("cabinet_ids", 2).putExtra("code", "EVM-B02")
				.putExtra("order_type", 2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.evm_title).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_back).getVisibility());
		assertEquals("EVM-B02", ((TextView) activity.findViewById(R.id.code_name)).getText().toString());
		List<View> rows = rows(list(activity.getWindow().getDecorView()));
		assertEquals(3, rows.size());
		assertEquals("EVM-B02", ((TextView) rows.get(0).findViewById(R.id.tv_value)).getText().toString());
		assertEquals("库存:15瓶", ((TextView) rows.get(0).findViewById(R.id.stock_num)).getText().toString());
	}

	@Test
	public void theSecondPageIsAppendedAndANewKeywordStartsAtPageOne() {
		TypeListActivity activity = start(new Intent());
		ListView list = list(activity.getWindow().getDecorView());
		assertEquals(10, rows(list).size());
		// the footer's "load more" row
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> rows(list).size() == 14);

		activity.findViewById(R.id.auto_search).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());
		// A search result with code 200 and a new k replaces the rows, starting again from page
		// one with two rows.
		reload(list, () -> shadowOf(activity).receiveResult(search, 200, new Intent().putExtra("k", "SanDisk")));
		assertEquals(2, rows(list).size());
	}

	@Test
	public void keywordIsSearchedAsTyped() {
		// A keyword with a plus sign must still find a product whose name contains it, so the plus
		// survives the request to the server.
		TypeListActivity activity = start(new Intent().putExtra("k", "1+2"));
		assertTrue(names(list(activity.getWindow().getDecorView())).get(0).contains("1+2"));
	}
}
