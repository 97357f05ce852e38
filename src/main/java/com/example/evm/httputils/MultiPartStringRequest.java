/*
 * Builds a multipart/form-data body by hand: each string field, then each file, becomes a part
 * opened by the boundary, and a closing boundary ends the body. Subclasses supply the parts by
 * overriding getStringUploads and getFileUpload; as shown both return null, so the body holds only
 * the closing boundary.
 */
package com.example.evm.httputils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * A request whose string fields (getStringUploads) and files (getFileUpload) are sent as one
 * multipart/form-data body.
 */
public class MultiPartStringRequest extends StringRequest {

	/**
	 * Set once when the class loads, so every request in the process shares this boundary, which
	 * also goes into the content type.
	 */
	private static final String BOUNDARY = "----evm" + System.currentTimeMillis();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public Map<String, String> getStringUploads() {
		return null;
	}

	public Map<String, File> getFileUpload() {
		return null;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (getStringUploads() != null) {
				for (Map.Entry<String, String> field : getStringUploads().entrySet()) {
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
				}
			}
			if (getFileUpload() != null) {
				for (Map.Entry<String, File> file : getFileUpload().entrySet()) {
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					// The whole file is read into memory and written raw between its part header
					// and the line break that ends the part.
					body.write(Files.readAllBytes(file.getValue().toPath()));
					write(body, "\r\n");
				}
			}
			// The closing delimiter carries two trailing dashes to mark the end of the body.
			write(body, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new String(response.data, StandardCharsets.UTF_8),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}
}
