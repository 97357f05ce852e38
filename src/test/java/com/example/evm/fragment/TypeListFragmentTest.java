/*
 * Tests the store product list fragment. It is built from a number (a store, or 0 for all), a sort
 * field, a keyword and a category id, and hosted in a bare activity. shown() waits until the list
 * has an adapter, taken as the sign that the first page arrived, and the list, names and reload
 * helpers are borrowed from TypeListActivityTest. The last test also points the app at a dead port
 * to make one page request fail, then checks that asking again succeeds.
 */
package com.example.evm.fragment;

import static com.example.evm.activity.TypeListActivityTest.list;
import static com.example.evm.activity.TypeListActivityTest.names;
import static com.example.evm.activity.TypeListActivityTest.reload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A store's product lists (all, sorted by price, its newest), as its page shows them. */
@RunWith(RobolectricTestRunner.class)
public class TypeListFragmentTest extends ServerTest {

	/**
	 * Shared with TypeFragmentTest; commitNow makes the fragment's view exist when this returns.
	 */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	private static ListView shown(Fragment fragment) {
		ListView list = list(fragment.getView());
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void storeListSortsByPriceAndNewestHidesTheSortBar() {
		// Store 2 with no sort, keyword or category lists its five products, each of them matching
		// one of that store's two brands.
		TypeListFragment all = new TypeListFragment(2, "", "", 0);
		host(all);
		ListView list = shown(all);
		assertEquals(View.GONE, all.getView().findViewById(R.id.title).getVisibility());
		List<String> names = names(list);
		assertEquals(5, names.size());
		for (String name : names) {
			assertTrue(name, name.contains("Logitech") || name.contains("SanDisk"));
		}
		// reload() clicks the descending-price sort and waits for the list to be rebuilt, after
		// which the dearest product comes first.
		reload(list, () -> all.getView().findViewById(R.id.price_desc).performClick());
		assertTrue(names(list).get(0).contains("MX Master"));

		// Sorting by created_at gives the newest list, which hides the lv_mall sort bar.
		TypeListFragment newest = new TypeListFragment(1, "created_at", "", 0);
		host(newest);
		assertEquals(5, names(shown(newest)).size());
		assertEquals(View.GONE, newest.getView().findViewById(R.id.lv_mall).getVisibility());
	}

	@Test
	public void storeKeywordAndCategoryNarrowTheList() {
		// A keyword and a category id each narrow store 1's list to two products; the names are
		// printed on failure.
		TypeListFragment pens = new TypeListFragment(1, "", "中性笔", 0);
		host(pens);
		assertEquals(2, names(shown(pens)).size());
		TypeListFragment paper = new TypeListFragment(1, "", "", 12);
		host(paper);
		List<String> names = names(shown(paper));
		assertEquals(names.toString(), 2, names.size());
	}

	@Test
	public void keywordIsSentAsTypedAndAFailedPageIsAskedForAgain() {
		// The keyword contains a plus sign, and the first result must contain it literally, so it
		// has to reach the server as typed.
		TypeListFragment coffee = new TypeListFragment(0, "", "1+2", 0);
		host(coffee);
		assertTrue(names(shown(coffee)).get(0).contains("1+2"));

		TypeListFragment all = new TypeListFragment(0, "", "", 0);
		host(all);
		ListView list = shown(all);
		assertEquals(10, names(list).size());
		// Only the trailing :port is replaced, making the next page request fail; the property is
		// restored before loadMore is called again, which must then add the 4 remaining products
		// to the 10 already shown.
		String server = System.getProperty("evm.server");
		System.setProperty("evm.server", server.replaceFirst(":\\d+$", ":1"));
		loadMore(list);
		settle();
		System.setProperty("evm.server", server);
		loadMore(list);
		waitUntil(() -> names(list).size() == 14);
	}

	private static void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
