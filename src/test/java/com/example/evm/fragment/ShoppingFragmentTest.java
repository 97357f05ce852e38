/*
 * Drives the cart fragment end to end against a stub server that is restarted before each test, so
 * every test starts from the seeded cart. Actions go through the real views: row buttons, the
 * quantity dialog, checkboxes, the edit toggle and the checkout button. settle() lets the
 * resulting requests and redraws finish. The server's own cart is then read back with api(),
 * bypassing the app, so each UI assertion is paired with a check of the stored state.
 * checkOutIntent() loads a fresh cart and presses checkout, and checkout() replays that Intent
 * into the order screen to read its budget footer.
 */
package com.example.evm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.Order_buyActivityEvm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The cart. Alice's seed cart: 2 pens (18.00, ready), 1 mouse (79.00, ready), 3 water from a cabinet (2.00, not ready). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShoppingFragmentTest extends ServerTest {

	private FragmentActivity activity;

	@Before
	public void freshServer() {
		// Restarting the server resets the quantities, ready flags and deletions that an earlier
		// test left on the shared stub.
		fresh();
	}

	/** Each test starts from the seed. */
	public static void fresh() {
		stopServer();
		startServer();
	}

	@Test
	public void cartShowsGroupsChangesQuantityAndSelectionThenChecksOut() throws Exception {
		open();
		ExpandableListView list = activity.findViewById(R.id.main_listView);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("自动售货机商品", text(row("便利蜂"), R.id.tv_type));
		assertEquals("EVM-A01", text(row("农夫"), R.id.order_type));
		// Only ready lines count: 2 × 18.00 + 79.00 = 115.00, and the button counts 2 + 1 = 3
		// items, because the 3 waters are not ready.
		assertEquals("合计：￥115.00", total());
		assertEquals("确认下单(3)", checkOut().getText().toString());
		assertFalse(allCheck().isChecked());

		row("晨光 ").findViewById(R.id.numAdd).performClick();
		settle();
		assertEquals("3", text(row("晨光 "), R.id.shop_number_clicd));
		assertEquals("确认下单(4)", checkOut().getText().toString());
		assertEquals(3, cartLine(1).getInt("num"));
		row("罗技 ").findViewById(R.id.shop_number_clicd).performClick();
		Dialog quantity = ShadowDialog.getLatestDialog();
		EditText typed = (EditText) quantity.findViewById(R.id.dialog_tv_num);
		// Eleven typed digits come back as nine, so the dialog's field caps the quantity's length.
		typed.setText("12345678901");
		assertEquals("123456789", typed.getText().toString());
		// Setting 1 and pressing add gives 2, and dialog_delete_goods commits it: 3 × 18.00 + 2 ×
		// 79.00 = 54 + 158 = 212.00.
		typed.setText("1");
		quantity.findViewById(R.id.dialog_tv_add).performClick();
		quantity.findViewById(R.id.dialog_delete_goods).performClick();
		settle();
		assertEquals(2, cartLine(2).getInt("num"));
		assertEquals("合计：￥212.00", total());

		// Checking the water group adds 3 × 2.00, giving 212 + 6 = 218.00; every line is now
		// ready, so select-all turns on by itself.
		row("农夫").findViewById(R.id.shop_check).performClick();
		settle();
		assertEquals("合计：￥218.00", total());
		assertTrue(allCheck().isChecked());
		assertTrue(cartLine(3).getBoolean("ready"));

		Intent next = checkOutIntent();
		assertEquals(Order_buyActivityEvm.class.getName(), next.getComponent().getClassName());
		// The seeded plan leaves enough budget for 218.00, so the Intent carries is_use_budget 1,
		// with -1 as the default that would expose a missing extra.
		assertEquals(1, next.getIntExtra("is_use_budget", -1));
	}

	@Test
	public void totalsAndSelectAllFollowSelectingAndDeleting() throws Exception {
		open();
		// Select-all takes in the waters as well: 115 + 6 = 121.00 and 2 + 1 + 3 = 6 items; a
		// second click clears everything, which hides the total and makes checkout refuse with a
		// toast.
		allCheck().performClick();
		settle();
		assertEquals("合计：￥121.00", total());
		assertEquals("确认下单(6)", checkOut().getText().toString());
		allCheck().performClick();
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.shopTotalPrice).getVisibility());
		assertFalse(cartLine(1).getBoolean("ready"));
		checkOut().performClick();
		assertEquals("请选择您所需购买的商品", ShadowToast.getTextOfLatestToast());

		row("罗技数码").findViewById(R.id.shop_check).performClick();
		settle();
		assertEquals("合计：￥79.00", total());
		// bianji toggles edit mode, in which the checkout button turns into delete and asks for
		// confirmation, quoting the selected count.
		activity.findViewById(R.id.bianji).performClick();
		assertEquals("删除", checkOut().getText().toString());
		checkOut().performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定删除这1件商品吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Both the server and the list drop to two groups, and select-all stays off because
		// nothing remaining is selected.
		assertEquals(2, api("cart?access_token=token-alice").getJSONArray("cart").length());
		assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.main_listView)).getExpandableListAdapter().getGroupCount());
		assertFalse(allCheck().isChecked());
		checkOut().performClick();
		assertEquals("请选择需要移除的商品", ShadowToast.getTextOfLatestToast());

		// Leaving edit mode and selecting all of what is left: 2 × 18.00 + 3 × 2.00 = 42.00 and 2
		// + 3 = 5 items.
		activity.findViewById(R.id.bianji).performClick();
		allCheck().performClick();
		settle();
		assertTrue(allCheck().isChecked());
		assertEquals("合计：￥42.00", total());
		assertEquals("确认下单(5)", checkOut().getText().toString());

		// Deleting with everything selected empties the cart, so the empty view lv replaces the
		// list area.
		activity.findViewById(R.id.bianji).performClick();
		checkOut().performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_shop_all).getVisibility());
	}

	/** A new cart screen (the cart tab picked again) before its answer arrives: select-all and delete find no adapter yet. */
	@Test
	public void selectAllAndDeleteBeforeTheCartArrivesDoNothing() throws Exception {
		// A second ShoppingFragment replaces the loaded one, and the edit, select-all and delete
		// clicks are made before its request answers. Their only visible effect may be the
		// nothing-selected toast, and after settle the new screen still shows all three seeded
		// groups.
		open();
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ShoppingFragment()).commitNow();
		View edit = activity.findViewById(R.id.bianji);
		edit.performClick();
		edit.performClick();
		allCheck().performClick();
		edit.performClick();
		checkOut().performClick();
		assertEquals("请选择需要移除的商品", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(3, ((ExpandableListView) activity.findViewById(R.id.main_listView)).getExpandableListAdapter().getGroupCount());
	}

	/** The cart's budget check decides how checkout offers the budget: use it, attach a file, or nothing. */
	@Test
	public void budgetCheckHasThreeOutcomes() throws Exception {
		// The first outcome uses the seed as it is: the plan covers the cart, and the footer
		// preselects using the budget.
		Intent canUse = checkOutIntent();
		assertEquals(1, canUse.getIntExtra("is_use_budget", -1));
		RadioButton useBudget = checkout(canUse).findViewById(R.id.ra_ra1);
		assertTrue(useBudget.isChecked());

		// Writes the cart straight to the server, so the next checkOutIntent's fresh cart sees the
		// larger quantity; in return the footer hides ra_ra1, preselects ra_ra2 and shows the file
		// picker.
		api("cart/change?access_token=token-alice&product_id=110&num=7");  // 4308.00 exceeds the 3800.00 left
		Intent overBudget = checkOutIntent();
		assertEquals(0, overBudget.getIntExtra("is_use_budget", -1));
		View footer = checkout(overBudget);
		assertEquals(View.GONE, footer.findViewById(R.id.ra_ra1).getVisibility());
		assertTrue(((RadioButton) footer.findViewById(R.id.ra_ra2)).isChecked());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.img_file).getVisibility());

		// After the token is switched, that user's cart gets a line so checkout has something to
		// proceed with; need_budget defaults to true, so reading false proves the extra was sent.
		AbaseApp.SaveTokenEVM("token-bob", 7200);  // Bob has no budget plan
		api("cart/change?access_token=token-bob&product_id=103&num=1");
		Intent noBudget = checkOutIntent();
		assertFalse(noBudget.getBooleanExtra("need_budget", true));
		assertEquals(View.GONE, checkout(noBudget).findViewById(R.id.radio_group).getVisibility());
	}

	/**
	 * settle() after commitNow lets the cart's first answer reach the list before any test reads
	 * it.
	 */
	private void open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShoppingFragment()).commitNow();
		settle();
	}

	/**
	 * Each call builds a new host through open(), so only the server carries state from earlier
	 * steps, and the returned Intent reflects the cart as it now stands.
	 */
	private Intent checkOutIntent() {
		open();
		checkOut().performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The checkout screen started with the intent the cart gave; its footer holds the budget choice. */
	private static View checkout(Intent intent) {
		// settle() lets the screen's own loads finish; the footer is read through the private
		// foodView field.
		Order_buyActivityEvm screen = Robolectric.buildActivity(Order_buyActivityEvm.class, intent).setup().get();
		settle();
		return ReflectionHelpers.getField(screen, "foodView");
	}

	private CheckBox allCheck() {
		return activity.findViewById(R.id.all_check);
	}

	private String total() {
		return ((TextView) activity.findViewById(R.id.shopTotalPrice)).getText().toString();
	}

	private TextView checkOut() {
		return activity.findViewById(R.id.checkOut);
	}

	/** The shown cart row whose product or supplier name starts with prefix. */
	private View row(String prefix) {
		// Only the list's attached children are searched, so a row scrolled out of view is not
		// found, and the tall screen qualifier keeps the seed cart on screen. Product rows name
		// themselves in shop_name, while other rows use tv_name.
		ExpandableListView list = activity.findViewById(R.id.main_listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.shop_name);
			name = name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null && name.getText().toString().trim().startsWith(prefix)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + prefix);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Alice's cart line with this id, as the stub holds it. */
	private static JSONObject cartLine(int id) throws Exception {
		// Walks each group's items for the line id, and throws AssertionError when no line has it.
		JSONArray groups = api("cart?access_token=token-alice").getJSONArray("cart");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getInt("id") == id) {
					return items.getJSONObject(i);
				}
			}
		}
		throw new AssertionError("no cart line " + id);
	}

	/** The data of a stub answer, read directly (not through the app). */
	public static JSONObject api(String path) throws Exception {
		// Goes straight to the stub through ServerTest's answer() and returns its data object.
		return answer(path).getJSONObject("data");
	}

}
