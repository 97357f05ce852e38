/*
 * Checks that the paged list calls onLoadMore when its last row is selected, but only after
 * setPullLoadEnable(true) has been called.
 */
package com.example.evm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The paged lists ask their screen for the next page when their end comes into view. */
@RunWith(RobolectricTestRunner.class)
public class XXListViewEVMTest {

	@Test
	public void endOfListAsksForNextPageOnlyWhenLoadingIsOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XXListViewEVM list = new XXListViewEVM(activity);
		// A one-element array lets the anonymous listener count its calls.
		final int[] loads = { 0 };
		list.setXListViewListener(new XXListViewEVM.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);

		list.setSelection(39);
		// Idling the main looper runs the scroll callbacks queued by setSelection before the count
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads[0]);

		list.setPullLoadEnable(true);
		// The list goes back to the top first, so the later jump to row 39 is a fresh arrival at
		// the end; exactly one load is expected.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads[0]);
	}
}
