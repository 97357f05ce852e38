/*
 * Runs the checkout screen against the test server, with the cart reset before each test and the
 * screen opened as the cart opens it, with an is_use_budget extra. One test takes a new address
 * and invoice from AddressActivity results, adds a remark and a payment option, places the order,
 * and checks the multipart fields and the server's state afterwards. Another picks a picture
 * through the nested Gallery provider, which the order needs when the budget is off, and checks
 * that a jpg file is sent with it. The open helper fills the activity, header and footer fields
 * that every assertion reads.
 */
package com.example.evm.activity;

import static com.example.evm.fragment.ShoppingFragmentTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.fragment.ShoppingFragmentTest;
import com.example.evm.mode.Invoices;
import com.example.evm.mode.MyAddress;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Checkout of Alice's ready cart lines (2 pens of the stationer, 1 mouse of the digital shop: 115.00). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class Order_buyActivityEvmTest extends ServerTest {

	/**
	 * The screen and its list header and footer, all set by open before any test reads them; the
	 * header holds address and invoice, the footer the budget radios, remark and attachment.
	 */
	private Order_buyActivityEvm activity;
	private View header;
	private View footer;

	@Before
	public void freshServer() {
		// Calls ShoppingFragmentTest.fresh before each test, so every checkout here starts from
		// the state that helper sets up.
		ShoppingFragmentTest.fresh();
	}

	@Test
	public void orderWithPickedAddressRemarkAndPaymentIsPlacedFromTheCart() throws Exception {
		open(1);
		assertEquals("王爱丽", text(header, R.id.addres_name));
		assertTrue(text(header, R.id.address_address).endsWith("中关村大街1号"));
		// 115.00 is the total of the ready lines the class comment lists: two pens of one shop
		// plus one mouse of another.
		assertEquals("实付款 ：￥115.00", text(activity.getWindow().getDecorView(), R.id.tv_zj));
		assertTrue(((RadioButton) footer.findViewById(R.id.ra_ra1)).isChecked());
		ListView list = activity.findViewById(R.id.review);
		// The third row of the review list is the mouse's shop, holding its single item with
		// quantity x1.
		View shop = list.getChildAt(2);
		assertEquals("罗技数码专营店", text(shop, R.id.emall_name));
		assertEquals("x1个", text(((ListView) shop.findViewById(R.id.list_view)).getChildAt(0), R.id.shoping_id));
		RadioGroup payments = shop.findViewById(R.id.radio_group);
		assertEquals("货到付款", ((RadioButton) payments.getChildAt(2)).getText().toString());
		// The shop's third payment option is chosen; it is sent below as emall_payment[2] with
		// value 3.
		payments.getChildAt(2).performClick();
		settle();

		header.findViewById(R.id.r_address).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		// isWhat 1 asks AddressActivity for an address; a result with code 202 and an address
		// extra replaces the header address text.
		assertEquals(1, pick.getIntExtra("isWhat", 0));
		MyAddress other = new Gson().fromJson("{\"id\":2,\"province\":\"广东省\",\"city\":\"广州市\",\"county\":\"天河区\","
				+ "\"street\":\"天河路385号\",\"consignee_name\":\"王爱丽\",\"mobile\":\"13800000001\"}", MyAddress.class);
		shadowOf(activity).receiveResult(pick, 202, new Intent().putExtra("address", other));
		assertEquals("收货地址:广东省广州市天河区天河路385号", text(header, R.id.address_address));
		((EditText) footer.findViewById(R.id.edit_bz)).setText("工作日送达");

		assertEquals("增值税普通发票", text(header, R.id.tv_type));
		header.findViewById(R.id.fp_info).performClick();
		pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		// The invoice pick uses the same screen with isWhat 0 and order_buy 1; code 201 with
		// invoice_type 1 switches the label to the special invoice type.
		assertEquals(0, pick.getIntExtra("isWhat", -1));
		assertEquals(1, pick.getIntExtra("order_buy", 0));
		Invoices special = new Gson().fromJson("{\"id\":2,\"title\":\"北京示例科技有限公司\",\"invoice_type\":1}", Invoices.class);
		shadowOf(activity).receiveResult(pick, 201, new Intent().putExtra("invoice", special));
		assertEquals("发票：北京示例科技有限公司", text(header, R.id.title));
		assertEquals("增值税专用发票", text(header, R.id.tv_type));

		activity.findViewById(R.id.buy_shopping).performClick();
		assertOrderListOpens();
		// The last multipart request must carry address id 2, the remark, use_budget true, invoice
		// id 2 and ptype 1, which come from the picks above and the budget option chosen by
		// open(1).
		Map<String, String> fields = server.lastMultipartFields();
		assertEquals("2", fields.get("order[address_id]"));
		assertEquals("工作日送达", fields.get("order[remark]"));
		assertEquals("true", fields.get("order[use_budget]"));
		assertEquals("3", fields.get("emall_payment[2]"));
		assertEquals("2", fields.get("order[invoice_id]"));
		assertEquals("1", fields.get("order[ptype]"));
		assertEquals("增值税专用发票", answer("orders?access_token=token-alice").getJSONArray("data").getJSONObject(0).getString("invoice_type"));
		// Afterwards one cart group is left, and the budget reads 1315.00 used.
		assertEquals(1, api("cart?access_token=token-alice").getJSONArray("cart").length());
		assertEquals("1315.00", api("budget_plans?access_token=token-alice").getString("used"));
	}

	/** Without the budget ("其他专项预算") the order needs a picture, which goes compressed with the order. */
	@Test
	public void otherBudgetNeedsAnAttachmentThatIsCompressedAndSent() throws Exception {
		// The provider is registered under the media authority and answers any image query with
		// this file, so the gallery URI below resolves to it.
		File picture = new File(Robolectric.setupContentProvider(Gallery.class, "media").getContext().getCacheDir(), "receipt.png");
		// A 2000 by 1000 png is written; the file sent with the order must have a name ending in
		// .jpg.
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.path = picture.getPath();

		open(0);
		assertTrue(((RadioButton) footer.findViewById(R.id.ra_ra2)).isChecked());
		activity.findViewById(R.id.buy_shopping).performClick();
		// Without an attachment the order is refused with a toast before anything is posted, so no
		// multipart fields are recorded.
		assertEquals("其他专项预算必须上传附件", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(server.lastMultipartFields().isEmpty());

		footer.findViewById(R.id.tv_img).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The attachment label shows the path read from the provider's DATA column.
		assertEquals(picture.getPath(), text(footer, R.id.tv_img));

		activity.findViewById(R.id.buy_shopping).performClick();
		assertOrderListOpens();
		// With the budget off, the request carries is_use_budget 0 and no order[use_budget] field.
		assertEquals("0", server.lastMultipartFields().get("is_use_budget"));
		assertFalse(server.lastMultipartFields().containsKey("order[use_budget]"));
		assertTrue(server.lastMultipartFileName().endsWith(".jpg"));
		assertTrue(server.lastMultipartFile().length > 0);
		assertEquals(1, api("cart?access_token=token-alice").getJSONArray("cart").length());
	}

	@Test
	public void checkoutThatCannotReachTheServerDismissesItsLoadingDialog() {
		// With the server stopped the screen's request cannot reach the server; the loading dialog
		// shown for it must still be dismissed.
		server.stop();
		open(1);
		assertFalse(ProgressDialogUtilEVM.isShowing(activity));
	}

	/** The checkout screen as the cart starts it, once orders/new has answered. */
	private void open(int isUseBudget) {
		// is_use_budget 1 leaves ra_ra1 checked and 0 leaves ra_ra2 checked, as the two order
		// tests assert.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Order_buyActivityEvm.class)
				.putExtra("is_use_budget", isUseBudget);
		activity = Robolectric.buildActivity(Order_buyActivityEvm.class, intent).setup().get();
		settle();
		// headerView and foodView are read by field name through reflection.
		header = ReflectionHelpers.getField(activity, "headerView");
		footer = ReflectionHelpers.getField(activity, "foodView");
	}

	/** Waits for the order list among the screens started (the gallery pick also asks for a permission). */
	private void assertOrderListOpens() {
		// Takes started intents one by one until the order list appears, because the gallery's
		// permission request can be queued ahead of it; a false return lets waitUntil keep trying.
		waitUntil(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(OrderActivityEvm.class.getName());
		});
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The gallery: every picture it is asked for has its file at path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the pick; it is static because Robolectric creates the provider
		 * instance, not the test.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row with only the DATA column, whatever URI, projection or selection is
			// asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
