package com.dornemex.eas.wf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.R;
import com.dornemex.eas.wf.ui.custom.ApproveSuccessDialog;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowAddSignAddActiveActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowAddSignPutAfterActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowAddSignPutBeforeActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowAddSignSearchWhoHandleActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowApproveFeedbackActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowApproveNoDecisionActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowApproveWithDecisionActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowDecisionActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowDeliveOpinionActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowFeedbackOpinionActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowIndexActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowOperationListActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowSelectDeliverActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowSelectFeedbackActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellLoginActivity;
import com.dornemex.emp.shell.ui.ShellTestBase;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One item's screen, opened from a list after logging in, and every approval action on it. */
public class WorkFlowItemTest extends ShellTestBase {
	/**
	 * Kept so expectSuccess can pause and resume the same item screen.
	 */
	private ActivityController<WorkFlowIndexActivity> controller;
	private WorkFlowIndexActivity index;

	/** Logs in, opens the to-do category at catRow and the item at itemRow of it. */
	private WorkFlowIndexActivity open(String user, String password, int catRow, int itemRow) throws Exception {
		ShellLoginActivity login = loginScreen();
		submit(login, user, password);
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class, nextStarted(login)).setup().get();
		Activity todo = home.getCurrentActivity();
		// A negative catRow skips the category touch, for accounts whose single category opens
		// straight to its items.
		if (catRow >= 0) {
			touch(home, rows(todo, R.id.wfCategoryList).getChildAt(catRow));
		}
		touch(home, rows(todo, R.id.wfCategoryList).getChildAt(itemRow));
		// The item screen is built from the intent that the to-do list started.
		return show(nextStarted(todo));
	}

	private WorkFlowIndexActivity show(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(WorkFlowIndexActivity.class, intent).setup();
		index = controller.get();
		idle();
		return index;
	}

	/**
	 * Two rounds of a short sleep followed by a waitFor that holds at once give background replies
	 * time to post and the main looper time to run them; nothing checks that they did.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(150);
		waitFor(() -> true);
		Thread.sleep(150);
		waitFor(() -> true);
	}

	private static ListView rows(Activity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		// Waits for any row at all, not a given count, so lists that show a placeholder row pass
		// on that row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		frame();
		return list;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Builds the screen that the activity started last, as the framework would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent started = nextStarted(from);
		assertEquals(type.getName(), started.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, new Intent(started)).setup().get();
		// The start intent travels in the new screen's extras so back can find the request to
		// match later.
		screen.getIntent().putExtra("started", started);
		return screen;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// The screen must have finished itself, or there would be no result to hand back.
		assertTrue(from.isFinishing());
		Intent started = from.getIntent().getParcelableExtra("started");
		// receiveResult matches the pending request by the original start intent, then delivers
		// the result code and data to the starter.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static int shownResource(int id, Activity activity) {
		// Reads which drawable resource an image view was created from, which tells the button
		// states apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The success dialog shows the text, closes itself, and the item screen moves on. */
	private ApproveSuccessDialog expectSuccess(String text) throws Exception {
		ApproveSuccessDialog dialog = next(index, ApproveSuccessDialog.class);
		assertEquals(text, text(dialog, R.id.idAlertSuccedLabel));
		// The dialog closes on its own, so waitFor polls until it is finishing.
		waitFor(dialog::isFinishing);
		// Pausing and then resuming makes the item screen run its resume path, where it moves on
		// after an action.
		controller.pause().resume();
		idle();
		return dialog;
	}

	private JSONObject todo(String assignId) throws Exception {
		JSONArray todos = server.data().getJSONArray("todos");
		for (int i = 0; i < todos.length(); i++) {
			if (todos.getJSONObject(i).getString("assignId").equals(assignId)) {
				return todos.getJSONObject(i);
			}
		}
		return null;
	}

	private Activity more(String operation) throws Exception {
		index.findViewById(R.id.idApproveConcernOpinion).performClick();
		Activity ops = next(index, WorkFlowOperationListActivity.class);
		ListView list = rows(ops, R.id.wfSelectOpsList);
		// setSelection scrolls each operation into view so its row exists, and the row is found by
		// its offset from the first visible position. For example, at i = 5 with first visible 3,
		// the row is child 2.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			frame();
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (operation.equals(((TextView) row.findViewById(R.id.wfSelectOpsItemName)).getText().toString())) {
				touch(ops, row);
				return ops;
			}
		}
		throw new AssertionError("no operation " + operation);
	}

	private static ListView search(Activity screen, int input, int button, int list, String word) throws Exception {
		((EditText) screen.findViewById(input)).setText(word);
		// The search runs over the network, so the screen is left idle before the list is read.
		screen.findViewById(button).performClick();
		idle();
		ListView rows = screen.findViewById(list);
		frame();
		return rows;
	}

	@Test
	public void itemScreenLoadsItsPageRecordAndAttachments() throws Exception {
		open("demo", "demo", 1, 1);
		assertEquals("A001", index.getCurrentWF().getAssignId());
		WebView page = index.getCurrentActivity().findViewById(R.id.billWebView);
		String url = shadowOf(page).getLastLoadedUrl();
		// The bill page loads from the local test server with the assignment id in the query and
		// the access token in a request header.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/emp/wf/todoDetail.action?assignId=A001"));
		assertEquals(ShellContextParamsModule.getInstance().getAccessToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("accessToken"));
		assertTrue(served(page).contains("差旅费报销单-李四-3200元"));
		// Page script calls the bridge on a thread of its own; the HTML it passes shows in a dialog.
		Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
		Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
		assertNotNull(processHTML.getAnnotation(JavascriptInterface.class));
		// The bridge's class need not be public, so access is forced before the reflective call.
		processHTML.setAccessible(true);
		Thread script = new Thread(() -> {
			try {
				processHTML.invoke(bridge, "<p>单据</p>");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		script.start();
		// The join waits only for the call; the dialog is posted to the main thread, hence the
		// waitFor.
		script.join();
		waitFor(() -> "<p>单据</p>".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		index.getTabHost().setCurrentTab(1);
		ListView records = rows(index.getCurrentActivity(), R.id.approveRecordList);
		assertEquals("李四", ((TextView) records.getChildAt(0).findViewById(R.id.approveRecordApprover)).getText().toString());
		ListView infos = records.getChildAt(0).findViewById(R.id.feedbackInfoList);
		// The inner list inside a record row is not populated by layout alone, so populateItems
		// creates its rows.
		shadowOf(infos).populateItems();
		assertEquals("王五", ((TextView) infos.getChildAt(0).findViewById(R.id.feedbackInfoConsultant)).getText().toString());

		index.getTabHost().setCurrentTab(2);
		Activity files = index.getCurrentActivity();
		ListView list = rows(files, R.id.approveBillAttachementsList);
		assertEquals("行程单.txt", ((TextView) list.getChildAt(0).findViewById(R.id.approveBillAttachementLabel)).getText().toString());
		touch(index, list.getChildAt(0));
		Intent view = nextStarted(files);
		// Touching an attachment saves it into the app data directory and opens it with a view
		// intent whose type comes from the file.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		File saved = new File(view.getData().getPath());
		assertEquals(ShellContextParamsModule.getInstance().getAppDataDir(), saved.getParent());
		assertEquals("北京-上海 往返", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void anItemWithoutFilesShowsTheEmptyRowWhichOpensNothing() throws Exception {
		open("demo", "demo", 2, 0);
		index.getTabHost().setCurrentTab(2);
		Activity files = index.getCurrentActivity();
		ListView list = rows(files, R.id.approveBillAttachementsList);
		// An item with no files still shows one placeholder row, without an icon.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.idApproveBillAttachementIcon).getVisibility());
		touch(index, list.getChildAt(0));
		idle();
		// Touching the placeholder starts nothing.
		assertNull(shadowOf(files).getNextStartedActivity());
	}

	@Test
	public void buttonsFollowTheNodeAndForwardBackwardStopAtTheEnds() throws Exception {
		open("demo", "demo", 1, 0);
		assertEquals("A003", index.getCurrentWF().getAssignId());
		// A003 is a decision node: agree is hidden and disagree shows the decision image.
		assertEquals(View.INVISIBLE, index.findViewById(R.id.idApproveConcernAgree).getVisibility());
		assertEquals(R.drawable.wf_todo_decision_unfocus, shownResource(R.id.idApproveConcernDisagree, index));
		assertEquals(View.VISIBLE, index.findViewById(R.id.idApproveConcernOpinion).getVisibility());

		// Forward at the first item only shows a toast; backward moves on one item, from A003 to
		// A001, and the buttons follow the new node.
		index.findViewById(R.id.idApproveWFForward).performClick();
		assertEquals("已经是第一条", ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.idApproveWFBackward).performClick();
		idle();
		assertEquals("A001", index.getCurrentWF().getAssignId());
		assertEquals(View.VISIBLE, index.findViewById(R.id.idApproveConcernAgree).getVisibility());
		index.findViewById(R.id.idApproveWFBackward).performClick();
		// At the last item, backward shows a toast and keeps the current item.
		assertEquals("已经是最后一条", ShadowToast.getTextOfLatestToast());
		assertEquals("A001", index.getCurrentWF().getAssignId());
	}

	@Test
	public void aDoneItemAndAnItemWithNoOtherOperationsHideTheirButtons() throws Exception {
		open("zhangsan", "123456", -1, 0);
		// With no other operations, the operations button is hidden.
		assertEquals(View.INVISIBLE, index.findViewById(R.id.idApproveConcernOpinion).getVisibility());

		// Sets the shared current-list key and the done list by hand so the screen opens a done
		// item at position 0 without going through the tabs.
		AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_DONE;
		AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_DONE, new ArrayList<>(List.of(index.getCurrentWF())));
		show(new Intent().putExtra("is_wf_done", true).putExtra("wf_position", 0));
		assertEquals(View.INVISIBLE, index.findViewById(R.id.idApproveConcernAgree).getVisibility());
		assertEquals(View.INVISIBLE, index.findViewById(R.id.idApproveConcernDisagree).getVisibility());
		assertEquals(View.INVISIBLE, index.findViewById(R.id.idApproveConcernOpinion).getVisibility());
	}

	@Test
	public void agreeSendsTheOpinionAndShowsTheNextItem() throws Exception {
		open("demo", "demo", 1, 1);
		index.findViewById(R.id.idApproveConcernAgree).performClick();
		Activity opinion = next(index, WorkFlowApproveWithDecisionActivity.class);
		((EditText) opinion.findViewById(R.id.wfApproveWithDecisionOpinion)).setText("同意报销");
		opinion.findViewById(R.id.wfBtnApproveWithDecisionConfirm).performClick();
		// The opinion screen's result, handed back, makes the item screen send the approval.
		back(opinion, index);
		expectSuccess("审批成功");

		assertNull(todo("A001"));
		JSONObject done = server.data().getJSONArray("done").getJSONObject(0);
		assertEquals("A001", done.getString("assignId"));
		// The server removes A001 from the to-dos and puts it at the head of done with state 2.
		assertEquals("2", done.getString("state"));
		// The shared all-items list, stored under its category name, drops from 3 to 2.
		assertEquals(2, AppHomeActivity.wfMap.get("全部待办流程").size());
		assertEquals("A003", index.getCurrentWF().getAssignId());
		// A001 was the category's last item: the bill tab now loads A003, the one item left.
		WebView page = index.getCurrentActivity().findViewById(R.id.billWebView);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("assignId=A003"));
		assertTrue(served(page).contains("业务招待费报销单-赵六-860元"));
		// Disagree on the decision node opens the decision screen, and confirming it with the
		// default choice sends the decision.
		index.findViewById(R.id.idApproveConcernDisagree).performClick();
		Activity decision = next(index, WorkFlowDecisionActivity.class);
		decision.findViewById(R.id.wfBtnDecisionConfirm).performClick();
		back(decision, index);
		// With no item left, the success dialog adds its no-next-item line.
		assertEquals("没有下一条审批记录", text(expectSuccess("决策成功"), R.id.idAlertSuccessExtra));
	}

	@Test
	public void aFailedApproveKeepsTheItem() throws Exception {
		open("demo", "demo", 1, 0);
		// The server is stopped after the item has loaded, so only the decision request fails.
		server.stop();
		index.findViewById(R.id.idApproveConcernDisagree).performClick();
		Activity decision = next(index, WorkFlowDecisionActivity.class);
		decision.findViewById(R.id.wfBtnDecisionConfirm).performClick();
		back(decision, index);
		waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// No success dialog starts, and both the current item and the shared list of 3 stay as
		// they were.
		assertNull(shadowOf((Activity) index).getNextStartedActivity());
		assertEquals("A003", index.getCurrentWF().getAssignId());
		assertEquals(3, AppHomeActivity.wfMap.get("全部待办流程").size());
	}

	@Test
	public void aDecisionNodeSendsTheChosenDecision() throws Exception {
		// A decision may come without a key: its whole text is both key and value.
		todo("A003").put("decision", new JSONArray("[[\"1|转总经理审批\",\"转财务审批\"]]"));
		open("demo", "demo", 1, 0);
		index.findViewById(R.id.idApproveConcernDisagree).performClick();
		Activity decision = next(index, WorkFlowDecisionActivity.class);
		ListView choices = rows(decision, R.id.wfDecisionList);
		// The second choice has no id| part, so its shown name is the whole text.
		assertEquals("转财务审批", ((TextView) choices.getChildAt(1).findViewById(R.id.wfApproveDecisionName)).getText().toString());
		touch(decision, choices.getChildAt(1));
		decision.findViewById(R.id.wfBtnDecisionConfirm).performClick();
		back(decision, index);
		expectSuccess("决策成功");
		assertNull(todo("A003"));
		JSONArray history = server.data().getJSONArray("history");
		// The server records the chosen decision's text as the last history result.
		assertEquals("转财务审批", history.getJSONObject(history.length() - 1).getString("result"));
	}

	@Test
	public void deliverSearchesAPersonAndHandsTheItemOver() throws Exception {
		open("demo", "demo", 1, 1);
		Activity ops = more("转交");
		Activity select = next(ops, WorkFlowSelectDeliverActivity.class);
		// A word that matches no one gives an empty list; the other word matches two people.
		assertEquals(0, search(select, R.id.wfInputSelectDeliver, R.id.wfBtnSearchDeliver, R.id.wfSelectDeliverList, "无此人").getAdapter().getCount());
		ListView people = search(select, R.id.wfInputSelectDeliver, R.id.wfBtnSearchDeliver, R.id.wfSelectDeliverList, "张三");
		assertEquals(2, people.getAdapter().getCount());
		touch(select, people.getChildAt(0));
		Activity opinion = next(select, WorkFlowDeliveOpinionActivity.class);
		((EditText) opinion.findViewById(R.id.idDeliveOpinion)).setText("请张三处理");
		opinion.findViewById(R.id.idDeliveOpinionAgree).performClick();
		// Results go back innermost first, each screen having finished, up to the item screen.
		back(opinion, select);
		back(select, ops);
		back(ops, index);
		expectSuccess("转交成功");
		// Delivery hands the assignment to the chosen person's account.
		assertEquals("zhangsan", todo("A001").getString("owner"));
	}

	@Test
	public void suspendKeepsTheItemAndReturnDropsIt() throws Exception {
		open("demo", "demo", 1, 1);
		Activity ops = more("有疑议");
		Activity suspend = next(ops, WorkFlowApproveNoDecisionActivity.class);
		// The shared no-decision screen names the operation in its caution text.
		assertEquals("挂起", text(suspend, R.id.wfApproveWithDecisionCaution));
		suspend.findViewById(R.id.wfBtnApproveWithDecisionConfirm).performClick();
		back(suspend, ops);
		back(ops, index);
		expectSuccess("审批成功");
		// Suspending keeps the item with its owner.
		assertEquals("demo", todo("A001").getString("owner"));

		// A fresh login and open, since the item screen moved on after the first success.
		open("demo", "demo", 1, 1);
		ops = more("退回发起人");
		Activity ret = next(ops, WorkFlowApproveNoDecisionActivity.class);
		ret.findViewById(R.id.wfBtnApproveWithDecisionConfirm).performClick();
		back(ret, ops);
		back(ops, index);
		expectSuccess("审批成功");
		// Returning to the initiator removes the assignment from the to-dos.
		assertNull(todo("A001"));
	}

	@Test
	public void askingForFeedbackAndAddingAnApproverKeepTheItem() throws Exception {
		open("demo", "demo", 1, 1);
		Activity ops = more("意见收集");
		Activity select = next(ops, WorkFlowSelectFeedbackActivity.class);
		ListView people = search(select, R.id.wfInputSelectFeedback, R.id.wfBtnSearchFeedback, R.id.wfSelectFeedbackList, "张三");
		touch(select, people.getChildAt(0));
		// Both found people are selected, and the question screen lists them joined by semicolons.
		touch(select, people.getChildAt(1));
		select.findViewById(R.id.wfBtnFeedbackConfirm).performClick();
		Activity question = next(select, WorkFlowFeedbackOpinionActivity.class);
		assertEquals("张三;张三丰", text(question, R.id.wfDeliverOpinionName));
		((EditText) question.findViewById(R.id.idDeliveOpinion)).setText("预算是否充足？");
		question.findViewById(R.id.idDeliveOpinionAgree).performClick();
		back(question, select);
		back(select, ops);
		back(ops, index);
		// This dialog is read without expectSuccess, so the item screen is not resumed and stays
		// on A001.
		assertEquals("提交反馈请求成功", text(next(index, ApproveSuccessDialog.class), R.id.idAlertSuccedLabel));
		JSONArray feedbacks = server.data().getJSONArray("feedbacks");
		// One request per chosen person is added after the existing one, each carrying the
		// question text.
		assertEquals(3, feedbacks.length());
		for (int i = 1; i < 3; i++) {
			assertEquals("zhangsan", feedbacks.getJSONObject(i).getString("owner"));
			assertEquals("预算是否充足？", feedbacks.getJSONObject(i).getString("SQuestion"));
		}

		ops = more("增加审批人");
		Activity approver = next(ops, WorkFlowSelectDeliverActivity.class);
		// Adding an approver reuses the deliver search screen with its own caution text.
		assertEquals("选择审批人", text(approver, R.id.wfSelectCaution));
		people = search(approver, R.id.wfInputSelectDeliver, R.id.wfBtnSearchDeliver, R.id.wfSelectDeliverList, "张三");
		touch(approver, people.getChildAt(0));
		Activity confirm = next(approver, WorkFlowDeliveOpinionActivity.class);
		confirm.findViewById(R.id.idDeliveOpinionAgree).performClick();
		back(confirm, approver);
		back(approver, ops);
		back(ops, index);
		assertEquals("加审批人成功", text(next(index, ApproveSuccessDialog.class), R.id.idAlertSuccedLabel));
		// The owner stays, and the server records the added approver's name as the last history
		// opinion.
		assertEquals("demo", todo("A001").getString("owner"));
		JSONArray history = server.data().getJSONArray("history");
		assertEquals("张三", history.getJSONObject(history.length() - 1).getString("opinion"));
		assertEquals("A001", index.getCurrentWF().getAssignId());
	}

	/** Adds one step handled by the person found for the word, on an add-sign screen. */
	private static void addStep(Activity sign, int addButton, String word) throws Exception {
		sign.findViewById(addButton).performClick();
		Activity step = next(sign, WorkFlowAddSignAddActiveActivity.class);
		step.findViewById(R.id.btnSelectHandleAdd).performClick();
		Activity who = next(step, WorkFlowAddSignSearchWhoHandleActivity.class);
		ListView found = search(who, R.id.inputSearchHandler, R.id.btnSearchHandler, R.id.searchHandlerList, word);
		// Checks the first found handler.
		found.getChildAt(0).findViewById(R.id.searchHandlerCheckBox).performClick();
		// Drawn anew, as after a scroll, the row still shows its person checked.
		((BaseAdapter) found.getAdapter()).notifyDataSetChanged();
		frame();
		assertTrue(((CheckBox) found.getChildAt(0).findViewById(R.id.searchHandlerCheckBox)).isChecked());
		who.findViewById(R.id.btnSearchHandlerConfirm).performClick();
		back(who, step);
		step.findViewById(R.id.btnSelectWhoHandleConfirm).performClick();
		// Results go back from the handler search to the step screen and then to the add-sign
		// screen.
		back(step, sign);
	}

	@Test
	public void addSignBeforeAndAfterSendTheStepsAndHandTheItemOver() throws Exception {
		open("demo", "demo", 1, 1);
		Activity ops = more("前置加签");
		Activity before = next(ops, WorkFlowAddSignPutBeforeActivity.class);
		addStep(before, R.id.btnAddSignBeforeAddActive, "张三丰");
		ListView steps = rows(before, R.id.addedActiveList);
		// The added step shows its handler in the steps list.
		assertEquals("张三丰", ((TextView) steps.getChildAt(0).findViewById(R.id.activeWhoHandle)).getText().toString());
		before.findViewById(R.id.btnAddSignBeforeConfirm).performClick();
		back(before, ops);
		back(ops, index);
		expectSuccess("加签成功");
		// Adding a step before hands the item to that step's handler.
		assertEquals("zhangsan", todo("A001").getString("owner"));
		JSONArray history = server.data().getJSONArray("history");
		// The history result names the added before-node, numbered from 1.
		assertEquals("加签：前加签节点1", history.getJSONObject(history.length() - 1).getString("result"));

		// Cancelled after the steps, the default, the current one is not approved: the steps come
		// back at once.
		open("demo", "demo", 1, 0);
		Activity cancel = next(more("后置加签"), WorkFlowAddSignPutAfterActivity.class);
		addStep(cancel, R.id.btnAddSignAfterAddActive, "张三丰");
		cancel.findViewById(R.id.btnAddSignAfterConfirm).performClick();
		assertTrue(cancel.isFinishing());
		// Confirming with the default handling finishes at once with approve false and starts no
		// opinion screen.
		assertFalse(shadowOf(cancel).getResultIntent().getBooleanExtra("approve", true));
		assertNull(shadowOf(cancel).getNextStartedActivity());

		// Passed after the steps, it is approved through the opinion screen.
		ops = more("后置加签");
		Activity after = next(ops, WorkFlowAddSignPutAfterActivity.class);
		addStep(after, R.id.btnAddSignAfterAddActive, "张三丰");
		// The handling way opens a menu; row 1 is pass after approval, and choosing it changes the
		// shown type.
		after.findViewById(R.id.wf_add_sign_active_handleway_container).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		frame();
		View pass = menu.getListView().getChildAt(1);
		assertEquals("审批后通过", ((TextView) pass.findViewById(android.R.id.title)).getText().toString());
		touch(menu, pass);
		assertEquals("审批通过", text(after, R.id.wf_add_sign_active_handleway_type));
		// With pass chosen, confirm first starts the opinion screen.
		after.findViewById(R.id.btnAddSignAfterConfirm).performClick();
		Activity opinion = next(after, WorkFlowApproveWithDecisionActivity.class);
		opinion.findViewById(R.id.wfBtnApproveWithDecisionConfirm).performClick();
		back(opinion, after);
		back(after, ops);
		back(ops, index);
		expectSuccess("加签成功");
		assertEquals("zhangsan", todo("A002").getString("owner"));
	}

	private void answerFeedback(String opinion) throws Exception {
		// On a feedback item, agree opens the answer screen.
		index.findViewById(R.id.idApproveConcernAgree).performClick();
		Activity answer = next(index, WorkFlowApproveFeedbackActivity.class);
		((EditText) answer.findViewById(R.id.wfApproveWithDecisionOpinion)).setText(opinion);
		answer.findViewById(R.id.wfBtnApproveWithDecisionConfirm).performClick();
		back(answer, index);
		expectSuccess("审批成功");
	}

	@Test
	public void feedbackItemsAreAnsweredInTurnAndLeaveTheFeedbackList() throws Exception {
		// An older second request, on the travel expense's process, waits for demo too.
		JSONArray requests = server.data().getJSONArray("feedbacks");
		// The copy is older and belongs to another process instance, so it sorts second and is row
		// 1.
		requests.put(new JSONObject(requests.getJSONObject(0).toString()).put("procInstId", "PIA001")
				.put("title", "差旅费报销单-李四-3200元").put("SInquireTime", "12-13 09:00").put("IPendingFeedbackID", 502));
		ShellLoginActivity login = loginScreen();
		submit(login, "demo", "demo");
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class, nextStarted(login)).setup().get();
		home.getTabHost().setCurrentTab(2);
		Activity feedback = home.getCurrentActivity();
		ListView list = rows(feedback, R.id.wfDoneList);
		touch(home, list.getChildAt(1));
		show(nextStarted(feedback));
		// A feedback item shows the feedback image on the agree button.
		assertEquals(R.drawable.wf_todo_feedback_unfocus, shownResource(R.id.idApproveConcernAgree, index));
		index.getTabHost().setCurrentTab(1);
		WebView page = index.getCurrentActivity().findViewById(R.id.billWebView);
		// A feedback item's bill loads by process instance, not by assignment.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("procInstBillDetail.action?procInstId=PIA001"));

		// Answered on the attachments tab, the last request gives way to the one before it, which
		// the record and bill tabs then show.
		index.getTabHost().setCurrentTab(2);
		answerFeedback("含税");
		// The answered request goes, and the screen moves to the other one.
		assertEquals("PI900", index.getCurrentWF().getProcInstId());
		index.getTabHost().setCurrentTab(0);
		ListView records = rows(index.getCurrentActivity(), R.id.approveRecordList);
		// PI900 has no history: the list's one row is the placeholder, where PIA001's showed 李四.
		waitFor(() -> "".equals(((TextView) records.getChildAt(0).findViewById(R.id.approveRecordApprover)).getText().toString()));
		assertEquals(1, records.getAdapter().getCount());
		index.getTabHost().setCurrentTab(1);
		// The bill tab catches up with the new item once it is shown again.
		waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("procInstId=PI900"));

		answerFeedback("已核实");
		// After both answers the server holds no requests, the item screen finishes and the home
		// feedback list is empty.
		assertEquals(0, server.data().getJSONArray("feedbacks").length());
		assertTrue(index.isFinishing());
		assertEquals(0, list.getAdapter().getCount());
	}
}
