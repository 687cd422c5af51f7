package com.dornemex.emp.shell.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.standin.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh stand-in server on the port the manifest names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(StandInServer.PORT, StandInServer.DATA_FILE);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds, as the app's callbacks arrive. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
