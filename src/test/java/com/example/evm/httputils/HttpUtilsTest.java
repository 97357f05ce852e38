/*
 * Checks HttpUtils and the multipart request against the stub server. A JSON answer with status
 * true must reach onSuccess, and an HTTP error must reach onFailure with its status code. A
 * MultiPartStringRequest sent through a Volley queue built on MultiPartStack must deliver its
 * fields and file, and the stub's record of the last multipart request is then read back. The
 * shared listener records into success and failureCode, and each test polls until one of them
 * changes.
 */
package com.example.evm.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.evm.ServerTest;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest extends ServerTest {

	/**
	 * JUnit makes a new instance for each test, so these start empty, with -1 meaning no failure
	 * has been seen yet.
	 */
	private final StringBuilder success = new StringBuilder();
	private int failureCode = -1;

	private final HttpRequestListener listener = new HttpRequestListener() {
		@Override
		public void onSuccess(String json) {
			success.append(json);
		}

		@Override
		public void onFailure(int httpCode, String msg) {
			failureCode = httpCode;
		}
	};

	@Test
	public void statusTrueAnswerReachesOnSuccess() throws Exception {
		HttpUtils.executeGet(Abase.getContext(), "home/hot_words?access_token=" + AbaseApp.getTokenEVM()
				+ "&order_type=1", new HashMap<String, String>(), listener);
		// Waiting on either outcome keeps a failure from leaving the test polling until it times
		// out; the parse below then fails if the answer was a failure.
		waitUntil(() -> success.length() > 0 || failureCode != -1);
		JSONObject answer = new JSONObject(success.toString());
		assertTrue(answer.getBoolean("status"));
		assertTrue(answer.getJSONObject("data").getJSONArray("hot_words").length() > 0);
	}

	@Test
	public void httpErrorReachesOnFailureWithItsCode() {
		// The params map is null here, and the unknown path's 404 must arrive as the failure code.
		HttpUtils.executeGet(Abase.getContext(), "no/such/path", null, listener);
		waitUntil(() -> success.length() > 0 || failureCode != -1);
		assertEquals(404, failureCode);
	}

	@Test
	public void multipartRequestArrivesWithItsFieldsAndFile() throws IOException {
		// A five-byte body lets the length check show that the whole file reached the server.
		final File file = File.createTempFile("attachment", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3, 4, 5 });
		}
		final Map<String, String> fields = new HashMap<String, String>();
		fields.put("access_token", "token-alice");
		fields.put("order[address_id]", "1");
		final Map<String, File> files = new HashMap<String, File>();
		files.put("order[upload_file]", file);
		final boolean[] answered = { false };
		// The anonymous subclass supplies the fields and the file by overriding getStringUploads
		// and getFileUpload. Both listeners only mark that an answer came, and the stub's record
		// is what gets asserted.
		Volley.newRequestQueue(Abase.getContext(), new MultiPartStack()).add(new MultiPartStringRequest(
				Request.Method.POST, HttpUtils.getApiUrl() + "orders", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						answered[0] = true;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						answered[0] = true;
					}
				}) {
			@Override
			public Map<String, String> getStringUploads() {
				return fields;
			}

			@Override
			public Map<String, File> getFileUpload() {
				return files;
			}
		});
		waitUntil(() -> answered[0]);
		assertEquals("1", server.lastMultipartFields().get("order[address_id]"));
		assertEquals("token-alice", server.lastMultipartFields().get("access_token"));
		// The stub keeps the uploaded file's original name, which is the temp file's name.
		assertEquals(file.getName(), server.lastMultipartFileName());
		assertEquals(5, server.lastMultipartFile().length);
	}
}
