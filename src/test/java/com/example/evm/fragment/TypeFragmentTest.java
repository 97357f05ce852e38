/*
 * Tests the category fragment. Root categories are added as children of the tools layout once they
 * are loaded, and each root gets a ProTypeFragment page in a ViewPager held by the fragment's
 * child manager. Each page's ListView rows contain grids of sub-category cells, and a cell click
 * starts TypeListActivity with the category id. page() polls the child fragments for the visible
 * page of a root, and tap() builds rows and cells through their adapters and clicks the named
 * cell. The supplier constructor narrows the roots and hides the title bar, and further tests
 * cover recreation, a supplier with no categories and leaving before an answer.
 */
package com.example.evm.fragment;

import static com.example.evm.fragment.TypeListFragmentTest.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.activity.TypeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Root categories on the left, a page of sub-categories per root, a tap opens the list. */
@RunWith(RobolectricTestRunner.class)
public class TypeFragmentTest extends ServerTest {

	/** The sub-category list of the page the pager shows, once loaded. */
	private static ListView page(Fragment types, String rootId) {
		// Matches a ProTypeFragment that is user-visible, has a view and holds the root id in its
		// id_2 field, and accepts it only once its list has an adapter; off-screen pages do not
		// match, so this also waits for the pager to reach that root. The result is passed out
		// through a one-element array, because a lambda cannot assign a local.
		ListView[] list = { null };
		waitUntil(() -> {
			for (Fragment f : types.getChildFragmentManager().getFragments()) {
				if (f instanceof ProTypeFragment && f.getUserVisibleHint() && f.getView() != null
						&& rootId.equals(ReflectionHelpers.getField(f, "id_2"))) {
					ListView l = f.getView().findViewById(R.id.list);
					list[0] = l.getAdapter() != null ? l : null;
				}
			}
			return list[0] != null;
		});
		return list[0];
	}

	/** Taps the grid cell named name in the page's rows and returns the screen it opened. */
	private static Intent tap(FragmentActivity activity, ListView page, String name) {
		ListAdapter rows = page.getAdapter();
		// getAdapter() also counts header rows when headers exist, so the scan starts past them.
		for (int r = page.getHeaderViewsCount(); r < rows.getCount(); r++) {
			// Rows and cells are built fresh from their adapters with no convertView, so nothing
			// has to be laid out, but the click listener must be set inside the cell's getView for
			// performClick to start anything.
			GridView grid = rows.getView(r, null, page).findViewById(R.id.noScrollGridView);
			for (int c = 0; c < grid.getAdapter().getCount(); c++) {
				View cell = grid.getAdapter().getView(c, null, grid);
				if (((TextView) cell.findViewById(R.id.tv_type_name_evm)).getText().toString().equals(name)) {
					cell.performClick();
					return shadowOf(activity).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void allCategoriesPageThroughRootsAndATapOpensTheCategoryList() {
		TypeFragment types = new TypeFragment();
		FragmentActivity activity = host(types);
		LinearLayout roots = types.getView().findViewById(R.id.tools);
		waitUntil(() -> roots.getChildCount() > 0);
		assertEquals(3, roots.getChildCount());
		assertEquals(View.VISIBLE, types.getView().findViewById(R.id.rl_title).getVisibility());

		// This cell under root 1 must open category 112.
		Intent opened = tap(activity, page(types, "1"), "铅笔");
		assertEquals(TypeListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(112, opened.getIntExtra("category_id", 0));

		// Picking the third root moves the pager to index 2 and colors that label white.
		roots.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) types.getView().findViewById(R.id.goods_pager)).getCurrentItem());
		assertEquals(activity.getResources().getColor(R.color.white),
				((TextView) roots.getChildAt(2).findViewById(R.id.text)).getCurrentTextColor());
		assertEquals(321, tap(activity, page(types, "3"), "饼干").getIntExtra("category_id", 0));
	}

	@Test
	public void aSupplierSeesOnlyItsCategoriesAndItsListOpensWithIt() {
		// With supplier 1, there is a single root, the title bar is hidden, and the opened Intent
		// carries supplier_id 1 as well as the category.
		TypeFragment types = new TypeFragment(1);
		FragmentActivity activity = host(types);
		LinearLayout roots = types.getView().findViewById(R.id.tools);
		waitUntil(() -> roots.getChildCount() > 0);
		assertEquals(1, roots.getChildCount());
		assertEquals(View.GONE, types.getView().findViewById(R.id.rl_title).getVisibility());
		Intent opened = tap(activity, page(types, "1"), "复印纸");
		assertEquals(121, opened.getIntExtra("category_id", 0));
		assertEquals(1, opened.getIntExtra("supplier_id", 0));
	}

	@Test
	public void aSupplierPageIsKeptWhenTheScreenIsRecreatedAndNoThreadIsLeft() {
		// The fragment sits on a controller's activity so that recreate() can destroy and rebuild
		// it; page(first, "1") makes sure the first pages were built before that happens.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		TypeFragment first = new TypeFragment(1);
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
		page(first, "1");
		controller.recreate();
		// The fragment restored by recreate() is looked up again, because the old reference
		// belongs to the destroyed activity.
		Fragment types = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		LinearLayout roots = types.getView().findViewById(R.id.tools);
		waitUntil(() -> roots.getChildCount() > 0);
		assertEquals(1, roots.getChildCount());
		assertEquals(View.GONE, types.getView().findViewById(R.id.rl_title).getVisibility());
		Intent opened = tap(controller.get(), page(types, "1"), "复印纸");
		assertEquals(1, opened.getIntExtra("supplier_id", 0));
		// the pages are the category screen's own, none stray in the activity
		assertEquals(List.of(types), controller.get().getSupportFragmentManager().getFragments());
		// Polls until no live thread is named MyHandlerThread, so the destroyed fragment's handler
		// thread has to end.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MyHandlerThread")));
	}

	@Test
	public void aSupplierWithoutCategoriesShowsAnEmptyList() {
		// Reaches the stub's product list by reflection through routes.s.products and drops
		// supplier 3's products, so that supplier has no categories.
		List<Object> products = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(server, "routes"), "s"), "products");
		List<Object> all = new ArrayList<>(products);
		products.removeIf(p -> (int) ReflectionHelpers.getField(p, "supplier_id") == 3);
		TypeFragment types = new TypeFragment(3);
		host(types);
		// A non-null datas field shows that the answer was handled; the list is restored before
		// asserting, so the shared stub is whole again even if the assertion fails.
		waitUntil(() -> ReflectionHelpers.getField(types, "datas") != null);
		products.clear();
		products.addAll(all);
		assertEquals(0, ((LinearLayout) types.getView().findViewById(R.id.tools)).getChildCount());
	}

	@Test
	public void aPageLeftBeforeItsAnswerArrivesDoesNotCrash() {
		TypeFragment types = new TypeFragment();
		FragmentActivity activity = host(types);
		LinearLayout roots = types.getView().findViewById(R.id.tools);
		waitUntil(() -> roots.getChildCount() > 0);
		// settle() lets the first page finish loading; the third root's click then starts a
		// request, the fragment is removed before it returns, and the final settle delivers that
		// answer to a page that is gone. The test passes if nothing throws.
		settle();
		// the third page asks for its sub-categories; the screen goes before the answer comes
		roots.getChildAt(2).performClick();
		activity.getSupportFragmentManager().beginTransaction().remove(types).commitNow();
		settle();
	}
}
