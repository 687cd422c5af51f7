package com.dornemex.emp.shell.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dravevex.R;

import com.dornemex.standin.StandInServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	public static ShellLoginActivity loginScreen() {
		return Robolectric.buildActivity(ShellLoginActivity.class).setup().get();
	}

	/** Fills in and submits the login screen. */
	public static void submit(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.inputName)).setText(user);
		((EditText) login.findViewById(R.id.inputPassword)).setText(password);
		login.findViewById(R.id.loginSubmitBtn).performClick();
	}

	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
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
