/*
 * Checks the product page against the stub server. It covers details, content, reviews and
 * recommendations, and the chosen delivery area with that area's stock. It also covers follow
 * state, calling the supplier, and cart quantity limits and stock checks. Buy-now, cabinet
 * products, a signed-out user, pages left before loading, and recreation of the reviews fragment
 * are covered too. open starts the page with "id" and "order_type" and waits until details are
 * shown and no progress dialog remains. Results are read back from the server through get, using
 * token-alice. Cart lines are matched by product id and cabinet slot.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.GoodsDetailFragment;
import com.example.evm.fragment.StandardParameter_item_list_Fragment;
import com.example.evm.mode.MyAddress;
import com.example.evm.mode.Recommends;
import com.example.evm.mode.customer_review;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.view.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/** The product page, its pages, follow, call, add to cart and buy, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest extends ServerTest {

	@Test
	public void productIdOpensItsPageWithContentReviewsAndRecommendations() throws Exception {
		// Order type 1 is the ordinary product page; this product's supplier, stock and first
		// review are checked through their views.
		GoodsActivity a = open(105, 1);
		assertEquals("晨光 A5 笔记本 3本装", text(a, R.id.tv_name));
		assertEquals("¥21.90", text(a, R.id.tv_price_evm));
		assertEquals("晨光办公旗舰店价:¥28.00", text(a, R.id.market_price_evm));
		assertEquals("库存:60", text(a, R.id.check_product));
		assertEquals("010-62345678", text(a, R.id.emaill_phone_evm));
		assertEquals("1", text(a.findViewById(R.id.lv_evm_pj), R.id.tv_num));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.good_detail_image_circleimg)).getChildCount());
		HorizontalListView hot = a.findViewById(R.id.hor_list_type);
		// The recommendation strip labels its first item "No.1".
		assertEquals("No.1", text(hot.getChildAt(0), R.id.tv_num));

		a.findViewById(R.id.lly_detail).performClick();
		// Idling lets the page switch and the WebView load run before the content is read.
		idle();
		WebView content = a.findViewById(R.id.web_view);
		assertEquals("<p>80页加厚内页。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

		a.findViewById(R.id.lv_evm_pj).performClick();
		idle();
		// Tapping the review count moves the pager to page 2 and colours the comment tab with the
		// main colour.
		assertEquals(2, a.viewpager.getCurrentItem());
		ListView reviews = a.findViewById(R.id.list);
		assertEquals("本子纸张很厚，书写顺滑", text(reviews.getChildAt(0), R.id.tv_pl));
		assertEquals(a.getResources().getColor(R.color.main_color), ((TextView) a.findViewById(R.id.tv_comment)).getCurrentTextColor());

		hot.performItemClick(hot.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((Recommends) hot.getAdapter().getItem(0)).getId(), next.getIntExtra("id", 0));
		// Opening a recommendation starts a new page for that item's id and finishes the current
		// one.
		assertTrue(a.isFinishing());
	}

	@Test
	public void chosenAddressIsSavedAndItsAreaStockShown() {
		GoodsActivity a = open(101, 1);
		assertEquals("北京市东城区", text(a, R.id.city_name));
		a.findViewById(R.id.order_into).performClick();
		// The address picker is started for a result with order_buy 1; result code 202 carrying a
		// MyAddress is what the page accepts.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(1, pick.intent.getIntExtra("order_buy", 0));
		MyAddress chosen = new Gson().fromJson("{id:2,area_id:440106,province:'广东省',city:'广州市',county:'天河区'}", MyAddress.class);
		shadowOf(a).receiveResult(pick.intent, 202, new Intent().putExtra("address", chosen));
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertEquals("广东省广州市天河区", text(a, R.id.city_name));
		// The chosen area id is saved under "air_id", and the page reloads stock for that area,
		// here 200.
		assertEquals("440106", AbaseApp.getAddressEVM().get("air_id"));
		assertEquals("库存:200", text(a, R.id.check_product));
	}

	@Test
	public void followThenUnfollowShowsTheStateTheServerKeeps() throws Exception {
		GoodsActivity a = open(101, 1);
		CheckBox follow = a.findViewById(R.id.check_guanzhu);
		assertFalse(follow.isChecked());
		follow.performClick();
		// The label changes only after the server answers, so the wait is on the text; marked then
		// confirms the server's record.
		waitUntil(() -> "已关注".contentEquals(follow.getText()));
		assertTrue(marked(101));

		follow.performClick();
		waitUntil(() -> "关注".contentEquals(follow.getText()));
		assertFalse(follow.isChecked());
		assertFalse(marked(101));

		// A product already marked on the server opens checked and labelled as followed.
		CheckBox followed = open(106, 1).findViewById(R.id.check_guanzhu);
		assertTrue(followed.isChecked());
		assertEquals("已关注", followed.getText().toString());
	}

	@Test
	public void callAsksThenDialsTheSupplierAndWithoutNumberSaysSo() {
		GoodsActivity a = open(101, 1);
		a.findViewById(R.id.tv_kefu).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog's OK button is found by label anywhere under its decor view.
		click(confirm.getWindow().getDecorView(), "确定");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62345678", dial.getData().toString());

		// Product 111 as a cabinet product has no supplier phone, so tapping the number toasts and
		// dials nothing.
		GoodsActivity noTel = open(111, 2);
		noTel.findViewById(R.id.emaill_phone_evm).performClick();
		assertEquals("无客服电话", toast());
		assertNull(shadowOf(noTel).getNextStartedActivity());
	}

	@Test
	public void quantityAddedToTheCartIsHeldThereAndCountedOnTheBadge() throws Exception {
		GoodsActivity a = open(102, 1);
		a.add_shoppingCar.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		EditText num = sheet.findViewById(R.id.dialog_tv_num);
		// The quantity field keeps at most nine digits and raises 0 to 1; reduce at 1 stays at 1.
		num.setText("12345678901");
		assertEquals("123456789", num.getText().toString());
		num.setText("0");
		assertEquals("1", num.getText().toString());
		sheet.findViewById(R.id.dialog_tv_reduce).performClick();
		assertEquals("1", num.getText().toString());
		sheet.findViewById(R.id.dialog_tv_add).performClick();
		sheet.findViewById(R.id.dialog_tv_add).performClick();
		// Two taps on add take 1 to 3, and confirming adds 3 of the product outside any cabinet
		// (slot 0).
		sheet.findViewById(R.id.filter_sure).performClick();
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertEquals(3, cartNum(102, 0));
		TextView badge = ReflectionHelpers.getField(a, "bView");
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		// The badge must show the cart total reported by the server, not just this add.
		assertEquals(String.valueOf(get("cart").getJSONObject("data").getInt("num")), badge.getText().toString());
	}

	@Test
	public void quantityAboveStockIsRefusedUnlessStockIsUnknown() throws Exception {
		GoodsActivity few = open(108, 1);
		// Asking 6 of a product with less stock toasts, closes no progress dialog left open, and
		// adds nothing.
		addWithQuantity(few, "6");
		assertEquals("库存不足", toast());
		assertFalse(ProgressDialogUtilEVM.isShowing(few));
		assertEquals(0, cartNum(108, 0));

		GoodsActivity unknown = open(103, 1);
		// With stock unknown there is no upper limit, so 999 is added.
		assertEquals("库存:未知", text(unknown, R.id.check_product));
		addWithQuantity(unknown, "999");
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(unknown));
		assertEquals(999, cartNum(103, 0));
	}

	@Test
	public void buyNowPutsOneReadyForCheckout() throws Exception {
		GoodsActivity a = open(104, 1);
		a.findViewById(R.id.GO_shoppingCar).performClick();
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertEquals(1, cartNum(104, 0));
		// Buy-now adds one unit and marks the line ready for checkout.
		assertTrue(cartLine(104, 0).getBoolean("ready"));
	}

	@Test
	public void cabinetProductIsAddedFromTheChosenCabinets() throws Exception {
		GoodsActivity a = open(111, 2);
		// A cabinet product hides the address picker and shows "全部" as its cabinet choice.
		assertEquals(View.GONE, a.findViewById(R.id.order_into).getVisibility());
		assertEquals("全部", text(a, R.id.check_hg));
		// Slot 4's quantity is recorded first so the dialog add can be shown to leave it
		// untouched.
		int inSlot4 = cartNum(111, 4);

		a.add_shoppingCar.performClick();
		idle();
		ListView cabinets = ShadowDialog.getLatestDialog().findViewById(R.id.lv_categoried);
		// The dialog lists both cabinets holding the product; two taps on the first one's add give
		// 2.
		assertEquals(2, cabinets.getChildCount());
		View first = cabinets.getChildAt(0);
		assertEquals("EVM-A01", text(first, R.id.code));
		first.findViewById(R.id.numAdd).performClick();
		first.findViewById(R.id.numAdd).performClick();
		assertEquals("2", text(first, R.id.num));
		ShadowDialog.getLatestDialog().findViewById(R.id.filter_sure).performClick();
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		// Confirming adds 2 to the first cabinet's slot (1) only.
		assertEquals(2, cartNum(111, 1));
		assertEquals(inSlot4, cartNum(111, 4));

		a.findViewById(R.id.GO_shoppingCar).performClick();
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertEquals(1, cartNum(111, 1));
		// Buy-now on a cabinet product sets one unit in each of slots 1 and 4.
		assertEquals(1, cartNum(111, 4));
	}

	@Test
	public void signedOutPageShowsButFollowEndsTheSessionAndCartStaysUnchanged() throws Exception {
		// Without a token the page still loads. The add is refused with a sign-in toast, and
		// follow finishes the page. No mark is saved, and the existing cart quantity of 2 for
		// product 101 is unchanged.
		AbaseApp.removeTokenEVM();
		GoodsActivity a = open(101, 1);
		assertEquals("晨光 中性笔 0.5mm 黑色 12支/盒", text(a, R.id.tv_name));
		addWithQuantity(a, "2");
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertEquals("请先登录", toast());
		a.findViewById(R.id.check_guanzhu).performClick();
		waitUntil(() -> !ProgressDialogUtilEVM.isShowing(a));
		assertTrue(a.isFinishing());
		assertFalse(marked(101));
		assertEquals(2, cartNum(101, 0));
	}

	@Test
	public void pageThatDidNotLoadOrWasLeftBeforeItsStockCameStaysQuiet() throws Exception {
		GoodsActivity missing = Robolectric.buildActivity(GoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", 9999)).setup().get();
		// Product 9999 has no page data; buy-now on it must add no cart line.
		settle();
		missing.findViewById(R.id.GO_shoppingCar).performClick();
		settle();
		assertNull(cartLine(9999, 0));

		ActivityController<GoodsActivity> left = Robolectric.buildActivity(GoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("id", 101)).setup();
		waitUntil(() -> left.get().findViewById(R.id.check_product) != null);
		settle();
		((GoodsDetailFragment) ReflectionHelpers.getField(left.get(), "goodsDetailFragment")).getStock();
		left.pause().stop().destroy();
		settle();
	}

	@Test
	public void reviewsPageKeepsItsReviewsWhenRecreated() {
		List<customer_review> reviews = new Gson().fromJson("[{content:'好',total_rating:5,username:'a'}]",
				new TypeToken<List<customer_review>>() { }.getType());
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new StandardParameter_item_list_Fragment(reviews)).commitNow();
		host.recreate();
		assertEquals(1, ((ListView) host.get().findViewById(R.id.list)).getAdapter().getCount());
	}

	// ---- helpers --------------------------------------------------------------------------

	/** Opens the page as the lists do (extras "id" and "order_type") and waits for its answers. */
	private static GoodsActivity open(int id, int orderType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
				.putExtra("id", id).putExtra("order_type", orderType);
		GoodsActivity a = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		// The page counts as loaded once the stock view exists and no progress dialog is showing;
		// settle then flushes any remaining answers.
		waitUntil(() -> a.findViewById(R.id.check_product) != null && !ProgressDialogUtilEVM.isShowing(a));
		settle();
		return a;
	}

	private static void addWithQuantity(GoodsActivity a, String quantity) {
		a.add_shoppingCar.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((EditText) sheet.findViewById(R.id.dialog_tv_num)).setText(quantity);
		sheet.findViewById(R.id.filter_sure).performClick();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Only the latest toast is read, so each check must follow the action that toasted.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Clicks the TextView under root that shows label. */
	private static boolean click(View root, String label) {
		// The search is depth-first and stops at the first TextView with the label, returning
		// whether its click was handled.
		if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (click(((ViewGroup) root).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** GET on the stub as token-alice. */
	private static JSONObject get(String path) throws Exception {
		// The token is appended with "&" when the path already has a query, otherwise with "?".
		return answer(path + (path.contains("?") ? "&" : "?") + "access_token=token-alice");
	}

	private static boolean marked(int productId) throws Exception {
		// Follow marks are listed for order type 1; a product is marked if any entry has its id.
		JSONArray marks = get("user_marks?order_type=1").getJSONArray("data");
		for (int i = 0; i < marks.length(); i++) {
			if (marks.getJSONObject(i).getInt("product_id") == productId) {
				return true;
			}
		}
		return false;
	}

	/** The cart line of a product (slot 0: not from a cabinet), or null. */
	private static JSONObject cartLine(int productId, int slot) throws Exception {
		// Every supplier group's items are scanned; the first line with the product id and cabinet
		// slot is returned.
		JSONArray groups = get("cart").getJSONObject("data").getJSONArray("cart");
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject line = items.getJSONObject(i);
				if (line.getInt("product_id") == productId && line.getInt("cabinet_product_id") == slot) {
					return line;
				}
			}
		}
		return null;
	}

	private static int cartNum(int productId, int slot) throws Exception {
		JSONObject line = cartLine(productId, slot);
		// A missing line counts as quantity 0, so tests can compare before and after without null
		// checks.
		return line == null ? 0 : line.getInt("num");
	}
}
