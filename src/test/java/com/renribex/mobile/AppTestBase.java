package com.renribex.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewRootImpl;

import java.util.function.BooleanSupplier;

import org.junit.After;

import server.BackendServer;

/** Shared by the tests: the server stand-in, keys as a remote sends them, and running the main looper until a background task's result has arrived. */
abstract class AppTestBase {

	BackendServer server;

	void startServer() throws Exception {
		server = BackendServer.start("stubs/server/catalog.xml");
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Through the focused window, as a remote's keys come: the window moves focus on an arrow key that no view takes. */
	static void remote(Activity a, int... codes) {
		ViewRootImpl window = a.getWindow().getDecorView().getViewRootImpl();
		window.windowFocusChanged(true);
		for (int code : codes) {
			window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			shadowOf(Looper.getMainLooper()).idle();
		}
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
