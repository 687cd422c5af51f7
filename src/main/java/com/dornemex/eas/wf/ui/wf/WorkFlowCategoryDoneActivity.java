/*
 * Shows the user's finished workflow items in a list that loads from the server in pages of
 * twenty. The rows live in the shared AppHomeActivity.wfMap entry under LIST_KEY_DONE. onCreate
 * empties that entry, binds the adapter to it and requests the first page. Stopping a scroll on
 * the last row requests the next page, and the refresh button resets the offset and the list
 * before reloading. Each accepted reply appends rows, advances begin and sets isEnd on a short
 * page. ViewCreater builds the rows and highlights the one at its current index, which selection,
 * clicks and onResume set.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.commons.MobileUtils;
import com.dornemex.eas.wf.message.DealedListRequest;
import com.dornemex.eas.wf.message.DealedListResponse;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.ui.NativeShellActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowCategoryDoneActivity extends Activity implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Loaded rows appear only because the callback appends to the wfMap entry and then calls
	 * notifyDataSetChanged. Whenever the entry is replaced by a new list, setEntryList must hand
	 * the new list to the adapter.
	 */
	private CommonsListAdapter<WorkFlow> adapter;
	private ViewCreater viewCreater = new ViewCreater();
	private ListView doneList;
	private TextView labelTime;
	private ImageView btnRefresh;
	/**
	 * Offset of the next page to request. It advances by size only after a non-empty page is
	 * appended; for example, after two full pages it is 40.
	 */
	private int begin = 0;
	/**
	 * Page size sent as the request count, and also the threshold that marks the last page.
	 */
	private int size = 20;
	/**
	 * Index of the last visible row, written by onScroll and compared in onScrollStateChanged.
	 */
	private int lastItem = 0;
	/**
	 * Set once a reply holds fewer than size rows. It stops scroll loading until refresh or
	 * onResume resets it.
	 */
	private boolean isEnd = false;

	private DealedListResponse dealedListResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_category_done);

		// LIST_KEY_CURRENT is a shared static that createView checks. It is set here and again in
		// onResume, so state text shows while this screen is active.
		AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_DONE;
		// An existing entry is cleared rather than replaced, so the same list object stays in the
		// map. Only a missing entry gets a new empty list.
		if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE) != null) {
			AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE).clear();
		} else {
			AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_CURRENT, new ArrayList<WorkFlow>());
		}
		adapter = new CommonsListAdapter<WorkFlow>(this, AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT));
		adapter.setViewCreater(viewCreater);

		// 添加Item到ListView
		doneList = (ListView) this.findViewById(R.id.wfDoneList);
		doneList.setSelector(getResources().getDrawable(R.drawable.work_flow_selected_selector));
		doneList.setDivider(null);
		doneList.setAdapter(adapter);
		doneList.setOnItemClickListener(this);
		doneList.setOnItemSelectedListener(this);
		doneList.setOnScrollListener(this);

		labelTime = (TextView) this.findViewById(R.id.idWorkFlowCategoryDoneUpdateTime);
		btnRefresh = (ImageView) this.findViewById(R.id.idWorkFlowCategoryDoneRefresh);
		// Refresh resets paging so the reload starts at offset 0 and scroll loading is enabled
		// again. The adapter is notified at once, so old rows disappear before the reply arrives.
		btnRefresh.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				begin = 0;
				isEnd = false;
				if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE) != null) {
					AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE).clear();
				} else {
					AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_DONE, new ArrayList<WorkFlow>());
				}
				adapter.setEntryList(AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE));
				adapter.notifyDataSetChanged();
				// Restores the normal icon after the touch listener switched to the pressed one.
				btnRefresh.setImageResource(R.drawable.work_flow_refresh);
				remoteLoadDoneList();
			}
		});
		btnRefresh.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener still fires.
				btnRefresh.setImageResource(R.drawable.work_flow_refresh_touch);
				return false;
			}
		});

		remoteLoadDoneList();
	}

	/**
	 * 远程加载已办列表
	 */
	private void remoteLoadDoneList() {

		DealedListRequest req = new DealedListRequest();
		req.setBegin(begin);
		req.setCount(size);
		final int from = begin;
		// Only OK responses for the current offset change state, so a repeated request for the
		// same page appends it once. On failure begin and isEnd stay as they were, so the next
		// scroll to the bottom repeats the same request.
		NetInterface.doHttpRemote(this, req, new DealedListResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (r.isOk() && from == begin) {
					flurryLog();
					DealedListResponse resp = (DealedListResponse) r;
					dealedListResponse = resp;
					// 返回条数不足一页，说明已加载到最后
					if (resp.getDoneList().size() < size) {
						isEnd = true;
					}

					// A reply with 5 rows when size is 20 appends those 5, adds 20 to begin and
					// sets isEnd. An empty reply appends nothing and leaves begin as it is, but
					// the check above still sets isEnd.
					if (resp.getDoneList().size() > 0) {
						AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE).addAll(
								dealedListResponse.getDoneList());
						adapter.notifyDataSetChanged();

						// begin grows by size, not by the number of rows returned. The difference
						// matters only on a short page, after which isEnd stops further loads.
						begin += size;

						// The timestamp changes only when rows actually arrived.
						labelTime.setText(new StringBuilder(getResources().getString(
								R.string.work_flow_list_update_at)).append(MobileUtils.getCurrentTime()).toString());
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not calling super keeps the back key from closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go first to NativeShellActivity.setupDispathKeyEvent. When it returns true,
		// the event stops there and onKeyDown is never reached.
		if (NativeShellActivity.setupDispathKeyEvent(this, event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 选中Item后改变显示背景色
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// The redraw is needed because ViewCreater reads currentIndex only while it builds rows.
		viewCreater.setCurrent(position);
		adapter.notifyDataSetChanged();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 点击Item改变显示背景色，并打开流程详情
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		viewCreater.setCurrent(position);
		adapter.notifyDataSetChanged();

		Intent i = new Intent();
		Bundle bundle = new Bundle();
		// position is the row's index in the shared done list, passed together with a flag marking
		// the item as done.
		bundle.putBoolean("is_wf_done", true);
		bundle.putInt("wf_position", position);
		i.putExtras(bundle);
		i.setClass(this, WorkFlowIndexActivity.class);
		startActivity(i);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 10 and 8 rows visible, lastItem becomes 17.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested only when scrolling stops with the list's last row visible. For
		// example, with 20 rows loaded and lastItem 19, the request starts at begin 20.
		if ((lastItem == AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_DONE).size() - 1)
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!isEnd) {
				remoteLoadDoneList();
			}
		}
	}

	/**
	 * 创建Item模板,与Item对应业务数据的模型
	 */
	class ViewCreater implements CommonsListAdapter.IViewCreater<WorkFlow> {

		/**
		 * Starts at 0, so the first row is highlighted until a selection or onResume changes it.
		 */
		private int currentIndex = 0;

		public View createView(Context context, List<WorkFlow> wfList, int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.work_flow_list_item_data, null);

			TextView itemConcernTime = (TextView) layout.findViewById(R.id.itemConcernTime);
			itemConcernTime.setText(wfList.get(position).getReceiveTime());

			TextView itemConcernSender = (TextView) layout.findViewById(R.id.itemConcernSender);
			itemConcernSender.setText(wfList.get(position).getInitiator());

			TextView itemWorkflowType = (TextView) layout.findViewById(R.id.itemConcernType);
			String type = wfList.get(position).getBillName();
			// Bill names longer than 7 characters are cut to 7 plus "..", so "ABCDEFGHIJ" shows as
			// "ABCDEFG..".
			if (type != null && type.length() > 7) {
				type = new StringBuilder(type.substring(0, 7)).append("..").toString();
			}
			itemWorkflowType.setText(type);

			TextView wfState = (TextView) layout.findViewById(R.id.itemConcernState);
			String state = wfList.get(position).getState();
			// "1" maps to the pending text and "2" to the approve text. Every other value, null
			// included, maps to the disapprove text.
			if ("1".equals(wfList.get(position).getState())) {
				state = getResources().getString(R.string.workflow_state_pending);
			} else if ("2".equals(wfList.get(position).getState())) {
				state = getResources().getString(R.string.workflow_state_approve);
			} else {
				state = getResources().getString(R.string.workflow_state_disapprove);
			}

			// The state column is filled only while the shared current key is the done key;
			// otherwise it is hidden.
			if (AppHomeActivity.LIST_KEY_CURRENT.equals(AppHomeActivity.LIST_KEY_DONE)) {
				wfState.setText(state);
			} else {
				wfState.setVisibility(View.INVISIBLE);
			}

			ImageView indexIcon = (ImageView) layout.findViewById(R.id.itemIndexIcon);
			indexIcon.setVisibility(View.VISIBLE);

			indexIcon.setImageResource(R.drawable.work_flow_list_icon_empty);

			TextView itemConcernTitle = (TextView) layout.findViewById(R.id.itemConcernTitle);
			itemConcernTitle.setText(wfList.get(position).getTitle());

			LinearLayout itemDataLayout = (LinearLayout) layout.findViewById(R.id.itemDataLayout);
			// Only the row at currentIndex gets the selected frame; all other rows are reset to
			// white.
			if (position == currentIndex) {
				itemDataLayout.setBackgroundResource(R.drawable.work_flow_selected_box);
			} else {
				itemDataLayout.setBackgroundColor(Color.WHITE);
			}

			return layout;
		}

		public void setCurrent(int index) {
			currentIndex = index;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("-> PendingListActivity", "onResume");

		AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_DONE;
		// A missing entry means the shared list was dropped while away. It is recreated, handed to
		// the adapter, and loading restarts from offset 0.
		if (AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT) == null) {
			AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_CURRENT, new ArrayList<WorkFlow>());
			adapter.setEntryList(AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT));

			begin = 0;
			isEnd = false;
			this.remoteLoadDoneList();
		}

		// The highlight is restored from the shared AppHomeActivity.CURRENT_WF_POSITION each time
		// the screen resumes.
		viewCreater.setCurrent(AppHomeActivity.CURRENT_WF_POSITION);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Called once for each accepted OK reply. It logs the event "finishlist" with a single
	 * empty-valued parameter.
	 */
	protected void flurryLog() {
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("finishlist", "");
		FlurryAgent.logEvent("finishlist", wanLogMap);
	}

	@Override
	public void onStart() {
		super.onStart();
		// An analytics session starts each time the screen becomes visible, and onDestroy ends it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
}
