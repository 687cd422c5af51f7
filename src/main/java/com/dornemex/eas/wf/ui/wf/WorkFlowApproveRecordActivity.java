/*
 * Shows the approval history of the workflow that the hosting WorkFlowIndexActivity currently
 * holds. It fetches that history from the server and draws each record with its nested feedback
 * questions and their replies. onResume registers the activity as the parent's notifier and loads
 * on the first resume or when the parent's workflow changes, while sendNotify reloads
 * unconditionally. loadRecord binds a fresh adapter to the shared approveRecordList and starts the
 * request, whose callback refills that list and notifies the adapter. Each nested ListView is
 * stretched to the full height of its rows.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.event.ITabNotifier;
import com.dornemex.eas.wf.message.ApproveHistoryRequest;
import com.dornemex.eas.wf.message.ApproveHistoryResponse;
import com.dornemex.eas.wf.model.wf.ApproveRecord;
import com.dornemex.eas.wf.model.wf.FeedbackDetail;
import com.dornemex.eas.wf.model.wf.FeedbackInfo;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowApproveRecordActivity extends Activity implements ITabNotifier {

	public final static int REQUEST_CODE_LOAD_RECORD = 1;

	private ListView listView;
	private CommonsListAdapter<ApproveRecord> adapter;
	private CommonsListAdapter.IViewCreater<ApproveRecord> viewCreater = new ViewCreater();
	private CommonsListAdapter.IViewCreater<FeedbackInfo> viewCreaterInfo = new ViewCreaterInfo();
	private CommonsListAdapter.IViewCreater<FeedbackDetail> viewCreaterDetail = new ViewCreaterDetail();
	private List<ApproveRecord> approveRecordList = new ArrayList<ApproveRecord>();
	private WorkFlowIndexActivity parent;
	/**
	 * The workflow whose history is shown. Its assignment id and process instance id go into the
	 * request and are compared with the parent's on each resume.
	 */
	private WorkFlow pendingConcern = null;
	/**
	 * Set to false on the first resume, so later resumes reload only on a change.
	 */
	private boolean isFirstLoading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_approve_record);

		// The activity must run as a child of WorkFlowIndexActivity: getParent is cast to it and
		// its current workflow is read at once, before any load.
		parent = (WorkFlowIndexActivity) this.getParent();
		pendingConcern = parent.getCurrentWF();
	}

	public void loadRecord() {
		// A new adapter is made on every load, but always over the same list instance, which the
		// request callback later clears and refills.
		adapter = new CommonsListAdapter<ApproveRecord>(this, approveRecordList);
		adapter.setViewCreater(viewCreater);
		listView = (ListView) this.findViewById(R.id.approveRecordList);

		listView.setSelector(getResources().getDrawable(
				R.drawable.work_flow_selected_selector));
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setCacheColorHint(0);

		remoteLoadApproveHistory();
	}

	public void loadFeedbackInfo(ListView listInfoView,
			List<FeedbackInfo> feedbackInfoList) {
		CommonsListAdapter<FeedbackInfo> adapterInfo = new CommonsListAdapter<FeedbackInfo>(this,
				feedbackInfoList);
		adapterInfo.setViewCreater(viewCreaterInfo);
		listInfoView.setAdapter(adapterInfo);
		listInfoView.setCacheColorHint(0);
		listInfoView.setDivider(null);
		listInfoView.setCacheColorHint(0);

		// Fixes the nested list's height to the sum of its rows, so every feedback entry is shown
		// at once within the enclosing record row.
		setListViewHeight(listInfoView);
		adapterInfo.notifyDataSetChanged();
	}

	public void loadFeedbackDetail(ListView listDetailView,
			List<FeedbackDetail> feedbackDetailList) {
		CommonsListAdapter<FeedbackDetail> adapterDetail = new CommonsListAdapter<FeedbackDetail>(this,
				feedbackDetailList);
		adapterDetail.setViewCreater(viewCreaterDetail);
		listDetailView.setAdapter(adapterDetail);
		listDetailView.setCacheColorHint(0);
		listDetailView.setDivider(null);
		listDetailView.setCacheColorHint(0);

		setListViewHeight(listDetailView);
		adapterDetail.notifyDataSetChanged();
	}

	private void remoteLoadApproveHistory() {
		ApproveHistoryRequest req = new ApproveHistoryRequest();
		req.setAssignId(pendingConcern.getAssignId());
		req.setProcInstId(pendingConcern.getProcInstId());
		NetInterface.doHttpRemote(this, req, new ApproveHistoryResponse(),
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						// Only an OK response touches the list; on failure the rows already shown
						// stay as they were.
						if (r.isOk()) {
							// One analytics event per history load, named by whether the parent is
							// showing a done or a to-do item.
							if (parent.isDone()) {
								flurryLogDone();
							} else {
								flurryLogTodo();
							}

							ApproveHistoryResponse resp = (ApproveHistoryResponse) r;
							approveRecordList.clear();
							approveRecordList
									.addAll(resp.getApproveRecordList());

							// An empty result is replaced by one placeholder record built from two
							// string resources, so the list shows one message row rather than
							// nothing.
							if (approveRecordList.size() == 0) {
								approveRecordList.clear();
								approveRecordList
										.add(new ApproveRecord("",
												getResources()
														.getString(
																R.string.work_flow_approve_record_empty_result),
												"",
												getResources()
														.getString(
																R.string.work_flow_approve_record_no_record),
												"", ""));
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void sendNotify(boolean flag) {
		// Called by the parent through the notifier registered in onResume. It always reloads,
		// without the change check that onResume does.
		pendingConcern = parent.getCurrentWF();
		loadRecord();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here, before the load check, lets the parent call sendNotify on this
		// activity.
		parent.setNotifier(this);
		// History is loaded on the first resume. After that it reloads only when the parent's
		// current assignment id or process differs from the one last loaded.
		if (isFirstLoading) {
			isFirstLoading = false;
			loadRecord();
		} else if (!TextUtils.equals(pendingConcern.getAssignId(), parent
				.getCurrentWF().getAssignId())
				|| !TextUtils.equals(pendingConcern.getProcInstId(), parent.getCurrentWF().getProcInstId())) {
			pendingConcern = parent.getCurrentWF();
			loadRecord();
		}
	}

	protected void flurryLogDone() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("finishapprhistory", "");
		FlurryAgent.logEvent("finishapprhistory", wanLogMap);
	}

	protected void flurryLogTodo() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("todoapprhistory", "");
		FlurryAgent.logEvent("todoapprhistory", wanLogMap);
	}

	/*
	 * 审批历史视图视图创建方式
	 */
	public class ViewCreater implements
			CommonsListAdapter.IViewCreater<ApproveRecord> {

		@Override
		public View createView(Context context,
				List<ApproveRecord> approveRecords, int position,
				View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.work_flow_approve_record_item, null);

			// A record whose result is "empty" hides the node name and time box and shows only the
			// opinion line. Any other result fills in the approver, node name, time and icon.
			if (!("empty".equals(approveRecords.get(position).getResult()))) {
				TextView approver = (TextView) linearLayout
						.findViewById(R.id.approveRecordApprover);
				approver.setText(approveRecords.get(position).getApprover());

				TextView nodeName = (TextView) linearLayout
						.findViewById(R.id.approveRecordNodeName);
				if (approveRecords.get(position).getActdefname() != null) {
					nodeName.setText(approveRecords.get(position)
							.getActdefname());
				}

				TextView time = (TextView) linearLayout
						.findViewById(R.id.approveRecordTime);
				time.setText(approveRecords.get(position).getAppTime());

				ImageView resultIcon = (ImageView) linearLayout
						.findViewById(R.id.approveRecordResult);

				// The pass icon is used only when the result equals the literal '同意'. Any other
				// result except the text "null" gets the dispass icon, and "null" keeps the
				// layout's default image.
				if ("同意".equals(approveRecords.get(position).getResult())) {
					resultIcon
							.setImageResource(R.drawable.work_flow_approve_record_pass);
				} else if (!("null".equals(approveRecords.get(position)
						.getResult()))) {
					resultIcon
							.setImageResource(R.drawable.work_flow_approve_record_dispass);
				}
			} else {
				((TextView) linearLayout
						.findViewById(R.id.approveRecordNodeName))
						.setVisibility(View.GONE);
				((LinearLayout) linearLayout
						.findViewById(R.id.approveRecordNodeTimeBox))
						.setVisibility(View.GONE);
			}

			TextView opinion = (TextView) linearLayout
					.findViewById(R.id.approveRecordOpinion);

			StringBuffer sb = new StringBuffer();
			// Builds "(result):opinion"; for example, result "R" and opinion "ok" give "(R):ok". A
			// result of the text "null" leaves the line empty.
			if (!("null".equals(approveRecords.get(position).getResult()))) {
				sb.append("(");
				sb.append(approveRecords.get(position).getResult());
				sb.append("):");
				sb.append(approveRecords.get(position).getOpinion());
			}
			opinion.setText(sb.toString());

			// 反馈的相关信息
			if (approveRecords.get(position).getFeedbackInfoList() != null
					&& approveRecords.get(position).getFeedbackInfoList().size() > 0) {
				ListView listInfoView = (ListView) linearLayout
						.findViewById(R.id.feedbackInfoList);
				loadFeedbackInfo(listInfoView, approveRecords.get(position)
						.getFeedbackInfoList());
			}
			return linearLayout;
		}

	}

	/*
	 * 反馈信息视图创建方式
	 */
	public class ViewCreaterInfo implements
			CommonsListAdapter.IViewCreater<FeedbackInfo> {

		@Override
		public View createView(Context context,
				List<FeedbackInfo> feedbackInfoList, int position,
				View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.work_flow_feedback_info_item, null);

			TextView feedbackConsultant = (TextView) linearLayout
					.findViewById(R.id.feedbackInfoConsultant);
			feedbackConsultant.setText(feedbackInfoList.get(position)
					.getsConsultant());

			TextView question = (TextView) linearLayout
					.findViewById(R.id.feedbackInfoQuestion);
			question.setText(feedbackInfoList.get(position).getsQuestion());

			TextView time = (TextView) linearLayout
					.findViewById(R.id.feedbackInfoConsTime);
			time.setText(feedbackInfoList.get(position).getsConsTime());

			ImageView statusIcon = (ImageView) linearLayout
					.findViewById(R.id.feedbackStatusImage);

			// Red marks the feedback whose consult id matches the current workflow's, and blue
			// marks every other one, including when the workflow has no consult id.
			if ((pendingConcern.getiConsultID() != null)
					&& (pendingConcern.getiConsultID()).equals(feedbackInfoList
							.get(position).getiConsultID())) {
				statusIcon.setImageResource(R.drawable.wenhao_red);
			} else {
				statusIcon.setImageResource(R.drawable.wenhao_blue);
			}

			// 反馈明细
			if (feedbackInfoList.get(position).getFeedbackDetailList() != null
					&& feedbackInfoList.get(position).getFeedbackDetailList().size() > 0) {
				ListView listDetailView = (ListView) linearLayout
						.findViewById(R.id.feedbackDetailList);
				loadFeedbackDetail(listDetailView,
						feedbackInfoList.get(position).getFeedbackDetailList());
			}

			return linearLayout;
		}

	}

	/*
	 * 反馈日志视图创建方式
	 */
	public class ViewCreaterDetail implements
			CommonsListAdapter.IViewCreater<FeedbackDetail> {

		@Override
		public View createView(Context context,
				List<FeedbackDetail> feedbackDetailList, int position,
				View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.work_flow_feedback_detail_item, null);

			TextView feedbackConsultant = (TextView) linearLayout
					.findViewById(R.id.feedbackDetailConsultant);
			feedbackConsultant.setText(feedbackDetailList.get(position)
					.getsFeedBackUser());

			TextView question = (TextView) linearLayout
					.findViewById(R.id.feedbackDetailQuestion);
			question.setText(feedbackDetailList.get(position)
					.getsFeedBackCommon());

			TextView time = (TextView) linearLayout
					.findViewById(R.id.feedbackDetailConsTime);
			time.setText(feedbackDetailList.get(position).getsFeedBackTime());

			return linearLayout;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts an analytics session when the activity becomes visible; onDestroy closes it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}

	/**
	 * Sums the measured heights of all rows and fixes the list's height to that total; for
	 * example, rows of 40, 40 and 60 pixels give 140. measure(0, 0) passes unspecified specs, so
	 * each row reports its natural size. The divider term adds nothing for the lists sized here,
	 * because their divider was set to null. With no adapter, the height is left unchanged.
	 */
	private void setListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (la != null) {
			int h = 0;

			int cnt = la.getCount();
			for (int i = 0; i < cnt; i++) {
				// Each row is built anew through the adapter, so createView runs again for it,
				// including any nested lists it contains.
				View item = la.getView(i, null, lv);
				item.measure(0, 0);

				h += item.getMeasuredHeight();
			}

			ViewGroup.LayoutParams lp = lv.getLayoutParams();
			lp.height = h + lv.getDividerHeight() * (cnt - 1);
			lv.setLayoutParams(lp);
		}
	}
}
