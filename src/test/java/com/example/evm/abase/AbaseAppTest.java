/*
 * Checks AbaseApp's stored values: with no token it reads as the string "null", and a named
 * history ignores a repeated word, keeps only the fifty newest entries in saved order, and reads
 * back as one empty string once cleared.
 */
package com.example.evm.abase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The small values AbaseApp keeps: the token and the search history. */
@RunWith(RobolectricTestRunner.class)
public class AbaseAppTest {

	@Test
	public void tokenIsSavedReadAndRemoved() {
		assertEquals("null", AbaseApp.getTokenEVM());
		AbaseApp.SaveTokenEVM("token-alice", 3600);
		assertEquals("token-alice", AbaseApp.getTokenEVM());
		AbaseApp.removeTokenEVM();
		assertEquals("null", AbaseApp.getTokenEVM());
	}

	@Test
	public void historyKeepsFirstPlaceOfARepeatAndAtMostFifty() {
		AbaseApp.save("鞋", "history_1");
		AbaseApp.save("包", "history_1");
		AbaseApp.save("鞋", "history_1");
		assertArrayEquals(new String[] { "鞋", "包" }, AbaseApp.getHistoryList("history_1"));

		for (int i = 0; i < 60; i++) {
			AbaseApp.save("w" + i, "history_2");
		}
		String[] list = AbaseApp.getHistoryList("history_2");
		assertEquals(50, list.length);
		// Sixty saves against a cap of fifty drop the ten oldest, w0 to w9, so w10 is first and
		// w59 last.
		assertEquals("w10", list[0]);
		assertEquals("w59", list[49]);

		AbaseApp.cleanHistory("history_1");
		assertArrayEquals(new String[] { "" }, AbaseApp.getHistoryList("history_1"));
	}
}
