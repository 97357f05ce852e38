/*
 * Exercises a store's screen against the stub server. A store is opened with an intent carrying
 * supplier_id, name and an optional tel. Its tabs are driven by clicking their buttons and reading
 * the fragment left in realtabcontent. List and grid checks wait until their adapters appear,
 * because content arrives asynchronously. Search goes through a faked SearchHistoryActivity
 * result. Calling goes through a confirm dialog whose buttons are found by label. Recreation is
 * covered by restoring fragments from their arguments. The phone number may come from the intent
 * or from the home tab's answer.
 */
package com.example.evm.activity;

import static com.example.evm.activity.AddressActivityTest.toast;
import static com.example.evm.activity.TypeListActivityTest.list;
import static com.example.evm.activity.TypeListActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.SupplierHomeFragment;
import com.example.evm.fragment.Supplier_ArticlerFragment;
import com.example.evm.fragment.TypeFragment;
import com.example.evm.fragment.TypeListFragment;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A store's tabs (home with its article, all, new, categories), search and call. */
@RunWith(RobolectricTestRunner.class)
public class EmallEVMActivityTest extends ServerTest {

	/** The store as a home grid cell opens it. */
	private static EmallEVMActivity open(int supplierId, String tel, String name) {
		Intent intent = new Intent().putExtra("supplier_id", supplierId).putExtra("name", name);
		// A null tel leaves the extra out entirely, so the activity must find the phone elsewhere
		// or report that there is none.
		if (tel != null) {
			intent.putExtra("tel", tel);
		}
		return Robolectric.buildActivity(EmallEVMActivity.class, intent).setup().get();
	}

	/** Taps a tab and returns the fragment it put in the content area. */
	private static Fragment tab(EmallEVMActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper lets the click's fragment transaction run before realtabcontent
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	private static List<String> shownNames(Fragment f) {
		ListView list = list(f.getView());
		// The adapter is set only once the server's answer arrives, so names are read after
		// waiting for it.
		waitUntil(() -> list.getAdapter() != null);
		return names(list);
	}

	private static GridView homeGrid(EmallEVMActivity a) {
		Fragment home = tab(a, R.id.btn_shouye_evm);
		// Reaching the grid fails here if the home tab puts any other fragment in the content
		// area.
		assertTrue(home instanceof SupplierHomeFragment);
		GridView grid = home.getView().findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		return grid;
	}

	private static void call(EmallEVMActivity a, String button) {
		// Resetting first makes getLatestDialog return the dialog opened by this click rather than
		// one left over from earlier.
		ShadowDialog.reset();
		a.findViewById(R.id.emall_tel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The buttons are searched under the first child of the dialog's content view; every
		// touchable whose text equals the label is clicked.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
		for (View v : buttons.getTouchables()) {
			if (button.contentEquals(((TextView) v).getText())) {
				v.performClick();
			}
		}
	}

	@Test
	public void storeShowsItsHomeArticleSearchAndCalls() {
		// A saved token makes the cart add below run as a signed-in user.
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		EmallEVMActivity a = open(1, "010-62345678", "晨光办公旗舰店");
		assertEquals("晨光办公旗舰店", ((TextView) a.findViewById(R.id.emaill_name)).getText().toString());
		// Before any tab is tapped, the content area already holds the store's full list of five
		// products.
		Fragment all = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals(5, shownNames(all).size());

		GridView grid = homeGrid(a);
		assertEquals(5, grid.getAdapter().getCount());
		// Building row 0 through the adapter gives a live row whose add button can be clicked
		// without laying out the grid.
		View newest = grid.getAdapter().getView(0, null, grid);
		assertTrue(((TextView) newest.findViewById(R.id.name)).getText().toString().contains("笔记本"));
		newest.findViewById(R.id.add_shop).performClick();
		Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		ViewGroup cart = (ViewGroup) home.getView().findViewById(R.id.top_btn).getParent();
		// The badge appears as the last child of the cart button's parent once the add completes,
		// and it then shows the count 1.
		waitUntil(() -> cart.getChildAt(cart.getChildCount() - 1) instanceof BadgeView);
		assertEquals("1", ((TextView) cart.getChildAt(cart.getChildCount() - 1)).getText().toString());

		Fragment article = tab(a, R.id.my);
		assertTrue(article instanceof Supplier_ArticlerFragment);
		WebView web = article.getView().findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("满99元包邮"));

		a.findViewById(R.id.edit_text).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchHistoryActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("flag", false));
		// Result code 200 with the keyword in "k" is what the store treats as a finished search;
		// the field shows the keyword and the list reloads to its single match.
		shadowOf(a).receiveResult(search, 200, new Intent().putExtra("k", "笔记本"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("笔记本", ((TextView) a.findViewById(R.id.edit_text)).getText().toString());
		List<String> found = shownNames(a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
		assertEquals(1, found.size());
		assertTrue(found.get(0).contains("笔记本"));

		// Confirming the call dialog must start ACTION_DIAL with the intent's tel as a tel: URI.
		call(a, "确定");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62345678", dial.getData().toString());
	}

	@Test
	public void articleTabTappedFirstLoadsTheArticle() {
		EmallEVMActivity a = open(1, "010-62345678", "晨光办公旗舰店");
		a.findViewById(R.id.my).performClick();
		// The progress dialog shows while the article loads and must be gone once the article
		// fragment is in place.
		assertTrue(ProgressDialogUtilEVM.isShowing(a));
		waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof Supplier_ArticlerFragment);
		assertFalse(ProgressDialogUtilEVM.isShowing(a));
		WebView web = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("满99元包邮"));
	}

	@Test
	public void storeHomeAndArticleKeepTheirValuesWhenRecreated() {
		ActivityController<EmallEVMActivity> controller = Robolectric.buildActivity(EmallEVMActivity.class,
				new Intent().putExtra("supplier_id", 1).putExtra("name", "晨光办公旗舰店")).setup();
		homeGrid(controller.get());
		// the restored home asks again, then the list takes its place before the answer comes
		controller.recreate();
		settle();
		EmallEVMActivity a = controller.get();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TypeListFragment);

		// as the system makes them again, from their arguments
		Fragment home = Fragment.instantiate(a, SupplierHomeFragment.class.getName(), new SupplierHomeFragment(1).getArguments());
		a.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, home).commitNow();
		GridView grid = home.getView().findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		Fragment article = Fragment.instantiate(a, Supplier_ArticlerFragment.class.getName(),
				new Supplier_ArticlerFragment("满99元包邮").getArguments());
		a.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, article).commitNow();
		WebView web = article.getView().findViewById(R.id.web_view);
		// The article's text must reach the WebView unchanged after coming back from arguments.
		assertEquals("满99元包邮", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void storeTabsEachAskForTheirOwnList() {
		EmallEVMActivity a = open(2, "400-820-0338", "罗技数码专营店");
		Fragment all = tab(a, R.id.btn_all_evm);
		for (String name : shownNames(all)) {
			// Store 2's "all" list must hold only that store's products, and the assertion message
			// names the offending product.
			assertTrue(name, name.contains("Logitech") || name.contains("SanDisk"));
		}
		assertEquals(View.VISIBLE, all.getView().findViewById(R.id.lv_mall).getVisibility());

		Fragment newest = tab(a, R.id.new_shop_evm);
		assertTrue(shownNames(newest).get(0).contains("MX Master"));
		// The lv_mall view is visible on the "all" tab and hidden on the "new" tab.
		assertEquals(View.GONE, newest.getView().findViewById(R.id.lv_mall).getVisibility());

		Fragment types = tab(a, R.id.shoppingCar);
		assertTrue(types instanceof TypeFragment);
		LinearLayout roots = types.getView().findViewById(R.id.tools);
		waitUntil(() -> roots.getChildCount() > 0);
		// The categories tab fills the tools container asynchronously and ends with exactly one
		// root for this store.
		assertEquals(1, roots.getChildCount());

		// the filter button of a store's list opens the store's categories
		Fragment list = tab(a, R.id.btn_all_evm);
		// Waiting for the list to load first ensures the filter button exists before it is tapped.
		shownNames(list);
		assertTrue(tab(a, R.id.tv_sx) instanceof TypeFragment);
	}

	@Test
	public void phoneComesFromTheIntentOrTheHomeAnswerAndNoneSaysSo() {
		// The placeholder tel "暂无" counts as no number: the tap only toasts and no dial intent is
		// started.
		EmallEVMActivity none = open(3, "暂无", "便利蜂食品店");
		none.findViewById(R.id.emall_tel).performClick();
		assertEquals("暂无电话", toast());
		assertNull(shadowOf(none).getNextStartedActivity());

		EmallEVMActivity a = open(1, null, "晨光办公旗舰店");
		a.findViewById(R.id.emall_tel).performClick();
		// With no tel extra and the home tab not yet loaded, there is no number to call.
		assertEquals("暂无电话", toast());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TypeListFragment);
		// Loading the home tab supplies the store's phone from its answer, so the later confirm
		// dials it.
		homeGrid(a);
		call(a, "取消");
		// Cancelling the dialog must start nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		call(a, "确定");
		assertEquals("tel:010-62345678", shadowOf(a).getNextStartedActivity().getData().toString());
	}
}
