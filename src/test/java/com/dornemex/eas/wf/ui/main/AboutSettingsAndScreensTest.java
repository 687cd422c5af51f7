/*
 * Tests the approval client's About, privacy, guide and settings screens, the category and
 * web-view screens, and its dialogs, all under Robolectric with the ShellTestBase helpers. home()
 * logs in as the demo user and builds the home activity from the intent the login started. open()
 * then follows each intent that a screen starts, the way the framework would, so a test can walk
 * from screen to screen. The test reads view text, fires menu items, links and rows, and checks
 * the next started intent. Dialogs are hosted on a bare Activity, and the refresh test changes the
 * server's data while it runs.
 */
package com.dornemex.eas.wf.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dravevex.R;
import com.dornemex.eas.wf.ui.custom.CustomDialogApproveBatch;
import com.dornemex.eas.wf.ui.custom.CustomDialogConfirm;
import com.dornemex.eas.wf.ui.custom.CustomDialogOkNo;
import com.dornemex.eas.wf.ui.custom.CustomDialogToolMenu;
import com.dornemex.eas.wf.ui.custom.DeviceApplyInputDialog;
import com.dornemex.eas.wf.ui.utils.DialogFactory;
import com.dornemex.eas.wf.ui.wf.WorkFlowIndexActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowListActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowWebViewActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.ui.ShellLoginActivity;
import com.dornemex.emp.shell.ui.ShellTestBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** About, privacy terms, the user guide and settings from the home menu; the screens and dialogs nothing else opens. */
public class AboutSettingsAndScreensTest extends ShellTestBase {

	private AppHomeActivity home() throws Exception {
		ShellLoginActivity login = loginScreen();
		// Submitting the credentials is what makes the login start the home intent; nextStarted
		// reads it, and passing it to buildActivity keeps its extras.
		submit(login, "demo", "demo");
		return Robolectric.buildActivity(AppHomeActivity.class, nextStarted(login)).setup().get();
	}

	/** Builds the activity that the intent resolves to, as the framework would. */
	private static Activity open(Intent intent) throws Exception {
		// Action-only intents, such as the privacy action, resolve through the manifest filters;
		// if nothing matches, resolveActivity returns null and this line throws.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	private static String text(Object holder, int id) {
		// The holder must be an Activity or a Dialog, and the view a TextView; anything else fails
		// with ClassCastException.
		View view = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((Dialog) holder).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static void clickLink(Activity activity, int id) {
		TextView link = activity.findViewById(id);
		Spanned text = (Spanned) link.getText();
		// Only the first ClickableSpan in the text is fired, and the link's text must be Spanned
		// or the cast fails.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
	}

	@Test
	public void aboutShowsVersionAndSecurityAndOpensPrivacyTermsAndTheGuide() throws Exception {
		AppHomeActivity home = home();
		// Menu item id 4 opens About; id 2 opens the settings in the settings test below.
		shadowOf((Activity) home).clickMenuItem(4);
		Activity about = open(nextStarted(home));
		assertEquals("版本：1.0", text(about, R.id.idAboutVersionInfo));
		assertEquals("安全认证：已开启", text(about, R.id.authenticationLabel));

		clickLink(about, R.id.privacyLink);
		Intent privacy = nextStarted(about);
		assertEquals("com.dornemex.eas.wf.PRIVACY_AND_TERM", privacy.getAction());
		Activity terms = open(privacy);
		assertTrue(terms instanceof PrivacyTermActivity);
		String url = shadowOf((WebView) terms.findViewById(R.id.privacyWebView)).getLastLoadedUrl();
		// Only the server address and path are checked; the query string after the question mark
		// can hold anything.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/mcloud/agreement/wfclient.html?"));
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("移动审批隐私条款"));
		}

		clickLink(about, R.id.userGuiderLink);
		Activity guide = open(nextStarted(about));
		ViewFlipper pages = guide.findViewById(R.id.userGuiderFlipper);
		// The flipper has three pages and wraps around: two clicks go from 0 to 1 to 2, and a
		// third returns to 0.
		assertEquals(0, pages.getDisplayedChild());
		pages.performClick();
		pages.performClick();
		assertEquals(2, pages.getDisplayedChild());
		pages.performClick();
		assertEquals(0, pages.getDisplayedChild());
		// Both the down and the up event are sent, so the guide finishes whichever of the two it
		// acts on.
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aboutShowsSecurityOffForAFlagOfZero() throws Exception {
		AppHomeActivity home = home();
		// The customer config is saved after login but before About opens, so the label comes from
		// the flag at the time About is created; a flag of 0 gives the off text.
		ShellSPConfigModule.getInstance().saveLatestCustSP(new ShellSPConfigModule.CustSP("演示企业", "10001", 0));
		shadowOf((Activity) home).clickMenuItem(4);
		assertEquals("安全认证：未开启", text(open(nextStarted(home)), R.id.authenticationLabel));
	}

	@Test
	public void theMenuReachesTheSettings() throws Exception {
		AppHomeActivity home = home();
		// A RoboMenu filled by onCreateOptionsMenu exposes the item titles, which clickMenuItem
		// alone would not show.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(2).getTitle().toString());
		shadowOf((Activity) home).clickMenuItem(2);
		Activity settings = open(nextStarted(home));
		assertTrue(settings instanceof SettingActivity);
		// The first child of the content root is the settings layout, and its first child is the
		// title TextView.
		View page = ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("设置", ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString());
	}

	@Test
	public void theCategoryListOpensItemsRefreshesFromTheServerAndGoesHome() throws Exception {
		AppHomeActivity home = home();
		ListView cats = home.getCurrentActivity().findViewById(R.id.wfCategoryList);
		// Waiting for the three categories from the server shows that login has loaded the data;
		// the list screen is then built directly with a category name extra.
		waitFor(() -> cats.getAdapter().getCount() == 3);
		WorkFlowListActivity list = Robolectric.buildActivity(WorkFlowListActivity.class,
				new Intent().putExtra("key_cat_name", "费用报销")).setup().get();
		assertEquals("费用报销", text(list, R.id.wfListCategotryName));
		ListView rows = list.findViewById(R.id.pendingConcrnList);
		assertEquals(2, rows.getAdapter().getCount());
		// A ListView creates its row views only when it is laid out, so getChildAt(1) needs
		// frame() to run first.
		frame();
		touch(list, rows.getChildAt(1));
		Intent item = nextStarted(list);
		assertEquals(WorkFlowIndexActivity.class.getName(), item.getComponent().getClassName());
		// wf_position is the tapped row index, 1 for the second row; the default of -1 would show
		// that the extra is missing.
		assertEquals(1, item.getIntExtra("wf_position", -1));

		server.data().getJSONArray("todos").remove(0);
		list.findViewById(R.id.idPendingConcernRefresh).performClick();
		// The refresh shows a ProgressDialog, and its dismissal marks the end of the reload, so
		// the wait polls for that.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(1, rows.getAdapter().getCount());

		// Only ACTION_DOWN is sent: the list reacts on key down by starting the home screen.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AppHomeActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void theWebViewScreenLoadsItsUriAndBlanksOnALink() throws Exception {
		WorkFlowWebViewActivity screen = Robolectric.buildActivity(WorkFlowWebViewActivity.class,
				new Intent().putExtra("uriString", "http://127.0.0.1:18080/emp/home.html")).setup().get();
		WebView view = screen.findViewById(R.id.idAttachementWebView);
		assertEquals("http://127.0.0.1:18080/emp/home.html", shadowOf(view).getLastLoadedUrl());
		// Returning true means the screen handles the link itself, and it then loads blank data
		// with a base URL instead of following the link.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/other"));
		assertEquals("", shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void okNoDialogBreaksLinesEveryThirteenCharactersAndCallsItsButtons() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialogOkNo dialog = DialogFactory.getChoiceDialog(host);
		assertEquals("提示", text(dialog, R.id.idDialogOkNoTitle));
		dialog.setMessage("一二三四五六七八九十一二三");
		// Lines are cut every 13 characters and each piece ends with a newline, so 13 characters
		// give one line and 15 give 13 + 2.
		assertEquals("一二三四五六七八九十一二三\n", text(dialog, R.id.idDialogOkNoContent));
		dialog.setMessage("一二三四五六七八九十一二三四五");
		assertEquals("一二三四五六七八九十一二三\n四五\n", text(dialog, R.id.idDialogOkNoContent));
		// Array slots let the lambdas record clicks, because a lambda cannot assign a captured
		// local.
		boolean[] clicked = new boolean[2];
		dialog.setPositiveButton("是", v -> clicked[0] = true);
		dialog.setNegativeButton("否", v -> clicked[1] = true);
		dialog.findViewById(R.id.idDialogOkNoBtnOK).performClick();
		dialog.findViewById(R.id.idDialogOkNoBtnNO).performClick();
		assertTrue(clicked[0] && clicked[1]);
	}

	@Test
	public void theOtherDialogsShowTheirContentAndCallTheirListeners() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialogApproveBatch batch = new CustomDialogApproveBatch(host, R.style.dialog);
		batch.setTitle("批量审批");
		batch.setMessage(Arrays.asList("A001 已处理", "A002 无权限"));
		// show() creates the dialog's content, so findViewById only finds the list after this
		// call.
		batch.show();
		ListView reasons = batch.findViewById(R.id.idApproveBatchFaileReasonList);
		assertEquals(2, reasons.getAdapter().getCount());
		boolean[] clicked = new boolean[1];
		batch.setPositiveButton("确定", v -> clicked[0] = true);
		batch.findViewById(R.id.idDialogApproveBatchBtnOK).performClick();
		assertTrue(clicked[0]);

		DeviceApplyInputDialog input = DialogFactory.getDeviceApplyInputDialog(host);
		assertEquals("提示", text(input, R.id.idDeviceApplyInputTitle));
		input.setMessage("申请[A12]权限");
		// The message is split around the bracketed token: the text before it, the token, then the
		// rest, joined by newlines.
		assertEquals("申请\n[A12]\n权限", text(input, R.id.idDeviceApplyInputContent));
		((EditText) input.findViewById(R.id.idDeviceApplyInputBox)).setText("出差使用");
		assertEquals("出差使用", input.getInputText());

		CustomDialogToolMenu tools = new CustomDialogToolMenu(host, "A001", R.style.dialog, new int[] { 0, 400 });
		tools.show();
		// Choosing the transfer item dismisses the tool menu.
		tools.findViewById(R.id.wfToolsMenuTransfer).performClick();
		assertFalse(tools.isShowing());

		CustomDialogConfirm alert = DialogFactory.getAlertDialog(host);
		alert.show();
		assertEquals("提示", text(alert, R.id.idDialogConfirmTitle));
		alert.findViewById(R.id.idDialogConfirmBtnOK).performClick();
		assertFalse(alert.isShowing());

		AlertDialog standard = DialogFactory.getStandardDialog(host);
		assertFalse(shadowOf(standard).isCancelable());
		ProgressDialog progress = DialogFactory.getProgressDlg(host);
		// ProgressDialog has no getter for its message, so the private mMessage field is read by
		// reflection.
		assertEquals("正在加载，请稍候...", ReflectionHelpers.getField(progress, "mMessage").toString());
	}
}
