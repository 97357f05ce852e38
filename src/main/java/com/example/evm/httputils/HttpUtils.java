/*
 * Builds the full URL from getApiUrl and a path, then queues a Volley string request that reports
 * to an HttpRequestListener. GET and DELETE put their parameters in the query, executePost sends a
 * form and getHttpData sends a JSON body. Every call goes through send, which creates the shared
 * queue on first use from the context stored by Abase.init, so init must run before the first
 * request.
 */
package com.example.evm.httputils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.evm.abase.Abase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the app's REST server through Volley; answers come back on the main thread.
 * The system property "evm.server" (such as http://127.0.0.1:8080) stands in for the server's
 * hosts when it is set.
 */
public class HttpUtils {

	private static RequestQueue queue;

	/**
	 * When evm.server is set, this and getShopUrl return the same value.
	 */
	public static String getMallUrl() {
		return System.getProperty("evm.server", "https://mall.example");
	}

	public static String getShopUrl() {
		return System.getProperty("evm.server", "https://shop.example");
	}

	public static String getApiUrl() {
		return getMallUrl() + "/app_api/v2/";
	}

	/** GET path; params are added to its query. */
	public static void executeGet(Context context, String path, Map<String, ?> params,
			HttpRequestListener listener) {
		send(Request.Method.GET, withQuery(path, params), null, null, listener);
	}

	/** POST path with params as a form. */
	public static void executePost(String path, Map<String, String> params,
			HttpRequestListener listener) {
		send(Request.Method.POST, getApiUrl() + path, params, null, listener);
	}

	/** DELETE path; params are added to its query. */
	public static void executeDelete(Context context, String path, Map<String, ?> params,
			HttpRequestListener listener) {
		send(Request.Method.DELETE, withQuery(path, params), null, null, listener);
	}

	/** POST path with json as its body. */
	public static void getHttpData(String path, JSONObject json, HttpRequestListener listener) {
		getHttpData(path, json, listener, Request.Method.POST);
	}

	/** path with json as its body, by a Volley Request.Method. */
	public static void getHttpData(String path, JSONObject json, HttpRequestListener listener,
			int method) {
		send(method, getApiUrl() + path, null, json, listener);
	}

	/**
	 * Each value is turned to text with String.valueOf and appended as an encoded query parameter;
	 * for example path "orders" with page=2 gives getApiUrl() + "orders?page=2", and a null value
	 * is sent as the text "null".
	 */
	private static String withQuery(String path, Map<String, ?> params) {
		Uri.Builder url = Uri.parse(getApiUrl() + path).buildUpon();
		if (params != null) {
			for (Map.Entry<String, ?> param : params.entrySet()) {
				url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
			}
		}
		return url.build().toString();
	}

	private static void send(int method, String url, final Map<String, String> form,
			final JSONObject json, final HttpRequestListener listener) {
		if (queue == null) {
			queue = Volley.newRequestQueue(Abase.getContext());
		}
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				// A missing network response, as when the connection fails or times out, is
				// reported as code 0 with a fixed message; otherwise the server's status code and
				// its body read as UTF-8 go to onFailure.
				if (response == null) {
					listener.onFailure(0, "网络连接失败");
				} else {
					listener.onFailure(response.statusCode, new String(response.data, StandardCharsets.UTF_8));
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley puts these params into the body only when getBody below falls back to
				// super, so the form applies only to requests without JSON.
				return form == null ? new HashMap<String, String>() : form;
			}

			@Override
			public String getBodyContentType() {
				return json == null ? super.getBodyContentType() : "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return json == null ? super.getBody() : json.toString().getBytes(StandardCharsets.UTF_8);
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The body is always read as UTF-8, whatever charset the answer's headers name.
				return Response.success(new String(response.data, StandardCharsets.UTF_8),
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// Answers are never cached, so a repeated request always reaches the server.
		request.setShouldCache(false);
		queue.add(request);
	}
}
