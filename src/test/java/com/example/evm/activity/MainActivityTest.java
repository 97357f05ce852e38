/*
 * Drives MainActivity under Robolectric against the test server from ServerTest. It checks the
 * server-filled home tab, the slider dots, the store pages, taps that start other screens, an
 * expired-token answer, the uncaught-exception handler, the offline error page, and tab switching
 * with back. Each test builds its own activity and waits with waitUntil or settle before asserting
 * on anything that depends on a server answer. Every tab check goes through shown, which reads the
 * fragment in the realtabcontent container. Two tests reach into the server's supplier data
 * through reflection to change or read what the store grid should show.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.Inter_error_Fragment_Evm;
import com.example.evm.fragment.MeFragmentEvm;
import com.example.evm.fragment.ShoppingFragment;
import com.example.evm.fragment.TypeFragment;
import com.example.evm.fragment.home_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The start, the home tab filled from the server, the error page and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

	/**
	 * Returns whatever fragment is attached to the realtabcontent container; tab and error-page
	 * checks compare its class instead of inspecting visible views.
	 */
	private static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void startShowsHomeFilledFromTheServer() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof home_fragment);
		// The floor list gets its adapter only after the server answers, so the count is asserted
		// after waiting for the adapter, not straight after setup.
		final ListView floors = activity.findViewById(R.id.gridview);
		waitUntil(() -> floors.getAdapter() != null);
		assertTrue(floors.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.zdshj).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.saoyisao).getVisibility());
	}

	@Test
	public void sliderDotFollowsTheSlideShownAcrossReloads() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		ViewPager slides = controller.get().findViewById(R.id.vp_type);
		LinearLayout dots = controller.get().findViewById(R.id.type_xiaodian_type_evm);
		// Moves to the third slide, then pauses and resumes so the home tab reloads; the dot row
		// must be rebuilt with exactly three dots and still point at the pager's current slide.
		slides.setCurrentItem(2);
		controller.pause().resume();
		settle();
		assertEquals(3, dots.getChildCount());
		// Each dot is enabled only when its index equals the current item; with current item 2 the
		// dots read disabled, disabled, enabled.
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == slides.getCurrentItem(), dots.getChildAt(i).isEnabled());
		}
	}

	@Test
	public void homeStorePagesFollowAReload() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// Walks the server by reflection through its routes field, then s, then suppliers, and
		// renames the first supplier before the pause and resume reload fetches the stores again.
		List<Object> suppliers = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(server, "routes"), "s"), "suppliers");
		ReflectionHelpers.setField(suppliers.get(0), "name", "晨光新店");
		controller.pause().resume();
		settle();
		GridView stores = controller.get().findViewById(R.id.vp).findViewById(R.id.gridview_top);
		// The name is put back before asserting, so the check shows the grid kept the text fetched
		// during the reload rather than reading the live field.
		ReflectionHelpers.setField(suppliers.get(0), "name", "晨光办公旗舰店");
		assertEquals("晨光新店", ((TextView) stores.getChildAt(0).findViewById(R.id.tv_evm)).getText().toString());
	}

	@Test
	public void homeStorePagesKeepTheirStoresWhenRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// recreate destroys and rebuilds the activity; the first store cell must still show the
		// supplier name from the server afterwards.
		controller.recreate();
		settle();
		GridView stores = controller.get().findViewById(R.id.vp).findViewById(R.id.gridview_top);
		assertEquals("晨光办公旗舰店", ((TextView) stores.getChildAt(0).findViewById(R.id.tv_evm)).getText().toString());
	}

	@Test
	public void homeTapsOpenStoreCategoryProductAndVendingMachines() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView floors = activity.findViewById(R.id.gridview);
		waitUntil(() -> floors.getAdapter() != null);
		// Runs the tasks queued on the main looper, since the grids' cells must exist before
		// getChildAt and performClick are used on them.
		shadowOf(activity.getMainLooper()).idle();

		GridView stores = activity.findViewById(R.id.vp).findViewById(R.id.gridview_top);
		stores.getChildAt(0).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmallEVMActivity.class.getName(), store.getComponent().getClassName());
		// The default 0 passed to getIntExtra makes a missing supplier_id fail the check instead
		// of passing silently.
		assertEquals(1, store.getIntExtra("supplier_id", 0));

		GridView catalogs = activity.findViewById(R.id.vp_catalog).findViewById(R.id.gridview_top);
		catalogs.getChildAt(0).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(TypeListActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getIntExtra("category_id", 0) > 0);

		// Product cells sit in a grid nested inside the first row of the floor list, not in the
		// list itself.
		GridView products = floors.getChildAt(0).findViewById(R.id.noScrollGridView);
		products.getChildAt(0).performClick();
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), product.getComponent().getClassName());
		assertTrue(product.getIntExtra("id", 0) > 0);

		activity.findViewById(R.id.zdshj).performClick();
		// The vending machine screen starts some time after the click; peekNextStartedActivity
		// only looks, leaving the intent for getNextStartedActivity to take.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(EvmActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pleaseSignInAnswerClearsTheTokenAndClosesTheScreens() {
		// Stores an expired token with a 7200 lifetime so the follow tap on the product screen
		// gets the sign-in answer while the main screen is still alive.
		AbaseApp.SaveTokenEVM("token-expired", 7200);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent open = new Intent(main, GoodsActivity.class).putExtra("id", 101).putExtra("order_type", 1);
		GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, open).setup().get();
		final TextView name = goods.findViewById(R.id.tv_name);
		waitUntil(() -> name.getText().length() > 0);
		goods.findViewById(R.id.check_guanzhu).performClick();
		waitUntil(goods::isFinishing);
		// After that answer the stored token must read as the text null, and both the product
		// screen and the main screen must be finishing.
		assertEquals("null", AbaseApp.getTokenEVM());
		assertTrue(main.isFinishing());
	}

	@Test
	public void crashRestartsTheApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Calls the handler installed on the test thread directly with a RuntimeException; it must
		// finish the activity and start MainActivity again through the application.
		Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("crash"));
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void offlineShowsErrorPageAndCheckReturnsToTheTab() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info to restore it later; setting null makes the activity
		// start with no active network and show the error fragment.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof Inter_error_Fragment_Evm);

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// btn_resh sits on the error page; with the network restored and the looper idled, its
		// click must bring back the home fragment.
		activity.findViewById(R.id.btn_resh).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof home_fragment);
	}

	@Test
	public void tabsSwitchAndBackReturnsHomeBeforeAskingToExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// The tab views are static fields of MainActivity, so they are clicked through the class
		// rather than found in the layout.
		MainActivity.tv_type.performClick();
		settle();
		assertTrue(shown(activity) instanceof TypeFragment);
		MainActivity.tv_shopping.performClick();
		settle();
		assertTrue(shown(activity) instanceof ShoppingFragment);
		MainActivity.tv_me.performClick();
		settle();
		assertTrue(shown(activity) instanceof MeFragmentEvm);

		// The first back from another tab returns to home with no dialog; only the second back, on
		// home, shows the exit dialog, and the activity keeps running.
		activity.onBackPressed();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof home_fragment);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!activity.isFinishing());
	}
}
