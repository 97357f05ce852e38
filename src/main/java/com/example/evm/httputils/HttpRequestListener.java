package com.example.evm.httputils;

/**
 * Answer of an HttpUtils request, delivered on the main thread.
 */
public interface HttpRequestListener {

	/** The body of a 2xx answer. */
	void onSuccess(String json);

	/** httpCode is 0 when no answer arrived. */
	void onFailure(int httpCode, String msg);
}
