/*
 * Checks the followed-products screen against the test server. The default list holds one shop
 * product without an add-to-cart button; a row click opens it with id 106, and its remove button
 * unfollows it and toasts. Checking the cabinet radio lists one cabinet product with its machine
 * code and stock, and checking the shop radio again loads an empty list.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The followed shop products and cabinet products; unfollowing from a row. */
@RunWith(RobolectricTestRunner.class)
public class MarksEvmActivityTest extends ServerTest {

	@Test
	public void listsMarksByKindAndUnfollowsFromTheRow() {
		MarksEvmActivity marks = Robolectric.buildActivity(MarksEvmActivity.class).setup().get();
		ListView list = marks.findViewById(R.id.list_view);
		// Rows appear only after the server answers, so the test waits on the child count before
		// reading the row.
		waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("罗技 Logitech M185 无线鼠标", AddressActivityTest.text(row, R.id.product_name_evm));
		assertEquals(View.GONE, row.findViewById(R.id.add_shop).getVisibility());
		row.performClick();
		assertEquals(106, shadowOf(marks).getNextStartedActivity().getIntExtra("id", 0));

		row.findViewById(R.id.remove_mar).performClick();
		// Unfollowing must empty the adapter itself, so the count is read from the adapter rather
		// than from the visible rows.
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("已取消关注", AddressActivityTest.toast());

		((RadioButton) marks.findViewById(R.id.radio_btn_hg_shop)).setChecked(true);
		waitUntil(() -> list.getChildCount() == 1);
		row = list.getChildAt(0);
		assertEquals("雀巢 Nestle 速溶咖啡 1+2 原味 15条", AddressActivityTest.text(row, R.id.product_name_evm));
		assertEquals("EVM-A01", AddressActivityTest.text(row, R.id.tv_value));
		assertEquals("库存:5盒", AddressActivityTest.text(row, R.id.stock_num));

		((RadioButton) marks.findViewById(R.id.radio_btn_e_shop)).setChecked(true);
		// The shop list is loaded again and comes back empty once its only mark was removed above.
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}
}
