package com.example.evm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.util.ToastUtilEVM;
import com.example.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Tests against the stub server, started in-process for each test class; the app points at it. */
public abstract class ServerTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start(0);
		System.setProperty("evm.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("evm.server");
	}

	@Before
	public void signIn() {
		// ToastUtilEVM keeps its Toast in a static field: a fresh one for each test's application
		ReflectionHelpers.setStaticField(ToastUtilEVM.class, "toast", null);
		// and a fresh request queue: answers still pending for an earlier test's looper never arrive
		RequestQueue queue = ReflectionHelpers.getStaticField(HttpUtils.class, "queue");
		if (queue != null) {
			queue.stop();
			ReflectionHelpers.setStaticField(HttpUtils.class, "queue", null);
		}
		AbaseApp.SaveTokenEVM("token-alice", 7200);
	}

	/** Runs the main looper until the condition holds: answers arrive from Volley's threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Idles the main looper until every request of the app's queue has been answered. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> {
			RequestQueue queue = ReflectionHelpers.getStaticField(HttpUtils.class, "queue");
			return queue == null || ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty();
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A stub answer, read directly (not through the app). */
	public static JSONObject answer(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.apiUrl() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
