/*
 * Tests the Me tab fragment against the stub server that ServerTest provides. show() mounts the
 * fragment in a bare FragmentActivity, and waitUntil then polls until the asynchronously loaded
 * name and counts reach the views. The tests then check texts, badge visibility and the Intents
 * its entries start. Tests that need another user, or no user, change the token through AbaseApp
 * before show(), so the fragment's first load already uses it. click() reads the started Intent
 * from the host's shadow, and it returns null when a click started nothing.
 */
package com.example.evm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.AddressActivity;
import com.example.evm.activity.FeedbackEvmActivity;
import com.example.evm.activity.MarksEvmActivity;
import com.example.evm.activity.OrderActivityEvm;
import com.example.evm.activity.YggcYsEvmActivity;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The Me tab (with the budget it opens): the user's name, counts and badges, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentEvmTest extends ServerTest {

	private FragmentActivity host;
	private MeFragmentEvm me;

	/**
	 * A new host is built on every call, and commitNow attaches the fragment synchronously, so
	 * getView() is usable on return even though the server-fed fields fill in later.
	 */
	private void show() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		me = new MeFragmentEvm();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
	}

	private String text(int id) {
		return ((TextView) me.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started Intent off the shadow's queue, so each call sees only what this click
	 * started.
	 */
	private Intent click(int id) {
		me.getView().findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void showsTheUserAndOpensEachEntry() {
		show();
		// The test waits on the name and one count together, then reads the other counts and
		// badges without waiting, so those must already be shown by the time both of these are.
		waitUntil(() -> "王爱丽".equals(text(R.id.user_name)) && "2".equals(text(R.id.tv_gz)));
		assertEquals("2", text(R.id.tv_xy));
		assertEquals("1", text(R.id.tv_fp));
		assertEquals("1", me.badgeView4.getText());
		assertEquals("2", me.badgeView3.getText());
		assertEquals("1", me.badgeView2.getText());
		assertEquals(View.VISIBLE, me.badgeView1.getVisibility());

		// Each row holds the view to click, the expected Activity, an extra key (null to skip the
		// check) and its value; for example, the pay icon must start OrderActivityEvm with state
		// "wait_pay", and the two address rows open the same AddressActivity, told apart only by
		// isWhat 1 or 0.
		Object[][] entries = { { R.id.ll_order, OrderActivityEvm.class, "state", "" },
				{ R.id.img_dfk, OrderActivityEvm.class, "state", "wait_pay" },
				{ R.id.img_sh, OrderActivityEvm.class, "state", "paid" },
				{ R.id.img_pj, OrderActivityEvm.class, "state", "finished" },
				{ R.id.img_fx, OrderActivityEvm.class, "state", "finished" },
				{ R.id.ll_user_address, AddressActivity.class, "isWhat", 1 },
				{ R.id.ll_user_ys, AddressActivity.class, "isWhat", 0 },
				{ R.id.my_mark, MarksEvmActivity.class, null, null },
				{ R.id.ll_user_mark, FeedbackEvmActivity.class, null, null } };
		for (Object[] entry : entries) {
			Intent started = click((Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			if (entry[2] != null) {
				// The expected value is compared as an Object, so an Integer extra must match a
				// boxed Integer; a String "1" would fail.
				assertEquals(entry[3], started.getExtras().get((String) entry[2]));
			}
		}

		// The budget entry's Intent is replayed into a real YggcYsEvmActivity, and the test waits
		// until the remaining-amount text is non-empty before reading the period and amounts.
		Intent budget = click(R.id.invoice);
		YggcYsEvmActivity plan = Robolectric.buildActivity(YggcYsEvmActivity.class, budget).setup().get();
		TextView remaining = plan.findViewById(R.id.yggc_sy);
		waitUntil(() -> remaining.getText().length() > 0);
		assertEquals("预算有效期：2025-01-01 至 2030-12-31", ((TextView) plan.findViewById(R.id.yggc_data)).getText());
		assertEquals("预算金额：5000.00元", ((TextView) plan.findViewById(R.id.yggc_money)).getText());
		assertEquals("剩余预算金额：3800.00元", remaining.getText());
	}

	@Test
	public void countsOfZeroHideTheirBadgesAndNoBudgetHidesItsEntry() {
		// Changing the token before show() makes the first load use the seeded user without a
		// budget, whose zero counts must hide the matching badges.
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		show();
		waitUntil(() -> "李博".equals(text(R.id.user_name)) && "无".equals(text(R.id.tv_fp)));
		assertEquals(View.VISIBLE, me.badgeView1.getVisibility());
		assertEquals("1", me.badgeView1.getText());
		assertEquals(View.GONE, me.badgeView2.getVisibility());
		assertEquals(View.GONE, me.badgeView3.getVisibility());
		assertEquals(View.GONE, me.badgeView4.getVisibility());
		assertEquals(View.GONE, me.getView().findViewById(R.id.invoice).getVisibility());
		// performClick still runs the listener of a GONE view, so this checks that the handler
		// itself starts nothing and only shows the no-budget toast.
		assertNull(click(R.id.invoice));
		assertEquals("您暂时还没有预算", toast());
	}

	@Test
	public void signedOutShowsPlaceholdersSendsNothingAndOpensNothing() {
		// With no token, nothing is requested, so the placeholders are asserted at once without
		// waitUntil, and no dialog of any kind may have been shown.
		AbaseApp.removeTokenEVM();
		show();
		assertEquals("APP_云商城", text(R.id.user_name));
		assertEquals("0", text(R.id.tv_gz));
		assertEquals(View.GONE, me.badgeView1.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(click(R.id.ll_order));
		assertEquals("请登录后操作", toast());
	}

	@Test
	public void pullingDownReloadsTheCounts() {
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		show();
		waitUntil(() -> "李博".equals(text(R.id.user_name)) && "0".equals(text(R.id.tv_gz)));
		// Adds a follow through HttpUtils directly, while the fragment is already showing 0, so
		// only a reload can make the count read 1.
		Map<String, String> follow = new HashMap<String, String>();
		follow.put("access_token", "token-bob");
		follow.put("product_id", "101");
		final boolean[] followed = { false };
		HttpUtils.executePost("user_marks", follow, new HttpRequestListener() {
			@Override
			public void onSuccess(String json) {
				followed[0] = true;
			}

			@Override
			public void onFailure(int httpCode, String msg) {
			}
		});
		waitUntil(() -> followed[0]);

		View scroll = me.getView().findViewById(R.id.scrollview);
		long t = SystemClock.uptimeMillis();
		// A drag from y 20 down to 400, followed by an UP at 400; the 380 px pull is the gesture
		// the scroll view has to take as a refresh.
		float[] ys = { 20, 40, 100, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Every event shares downTime t, and eventTime advances 50 ms per step, with x fixed
			// at 100 and metaState 0.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		waitUntil(() -> "1".equals(text(R.id.tv_gz)));
		// Four badges after the reload show that the reload updated the existing BadgeViews and
		// did not add new ones.
		assertEquals(4, badges(me.getView()));
	}

	/** The BadgeViews in the tree: made once, whatever the reloads. */
	private static int badges(View v) {
		// The view counts as 1 if it is a BadgeView, and for a ViewGroup the counts of its
		// children are added recursively.
		int n = v instanceof BadgeView ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += badges(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	/**
	 * Throws if no toast was shown, because getLatestToast() is then null.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
