/*
 * Drives the review screen for order 1's two items. open builds the screen and keeps its
 * controller in a field so a test can pause and resume it later. action reads a row's button, and
 * openReview clicks it and starts the review screen from the intent it fired. One test submits a
 * four-star review on the first item and checks the result, the toast, the review stored on the
 * stub and the row's label after a resume. The other checks that a row with a review opens
 * read-only and that an empty submit is refused.
 */
package com.example.evm.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.Comment_item_OrderEvmActivity;
import com.example.evm.activity.OrderPJActivityEvm;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An order's items to review; a review is submitted, or an existing one shown read-only. */
@RunWith(RobolectricTestRunner.class)
public class OrderPJActivityEvmTest extends OrderServerTest {

	/**
	 * Kept so a test can pause and resume the same screen, which loads the items again.
	 */
	private ActivityController<OrderPJActivityEvm> controller;
	private ListView list;

	/** Opens order 1's items as the order list does; onCreate and onResume each load them. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPJActivityEvm.class).putExtra("id", "1");
		controller = Robolectric.buildActivity(OrderPJActivityEvm.class, intent).setup();
		list = controller.get().findViewById(R.id.list_view);
		// Order 1 has two items; waiting for both keeps rows from being read before the load has
		// filled the adapter.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	private TextView action(int position) {
		// getView with no recycled view builds a fresh row from the current adapter, so its label
		// follows the latest data.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.shoping_id);
	}

	private Comment_item_OrderEvmActivity openReview(int position) {
		action(position).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		return Robolectric.buildActivity(Comment_item_OrderEvmActivity.class, intent).setup().get();
	}

	/**
	 * Sends a single-pointer touch at x, with y fixed at 5; the event is recycled after dispatch
	 * because obtain takes it from a pool.
	 */
	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void submittedReviewShowsOnTheProductAndTheItemTurnsToViewIt() throws Exception {
		open();
		assertEquals("评价商品", action(0).getText().toString().trim());
		Comment_item_OrderEvmActivity review = openReview(0);
		assertEquals("得力 A4复印纸 70g 500张/包", ((TextView) review.findViewById(R.id.product_name)).getText().toString());
		((TextView) review.findViewById(R.id.edit_text)).setText("纸张洁白，不卡纸");
		View stars = review.findViewById(R.id.ratingBar);
		// Taps at 3.5 fifths of the bar's width, the middle of the fourth star: with a width of
		// 500 that is x = 350, between 300 and 400, and the stored rating is then asserted to be
		// 4.
		float fourthStar = 3.5f * stars.getWidth() / 5;
		touch(stars, MotionEvent.ACTION_DOWN, fourthStar);
		touch(stars, MotionEvent.ACTION_UP, fourthStar);
		review.findViewById(R.id.activity_add_address_btn).performClick();
		waitUntil(review::isFinishing);
		// The review screen finishes with result code 200 and hands back the reviewed product's
		// id, 104, to its caller.
		assertEquals(200, shadowOf(review).getResultCode());
		assertEquals(104, shadowOf(review).getResultIntent().getIntExtra("product_id", 0));
		assertEquals("评价成功", toast());

		// The other test sees zero reviews on product 104 after a fresh start, so exactly one here
		// means this submit was stored.
		JSONArray reviews = api("products/104").getJSONArray("customer_review");
		assertEquals(1, reviews.length());
		assertEquals("纸张洁白，不卡纸", reviews.getJSONObject(0).getString("content"));
		assertEquals(4, reviews.getJSONObject(0).getInt("total_rating"));

		// The old adapter is kept so the wait ends only once the resume has set a new one.
		ListAdapter before = list.getAdapter();
		controller.pause().resume();
		waitUntil(() -> list.getAdapter() != before);
		assertEquals("查看评价", action(0).getText().toString().trim());
	}

	@Test
	public void existingReviewIsShownReadOnlyAndAnEmptyOneIsRefused() throws Exception {
		open();
		assertEquals("查看评价", action(1).getText().toString().trim());
		Comment_item_OrderEvmActivity shown = openReview(1);
		assertEquals(View.GONE, shown.findViewById(R.id.activity_add_address_btn).getVisibility());
		TextView text = shown.findViewById(R.id.edit_text);
		assertEquals("本子纸张很厚，书写顺滑", text.getText().toString());
		assertFalse(text.isFocusable());
		assertFalse(shown.findViewById(R.id.ratingBar).isEnabled());

		// On a fresh server, row 0 is the unreviewed first item; clicking submit with no text must
		// leave the screen open and store nothing.
		Comment_item_OrderEvmActivity empty = openReview(0);
		empty.findViewById(R.id.activity_add_address_btn).performClick();
		waitUntil(() -> "请填写评价内容".equals(toast()));
		assertFalse(empty.isFinishing());
		assertEquals(0, api("products/104").getJSONArray("customer_review").length());
	}
}
