/*
 * Drives the workflow home through Robolectric from a real login. Each test logs in against the
 * test server from ShellTestBase, builds AppHomeActivity from the intent the login started, and
 * then works the to-do, done and feedback tabs by touches, clicks and scroll calls. Rows are read
 * only after waitFor sees the adapter reach the expected count and frame lays the list out,
 * because replies arrive on other threads. Some tests edit server.data() before logging in to
 * shape the lists, or stop the server to force network failures.
 */
package com.dornemex.eas.wf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dravevex.R;
import com.dornemex.eas.wf.message.TodoListRequest;
import com.dornemex.eas.wf.message.TodoListResponse;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowCategoryDoneActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowIndexActivity;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellLoginActivity;
import com.dornemex.emp.shell.ui.ShellTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The workflow home, reached by logging in, with its to-do, done and feedback tabs. */
public class WorkFlowHomeTest extends ShellTestBase {
	/**
	 * Kept by home so the logout and exit tests can hand a result back to the login screen that
	 * started the app.
	 */
	private ShellLoginActivity login;
	/**
	 * The intent the login started, kept as the request that results are later matched against.
	 */
	private Intent app;

	private AppHomeActivity home(String user, String password) throws Exception {
		login = loginScreen();
		submit(login, user, password);
		app = nextStarted(login);
		// Built from a copy, so extras added by the home activity do not reach the intent kept in
		// app.
		return Robolectric.buildActivity(AppHomeActivity.class, new Intent(app)).setup().get();
	}

	private static ListView list(Activity tab, int id, int rows) throws Exception {
		ListView list = tab.findViewById(id);
		// Waits on the adapter count, not on the child count; frame then lays the list out so
		// getChildAt returns real rows.
		waitFor(() -> list.getAdapter().getCount() == rows);
		frame();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void back(Activity activity) {
		// Only ACTION_DOWN is dispatched; the screens under test react to it without a matching up
		// event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeShowsThreeTabsAndALogoutAndAboutMenu() throws Exception {
		AppHomeActivity home = home("demo", "demo");
		TabWidget tabs = home.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		// Tab 1 is the done tab, and its title is read from the indicator's android title view.
		assertEquals("已办", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// Item ids 3 and 4 are logout and about; the logout test clicks id 3.
		assertEquals("注销", menu.findItem(3).getTitle().toString());
		assertEquals("关于", menu.findItem(4).getTitle().toString());
	}

	@Test
	public void todoListsCategoriesTheirSortedItemsAndGoesBack() throws Exception {
		AppHomeActivity home = home("demo", "demo");
		Activity todo = home.getCurrentActivity();
		// The demo account's to-dos give three category rows: an all-items row first, then one row
		// per category, each with its count in brackets.
		ListView cats = list(todo, R.id.wfCategoryList, 3);
		assertEquals("全部待办流程 (3)", text(cats.getChildAt(0), R.id.wfCategoryNameText));
		assertEquals("费用报销 (2)", text(cats.getChildAt(1), R.id.wfCategoryNameText));

		// Touching a category fills the same list with that category's items, in sorted order, and
		// starts no activity.
		touch(home, cats.getChildAt(1));
		ListView items = list(todo, R.id.wfCategoryList, 2);
		assertNull(shadowOf(todo).getNextStartedActivity());
		assertEquals("业务招待费报销单-赵六-860元", text(items.getChildAt(0), R.id.itemConcernTitle));
		assertEquals("差旅费报销单-李四-3200元", text(items.getChildAt(1), R.id.itemConcernTitle));

		touch(home, items.getChildAt(1));
		Intent index = shadowOf(todo).getNextStartedActivity();
		assertEquals(WorkFlowIndexActivity.class.getName(), index.getComponent().getClassName());
		// wf_position is the touched row's index within the shown category, here 1.
		assertEquals(1, index.getIntExtra("wf_position", -1));
		// Exactly one start: a second read finds nothing.
		assertNull(shadowOf(todo).getNextStartedActivity());

		back(todo);
		// Back on the item list restores the three categories and leaves home running.
		assertEquals("采购申请 (1)", text(list(todo, R.id.wfCategoryList, 3).getChildAt(2), R.id.wfCategoryNameText));
		assertFalse(home.isFinishing());
	}

	@Test
	public void refreshReloadsAndAFailedReplyKeepsTheList() throws Exception {
		Activity todo = home("demo", "demo").getCurrentActivity();
		TextView label = todo.findViewById(R.id.idWorkFlowCategoryTodoUpdateTime);
		list(todo, R.id.wfCategoryList, 3);
		// The label is cleared so the wait can tell a new update time from the one written at
		// load.
		label.setText("");
		todo.findViewById(R.id.idWorkFlowCategoryTodoRefresh).performClick();
		waitFor(() -> label.getText().toString().startsWith("更新于："));

		// With the server stopped, the refresh shows the network toast, keeps the three previous
		// categories and leaves the label untouched.
		server.stop();
		label.setText("");
		todo.findViewById(R.id.idWorkFlowCategoryTodoRefresh).performClick();
		waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("费用报销 (2)", text(list(todo, R.id.wfCategoryList, 3).getChildAt(1), R.id.wfCategoryNameText));
		assertEquals("", label.getText().toString());
	}

	@Test
	public void aSingleCategoryOpensItsItemsAtOnce() throws Exception {
		// An account with one category skips the category list and shows that category's items
		// straight away.
		Activity todo = home("zhangsan", "123456").getCurrentActivity();
		assertEquals("年假申请-孙七-3天", text(list(todo, R.id.wfCategoryList, 1).getChildAt(0), R.id.itemConcernTitle));
	}

	@Test
	public void quickApproveBySwipeMovesTheItemToDoneAndARefreshKeepsTheOtherTabs() throws Exception {
		// A004, a leave request, is handed to demo: its category stays when another one empties.
		server.data().getJSONArray("todos").getJSONObject(3).put("owner", "demo");
		AppHomeActivity home = home("demo", "demo");
		// The done and feedback tabs are loaded first, so the test can show later that the to-do
		// refresh leaves them intact.
		home.getTabHost().setCurrentTab(1);
		Activity done = home.getCurrentActivity();
		list(done, R.id.wfDoneList, 20);
		home.getTabHost().setCurrentTab(2);
		Activity feedback = home.getCurrentActivity();
		list(feedback, R.id.wfDoneList, 1);
		home.getTabHost().setCurrentTab(0);
		Activity todo = home.getCurrentActivity();
		// With A004 handed over there are four category rows; row 2 holds a single item, which the
		// approval empties.
		touch(home, list(todo, R.id.wfCategoryList, 4).getChildAt(2));
		View row = list(todo, R.id.wfCategoryList, 1).getChildAt(0);
		// The quick-approve button stays hidden until the row is swiped.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.btnQuickApprove).getVisibility());
		// The extra x coordinate turns the touch into a swipe, which reveals the button and opens
		// nothing.
		touch(home, row, 100);
		assertNull(shadowOf(todo).getNextStartedActivity());
		View button = list(todo, R.id.wfCategoryList, 1).getChildAt(0).findViewById(R.id.btnQuickApprove);
		assertEquals(View.VISIBLE, button.getVisibility());

		touch(home, button);
		waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast()));
		// The emptied category shows no rows as soon as the reply arrives, without falling back to
		// the categories.
		assertEquals(0, ((ListView) todo.findViewById(R.id.wfCategoryList)).getAdapter().getCount());
		// The server moves A002 to the head of its done list, and its to-do array shrinks to
		// three.
		assertEquals("A002", server.data().getJSONArray("done").getJSONObject(0).getString("assignId"));
		assertEquals(2, server.data().getJSONArray("todos").length() - 1);

		// A refresh in the emptied category shows it empty; the done and feedback rows still open
		// the items they show.
		TextView label = todo.findViewById(R.id.idWorkFlowCategoryTodoUpdateTime);
		label.setText("");
		todo.findViewById(R.id.idWorkFlowCategoryTodoRefresh).performClick();
		waitFor(() -> label.getText().toString().startsWith("更新于："));
		assertEquals(0, ((ListView) todo.findViewById(R.id.wfCategoryList)).getAdapter().getCount());

		home.getTabHost().setCurrentTab(1);
		// The done tab still has its 20 first-page rows after the to-do refresh.
		View doneRow = list(done, R.id.wfDoneList, 20).getChildAt(0);
		String title = text(doneRow, R.id.itemConcernTitle);
		touch(home, doneRow);
		// The item screen built from the done tab's start must show the touched row's item in its
		// title and in the served bill page.
		WorkFlowIndexActivity index = Robolectric.buildActivity(WorkFlowIndexActivity.class, nextStarted(done)).setup().get();
		assertEquals(title, index.getCurrentWF().getTitle());
		assertTrue(served(index.getCurrentActivity().findViewById(R.id.billWebView)).contains(title));

		home.getTabHost().setCurrentTab(2);
		touch(home, list(feedback, R.id.wfDoneList, 1).getChildAt(0));
		Intent feedbackItem = nextStarted(feedback);
		// A feedback row opens the item of its process instance.
		assertEquals("PI900", Robolectric.buildActivity(WorkFlowIndexActivity.class, feedbackItem).setup().get().getCurrentWF().getProcInstId());
	}

	/** With the server down a refresh fails: the list it emptied shows no rows. */
	private void refreshFailsAndShowsNoRows(Activity tab, ListView rows) throws Exception {
		server.stop();
		// The feedback layout reuses the done refresh button id, so one helper serves both tabs.
		tab.findViewById(R.id.idWorkFlowCategoryDoneRefresh).performClick();
		waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		frame();
		// The child count after frame is checked, not the adapter count, so the rows must also be
		// gone from the screen.
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void doneListPagesToItsLastPageShowsStatesAndRefreshStartsOver() throws Exception {
		// An item's initiator may be null or missing: it shows empty.
		server.data().getJSONArray("done").getJSONObject(0).put("initiator", JSONObject.NULL);
		// One item has the initiator as JSON null and the next lacks the key.
		server.data().getJSONArray("done").getJSONObject(1).remove("initiator");
		AppHomeActivity home = home("demo", "demo");
		home.getTabHost().setCurrentTab(1);
		WorkFlowCategoryDoneActivity done = (WorkFlowCategoryDoneActivity) home.getCurrentActivity();
		ListView rows = list(done, R.id.wfDoneList, 20);
		// The first three done items cover all three state labels.
		assertEquals("未批准", text(rows.getChildAt(0), R.id.itemConcernState));
		assertEquals("审批中", text(rows.getChildAt(1), R.id.itemConcernState));
		assertEquals("已批准", text(rows.getChildAt(2), R.id.itemConcernState));
		assertEquals("", text(rows.getChildAt(0), R.id.itemConcernSender));
		assertEquals("", text(rows.getChildAt(1), R.id.itemConcernSender));
		assertEquals("李四", text(rows.getChildAt(2), R.id.itemConcernSender));

		// Stopping at the bottom twice before the reply brings the next page once.
		done.onScroll(rows, 14, 6, 20);
		// First visible 14 plus 6 visible reaches the 20 loaded rows, so going idle asks for the
		// next page; the second idle comes before the reply and must not ask again.
		done.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		done.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds 2, making 22.
		list(done, R.id.wfDoneList, 22);
		// 16 + 6 = 22 is the bottom again, yet the count stays 22 because the last page was
		// already loaded; the sleep gives any stray reply time to arrive before the check.
		done.onScroll(rows, 16, 6, 22);
		done.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(300);
		list(done, R.id.wfDoneList, 22);

		// Two quick refresh clicks must leave a single first page of 20, neither doubled nor
		// appended to the 22.
		done.findViewById(R.id.idWorkFlowCategoryDoneRefresh).performClick();
		done.findViewById(R.id.idWorkFlowCategoryDoneRefresh).performClick();
		list(done, R.id.wfDoneList, 20);
		Thread.sleep(300);
		list(done, R.id.wfDoneList, 20);

		refreshFailsAndShowsNoRows(done, rows);
	}

	@Test
	public void feedbackListPagesThePendingRequestsAndAFailedRefreshEmptiesIt() throws Exception {
		// 20 older requests besides the newest: the first page holds 20, the bottom brings the last.
		JSONArray requests = server.data().getJSONArray("feedbacks");
		for (int i = 0; i < 20; i++) {
			// Each copy gets its own id and an older time: i = 0..9 gives 12-10 00:00 to 12-10
			// 09:00, and i = 10..19 gives 12-11 00:00 to 12-11 09:00. The original request
			// therefore stays newest.
			requests.put(new JSONObject(requests.getJSONObject(0).toString()).put("IPendingFeedbackID", 600 + i)
					.put("title", "旧请求" + i).put("SInquireTime", "12-" + (10 + i / 10) + " 0" + i % 10 + ":00"));
		}
		AppHomeActivity home = home("demo", "demo");
		home.getTabHost().setCurrentTab(2);
		Activity feedback = home.getCurrentActivity();
		ListView rows = list(feedback, R.id.wfDoneList, 20);
		// The newest request sorts to the first row.
		assertTrue(text(rows.getChildAt(0), R.id.itemConcernTitle).startsWith("设备采购合同-周八"));
		((AbsListView.OnScrollListener) feedback).onScroll(rows, 14, 6, 20);
		((AbsListView.OnScrollListener) feedback).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 14 + 6 = 20 marked the bottom, and the second page brings the one remaining request, 21
		// in all.
		list(feedback, R.id.wfDoneList, 21);
		// The shared wfMap under the feedback key holds all 21 loaded requests.
		assertEquals(21, AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_FEEDBACK).size());

		refreshFailsAndShowsNoRows(feedback, rows);
	}

	@Test
	public void quickApproveTakesTheApprovedItemWhateverIsTouchedOrShownMeanwhile() throws Exception {
		AppHomeActivity home = home("demo", "demo");
		Activity todo = home.getCurrentActivity();
		touch(home, list(todo, R.id.wfCategoryList, 3).getChildAt(1));
		ListView items = list(todo, R.id.wfCategoryList, 2);
		// A decision node's swipe says once that it has no quick approve.
		int shown = ShadowToast.shownToastCount();
		// The touch moves through three x positions, yet a decision node answers the swipe with
		// one toast and shows no button.
		touch(home, items.getChildAt(0), 40, 70, 100);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("决策节点不支持快速审批", ShadowToast.getTextOfLatestToast());

		// The other row is touched while the approval is on its way.
		touch(home, items.getChildAt(1), 100);
		// The approval goes out for row 1, and row 0 is touched while the reply is pending; the
		// item removed must still be the approved one.
		items.getChildAt(1).findViewById(R.id.btnQuickApprove).performClick();
		touch(home, items.getChildAt(0));
		waitFor(() -> "审批成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("业务招待费报销单-赵六-860元", text(list(todo, R.id.wfCategoryList, 1).getChildAt(0), R.id.itemConcernTitle));

		// Back on the categories before the reply, the categories stay and count it.
		back(todo);
		// Row 2 is the single-item purchase category.
		touch(home, list(todo, R.id.wfCategoryList, 3).getChildAt(2));
		ListView purchases = list(todo, R.id.wfCategoryList, 1);
		touch(home, purchases.getChildAt(0), 100);
		purchases.getChildAt(0).findViewById(R.id.btnQuickApprove).performClick();
		// Back goes to the categories before the reply; the wait is on any new toast.
		back(todo);
		int before = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		// The reply lowers the purchase count in the category list that is showing.
		assertEquals("采购申请 (0)", text(list(todo, R.id.wfCategoryList, 3).getChildAt(2), R.id.wfCategoryNameText));
	}

	@Test
	public void logoutEndsTheSessionAndTheLoginWorksAnew() throws Exception {
		AppHomeActivity home = home("demo", "demo");
		// Menu id 3 logs out: home finishes, the access token is cleared and the shared lists are
		// emptied.
		shadowOf((Activity) home).clickMenuItem(3);
		assertTrue(home.isFinishing());
		assertNull(ShellContextParamsModule.getInstance().getAccessToken());
		assertTrue(AppHomeActivity.wfMap.isEmpty());
		Response[] reply = new Response[1];
		// Sends a new to-do request while the last one is unanswered or answered OK, returning
		// false so waitFor keeps polling, until the server refuses with error code 99.
		waitFor(() -> {
			if (reply[0] == null || reply[0].isOk()) {
				reply[0] = null;
				NetInterface.doSimpleHttpRemoter(new TodoListRequest(), new TodoListResponse(), r -> reply[0] = r);
				return false;
			}
			return reply[0].getMsgHead().getErrorCode() == 99;
		});

		// A cancelled result from the app must leave the login screen open, and a fresh submit
		// must start the workflow action again.
		shadowOf(login).receiveResult(app, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
		submit(login, "demo", "demo");
		assertEquals("com.dornemex.eas.workflow", nextStarted(login).getAction());
	}

	@Test
	public void backOnAListAsksToExitAndConfirmClosesHomeAndLogin() throws Exception {
		AppHomeActivity home = home("demo", "demo");
		Activity todo = home.getCurrentActivity();
		// Back on a tab's list asks whether to exit; the negative button only closes the dialog.
		back(todo);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？\n", text(ask.getWindow().getDecorView(), R.id.idDialogOkNoContent));
		ask.findViewById(R.id.idDialogOkNoBtnNO).performClick();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		back(todo);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirm finishes home with an exit_signal result, and handing that result to the login
		// screen finishes it as well.
		confirm.findViewById(R.id.idDialogOkNoBtnOK).performClick();
		assertTrue(home.isFinishing());
		Intent result = shadowOf((Activity) home).getResultIntent();
		assertTrue(result.getBooleanExtra("exit_signal", false));
		shadowOf(login).receiveResult(app, Activity.RESULT_OK, result);
		assertTrue(login.isFinishing());
	}
}
