/*
 * Shows the detail page of the parent tab's current work flow in a WebView. onCreate takes that
 * work flow from the parent, syncs cookies into the WebView and makes the WebView show a progress
 * dialog while each page loads. onResume registers this activity as the parent's notifier. The
 * first resume always loads; later resumes reload only when the parent's work flow has changed.
 * sendNotify fetches the parent's current work flow and reloads. loadDetail reads the shared list
 * and position in AppHomeActivity and builds the page URL, and the access token is sent as a
 * request header.
 */
package com.dornemex.eas.wf.ui.wf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dornemex.eas.wf.event.ITabNotifier;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.utils.DialogFactory;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowDetailActivity extends Activity implements ITabNotifier {

	public static final int REQUEST_CODE_LOAD_HTML = 1;

	/**
	 * True until the first onResume, which then loads the page unconditionally and clears it.
	 */
	private boolean isFirstLoading = true;

	/**
	 * The enclosing activity group, which supplies the current work flow and receives this
	 * activity as its notifier.
	 */
	private WorkFlowIndexActivity parent;

	private WorkFlow workFlow = null;

	/**
	 * Shown from onPageStarted and dismissed from onPageFinished, so each page load shows it once.
	 */
	private ProgressDialog loading;

	private ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_detail);

		parent = (WorkFlowIndexActivity) this.getParent();
		workFlow = parent.getCurrentWF();
		loading = DialogFactory.getProgressDlg(this);

		//同步cookie
		HttpRemoter.syncCookies(this);

		webView = (WebView) findViewById(R.id.billWebView);
		// 设置背景
		webView.setBackgroundColor(0);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);

		// Page script reaches processHTML of this object as window.HTMLOUT.processHTML(...).
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		// 支持JS执行Alert对话框
		webView.setWebChromeClient(new WebChromeClient() {

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.show();

				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.dismiss();

			}
		});
	}

	/**
	 * Loads the detail page for the current position in the list that wfMap holds under
	 * LIST_KEY_CURRENT. Nothing loads if that list is absent. A position equal to the list size is
	 * past the last entry, so the activity finishes instead.
	 */
	@TargetApi(8)
	public void loadDetail() {
		List<WorkFlow> workflows = AppHomeActivity.wfMap
				.get(AppHomeActivity.LIST_KEY_CURRENT);
		if (workflows != null) {
			if (AppHomeActivity.CURRENT_WF_POSITION == workflows.size()) {
				this.finish();
			} else {
				// Sets the list entry's hasRead before building the URL, but the URL's hasRead
				// parameter is read from the workFlow field.
				workflows.get(AppHomeActivity.CURRENT_WF_POSITION).setHasRead(
						"10");

				// Example: assignId "a b", messageId "m1", hasRead "10" gives
				// "?assignId=a+b&messageId=m1&hasRead=10". URLEncoder turns the space into '+',
				// and hasRead is appended without encoding. A null assignId still leaves
				// "?assignId=" at the start.
				StringBuffer urlParams = new StringBuffer();
				urlParams.append("?assignId=");
				if (workFlow.getAssignId() != null) {
					urlParams
							.append(java.net.URLEncoder.encode(workFlow.getAssignId()));
				}
				if (workFlow.getMessageId() != null) {
					urlParams.append("&messageId=");
					urlParams.append(java.net.URLEncoder.encode(workFlow
							.getMessageId()));
				}

				if (workFlow.getHasRead() != null) {
					urlParams.append("&hasRead=");
					urlParams.append(workFlow.getHasRead());
				}

				String targetURL = shellContext.getServerUrl()
						+ shellContext.getAppActionContext() + "todoDetail.action"
						+ urlParams.toString();

				// 如果AssignId不存在,则根据ProcInstId查看单据详情
				if (workFlow.getAssignId() == null || "".equals(workFlow.getAssignId())) {
					StringBuffer urlParams1 = new StringBuffer();
					urlParams1.append("?procInstId=");
					urlParams1.append(java.net.URLEncoder.encode(workFlow.getProcInstId()));
					urlParams1.append("&webResponse=true");


					targetURL = shellContext.getServerUrl()
							+ shellContext.getAppActionContext() + "procInstBillDetail.action"
							+ urlParams1.toString();
				}

				//封装header信息
				Map<String,String> headMap = new HashMap<String,String>();
				headMap.put("accessToken", shellContext.getAccessToken());
				webView.loadUrl(targetURL, headMap);
			}
		}
	}

	@Override
	public void sendNotify(boolean flag) {

		// The flag is not read. Every notify takes the parent's current work flow and reloads.
		workFlow = parent.getCurrentWF();
		loadDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered again on every resume, so the parent's notifications reach the instance that
		// is in front.
		parent.setNotifier(this);
		if (isFirstLoading) {
			isFirstLoading = false;
			loadDetail();
		} else {
			// After the first load, a resume reloads only when the parent's current work flow has
			// a different assignId or process (feedback items all have an empty assignId).
			if (!TextUtils.equals(workFlow.getAssignId(),
					parent.getCurrentWF().getAssignId())
					|| !TextUtils.equals(workFlow.getProcInstId(), parent.getCurrentWF().getProcInstId())) {
				this.workFlow = parent.getCurrentWF();
				loadDetail();
			}
		}
	}

	/**
	 * 已办详细日志
	 */
	protected void flurryLogDone() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("finishdetail", "");
		FlurryAgent.logEvent("finishdetail", wanLogMap);
	}

	/**
	 * 待办详细日志
	 */
	protected void flurryLogTodo() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("tododetail", "");
		FlurryAgent.logEvent("tododetail", wanLogMap);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); // appID
	}

	@Override
	public void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}

	/**
	 * Logs HTML passed from page script and shows it in a dialog that needs OK to close. Page
	 * script calls it on a bridge thread, so the dialog is built on the UI thread.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(final String html) {
			// Runs on the WebView's JavaBridge thread, not the UI thread, which is why the dialog
			// is built through runOnUiThread.
			Log.i("html", html);
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(WorkFlowDetailActivity.this).setTitle("HTML")
							.setMessage(html).setPositiveButton(android.R.string.ok, null)
							.setCancelable(false).create().show();
				}
			});
		}
	}
}
