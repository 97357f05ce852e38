/*
 * Drives the address and invoice screens under Robolectric against the stub server, with the
 * acting user chosen by the token saved just before each step: alice owns two addresses and two
 * invoices, bob one of each. Editors are built from the intents the list starts, and their result
 * is handed back to the list with receiveResult, after which the list reloads. open picks the
 * screen through its extras: isWhat 1 lists addresses and 0 invoices, and order_buy 1 turns on
 * picking mode. The helpers type into fields, read text and the latest toast, and fake finger
 * drags on rows and the area wheels.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.mode.MyAddress;
import com.example.evm.util.ProgressDialogUtilEVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses and invoices: AddressActivity lists them, AddAddressActivity adds, edits and deletes. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends ServerTest {

	/** Fills in name, phone and street, opens the area wheels and moves the province to 广东省. */
	private static void fillInAndPickGuangzhou(AddAddressActivity add) {
		type(add, R.id.activity_add_address_name, "赵六");
		type(add, R.id.activity_add_address_phoneNumber, "13700000003");
		type(add, R.id.activity_add_address_city_xq, "科技园路1号");
		add.findViewById(R.id.activity_add_address_city).performClick();
		// Opening the picker fills the field with the first province, city and county once the
		// wheels have loaded, so the drag waits for that.
		waitUntil(() -> "北京市-北京市-东城区".equals(text(add, R.id.activity_add_address_city)));
		// Dragging up by one row height moves the province wheel one step; the next wait expects
		// it on 广东省 with city and county reset to their first entries.
		drag(wheel(add, R.id.city), 0, -rowHeight(add));
		waitUntil(() -> "广东省-广州市-荔湾区".equals(text(add, R.id.activity_add_address_city)));
	}

	@Test
	public void addressAddedWithTheAreaWheelsIsListed() {
		// Alice, signed in by ServerTest, starts with two addresses, so the new one must become
		// the third row.
		AddressActivity list = open(1, 0);
		waitUntil(() -> rows(list).getChildCount() == 2);
		list.findViewById(R.id.btn_add).performClick();
		// The add button starts the editor for a result; that same intent builds the editor and
		// later returns the result to the list.
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, started.intent).setup().get();
		assertEquals("添加收货地址", text(add, R.id.barname_address));
		fillInAndPickGuangzhou(add);
		drag(wheel(add, R.id.shi), 0, -rowHeight(add));
		waitUntil(() -> "广东省-深圳市-福田区".equals(text(add, R.id.activity_add_address_city)));
		drag(wheel(add, R.id.xian), 0, -rowHeight(add));
		assertEquals("广东省-深圳市-南山区", text(add, R.id.activity_add_address_city));
		// OK closes the area dialog; only then is the save button tapped.
		add.dialog.findViewById(R.id.btn_ok).performClick();

		add.findViewById(R.id.activity_add_address_btn).performClick();
		waitUntil(add::isFinishing);
		assertEquals(200, shadowOf(add).getResultCode());
		assertEquals("添加成功", toast());
		// The list reloads only when handed the editor's 200 result.
		shadowOf(list).receiveResult(started.intent, 200, null);
		waitUntil(() -> rows(list).getChildCount() == 3);
		// The listed text joins province, city, county and street with no separators.
		assertEquals("广东省深圳市南山区科技园路1号", text(rows(list).getChildAt(2), R.id.address_address));
	}

	@Test
	public void savingWhileTheCountiesReloadAsksForTheArea() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		fillInAndPickGuangzhou(add);
		// the city wheel moves on; its counties are not loaded yet when OK and save are tapped
		drag(wheel(add, R.id.shi), 0, -rowHeight(add));
		add.dialog.findViewById(R.id.btn_ok).performClick();
		add.findViewById(R.id.activity_add_address_btn).performClick();
		assertEquals("请选择所在地区", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void refusedOrFailedDeleteClosesTheLoadingDialog() {
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		AddressActivity list = open(1, 0);
		waitUntil(() -> rows(list).getChildCount() == 1);
		AddAddressActivity delete = editRow(list);
		// The list and editor were opened as bob; deleting as alice makes the server answer that
		// the address does not exist.
		AbaseApp.SaveTokenEVM("token-alice", 7200);
		delete.findViewById(R.id.shanchu_address).performClick();
		waitUntil(() -> "地址不存在".equals(toast()));
		assertFalse(ProgressDialogUtilEVM.isShowing(delete));
		// Port 1 on the loopback address is expected to refuse, so the second delete fails at the
		// network; finally restores the stub address for later tests.
		System.setProperty("evm.server", "http://127.0.0.1:1");
		try {
			delete.findViewById(R.id.shanchu_address).performClick();
			waitUntil(() -> "网络连接失败".equals(toast()));
		} finally {
			System.setProperty("evm.server", server.baseUrl());
		}
		// Both the refusal and the network failure must close the loading dialog and leave the
		// editor open.
		assertFalse(ProgressDialogUtilEVM.isShowing(delete));
		assertFalse(delete.isFinishing());
	}

	@Test
	public void pickingModeReturnsTheTappedAddress() {
		AddressActivity list = open(1, 1);
		waitUntil(() -> rows(list).getChildCount() >= 2);
		assertEquals("收货地址管理", text(list, R.id.barname));
		// In picking mode a tap finishes with 202 and the tapped MyAddress in the "address" extra;
		// alice's second address is on 天河路385号.
		rows(list).performItemClick(rows(list).getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(202, shadowOf(list).getResultCode());
		MyAddress picked = (MyAddress) shadowOf(list).getResultIntent().getSerializableExtra("address");
		assertEquals("天河路385号", picked.getStreet());
	}

	@Test
	public void editChangesTheListedAddressAndDeleteRemovesIt() {
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		AddressActivity list = open(1, 0);
		waitUntil(() -> rows(list).getChildCount() == 1);
		assertEquals("江苏省南京市玄武区中山路18号", text(rows(list).getChildAt(0), R.id.address_address));

		AddAddressActivity edit = editRow(list);
		assertEquals("修改收货地址", text(edit, R.id.barname_address));
		assertEquals("江苏省-南京市-玄武区", text(edit, R.id.activity_add_address_city));
		assertEquals("李博", text(edit, R.id.activity_add_address_name));
		type(edit, R.id.activity_add_address_city_xq, "北京东路9号");
		edit.findViewById(R.id.activity_add_address_btn).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改成功", toast());
		// edited is the intent editRow captured; returning 200 with it makes the list reload.
		shadowOf(list).receiveResult(edited, 200, null);
		waitUntil(() -> "江苏省南京市玄武区北京东路9号".equals(text(rows(list).getChildAt(0), R.id.address_address)));

		AddAddressActivity delete = editRow(list);
		delete.findViewById(R.id.shanchu_address).performClick();
		waitUntil(delete::isFinishing);
		assertEquals(200, shadowOf(delete).getResultCode());
		shadowOf(list).receiveResult(edited, 200, null);
		// Bob's only address is gone, so the reloaded adapter is empty.
		waitUntil(() -> rows(list).getAdapter().getCount() == 0);
	}

	@Test
	public void fieldChecksRunInTheirOrderAndStopAtTheFirstFailure() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		View save = add.findViewById(R.id.activity_add_address_btn);
		// Each step types one more value (0 with null types nothing) and expects the toast of the
		// next failing check, in order: name, street, phone, phone format, area. The spaced phone
		// number is expected to pass both phone checks.
		Object[][] steps = { { 0, null, "请输入收货人姓名" }, { R.id.activity_add_address_name, "赵六", "请输入收货地址" },
				{ R.id.activity_add_address_city_xq, "科技园路1号", "请输入手机号" },
				{ R.id.activity_add_address_phoneNumber, "1370000", "请输入正确的手机号" },
				{ R.id.activity_add_address_phoneNumber, " 13700000003 ", "请选择所在地区" } };
		for (Object[] step : steps) {
			if (step[1] != null) {
				type(add, (Integer) step[0], (String) step[1]);
			}
			save.performClick();
			assertEquals(step[2], toast());
		}
		assertFalse(add.isFinishing());
		// Every save stops at a check, so no loading dialog may have been shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void invoiceRowSwipedOpenIsDeleted() {
		AddressActivity list = open(0, 0);
		waitUntil(() -> rows(list).getChildCount() == 2);
		assertEquals("发票信息管理", text(list, R.id.barname));
		View row = rows(list).getChildAt(1);
		assertEquals("增值税专用发票", text(row, R.id.address_phoneNumber));
		assertEquals("明细", text(row, R.id.address_address));
		View menu = row.findViewById(R.id.ll_menu);
		// The row's second child is the sliding surface; dragging left by the menu width must
		// shift it by exactly that width to uncover the delete menu.
		View surface = ((ViewGroup) row).getChildAt(1);
		drag(row, -menu.getWidth(), 0);
		assertEquals(-menu.getWidth(), surface.getLeft());
		menu.performClick();
		waitUntil(() -> rows(list).getAdapter().getCount() == 1);
		assertEquals("删除成功", toast());
		assertEquals("增值税普通发票", text(rows(list).getChildAt(0), R.id.address_phoneNumber));
		// Reopening fetches the list again, so the count proves the server removed the invoice as
		// well.
		AddressActivity reopened = open(0, 0);
		waitUntil(() -> rows(reopened).getAdapter() != null);
		assertEquals(1, rows(reopened).getAdapter().getCount());
	}

	@Test
	public void twoInvoicesDeletedBeforeEitherAnswerAreBothRemoved() throws InterruptedException {
		// a fresh seed (alice's two invoices), and again after, for the other tests
		stopServer();
		startServer();
		try {
			AddressActivity list = open(0, 0);
			waitUntil(() -> rows(list).getChildCount() == 2);
			rows(list).getChildAt(0).findViewById(R.id.ll_menu).performClick();
			// the first answer waits on the main looper, not yet delivered, when the second row is tapped
			for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(10);
			}
			// Both rows still show, so the second tap lands while the first delete is pending.
			assertEquals(2, rows(list).getAdapter().getCount());
			rows(list).getChildAt(1).findViewById(R.id.ll_menu).performClick();
			// settle waits until both requests are answered and their callbacks have run on the
			// main looper.
			settle();
			assertEquals(0, rows(list).getAdapter().getCount());
			AddressActivity reopened = open(0, 0);
			waitUntil(() -> rows(reopened).getAdapter() != null);
			assertEquals(0, rows(reopened).getAdapter().getCount());
		} finally {
			stopServer();
			startServer();
		}
	}

	@Test
	public void refusedInvoiceDeleteShowsTheServerMessageAndKeepsTheRow() {
		// Opened as bob and deleted as alice, so the server refuses with its own message and the
		// row must stay.
		AbaseApp.SaveTokenEVM("token-bob", 7200);
		AddressActivity list = open(0, 0);
		waitUntil(() -> rows(list).getChildCount() == 1);
		AbaseApp.SaveTokenEVM("token-alice", 7200);
		rows(list).getChildAt(0).findViewById(R.id.ll_menu).performClick();
		waitUntil(() -> "发票不存在".equals(toast()));
		assertEquals(1, rows(list).getAdapter().getCount());
	}

	private static AddressActivity open(int isWhat, int orderBuy) {
		Intent intent = new Intent().putExtra("isWhat", isWhat).putExtra("order_buy", orderBuy);
		return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
	}

	/**
	 * Intent of the editor most recently started by editRow; tests hand results back to the list
	 * with it.
	 */
	private Intent edited;

	/** Taps the first address outside picking mode and opens the editor it starts. */
	private AddAddressActivity editRow(AddressActivity list) {
		// Outside picking mode a tap starts the editor with the "address" extra set to update.
		rows(list).performItemClick(rows(list).getChildAt(0), 0, 0);
		edited = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("update", edited.getStringExtra("address"));
		return Robolectric.buildActivity(AddAddressActivity.class, edited).setup().get();
	}

	private static ListView rows(AddressActivity list) {
		return list.findViewById(R.id.address_list);
	}

	private static WheelView wheel(AddAddressActivity add, int id) {
		return add.dialog.findViewById(id);
	}

	private static int rowHeight(AddAddressActivity add) {
		// One wheel row, taken as 40 dp in pixels, e.g. 80 px at density 2.
		return (int) (40 * add.getResources().getDisplayMetrics().density);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(AddAddressActivity add, int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	static String toast() {
		// Null until any toast has shown; the text is read from the toast's view as a TextView.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** A finger drag by (dx, dy) past the touch slop, held still, then lifted. */
	static void drag(View v, int dx, int dy) {
		// Two pixels past the touch slop so the first move is read as a drag; it moves only in the
		// drag's directions, and the second move adds the full offset, so the total travel is dx
		// or dy plus that step.
		int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 2;
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		float x1 = x + Math.signum(dx) * slop, y1 = y + Math.signum(dy) * slop;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1 + dx, y1 + dy, 0));
		// The finger rests at the end point for 900 ms before lifting, so the lift is not read as
		// a fling and the view stays where the drag left it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x1 + dx, y1 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x1 + dx, y1 + dy, 0));
	}
}
