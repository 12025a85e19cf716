package com.renribex.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;

import server.BackendServer;

/** Shared by the tests: the server stand-in, and running the main looper until a background task's result has arrived. */
abstract class AppTestBase {

	BackendServer server;

	void startServer() throws Exception {
		server = BackendServer.start("stubs/server/catalog.xml");
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}
}
