package com.example.evm.order;

import android.widget.TextView;
import android.widget.Toast;

import com.example.evm.ServerTest;
import com.example.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

/** Order screens change orders: each test starts on a fresh stub, and reads its state back. */
abstract class OrderServerTest extends ServerTest {

	@Before
	public void freshServer() {
		restart(null);
	}

	/** Replaces the class's stub with one seeded from seedFile (the default seed when null). */
	static void restart(Path seedFile) {
		server.stop();
		server = StubServer.start(0, seedFile);
		System.setProperty("evm.server", server.baseUrl());
	}

	/** The "data" of a GET on the stub as token-alice. */
	static JSONObject api(String pathAndQuery) throws Exception {
		String data = answer(pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "access_token=token-alice")
				.get("data").toString();
		return new JSONObject(data.startsWith("[") ? "{\"list\":" + data + "}" : data);
	}

	/** The text of the latest toast (ToastUtilEVM shows it in its own view), or null. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}
}
