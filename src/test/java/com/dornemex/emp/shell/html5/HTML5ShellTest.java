/*
 * Tests the HTML5 shell that the login opens, including its web container and the EMPShell plugin.
 * shell(type) writes LoadRequestType into the app's metadata and re-runs Application.onCreate so
 * the app reads the new value. It then logs in as the demo user and builds the shell from the
 * started intent. Type 1 loads the server home page, type 2 unpacks a downloaded resource package
 * into the files directory, and type 3 loads the bundled asset page. exec calls the plugin with a
 * JSON argument array and parses its JSON reply, whose status field is OK, ERROR or
 * JSON_EXCEPTION.
 */
package com.dornemex.emp.shell.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dravevex.R;
import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellLoginActivity;
import com.dornemex.emp.shell.ui.ShellTestBase;
import com.dornemex.standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The HTML5 shell that the login opens for load types 1 to 3, its app container and its plugin. */
public class HTML5ShellTest extends ShellTestBase {
	/**
	 * The login activity of the latest shell() call, kept so that tests can deliver the shell's
	 * result back to it.
	 */
	private ShellLoginActivity login;
	/**
	 * The intent the login started; receiveResult needs this same intent to match the request.
	 */
	private Intent opened;

	/** Starts the app with the load type set, logs in as the demo user and opens what that opens. */
	private HTML5ShellActivity shell(int loadRequestType) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The metadata is edited in place on the package info the app reads, so it must change
		// before onCreate runs again.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putInt("LoadRequestType", loadRequestType);
		app.onCreate();
		login = loginScreen();
		submit(login, "demo", "demo");
		opened = nextStarted(login);
		assertEquals(HTML5ShellActivity.class.getName(), opened.getComponent().getClassName());
		// The shell is built from a copy, so opened stays as the login started it.
		return Robolectric.buildActivity(HTML5ShellActivity.class, new Intent(opened)).setup().get();
	}

	private static String loaded(Activity shell) {
		// The shell's content root holds the WebView as its first child; any other view fails the
		// cast.
		WebView page = (WebView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	private static JSONObject exec(Activity shell, String action, String args) throws Exception {
		return new JSONObject(((HTML5ShellActivity) shell).exec("EMPShell", action, args, "cb"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void loadTypeOneShowsTheServersHomePage() throws Exception {
		String url = loaded(shell(1));
		assertEquals("http://127.0.0.1:18080/emp/home.html", url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("移动审批"));
		}
	}

	@Test
	public void loadTypeThreeShowsTheBundledStartPage() throws Exception {
		HTML5ShellActivity shell = shell(3);
		assertEquals("file:///android_asset/document/web/index.html", loaded(shell));
		try (InputStream page = shell.getAssets().open("document/web/index.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("getShellContext"));
		}
	}

	@Test
	public void backAsksToExitAndTheMenuSwitchesUser() throws Exception {
		HTML5ShellActivity shell = shell(3);
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming the exit dialog finishes the shell.
		ShadowDialog.getLatestDialog().findViewById(R.id.idDialogOkNoBtnOK).performClick();
		assertTrue(shell.isFinishing());
		// Handing RESULT_OK and the shell's result to the login finishes the login too, while
		// switching user returns RESULT_CANCELED and leaves the login open.
		shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(shell).getResultIntent());
		assertTrue(login.isFinishing());

		HTML5ShellActivity again = shell(3);
		RoboMenu menu = new RoboMenu(again);
		again.onCreateOptionsMenu(menu);
		assertEquals("切换用户", menu.findItem(1).getTitle().toString());
		again.onOptionsItemSelected(menu.findItem(1));
		assertTrue(again.isFinishing());
		shadowOf(login).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
	}

	@Test
	public void theContainerCopiesItsPagesUpdatesFromTheServerAndSkipsACurrentPackage() throws Exception {
		File web = new File(RuntimeEnvironment.getApplication().getFilesDir(), "document/web");
		HTML5ShellActivity shell = shell(2);
		// The type 2 container loads after its download and unpacking finish, so the test waits
		// for a loaded URL.
		waitFor(() -> loaded(shell) != null);
		assertEquals(new File(web, "index.html").toURI().toString(), loaded(shell));
		assertTrue(read(new File(web, "index.html")).contains("资源包"));
		// app.resource keeps the downloaded package, so its size equals the server package's byte
		// count.
		assertEquals(StandInServer.resourcePackage().length, new File(web.getParentFile(), "app.resource").length());

		// With index.html deleted, a second shell finds the package current and skips unpacking,
		// so the file stays missing.
		new File(web, "index.html").delete();
		HTML5ShellActivity current = Robolectric.buildActivity(HTML5ShellActivity.class, new Intent(opened)).setup().get();
		waitFor(() -> loaded(current) != null);
		assertFalse(new File(web, "index.html").exists());

		// Re-running Application.onCreate restores index.html, this time with the bundled page's
		// content instead of the package's.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(read(new File(web, "index.html")).contains("getShellContext"));
	}

	@Test
	public void aFailedResourceCheckClosesTheShell() throws Exception {
		HTML5ShellActivity shell = shell(1);
		// Once the server is stopped and type 2 is set, the container's resource check fails; the
		// shell then shows the toast and finishes.
		server.stop();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(shell.getPackageName())
				.applicationInfo.metaData.putInt("LoadRequestType", 2);
		ShellContextParamsModule.getInstance().initContext(RuntimeEnvironment.getApplication());
		ShellWebContainer.getInstance().load(shell);
		waitFor(shell::isFinishing);
		assertEquals("更新应用失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pluginAnswersEchoContextVersionAndArgumentErrors() throws Exception {
		HTML5ShellActivity shell = shell(3);
		assertEquals("OK", exec(shell, "echo", "[\"你好\"]").getString("status"));
		// An empty argument array has no first element for echo, which yields JSON_EXCEPTION and
		// not ERROR.
		assertEquals("JSON_EXCEPTION", exec(shell, "echo", "[]").getString("status"));

		JSONObject context = exec(shell, "getShellContext", "[]").getJSONObject("message");
		assertEquals("demo", context.getString("UserName"));
		assertEquals("10001", context.getString("Customer3gNumber"));
		assertEquals("http://127.0.0.1:18080/emp", context.getString("EMPServerURL"));
		assertEquals(ShellContextParamsModule.getInstance().getAccessToken(), context.getString("AccessToken"));
		assertEquals("wfclient/1.0", context.getString("UserAgent"));

		JSONObject version = exec(shell, "checkVersion", "[]");
		assertEquals("OK", version.getString("status"));
		assertEquals("1.1", version.getJSONObject("message").getString("NewVersion"));
		// Without the server, checkVersion reports ERROR instead of throwing.
		server.stop();
		assertEquals("ERROR", exec(shell, "checkVersion", "[]").getString("status"));

		exec(shell, "invalidateSession", "[]");
		assertTrue(shell.isFinishing());
	}

	@Test
	public void updateVersionDownloadsAndOpensThePackage() throws Exception {
		HTML5ShellActivity shell = shell(3);
		// The server answers the apk download with the resource package bytes, saved under the
		// given name in the app data directory.
		assertEquals("OK", exec(shell, "updateVersion", "[\"wf-1.1.apk\"]").getString("status"));
		Intent install = nextStarted(shell);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Constants.MIME_APK, install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(ShellContextParamsModule.getInstance().getAppDataDir(), "wf-1.1.apk"), apk);
		assertEquals(StandInServer.resourcePackage().length, apk.length());
	}

	@Test
	public void openAppFallsBackToTheWorkflowAndInstallAppViewsTheUri() throws Exception {
		HTML5ShellActivity shell = shell(3);
		// With checkActivities(true), a start that nothing resolves throws, so an OK reply proves
		// the easwf link became a resolvable workflow intent with assignId as an extra.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals("OK", exec(shell, "openApp", "[\"easwf://todo?assignId=A001\"]").getString("status"));
		Intent app = nextStarted(shell);
		assertEquals("com.dornemex.eas.workflow", app.getAction());
		assertEquals("A001", app.getStringExtra("assignId"));
		assertEquals(AppHomeActivity.class.getName(),
				shell.getPackageManager().resolveActivity(app, 0).activityInfo.name);
		// An unknown scheme gives ERROR.
		assertEquals("ERROR", exec(shell, "openApp", "[\"other://x\"]").getString("status"));

		// Checks are turned off because no activity in the app handles the http view intent that
		// installApp starts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		assertEquals("OK", exec(shell, "installApp", "[\"http://127.0.0.1:18080/mcloud/download/wf.apk\"]").getString("status"));
		Intent view = nextStarted(shell);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18080/mcloud/download/wf.apk", view.getDataString());
	}
}
