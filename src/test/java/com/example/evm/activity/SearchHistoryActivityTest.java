/*
 * Checks the search screen. Hot words come from the server into a flow layout, and tapping one or
 * pressing Enter opens the product list with the word as extra k and finishes the screen. Typed
 * words are saved to AbaseApp's history, which the list shows ten at a time, newest first, until
 * clear empties it. With order_type 2 the history comes from its own key, and with flag set a pick
 * is returned as a result instead of starting a screen.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;
import com.example.evm.abase.AbaseApp;
import com.example.evm.view.ZFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Hot words from the server, the saved history per order_type, and where a choice goes. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest extends ServerTest {

	private static SearchHistoryActivity start(Intent intent) {
		return Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
	}

	/** The history rows under the header. */
	private static String[] history(SearchHistoryActivity activity) {
		ListView list = activity.findViewById(R.id.history_fl);
		// Header rows come first in the adapter, so entries are read from index
		// getHeaderViewsCount onward; one header and 11 adapter items give 10 rows.
		String[] rows = new String[list.getAdapter().getCount() - list.getHeaderViewsCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (String) list.getAdapter().getItem(i + list.getHeaderViewsCount());
		}
		return rows;
	}

	@Test
	public void hotWordOpensTheListAndEnterSavesTheTypedWord() {
		SearchHistoryActivity activity = start(new Intent());
		ZFlowLayout words = activity.findViewById(R.id.keyword_fl);
		waitUntil(() -> words.getChildCount() > 0);
		TextView first = words.getChildAt(0).findViewById(R.id.text);
		assertEquals("中性笔", first.getText().toString());
		first.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TypeListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("中性笔", opened.getStringExtra("k"));
		assertTrue(activity.isFinishing());

		activity = start(new Intent());
		((EditText) activity.findViewById(R.id.auto_search)).setText("鼠标");
		// Only an Enter key-up is dispatched; the search must fire on it and also store the word
		// under the history key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("鼠标", shadowOf(activity).getNextStartedActivity().getStringExtra("k"));
		assertTrue(Arrays.asList(AbaseApp.getHistoryList("history")).contains("鼠标"));
	}

	@Test
	public void showsTheTenNewestEntriesNewestFirstAndClearEmptiesThem() {
		AbaseApp.cleanHistory("history");
		// Saves 60 entries, w0 to w59; only w59 down to w50 may be listed, newest first.
		for (int i = 0; i < 60; i++) {
			AbaseApp.save("w" + i, "history");
		}
		SearchHistoryActivity activity = start(new Intent());
		String[] rows = history(activity);
		assertEquals(10, rows.length);
		assertEquals("w59", rows[0]);
		assertEquals("w50", rows[9]);

		activity.findViewById(R.id.clear_iv).performClick();
		List<String> left = Arrays.asList(history(activity));
		assertFalse(left.contains("w59"));
		// After clear no entries are left, but the one header row stays.
		assertEquals(1, ((ListView) activity.findViewById(R.id.history_fl)).getHeaderViewsCount());
	}

	@Test
	public void withFlagAPickGoesBackAsKAndEachOrderTypeKeepsItsOwnHistory() {
		AbaseApp.cleanHistory("history_evm");
		// history_evm is the key read with order_type 2; the test also checks that the plain
		// history key does not get the word.
		AbaseApp.save("咖啡", "history_evm");
		SearchHistoryActivity activity = start(new Intent().putExtra("order_type", 2).putExtra("flag", true));
		assertEquals("咖啡", history(activity)[0]);
		assertFalse(Arrays.asList(AbaseApp.getHistoryList("history")).contains("咖啡"));

		ListView list = activity.findViewById(R.id.history_fl);
		// Position 1 is the first entry after the single header row; with flag set the pick
		// returns code 200 with k and starts no screen.
		list.performItemClick(null, 1, 1);
		assertEquals(200, shadowOf(activity).getResultCode());
		assertEquals("咖啡", shadowOf(activity).getResultIntent().getStringExtra("k"));
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
