/*
 * Drives the screen for one workflow item taken from the shared lists in AppHomeActivity, with
 * Prev/Next navigation, action buttons along the bottom and three embedded tab activities. The
 * launching intent supplies the item's index. For items that still need action, the screen fetches
 * that item's available decisions and extra operations from the server, and the reply decides
 * which buttons show. Each button opens a child activity for a result. onActivityResult turns that
 * result into a server request, and a success dialog follows. When the dialog closes, onResume
 * calls clearData, which removes the handled item from the shared lists and moves to a
 * neighbouring one.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.eas.wf.event.ITabNotifier;
import com.dornemex.eas.wf.message.AddApproverOpinionSubmitRequest;
import com.dornemex.eas.wf.message.AddApproverOpinionSubmitResponse;
import com.dornemex.eas.wf.message.AddSignRequest;
import com.dornemex.eas.wf.message.FeedbackOpinionSubmitRequest;
import com.dornemex.eas.wf.message.FeedbackOpinionSubmitResponse;
import com.dornemex.eas.wf.message.FeedbackSubmitRequest;
import com.dornemex.eas.wf.message.FeedbackSubmitResponse;
import com.dornemex.eas.wf.message.TodoActivityInfoRequest;
import com.dornemex.eas.wf.message.TodoActivityInfoResponse;
import com.dornemex.eas.wf.message.TodoApproveRequest;
import com.dornemex.eas.wf.message.TodoApproveResponse;
import com.dornemex.eas.wf.message.TodoDeliverRequest;
import com.dornemex.eas.wf.message.TodoDeliverResponse;
import com.dornemex.eas.wf.model.wf.Active;
import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.custom.ApproveSuccessDialog;
import com.dornemex.eas.wf.ui.custom.WFIndexTabhostSupport;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看工作流的首页：
 * 
 * 有底部3个TabActivity
 * 
 * 上面切换上一个或者下一个工作流
 * 
 * 以及详情页面
 * 
 */

@SuppressWarnings("deprecation")
public class WorkFlowIndexActivity extends TabActivity implements
		OnTabChangeListener {

	public static final int TC_ID_APPROVE = 1;

	private ImageView btnForward, btnBackward, btnAgree, btnDisagreeOrDecision,
			btnMore,btnFeedback;
	/**
	 * Lets onTabChanged ignore its first call, which comes from tab setup rather than from the
	 * user.
	 */
	private boolean isInitialized = false;
	private TabHost tabHost;
	/**
	 * Set from outside through setNotifier; navigation and clearData call it to tell the tabs that
	 * currentWF changed, so it must be registered before those run.
	 */
	private ITabNotifier notifier;

	/**
	 * The item on screen; navigation and clearData replace it, always with an element of
	 * AppHomeActivity.wfMap under LIST_KEY_CURRENT.
	 */
	private WorkFlow currentWF;

	// 审批结束，返回列表的时候是否刷新数据
	private boolean isAlertBack = false;
	// 是否是审批完成的列表
	private boolean isWFDone = false;

	// 一个代办记录的详细信息，包括服务器端的一些操作，操作结果决定同意/不同意是否显示
	private TodoActivityInfoResponse todoActivityInfoResponse = new TodoActivityInfoResponse();
	
	/**
	 * Request codes for startActivityForResult; onActivityResult compares requestCode against
	 * these values.
	 */
	final public static int  WF_RESULT_FOR_AGREE = 256;
	final public static int  WF_RESULT_FOR_DISAGREE = 257;
	final public static int  WF_RESULT_FOR_MORE = 258;
	final public static int  WF_RESULT_FOR_DECISION = 259;
	final public static int  WF_RESULT_FOR_ADD_SIGN = 260;
	final public static int  WF_RESULT_FOR_SUSPECT = 261;
	final public static int  WF_RESULT_FOR_RETURN = 262;
	final public static int  WF_RESULT_FOR_FEEDBACK = 263;
	final public static int  WF_RESULT_FOR_ADD_APPROVER = 264;
	
	/**
	 * Values of the "more_type" extra returned by the operation list screen (request code
	 * WF_RESULT_FOR_MORE); onActivityResult branches on them.
	 */
	final public static int  WF_RESULT_MORE_FOR_DELIVE = 0;
	final public static int  WF_RESULT_MORE_FOR_ADD_SIGN_BEFOR = 1;
	final public static int  WF_RESULT_MORE_FOR_ADD_SIGN_AFTER = 2;
	final public static int  WF_RESULT_MORE_FOR_SUSPECT = 3;
	final public static int  WF_RESULT_MORE_FOR_RETURN = 4;
	final public static int  WF_RESULT_MORE_FOR_FEEDBACK = 5;
	final public static int  WF_RESULT_MORE_FOR_ADD_APPROVER = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_index);

		// Must come before constructTabhost, which puts currentWF into each tab's bundle; on first
		// entry currentWF is only set here.
		loadDecisionParameters();

		constructTabhost();
		initToolBars();
	}

	public void loadDecisionParameters() {
		// The position and list lookup below run only while currentWF is null, that is, on first
		// entry; after navigation or clearData currentWF is already set, so the intent's
		// "wf_position" is not applied again and only the remote info is reloaded.
		final Bundle bundle = getIntent().getExtras();
		isWFDone = bundle.getBoolean("is_wf_done");

		if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_FEEDBACK)) {
			if (null == currentWF) {
				AppHomeActivity.CURRENT_WF_POSITION = bundle
						.getInt("wf_position");
				currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
						AppHomeActivity.CURRENT_WF_POSITION);
			}
		} else {
			if (null == currentWF) {
				AppHomeActivity.CURRENT_WF_POSITION = bundle.getInt("wf_position");
				currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
						AppHomeActivity.CURRENT_WF_POSITION);
			}
			// Items in the done list and the feedback list skip the server lookup, so their
			// buttons rely on initToolBars alone.
			if (!AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_DONE)) {
				remoteLoadTodoActivityInfo(currentWF);
			}
		}
	}

	private void remoteLoadTodoActivityInfo(final WorkFlow wf) {
		// Asks the server for the operations allowed on this assignment; the reply is handled
		// asynchronously, so it can arrive after initToolBars has already run with the previous
		// response.
		TodoActivityInfoRequest req = new TodoActivityInfoRequest();
		req.setAssignId(wf.getAssignId());
		NetInterface.doHttpRemote(WorkFlowIndexActivity.this, req,
				new TodoActivityInfoResponse(),
				new AsynCallback<Response>() {
					public void callback(Response r) {
						if (r.isOk()) {
							TodoActivityInfoResponse response = (TodoActivityInfoResponse) r;
							// Only successful replies replace the stored response; on failure the
							// previous item's decisions and operations stay in place.
							todoActivityInfoResponse = response;
							refreshUI(todoActivityInfoResponse);
						}
					}
				});
	}

	/**
	 * 同意、不同意、拒绝的显示与否和更多中的选项卡
	 */
	private void refreshUI(TodoActivityInfoResponse resp) {
		// 活动类型为 4 时显示决策按钮，隐藏同意按钮
		btnAgree.setVisibility(todoActivityInfoResponse.getActivityType() == Constants.WF_DECISION_TYPE_DECISION_NODE ? View.INVISIBLE
				: View.VISIBLE);
		// The field was set to resp just before this call, so both refer to the same object; the
		// two button set-ups re-read it to rebind listeners and images for the new activity type.
		initButtonDisagree();
		initButtonOpinion();
	}

	public void initToolBars() {
		initButtonForward();
		initButtonBackward();
		initButtonDisagree();
		initButtonOpinion();
		// The feedback list puts a feedback action on the agree button; every other list gets the
		// approve action.
		if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_FEEDBACK))
			initButtonFeedback();
		else
			initButtonAgree();

		// These visibility overrides come after the init calls, which can make the buttons visible
		// again, so moving them earlier would let those calls show the buttons again.
		if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_FEEDBACK)){
			btnDisagreeOrDecision.setVisibility(View.INVISIBLE);
			btnMore.setVisibility(View.INVISIBLE);
		}
		if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_DONE)) {
			btnAgree.setVisibility(View.INVISIBLE);
			btnDisagreeOrDecision.setVisibility(View.INVISIBLE);
			btnMore.setVisibility(View.INVISIBLE);
		}
		// The first item disables Prev and the last disables Next; in a one-item list both are
		// disabled.
		if (AppHomeActivity.CURRENT_WF_POSITION == 0) {
			btnForward.setImageResource(R.drawable.wf_todo_forward_disable);
			btnForward.setClickable(false);
		}
		if (AppHomeActivity.CURRENT_WF_POSITION == AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
				.size() - 1) {
			btnBackward.setImageResource(R.drawable.wf_todo_backward_disable);
			btnBackward.setClickable(false);
		}
	}

	// 前一个审批处理
	public void initButtonForward() {
		btnForward = (ImageView) findViewById(R.id.idApproveWFForward);
		btnForward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resets the pressed image set by the touch listener below; the touch listener
				// returns false, so the click still reaches this listener.
				btnForward.setImageResource(R.drawable.wf_todo_forward_unfocus);
				gotoShowForwardWorkFlow();
			}
		});
		btnForward.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A disabled button keeps its disabled image, because only a clickable button
				// switches to the focus image.
				if (btnForward.isClickable())
					btnForward.setImageResource(R.drawable.wf_todo_forward_focus);
				return false;
			}
		});
	}

	public void gotoShowForwardWorkFlow() {
		// Finds currentWF in the current list by linear search, then steps to the previous index.
		// Example: in a list of 5 with the current item at index 3, CURRENT_WF_POSITION becomes 2
		// and index 2 becomes currentWF.
		int dataSize = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).size();
		for (int i = 0; i < dataSize; i++) {
			// When assignId is the empty string, the item is matched by procInstId; in every other
			// case it is matched by assignId.
			if(currentWF.getAssignId()!=null&&"".equals(currentWF.getAssignId())){
				if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(i)
						.getProcInstId().equals(currentWF.getProcInstId())) {
					// Already at the top, so the position stays 0, a "first item" toast shows and
					// Prev is disabled.
					if (i == 0) {
						AppHomeActivity.CURRENT_WF_POSITION = 0;
						Toast.makeText(
								WorkFlowIndexActivity.this,
								getResources().getString(
										R.string.work_flow_when_first),
								Toast.LENGTH_SHORT).show();
						btnForward
								.setImageResource(R.drawable.wf_todo_forward_disable);
						btnForward.setClickable(false);
						return;
					}
					int j = i - 1;
					if (j >= 0) {
						AppHomeActivity.CURRENT_WF_POSITION = j;
						currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
								.get(AppHomeActivity.CURRENT_WF_POSITION);
						// Reloads the server info for the new item. The toolbar is rebuilt, and
						// the notifier tells the tabs to show the new currentWF. Next is
						// re-enabled, since stepping back always leaves an item after the current
						// one.
						loadDecisionParameters();
						initToolBars();
						notifier.sendNotify(true);
						btnBackward
								.setImageResource(R.drawable.wf_todo_backward_unfocus);
						btnBackward.setClickable(true);
					}
					return;
				}
			}
			else if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(i)
					.getAssignId().equals(currentWF.getAssignId())) {
				// Same handling as the procInstId branch above, for items matched by assignId.
				if (i == 0) {
					AppHomeActivity.CURRENT_WF_POSITION = 0;
					Toast.makeText(WorkFlowIndexActivity.this,
							getResources().getString(R.string.work_flow_when_first),
							Toast.LENGTH_SHORT).show();
					btnForward
							.setImageResource(R.drawable.wf_todo_forward_disable);
					btnForward.setClickable(false);
					return;
				}
				int j = i - 1;
				if (j >= 0) {
					AppHomeActivity.CURRENT_WF_POSITION = j;
					currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
							AppHomeActivity.CURRENT_WF_POSITION);
					loadDecisionParameters();
					initToolBars();
					notifier.sendNotify(true);
					btnBackward
							.setImageResource(R.drawable.wf_todo_backward_unfocus);
					btnBackward.setClickable(true);
				}
				return;
			}
		}
	}

	// 同意处理，根据当前是否代办处理显示
	public void initButtonAgree() {
		// Opens the decision picker in agree mode with the agree decisions from the server reply;
		// the result arrives in onActivityResult under WF_RESULT_FOR_AGREE.
		btnAgree = (ImageView) findViewById(R.id.idApproveConcernAgree);
		btnAgree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnAgree.setImageResource(R.drawable.wf_todo_agree_unfocus);
				Intent opinionIntent = new Intent();

				// 启动一个弹出页面，
				// 获取操作结果：同意，不同意
				// 这个结果将决定一些后续的处理
				// 决策参数
				opinionIntent.putExtra("wf_approve_agree", true);
				// The raw ArrayList cast selects the Serializable overload of putExtra; without it
				// the list would not be sent with the intent.
				opinionIntent
						.putExtra(
								"wf_approve_decision_list",
								(ArrayList) todoActivityInfoResponse
										.getAgreeDecisionList());
				opinionIntent.setClass(WorkFlowIndexActivity.this,
						WorkFlowApproveWithDecisionActivity.class);
				startActivityForResult(opinionIntent, WF_RESULT_FOR_AGREE);
			}
		});
		btnAgree.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				btnAgree.setImageResource(R.drawable.wf_todo_agree_focus);
				return false;
			}
		});
	}

	/**
	 * 已关注的反馈
	 */
	public void initButtonFeedback() {
		// Binds to the same view as the agree button but shows the feedback images instead.
		btnAgree = (ImageView) findViewById(R.id.idApproveConcernAgree);
		btnAgree.setImageResource(R.drawable.wf_todo_feedback_unfocus);
		btnAgree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnAgree.setImageResource(R.drawable.wf_todo_feedback_unfocus);
				Intent opinionIntent = new Intent();

				// 启动一个弹出页面，填写反馈意见
				opinionIntent.putExtra("wf_approve_agree", true);
				// procInstId and iPendingFeedbackID go out with the request; remoteFeedback later
				// reads the same keys from the result bundle, so the feedback screen is expected
				// to return them.
				opinionIntent.putExtra("procInstId", currentWF.getProcInstId());
				opinionIntent.putExtra("iPendingFeedbackID", currentWF.getiPendingFeedbackID());
				opinionIntent
						.setClass(WorkFlowIndexActivity.this,
								WorkFlowApproveFeedbackActivity.class);
				startActivityForResult(opinionIntent, WF_RESULT_FOR_FEEDBACK);
			}
		});
		btnAgree.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				btnAgree.setImageResource(R.drawable.wf_todo_feedback_focus);
				return false;
			}
		});
	}

	// 不同意处理，可以选择退回之类的显示，根据当前是否代办处理显示
	public void initButtonDisagree() {
		// Visibility is reset here every time, so whichever of the two branches runs leaves the
		// button shown; initToolBars hides it again afterwards for the feedback and done lists.
		btnDisagreeOrDecision = (ImageView) findViewById(R.id.idApproveConcernDisagree);
		btnDisagreeOrDecision.setVisibility(View.VISIBLE);

		// At a decision node the button opens the decision picker, fed with the agree decision
		// list, under WF_RESULT_FOR_DECISION. Otherwise it opens the disagree picker with the
		// disagree decision list.
		if (todoActivityInfoResponse.getActivityType() != Constants.WF_DECISION_TYPE_DECISION_NODE) {
			btnDisagreeOrDecision
					.setImageResource(R.drawable.wf_todo_disagree_unfocus);
			btnDisagreeOrDecision.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnDisagreeOrDecision
							.setImageResource(R.drawable.wf_todo_disagree_unfocus);
					Intent opinionIntent = new Intent();

					// 启动一个弹出页面，
					// 获取操作结果：同意，不同意
					// 这个结果将决定一些后续的处理
					// 决策参数 不同意
					opinionIntent.putExtra("wf_approve_agree", false);
					opinionIntent
							.putExtra(
									"wf_approve_decision_list",
									(ArrayList) todoActivityInfoResponse
											.getDisagreeDecisionList());
					opinionIntent.setClass(WorkFlowIndexActivity.this,
							WorkFlowApproveWithDecisionActivity.class);
					startActivityForResult(opinionIntent,
							WF_RESULT_FOR_DISAGREE);
				}
			});
			btnDisagreeOrDecision.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					btnDisagreeOrDecision
							.setImageResource(R.drawable.wf_todo_disagree_focus);
					return false;
				}
			});
		} else if (todoActivityInfoResponse.getActivityType() == Constants.WF_DECISION_TYPE_DECISION_NODE) {
			btnDisagreeOrDecision.setVisibility(View.VISIBLE);
			btnDisagreeOrDecision
					.setImageResource(R.drawable.wf_todo_decision_unfocus);
			btnDisagreeOrDecision.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnDisagreeOrDecision
							.setImageResource(R.drawable.wf_todo_decision_unfocus);
					Intent opinionIntent = new Intent();

					// 启动一个弹出页面，选择决策
					opinionIntent
							.putExtra(
									"wf_approve_decision_list",
									(ArrayList) todoActivityInfoResponse
											.getAgreeDecisionList());
					opinionIntent.setClass(WorkFlowIndexActivity.this,
							WorkFlowDecisionActivity.class);
					startActivityForResult(opinionIntent, WF_RESULT_FOR_DECISION);
				}
			});
			btnDisagreeOrDecision.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					btnDisagreeOrDecision
							.setImageResource(R.drawable.wf_todo_decision_focus);
					return false;
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A child that finishes without a result intent is ignored, which covers a back-press in
		// most child screens.
		if (null == data)
			return;
		Bundle bundle = data.getExtras();

		// Results from the operation list are dispatched by "more_type", and each one returns
		// before the approval code below. Forward, suspend, return, feedback and add-approver send
		// only when "is_submit" is true.
		if (requestCode == WF_RESULT_FOR_MORE) {
			int moreType = bundle.getInt("more_type");
			if (moreType == WF_RESULT_MORE_FOR_DELIVE) {
				boolean isDelive = bundle.getBoolean("is_submit", false);
				if (isDelive) {
					remoteDelive(bundle);
				}
			} else if (moreType == WF_RESULT_MORE_FOR_ADD_SIGN_BEFOR) {
				caseReturnFromSignBefor(bundle);
			} else if (moreType == WF_RESULT_MORE_FOR_ADD_SIGN_AFTER) {
				// For the after-add-sign case, "approve" picks the JSON payload: agree adds the
				// opinion and decision fields, while disagree sends only the flag.
				boolean approve = bundle.getBoolean("approve");
				Log.i("WorkFlowIndexActivity", "approve:"+approve);
				if (approve) {
					caseReturnFromSignAfterAgree(bundle,approve);
				} else {
					caseReturnFromSignAfterDisagree(bundle,approve);
				}
			} else if (moreType == WF_RESULT_MORE_FOR_SUSPECT) {
				Log.i("test","type ===== "+bundle.getBoolean("is_submit",false));
				boolean isSuspect = bundle.getBoolean("is_submit", false);
				if (isSuspect) {
					remoteSuspect(bundle);
				}
			} else if (moreType == WF_RESULT_MORE_FOR_RETURN) {
				boolean isReturn = bundle.getBoolean("is_submit", false);
				if (isReturn) {
					remoteReturn(bundle);
				}
			} else if (moreType == WF_RESULT_MORE_FOR_FEEDBACK) {
				boolean isReturn = bundle.getBoolean("is_submit", false);
				if (isReturn) {
					remoteFeedbackOpinionSubmit(bundle);
				}
			}else if (moreType == WF_RESULT_MORE_FOR_ADD_APPROVER) {
				boolean isReturn = bundle.getBoolean("is_submit", false);
				if (isReturn) {
					remoteAddApproverOpinionSubmit(bundle);
				}
			}
			return;
		}else if(requestCode == WF_RESULT_FOR_FEEDBACK){
			// The feedback result is sent without checking resultCode; it only needs a non-null
			// data intent.
			remoteFeedback(bundle);
			return;
		}

		TodoApproveRequest requestApprove = new TodoApproveRequest();
		// 审批的意见
		String opinion = bundle.getString("wf_approve_opinion");
		// The decision key is read as an int here, and a missing key yields 0.
		int decision_key = bundle.getInt("decisionKey");
		String decision_value = bundle.getString("decisionValue");

		// The request is built before resultCode is checked, but it is sent only on RESULT_OK.
		TodoApproveRequest req = new TodoApproveRequest();
		req.setAssignId(currentWF.getAssignId());
		req.setAgree(true);
		req.setOpinion(opinion);
		req.setDecisionKey(decision_key);
		req.setDecisionValue(decision_value);

		switch (resultCode) {

		case RESULT_OK: {
			// 加签单独处理
				switch (requestCode) {
				// Agree sends agree=true, which remoteApprove maps to action 1.
				case WF_RESULT_FOR_AGREE:{
					flurryLogAgree();
					req.setAgree(true);
					remoteApprove(req, R.string.approve_alert_success);
					break;
				}
				// Disagree sends agree=false, which remoteApprove maps to action 2.
				case WF_RESULT_FOR_DISAGREE:{
					flurryLogDisagree();
					req.setAgree(false);
					remoteApprove(req, R.string.approve_alert_success);
					break;
				}

				// A decision also goes out with agree=false, and so with action 2; it differs from
				// a disagree only in its decisionKey and decisionValue, and in the success text it
				// shows.
				case WF_RESULT_FOR_DECISION:{
					// 处理决策的操作
					flurryLogDicision();
					req.setAgree(false);
					remoteApprove(req, R.string.decision_alert_success);
					break;
				}

				// An add-sign result under this code is ignored; add-sign requests go through the
				// WF_RESULT_FOR_MORE branch instead.
				case WF_RESULT_FOR_ADD_SIGN:
					break;

				default:
					break;
				}
			}
			break;

		case RESULT_CANCELED:
		default:
			break;

		}
	}
	
	private void remoteApprove(TodoApproveRequest req,final int successStringId) {
		// The action code comes from the agree flag alone: true gives 1 and false gives 2.
		if(req.isAgree())
			req.setAction(1);
		else
			req.setAction(2);
		// On success, the dialog is shown with needClearDate true, so the item is removed from the
		// lists when this screen resumes.
		NetInterface.doHttpRemote(this, req, new TodoApproveResponse(),
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						if (r.isOk()) {
							showOperateResultDialog(successStringId,true);
						}
					}
				});
	}
	
	/**
	 * 转发
	 */
	private void remoteDelive(Bundle b_opinion){
		flurryLogDeliver();
		// Reads the target person and the opinion from the result bundle; a missing key yields
		// null, which is then sent as is.
		String deliver_id = b_opinion.getString("deliver_id");
		String deliver_opinion = b_opinion.getString("delive_opinion");
		TodoDeliverRequest req = new TodoDeliverRequest();
		req.setAssignId(currentWF.getAssignId());
		req.setOpinion(deliver_opinion);
		req.setPersonId(deliver_id);
		// A successful forward removes the item after the dialog, as an approval does.
		NetInterface.doHttpRemote(this, req, new TodoDeliverResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showOperateResultDialog(R.string.deliver_alert_success,true);
				}
			}
		});
	}
	
	/**
	 * 挂起
	 */
	private void remoteSuspect(Bundle b_opinion){
		flurryLogSuspect();
		String opinion = b_opinion.getString("opinion");
		TodoApproveRequest req = new TodoApproveRequest();
		req.setAssignId(currentWF.getAssignId());
		req.setOpinion(opinion);
		req.setAction(3);
		req.setRapid(false);
		NetInterface.doHttpRemote(this, req, new TodoApproveResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showOperateResultDialog(R.string.approve_alert_success,true);
				}
			}
		});
	}
	
	/**
	 * 退回
	 */
	private void remoteReturn(Bundle b_opinion){
		flurryLogReturn();
		String opinion = b_opinion.getString("opinion");
		TodoApproveRequest req = new TodoApproveRequest();
		req.setAssignId(currentWF.getAssignId());
		req.setOpinion(opinion);
		req.setAction(4);
		req.setRapid(false);
		NetInterface.doHttpRemote(this, req, new TodoApproveResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showOperateResultDialog(R.string.approve_alert_success,true);
				}
			}
		});
	}
	
	/**
	 * 反馈信息
	 */
	private void remoteFeedback(Bundle b_opinion){
		flurryLogFeedback();
		// Unlike the other actions, this request is keyed by procInstId and the pending-feedback
		// id from the result, not by currentWF's assignId.
		String opinion = b_opinion.getString("opinion");
		FeedbackSubmitRequest req = new FeedbackSubmitRequest();
		req.setProcInstId(b_opinion.getString("procInstId"));
		req.setOpinion(opinion);
		req.setiPendingFeedbackID(b_opinion.getInt("iPendingFeedbackID"));
		NetInterface.doHttpRemote(this, req, new FeedbackSubmitResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showOperateResultDialog(R.string.approve_alert_success,true);
				}
			}
		});
	}
	/**
	 * 提交人员--反馈信息
	 */
	private void remoteFeedbackOpinionSubmit(Bundle b_opinion){
		flurryLogFeedbackSubmit();
		// Sends an opinion addressed to the chosen person. Its success dialog does not set
		// isAlertBack, so the item stays in the list.
		String opinion = b_opinion.getString("opinion");
		String personId = b_opinion.getString("person_id");
		String assignId = currentWF.getAssignId();
		FeedbackOpinionSubmitRequest req = new FeedbackOpinionSubmitRequest();
		req.setAssignId(assignId);
		req.setOpinion(opinion);
		req.setPersonId(personId);
		NetInterface.doHttpRemote(this, req, new FeedbackOpinionSubmitResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showFeedbackSubmitResultDialog(R.string.feedback_alert_success);
				}
			}
		});
	}
	
	/**
	 * 提交人员--加审批人
	 */
	private void remoteAddApproverOpinionSubmit(Bundle b_opinion){
		flurryLogFeedbackSubmit();
		// Adds the chosen person as an approver on this task; currentWF's assignId is sent as the
		// task number. As with feedback, the item stays in the list afterwards.
		String personId = b_opinion.getString("person_id");
		String personName = b_opinion.getString("person_name");
		String assignId = currentWF.getAssignId();
		AddApproverOpinionSubmitRequest req = new AddApproverOpinionSubmitRequest();
		req.setsActivyDestUserID(personId);
		req.setsActivyDestUserName(personName);
		req.setsTaskNO(assignId);
		NetInterface.doHttpRemote(this, req, new AddApproverOpinionSubmitResponse(),new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showFeedbackSubmitResultDialog(R.string.add_approver_alert_success);
				}
			}
		});
	}
	
	/**
	 * 提交加签
	 */
	private void remoteAddSign(String signMsg) {
		AddSignRequest req = new AddSignRequest();
		req.setSignJson(signMsg);
		NetInterface.doHttpRemote(this, req, new TodoApproveResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk()) {
					showOperateResultDialog(R.string.add_sign_success, true);
				}
			}
		});
	}

	/**
	 * 前置加签时的处理
	 * 
	 * @param b_opinion
	 */
	private void caseReturnFromSignBefor(Bundle b_opinion) {
		// Builds the add-sign payload: assignId, the two modes, and actDefs. Each entry of actDefs
		// holds actName, the current title as message, and a performers array of
		// personId/personName. Example: two activities with one person each give an actDefs array
		// of two objects, each with a one-entry performers array.
		String appendMode = b_opinion.getString("appendMode");
		String routeMode = b_opinion.getString("routeMode");
		@SuppressWarnings("unchecked")
		ArrayList<Active> actDefs = (ArrayList<Active>) b_opinion
				.getSerializable("actDefs");
		// Every activity entry gets the same message, currentWF's title.
		JSONObject signJson = new JSONObject();
		try {
			signJson.put("assignId", currentWF.getAssignId());
			signJson.put("appendMode", appendMode);
			signJson.put("routeMode", routeMode);
			JSONArray actArray = new JSONArray();
			for (int i = 0; i < actDefs.size(); i++) {
				Active active = actDefs.get(i);
				JSONObject actObj = new JSONObject();
				actObj.put("actName", active.getActiveName());
				actObj.put("message", currentWF.getTitle());
				JSONArray performers = new JSONArray();
				for (int j = 0; j < active.getPersons().size(); j++) {
					Person person = active.getPersons().get(j);
					JSONObject personObj = new JSONObject();
					personObj.put("personId", person.getPersonId());
					personObj.put("personName", person.getName());
					performers.put(personObj);
				}
				actObj.put("performers", performers);
				actArray.put(actObj);
			}
			signJson.put("actDefs", actArray);
		} catch (JSONException e) {
			// On a JSONException the error is only logged, and whatever was built so far is still
			// serialized and sent.
			Log.i("WorkFlowIndexActivity", "前置加签错误。。。");
		}

		String signMsg = signJson.toString();
		Log.i("WorkFlowIndexActivity", signMsg);
		remoteAddSign(signMsg);
	}

	/**
	 * 后置加签审批同意的处理
	 * 
	 * @param b_opinion
	 */
	private void caseReturnFromSignAfterAgree(Bundle b_opinion, boolean approve) {
		// Same layout as the before-add-sign payload, plus approve, opinion and both decision
		// fields; the decision fields are read as strings here.
		String appendMode = b_opinion.getString("appendMode");
		String routeMode = b_opinion.getString("routeMode");
		@SuppressWarnings("unchecked")
		ArrayList<Active> actDefs = (ArrayList<Active>) b_opinion
				.getSerializable("actDefs");
		String opinion = b_opinion.getString("opinion");
		String decisionKey = b_opinion.getString("decisionKey");
		String decisionValue = b_opinion.getString("decisionValue");

		JSONObject signJson = new JSONObject();
		try {
			signJson.put("assignId", currentWF.getAssignId());
			signJson.put("appendMode", appendMode);
			signJson.put("routeMode", routeMode);
			signJson.put("approve", approve);
			signJson.put("opinion", opinion);
			signJson.put("decisionKey", decisionKey);
			signJson.put("decisionValue", decisionValue);

			JSONArray actArray = new JSONArray();
			for (int i = 0; i < actDefs.size(); i++) {
				Active active = actDefs.get(i);
				JSONObject actObj = new JSONObject();
				actObj.put("actName", active.getActiveName());
				actObj.put("message", currentWF.getTitle());
				JSONArray performers = new JSONArray();
				for (int j = 0; j < active.getPersons().size(); j++) {
					Person person = active.getPersons().get(j);
					JSONObject personObj = new JSONObject();
					personObj.put("personId", person.getPersonId());
					personObj.put("personName", person.getName());
					performers.put(personObj);
				}
				actObj.put("performers", performers);
				actArray.put(actObj);
			}
			signJson.put("actDefs", actArray);
		} catch (JSONException e) {
			Log.i("WorkFlowIndexActivity", "后置加签审批同意错误。。。");
		}

		String signMsg = signJson.toString();
		Log.i("WorkFlowIndexActivity", signMsg);
		remoteAddSign(signMsg);
	}

	/**
	 * 后置加签审批不同意的处理
	 * 
	 * @param b_opinion
	 */
	private void caseReturnFromSignAfterDisagree(Bundle b_opinion,
			boolean approve) {
		// Same layout as the before-add-sign payload, plus only the approve flag, which here is
		// always false because onActivityResult calls this branch only when approve is false.
		String appendMode = b_opinion.getString("appendMode");
		String routeMode = b_opinion.getString("routeMode");
		@SuppressWarnings("unchecked")
		ArrayList<Active> actDefs = (ArrayList<Active>) b_opinion
				.getSerializable("actDefs");

		JSONObject signJson = new JSONObject();
		try {
			signJson.put("assignId", currentWF.getAssignId());
			signJson.put("appendMode", appendMode);
			signJson.put("routeMode", routeMode);
			signJson.put("approve", approve);

			JSONArray actArray = new JSONArray();
			for (int i = 0; i < actDefs.size(); i++) {
				Active active = actDefs.get(i);
				JSONObject actObj = new JSONObject();
				actObj.put("actName", active.getActiveName());
				actObj.put("message", currentWF.getTitle());

				JSONArray performers = new JSONArray();
				for (int j = 0; j < active.getPersons().size(); j++) {
					Person person = active.getPersons().get(j);
					JSONObject personObj = new JSONObject();
					personObj.put("personId", person.getPersonId());
					personObj.put("personName", person.getName());
					performers.put(personObj);
				}
				actObj.put("performers", performers);
				actArray.put(actObj);
			}
			signJson.put("actDefs", actArray);

		} catch (JSONException e) {
			Log.i("WorkFlowIndexActivity", "后置加签审批不同意错误。。。");
		}

		String signMsg = signJson.toString();
		Log.i("WorkFlowIndexActivity", signMsg);
		remoteAddSign(signMsg);
	}

	// 更多按钮处理
	public void initButtonOpinion() {
		// Opens the operation list with the extra operations and the agree decisions, and the
		// result comes back under WF_RESULT_FOR_MORE.
		btnMore = (ImageView) findViewById(R.id.idApproveConcernOpinion);
		btnMore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnMore.setImageResource(R.drawable.wf_todo_more_unfocus);
				Intent opIntent = new Intent();
				opIntent.putExtra("wf_approve_operation_list",
						(ArrayList) todoActivityInfoResponse
								.getOtherOpList());
				opIntent.putExtra("wf_approve_decision_list",
						(ArrayList) todoActivityInfoResponse
								.getAgreeDecisionList());
				opIntent.setClass(WorkFlowIndexActivity.this,
						WorkFlowOperationListActivity.class);
				startActivityForResult(opIntent, WF_RESULT_FOR_MORE);
			}
		});
		btnMore.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				btnMore.setImageResource(R.drawable.wf_todo_more_focus);
				return false;
			}
		});
		// The button shows only when the server offered at least one extra operation; initToolBars
		// still hides it on the feedback and done lists.
		if (todoActivityInfoResponse.getOtherOpList().size() > 0)
			btnMore.setVisibility(View.VISIBLE);
		else
			btnMore.setVisibility(View.INVISIBLE);
		Log.d("test",
				"size==="
						+ todoActivityInfoResponse.getOtherOpList().size());
	}

	// 回退到上一个审批状态
	public void initButtonBackward() {
		btnBackward = (ImageView) findViewById(R.id.idApproveWFBackward);
		// The image is reset on every rebuild; clickability is left as it was, so only navigation
		// or initToolBars changes it.
		btnBackward.setImageResource(R.drawable.wf_todo_backward_unfocus);
		btnBackward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnBackward.setImageResource(R.drawable.wf_todo_backward_unfocus);
				gotoShowBackwardWorkFlow();
			}
		});
		btnBackward.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (btnBackward.isClickable())
					btnBackward.setImageResource(R.drawable.wf_todo_backward_focus);
				return false;
			}
		});
	}

	public void gotoShowBackwardWorkFlow() {
		// Steps to the next index. The last-index check runs at the top of every iteration, before
		// any match. Example: size 3 with the current item at index 1 matches at i=1 and moves to
		// index 2. With the current item at index 2, the loop reaches i=2, shows the "last item"
		// toast and disables Next.
		int dataSize = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).size();
		for (int i = 0; i < dataSize; i++) {
			if(i==dataSize-1){
				AppHomeActivity.CURRENT_WF_POSITION = dataSize - 1;
				Toast.makeText(
						WorkFlowIndexActivity.this,
						getResources().getString(
								R.string.work_flow_when_last),
						Toast.LENGTH_SHORT).show();
				btnBackward
						.setImageResource(R.drawable.wf_todo_backward_disable);
				btnBackward.setClickable(false);
				return;
			}
			// Items are matched as in gotoShowForwardWorkFlow: by procInstId when assignId is the
			// empty string, otherwise by a non-null assignId.
			if(currentWF.getAssignId()!=null&&"".equals(currentWF.getAssignId())){
				if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(i)
						.getProcInstId().equals(currentWF.getProcInstId())) {
					// Moves to i+1, reloads the item and the toolbar, notifies the tabs, and
					// re-enables Prev, since an item now lies before the current one.
					int j = i + 1;
					if (j < dataSize) {
						AppHomeActivity.CURRENT_WF_POSITION = j;
						currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
								.get(AppHomeActivity.CURRENT_WF_POSITION);
						loadDecisionParameters();
						initToolBars();
						notifier.sendNotify(true);
						btnForward
								.setImageResource(R.drawable.wf_todo_forward_unfocus);
						btnForward.setClickable(true);
					}
					return;
				}
			}
			else if (currentWF.getAssignId()!=null&&AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
					.get(i).getAssignId().equals(currentWF.getAssignId())) {
					int j = i + 1;
					if (j < dataSize) {
						AppHomeActivity.CURRENT_WF_POSITION = j;
						currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
								.get(AppHomeActivity.CURRENT_WF_POSITION);
						loadDecisionParameters();
						initToolBars();
						notifier.sendNotify(true);
						btnForward
								.setImageResource(R.drawable.wf_todo_forward_unfocus);
						btnForward.setClickable(true);
					}
					return;
				}
		}
	}

	public void constructTabhost() {

		// 进入工作流明细，意见，附件
		Bundle bundle = new Bundle();
		// Each tab receives currentWF under "pendingConcern" when the tabs are built. Navigation
		// changes it later only through the notifier.
		bundle.putSerializable("pendingConcern", currentWF);

		tabHost = getTabHost();
		// The listener is registered before any tab is added. Adding the first tab selects it and
		// fires onTabChanged, which is why that method skips its first call.
		tabHost.setOnTabChangedListener(this);
		// The feedback list puts the approval record first and the detail second; other lists use
		// the reverse order. The ids tab_item_1 and tab_item_2 therefore name different screens
		// depending on the list.
		if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_FEEDBACK)){
			Intent intentRecord = new Intent(this, WorkFlowApproveRecordActivity.class);
			intentRecord.putExtras(bundle);
			tabHost.addTab(tabHost.newTabSpec("tab_item_1")
					.setIndicator(AndroidUtils.s(R.string.work_flow_tab_record))
					.setContent(intentRecord));

			Intent intentDetail = new Intent(this, WorkFlowDetailActivity.class);
			intentDetail.putExtras(bundle);
			tabHost.addTab(tabHost.newTabSpec("tab_item_2")
					.setIndicator(AndroidUtils.s(R.string.work_flow_tab_detail))
					.setContent(intentDetail));
			
		}else {
			Intent intentDetail = new Intent(this, WorkFlowDetailActivity.class);
			intentDetail.putExtras(bundle);
			tabHost.addTab(tabHost.newTabSpec("tab_item_1")
					.setIndicator(AndroidUtils.s(R.string.work_flow_tab_detail))
					.setContent(intentDetail));
			Intent intentRecord = new Intent(this, WorkFlowApproveRecordActivity.class);
			intentRecord.putExtras(bundle);
			tabHost.addTab(tabHost.newTabSpec("tab_item_2")
					.setIndicator(AndroidUtils.s(R.string.work_flow_tab_record))
					.setContent(intentRecord));
			
		}

		// The attachments tab is always third, with id tab_item_3.
		Intent intentAttachement = new Intent(this,
				WorkFlowAttachementsActivity.class);
		intentAttachement.putExtras(bundle);
		tabHost.addTab(tabHost.newTabSpec("tab_item_3")
				.setIndicator(AndroidUtils.s(R.string.work_flow_tab_attachement))
				.setContent(intentAttachement));

		tabHost.setCurrentTab(0);
		// After the tabs are built, WFIndexTabhostSupport.support receives the TabHost and this
		// activity.
		WFIndexTabhostSupport.support(tabHost, this);
	}

	/**
	 * Must be called before any navigation, clearData or refreshed item, since all of them call
	 * notifier.sendNotify.
	 */
	public void setNotifier(ITabNotifier noti) {
		this.notifier = noti;
	}

	public WorkFlow getCurrentWF() {
		return currentWF;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Swallows the first call only. Later tab switches go to
		// WFIndexTabhostSupport.supportWhenChange with the tab id.
		if (!isInitialized) {
			isInitialized = true;
			return;
		}
		WFIndexTabhostSupport.supportWhenChange(tabHost, this, tabId);
	}

	/**
	 * Returns the "is_wf_done" flag, taken from the launching intent.
	 */
	public boolean isDone() {
		return isWFDone;
	}

	public void clearData() {
		// Removes the handled item from the shared lists and shows a neighbour in its place. Items
		// with an empty assignId are matched by procInstId, all others by assignId.
		String cid = currentWF.getAssignId();
		int size = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).size();
		// In this branch the item at the same index is also removed from the feedback list in
		// feedbackMap.
		if (cid != null && "".equals(cid)) {
			cid = currentWF.getProcInstId();
			for (int i = 0; i < size; i++) {
				if (cid.equals(AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
						.get(i).getProcInstId())) {
					// When the item is the only one, it is removed and the screen closes.
					if (size == 1) {
						AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).remove(i);
						AppHomeActivity.feedbackMap.get(AppHomeActivity.LIST_KEY_FEEDBACK).remove(i);
						finish();
					} else {
						// When the item is last, the previous item is shown and the position drops
						// by one. Example: size 4 with i=3 moves to index 2.
						if (i == size - 1) {
							currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
									i - 1);
							AppHomeActivity.CURRENT_WF_POSITION = i - 1;
						} else {
							// Otherwise the next item is shown and the position stays the same,
							// because removing index i shifts it into i. Example: size 4 with i=1
							// shows old index 2, which becomes the new index 1.
							currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
									i + 1);
						}
						AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).remove(i);
						AppHomeActivity.feedbackMap.get(AppHomeActivity.LIST_KEY_FEEDBACK).remove(i);
						// This runs after the removal, so the toolbar's last-index check uses the
						// new size.
						loadDecisionParameters();
						initToolBars();
						notifier.sendNotify(true);
					}
					return;
				}
			}
		}else{
			// Items are compared with TextUtils.equals, so a null assignId matches only another
			// null.
			for (int i = 0; i < size; i++) {
				if (TextUtils.equals(cid, AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT)
						.get(i).getAssignId())) {
					// In the single-item case there is no break, so the loop and the category
					// cleanup below still run; finish() only schedules closing the screen.
					if (size == 1) {
						AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).remove(i);
						finish();
					} else {
						if (i == size - 1) {
							currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
									i - 1);
							AppHomeActivity.CURRENT_WF_POSITION = i - 1;
						} else {
							currentWF = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(
									i + 1);
						}
						AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).remove(i);
						loadDecisionParameters();
						initToolBars();
						notifier.sendNotify(true);
						break;
					}
				}
			}
			// 同时从其他分类列表中移除该记录
			if(AppHomeActivity.LIST_KEY_CURRENT.equals(Constants.ALL_WF_CATEGORY_NAME)){
				// When viewing the all-items list, the item is also removed from the first other
				// category list that holds its assignId. The all list has already lost it, so the
				// search moves on to the other categories.
				Set<String> key = AppHomeActivity.wfMap.keySet();
				for(String keyCat:key){
					boolean hasFind = false;
					int sizeWF = AppHomeActivity.wfMap.get(keyCat).size();
					for (int i = 0; i < sizeWF; i++) {
						if (TextUtils.equals(cid, AppHomeActivity.wfMap.get(keyCat)
								.get(i).getAssignId())) {
							AppHomeActivity.wfMap.get(keyCat).remove(i);
							hasFind = true;
							break;
						}
					}
					if(hasFind)
						break;
				}
			} else {
				// From any other category, the matching entry is removed from the all-items list
				// instead.
				int sizeWF = AppHomeActivity.wfMap.get(Constants.ALL_WF_CATEGORY_NAME).size();
				for (int i = 0; i < sizeWF; i++) {
					if (TextUtils.equals(cid, AppHomeActivity.wfMap.get(Constants.ALL_WF_CATEGORY_NAME)
							.get(i).getAssignId())) {
						AppHomeActivity.wfMap.get(Constants.ALL_WF_CATEGORY_NAME).remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * @param stringId
	 * @param needClearDate
	 */
	private void showOperateResultDialog(int stringId,boolean needClearDate) {
		// Runs before clearData, so the list still holds the handled item. Example: size 5 with
		// the position at 4 gives the "no next record" text; the position at 2 gives approve_next;
		// an empty list gives approve_all_done.
		Intent gotoDialog = new Intent();
		gotoDialog.putExtra("success_message", AndroidUtils.s(stringId));
		List<WorkFlow> delay_workflows = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT);
		if (delay_workflows.size() > 0) {
			if (AppHomeActivity.CURRENT_WF_POSITION == delay_workflows.size() - 1) {
				gotoDialog.putExtra(
						"extra_message",
						"没有下一条审批记录");
			} else {
				gotoDialog.putExtra("extra_message",
						getResources().getString(R.string.approve_next));
			}
		} else {
			gotoDialog.putExtra("extra_message",
					getResources().getString(R.string.approve_all_done));
		}
		gotoDialog.setClass(WorkFlowIndexActivity.this,
				ApproveSuccessDialog.class);
		WorkFlowIndexActivity.this.startActivity(gotoDialog);
		// When true, onResume calls clearData once the dialog closes and this screen is shown
		// again.
		isAlertBack = needClearDate;
	}

	/**
	 * @param stringId
	 */
	private void showFeedbackSubmitResultDialog(int stringId) {
		Intent gotoDialog = new Intent();
		gotoDialog.putExtra("success_message", AndroidUtils.s(stringId));
		gotoDialog.setClass(WorkFlowIndexActivity.this,
				ApproveSuccessDialog.class);
		WorkFlowIndexActivity.this.startActivity(gotoDialog);
		// Leaves isAlertBack false, so onResume keeps the current item.
		isAlertBack = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes this screen directly, and false is returned after finish().
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isAlertBack) {
			// The flag is cleared before clearData runs, so each successful operation removes
			// exactly one item even if onResume runs again.
			isAlertBack = false;
			clearData();
		}
	}

	public boolean isAlertBack() {
		return isAlertBack;
	}

	public void setAlertBack(boolean isAlertBack) {
		this.isAlertBack = isAlertBack;
	}
	
	protected void flurryLogFinishDetail() {
		// Each Flurry helper logs one named event with a single-entry parameter map whose value is
		// empty.
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("finishdetail", "");
		FlurryAgent.logEvent("finishattdetail", wanLogMap);
	}

	protected void flurryLogDeliver() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("forward", "");
		FlurryAgent.logEvent("forward", wanLogMap);
	}

	
	protected void flurryLogSuspect() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("suspect", "");
		FlurryAgent.logEvent("suspect", wanLogMap);
	}
	
	protected void flurryLogReturn() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("return", "");
		FlurryAgent.logEvent("return", wanLogMap);
	}
	
	protected void flurryLogFeedback() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("return", "");
		FlurryAgent.logEvent("feedback", wanLogMap);
	}
	
	protected void flurryLogFeedbackSubmit() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("return", "");
		FlurryAgent.logEvent("feedbacksubmit", wanLogMap);
	}
	
	protected void flurryLogDicision() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("decision", "");
		FlurryAgent.logEvent("decision", wanLogMap);
	}

	protected void flurryLogDisagree() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("disagree", "");
		FlurryAgent.logEvent("disagree", wanLogMap);
	}

	protected void flurryLogAgree() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("agree", "");
		FlurryAgent.logEvent("agree", wanLogMap);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Starts a Flurry analytics session each time the screen starts.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onDestroy() {
		// stop the session
		FlurryAgent.onEndSession(this);
		// The Flurry session is ended before the superclass tears the activity down.
		super.onDestroy();
	}
	
}
