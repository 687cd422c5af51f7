package com.dornemex.emp.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevex.R;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.LoginRequest;
import com.dornemex.emp.net.message.mcloud.LoginResponse;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellStartAndLoginTest extends ShellTestBase {

	@Test
	public void splashShowsTheStartTextAndOpensTheLoginScreen() throws Exception {
		ShellSplashActivity splash = Robolectric.buildActivity(ShellSplashActivity.class).setup().get();
		assertEquals("正在启动中,请稍候...", ((TextView) splash.findViewById(R.id.idStartIndicator)).getText().toString());
		Intent next = nextStarted(splash);
		assertEquals(ShellLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginOpensTheWorkflowAppAndKeepsTheSession() throws Exception {
		ShellLoginActivity login = loginScreen();
		// The screen names a customer before any login; submitting without choosing one logs into
		// that customer, whose number 10001 the session then holds.
		assertEquals("演示企业", ((TextView) login.findViewById(R.id.gotoSearchCustomerTV)).getText().toString());
		submit(login, "zhangsan", "123456");
		assertEquals("com.dornemex.eas.workflow", nextStarted(login).getAction());

		ShellContextParamsModule params = ShellContextParamsModule.getInstance();
		assertEquals("10001", params.getCurCust3gNo());
		assertEquals("zhangsan", params.getCurUserName());
		assertTrue(params.getSsoToken().startsWith("sso-"));
		assertTrue(params.getAccessToken().startsWith("access-"));
		ShellSPConfigModule.CustSP latest = ShellSPConfigModule.getInstance().getLatestCustSP();
		assertEquals("演示企业", latest.customerName);
		assertEquals(1, ShellSPConfigModule.getInstance().getSecurity("10001"));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
		ShellLoginActivity login = loginScreen();
		submit(login, "zhangsan", "wrong");
		// A wrong password gets the server's own error text, shown as a toast once the reply is
		// back, hence the wait.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAlertAndSendNothing() throws Exception {
		ShellLoginActivity login = loginScreen();
		submit(login, " ", "x");
		// A blank name counts as empty: the alert is up at once, before any request, so no wait is
		// needed.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.alert_name_is_empty),
				((TextView) alert.findViewById(R.id.idDialogConfirmContent)).getText().toString());
		alert.findViewById(R.id.idDialogConfirmBtnOK).performClick();
		assertFalse(alert.isShowing());

		// With no default customer, correct credentials raise only the customer alert.
		ShellAppearanceControlModule.getInstance().setDefaultCustomerName(null);
		login = loginScreen();
		submit(login, "zhangsan", "123456");
		assertEquals(login.getString(R.string.alert_customer_info_empty),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.idDialogConfirmContent)).getText().toString());
		// Sleeps and idles once more, so that a request sent anyway would have had time to start
		// an activity before the assertion looks.
		Thread.sleep(200);
		waitFor(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aServerThatIsDownGivesAClientErrorHeadAndOpensNothing() throws Exception {
		server.stop();
		ShellLoginActivity login = loginScreen();
		Response[] got = new Response[1];
		// Calls the network layer directly: a refused connection comes back through the callback
		// as a response whose head is marked as a client error.
		NetInterface.doHttpRemote(login, new LoginRequest(), new LoginResponse(), r -> got[0] = r);
		waitFor(() -> got[0] != null);
		assertTrue(got[0].getMsgHead().isClientError());
		assertFalse(got[0].isOk());

		submit(login, "demo", "demo");
		// The same failure through the login screen shows the app's network toast rather than a
		// server message.
		waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void demoButtonLogsInAsTheDemoUserAndHidesWithoutDemo() throws Exception {
		ShellLoginActivity login = loginScreen();
		View demo = login.findViewById(R.id.loginDemoBtn);
		assertEquals(View.VISIBLE, demo.getVisibility());
		demo.performClick();
		assertEquals("com.dornemex.eas.workflow", nextStarted(login).getAction());
		assertEquals("demo", ShellContextParamsModule.getInstance().getCurUserName());

		ShellAppearanceControlModule.getInstance().setNeedDemo(false);
		// The setting is read when a screen is created, so only a new login screen shows the
		// button gone.
		assertEquals(View.GONE, loginScreen().findViewById(R.id.loginDemoBtn).getVisibility());
	}

	@Test
	public void theAppsExitSignalClosesTheLoginAndOtherReturnsKeepIt() throws Exception {
		ActivityController<ShellLoginActivity> controller = Robolectric.buildActivity(ShellLoginActivity.class).setup();
		ShellLoginActivity login = controller.get();
		submit(login, "demo", "demo");
		Intent app = nextStarted(login);
		// A result without the exit_signal extra, even RESULT_OK, leaves the login open; with the
		// extra set to true it finishes.
		shadowOf(login).receiveResult(app, Activity.RESULT_OK, new Intent());
		assertFalse(login.isFinishing());
		shadowOf(login).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("exit_signal", true));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theLogoFetchedAtLoginShowsOnTheNextSplashAndAChangedOneReplacesIt() throws Exception {
		ShellLoginActivity login = loginScreen();
		submit(login, "demo", "demo");
		nextStarted(login);
		// The stored logo's name joins the customer number and the logo update time; the file is
		// written in the background, so the test waits for it.
		File logo = new File(ShellContextParamsModule.getInstance().getAppDataDir(), "10001_20261201.logo");
		waitFor(logo::exists);

		ShellSplashActivity splash = Robolectric.buildActivity(ShellSplashActivity.class).setup().get();
		// Once a login has stored them, the splash shows the customer name instead of its start
		// text, and the logo decoded from the stored file, 40 by 20 here.
		assertEquals("演示企业", ((TextView) splash.findViewById(R.id.idStartIndicator)).getText().toString());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.spalshAppLogo)).getDrawable();
		assertNotNull(shown);
		assertEquals(40, shown.getBitmap().getWidth());
		assertEquals(20, shown.getBitmap().getHeight());

		// The customer's logo changes on the server: the next login replaces the stored one.
		server.data().getJSONArray("customers").getJSONObject(0).put("logoUpdateTime", "20261210")
				.put("logo", "iVBORw0KGgoAAAANSUhEUgAAABQAAAAeCAIAAACjcKk8AAAAHklEQVR42mNQSDhANmIY1TyqeVTzqOZRzaOah7NmANcf7h+Ttu1mAAAAAElFTkSuQmCC");
		submit(loginScreen(), "demo", "demo");
		File updated = new File(logo.getParent(), "10001_20261210.logo");
		waitFor(updated::exists);
		// By the time the new file exists the old one is gone, so a customer keeps one stored
		// logo.
		assertFalse(logo.exists());
		splash = Robolectric.buildActivity(ShellSplashActivity.class).setup().get();
		shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.spalshAppLogo)).getDrawable();
		assertEquals(20, shown.getBitmap().getWidth());
		assertEquals(30, shown.getBitmap().getHeight());
	}
}
