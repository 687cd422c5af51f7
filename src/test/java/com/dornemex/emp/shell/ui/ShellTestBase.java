package com.dornemex.emp.shell.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravevex.R;

import com.dornemex.standin.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
		// A new server for each test reseeds its state from the data file, so what one test
		// changes, such as sessions or a logo, never reaches the next.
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

	/**
	 * getNextStartedActivity removes the intent it returns, so it is kept on the very call that
	 * finds it.
	 */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Touches the view through the window of the screen or dialog that shows it, as a device does: a
	 * down at its middle, a move to each offset along x, then an up, each a frame after the one
	 * before. A person's next touch comes later than a double tap's.
	 */
	public static void touch(Window.Callback screen, View view, int... moves) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// dx stays 0 when no moves are given, so the up lands where the down did.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f, dx = 0;
		// Every event carries this down time as its gesture start, and each later one takes the
		// clock after a frame has moved it on.
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int move : moves) {
			frame();
			dx = move;
			screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y, 0));
		}
		frame();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
		// Idles for the double-tap timeout plus 100 ms, so work a gesture detector scheduled on
		// that timeout has run before the helper returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	/** The page that the web view loaded last, fetched with the access token it was sent. */
	public static String served(WebView page) throws Exception {
		// Robolectric's WebView loads nothing, so the helper opens its own HTTP connection to the
		// last URL the shadow recorded.
		HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		served.setRequestProperty("accessToken", shadowOf(page).getLastAdditionalHttpHeaders().get("accessToken"));
		return new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Runs what a frame's time brings on the main looper. */
	public static void frame() {
		// 16 ms is one frame at 60 frames a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** Lets the main looper run until the condition holds, as the app's callbacks arrive. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of wall time: replies come from other threads, so the loop sleeps 20 ms
		// between idles to give them real time, then fails the test.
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
