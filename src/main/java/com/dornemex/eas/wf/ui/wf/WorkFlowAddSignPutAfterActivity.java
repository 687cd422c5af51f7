/*
 * Collects a list of activity nodes to add after the current one, plus two settings: serial or
 * parallel routing between them, and whether the current node is cancelled or approved. Each node
 * is created or edited on WorkFlowAddSignAddActiveActivity, whose result either appends to or
 * updates dataList, the list behind the ListView. Rows share one GestureDetector: a touch records
 * the row position in ViewCreater, a tap opens that row for editing, and a scroll reveals that
 * row's delete button. The two settings are chosen from context menus opened by tapping their
 * containers.
 */
package com.dornemex.eas.wf.ui.wf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevex.R;
import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.eas.wf.model.wf.Active;
import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that builds the activities added after the current one. It returns appendMode 1,
 * routeMode, approve and actDefs, and may first pass through the decision screen (request START_RESULT_CODE_OPINION).
 */
public class WorkFlowAddSignPutAfterActivity extends Activity {

	private static final String TAG = "WorkFlowAddSignPutAfterActivity";

	private ViewCreater viewCreater;

	/**
	 * Decision options forwarded to the decision screen when the approve path is taken.
	 */
	private ArrayList<String> decisionList;

	private CommonsListAdapter<Active> adapter;
	/**
	 * Backing list of the adapter and the actDefs extra returned to the caller.
	 */
	private ArrayList<Active> dataList = new ArrayList<Active>();

	private ListView listView;
	private Button btnAddActive;
	private Button btnConfirm;
	private RadioGroup radioGRation;
	private RadioGroup radioGHandleWay;

	/**
	 * Created at the end of initUI and shared by every row's touch listener.
	 */
	private GestureDetector mGestureDetector = null;
	private MyGestureListener gestListener = new MyGestureListener();

	private String signType = "";

	// 路线types
	private int routeMode = Constants.WF_ADD_SIGN_ROUTE_SERIAL; // 1 串行、2 并行 活动间关系
	// 处理方式
	private int handleWay = 0; // 0 cancel、1 approve

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wf_add_sign_put_after);

		// 接受typeCode
		signType = getIntent().getStringExtra("wf_add_sign_type");

		// Only type "03" loads the decision list that the confirm button later forwards to the
		// decision screen.
		if (signType.equals("03")) {
			// 接受处理意见
			decisionList = (ArrayList<String>) getIntent()
					.getSerializableExtra("wf_approve_decision_list");

			Log.i(TAG, decisionList.toString());
		}

		this.initUI();
	}

	/***
	 * 上下文菜单：选择活动间关系及当前活动的处理方式
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();

		// Both containers share this callback, so the clicked view's id selects which menu is
		// inflated; each menu opens with the item matching the current field value checked.
		switch (v.getId()) {

			case R.id.wf_add_sign_active_relation_container :
				menu.setHeaderTitle("活动间关系");
				inflater.inflate(R.menu.wf_add_sign_active_type_menu, menu);
				
				MenuItem item = menu.findItem(R.id.radioBeforeSerial);
				MenuItem item2 = menu.findItem(R.id.radioBeforeParallel);
				// Any routeMode other than serial checks the parallel item.
				if(routeMode==Constants.WF_ADD_SIGN_ROUTE_SERIAL){
					item.setChecked(true);
				}else{
					item2.setChecked(true);
				}
				break;
			case R.id.wf_add_sign_active_handleway_container :
				menu.setHeaderTitle("当前活动的处理方式");
				inflater.inflate(R.menu.wf_add_sign_active_handleway_menu, menu);
				MenuItem item3 = menu.findItem(R.id.radioHandleCancel);
				MenuItem item4= menu.findItem(R.id.radioHandleApprove);
				if(handleWay==0){
					item3.setChecked(true);
				}else{
					item4.setChecked(true);
				}
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(TAG, "onPrepareOptionsMenu");
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 菜单单击响应
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items outside the two menus fall through to the default handling, whose result is
		// returned.
		boolean flag = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// This local signType is the relation label TextView and hides the String field of the
		// same name inside this method.
		TextView signType = (TextView) findViewById(R.id.wf_add_sign_active_relation_type);
		TextView handleWayType = (TextView) findViewById(R.id.wf_add_sign_active_handleway_type);

		// Each choice updates both the visible label and the field that the confirm path reads.
		switch (item.getItemId()) {
			case R.id.radioHandleCancel :
				handleWayType.setText("取消");
				this.handleWay = 0;
				break;
			case R.id.radioHandleApprove :
				handleWayType.setText("审批通过");
				this.handleWay = 1;
				break;
			case R.id.radioBeforeSerial :
				signType.setText("串行");
				this.routeMode = Constants.WF_ADD_SIGN_ROUTE_SERIAL;
				break;
			case R.id.radioBeforeParallel :
				signType.setText("并行");
				this.routeMode = Constants.WF_ADD_SIGN_ROUTE_PARALLEL;
				break;
			default :
				flag = super.onContextItemSelected(item);
				break;
		}
		return flag;
	}

	/**
	 * 初始化按钮
	 */
	private void initUI() {
		btnAddActive = (Button) findViewById(R.id.btnAddSignAfterAddActive);
		btnAddActive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("WorkFlowAddSignPutBeforeActivity", "add ...");
				Intent intent = new Intent();
				// The current list size lets the add screen number the new node's default name,
				// e.g. two existing nodes give a name ending in 3.
				intent.putExtra("active_count", dataList.size());
				intent.putExtra("is_put_befor", false);
				intent.setClass(WorkFlowAddSignPutAfterActivity.this,
						WorkFlowAddSignAddActiveActivity.class);
				startActivityForResult(intent, WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_SELECT);
			}
		});

		// Confirm needs at least one node; then handleWay decides between the decision screen and
		// an immediate result.
		btnConfirm = (Button) findViewById(R.id.btnAddSignAfterConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dataList.size() == 0) {
					String alertMsg = getResources().getString(
							R.string.wf_add_sign_active_add_toast);
					Toast.makeText(WorkFlowAddSignPutAfterActivity.this,
							alertMsg, Toast.LENGTH_SHORT).show();
				} else {
					// handleWay 1 (approve) goes through the decision screen and ends with approve
					// true. 0 (cancel) returns at once with approve false.
					if (handleWay == 1) {

						Intent opinionIntent = new Intent();
						// The decision screen is opened as an agreeing approval, carrying the
						// decision list received at start.
						opinionIntent.putExtra("wf_approve_agree", true);
						opinionIntent.putExtra("wf_approve_decision_list",
								decisionList);
						opinionIntent
								.setClass(
										WorkFlowAddSignPutAfterActivity.this,
										WorkFlowApproveWithDecisionActivity.class);
						startActivityForResult(opinionIntent, WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_OPINION);
					} else {// 不审批，直接返回
						Log.i(TAG, "approve:false");
						Intent intent = new Intent();

						intent.putExtra("appendMode", Constants.WF_ADD_SIGN_MODE_AFTER);// 加签前后 1之后
						// routeMode is only ever serial or parallel, so this passes it through unchanged.
						if (routeMode == Constants.WF_ADD_SIGN_ROUTE_SERIAL) {
							intent.putExtra("routeMode", Constants.WF_ADD_SIGN_ROUTE_SERIAL);
						} else {
							intent.putExtra("routeMode", Constants.WF_ADD_SIGN_ROUTE_PARALLEL);
						}
						intent.putExtra("approve", false);
						intent.putExtra("actDefs", dataList);
						setResult(RESULT_OK, intent);
						finish();
					}

				}

			}
		});

		// 活动间关系容器
		final View relationContainer = findViewById(R.id.wf_add_sign_active_relation_container);

		// 当前节点主动的处理方式容器
		final View handlewayContainer = findViewById(R.id.wf_add_sign_active_handleway_container);

		// Registering makes the containers eligible for context menus; the click listeners below
		// open them on a plain tap rather than only on long press.
		registerForContextMenu(relationContainer);
		registerForContextMenu(handlewayContainer);

		relationContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openContextMenu(relationContainer);
			}
		});

		handlewayContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openContextMenu(handlewayContainer);
			}
		});

		listView = (ListView) findViewById(R.id.addedAfterActiveList);
		adapter = new CommonsListAdapter<Active>(this, dataList);
		this.viewCreater = new ViewCreater();
		adapter.setViewCreater(this.viewCreater);
		listView.setDivider(null);
		listView.setAdapter(adapter);

		// Must exist before any row is touched, since each row's touch listener passes its events
		// to it.
		mGestureDetector = new GestureDetector(this, this.gestListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a sub-screen closed with back, change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_SELECT) {
				Bundle resultDataBundle = data.getExtras();
				ArrayList<Person> resultPersons = (ArrayList<Person>) resultDataBundle
						.getSerializable("select_name");
				String nodeName = resultDataBundle.getString("node_name");

				Log.i("WorkFlowAddSignSelectWhoHandleActivity",
						resultPersons.toString());

				// The add screen sets editMode only when launched for editing; getBoolean gives
				// false when it is absent, so new nodes are appended.
				boolean editMode = resultDataBundle.getBoolean("editMode");
				if (editMode) {
					int editPos = resultDataBundle.getInt("editPos");
					// Edits the existing Active in place, so its row keeps its position in the
					// list.
					Active active = (Active) this.adapter.getEntryList().get(editPos);
					active.setActiveName(nodeName);
					active.setPersons(resultPersons);
				} else {
					Active node = new Active();
					node.setActiveName(nodeName);
					node.setPersons(resultPersons);
					this.dataList.add(node);
				}
				this.adapter.notifyDataSetChanged();
			}
			// Reached only after the approve path of the confirm button; the decision screen's
			// result is merged with the current settings and this screen finishes with approve
			// true.
			if (requestCode == WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_OPINION) {// 处理意见返回
				Log.i(TAG, "approve:true");
				Bundle b_opinion = data.getExtras();

				Intent intent = new Intent();
				// 前后标志
				intent.putExtra("appendMode", Constants.WF_ADD_SIGN_MODE_AFTER);// 1之后
				// 串并行标志
				intent.putExtra("routeMode", this.routeMode);
				// 是否审批
				intent.putExtra("approve", true);
				// 活动列表
				intent.putExtra("actDefs", dataList);
				// 处理意见字符串,决策
				intent.putExtra("opinion",
						b_opinion.getString("wf_approve_opinion"));
				intent.putExtra("decisionKey",
						b_opinion.getString("decisionKey"));
				intent.putExtra("decisionValue",
						b_opinion.getString("decisionValue"));
				setResult(RESULT_OK, intent);
				finish();

			}

		}
	}

	/**
	 * 产生item View
	 * 
	 */
	public class ViewCreater implements CommonsListAdapter.IViewCreater<Active> {

		// 设置删除按钮的显示
		private int currentPos;
		/**
		 * Shared across all rows: currentPos is the last touched row, isScroll whether the current
		 * gesture has scrolled.
		 */
		private boolean isScroll = false;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public View createView(Context context, final List<Active> entryList,
				final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.wf_add_sign_active_list_item, null);

			// Picks the row background by position so the rows read as one rounded block: a single
			// row gets the round background, and with three rows position 0 gets top, 1 mid and 2
			// bottom.
			int bgid = R.drawable.new_list_item_round_bg;
			if (entryList.size() == 1) {
				bgid = R.drawable.new_list_item_round_bg;
			} else {
				if (position == 0) {
					bgid = R.drawable.new_sign_list_top;
				} else if (position == entryList.size() - 1) {
					bgid = R.drawable.new_sign_list_bottom;
				} else {
					bgid = R.drawable.new_sign_list_mid;
				}
			}
			linearLayout.setBackgroundResource(bgid);

			Active active = (Active) entryList.get(position);
			TextView activeName = (TextView) linearLayout
					.findViewById(R.id.activeName);
			activeName.setText(active.getActiveName());

			TextView whoHandle = (TextView) linearLayout
					.findViewById(R.id.activeWhoHandle);
			// The handler text comes from Active.toString rather than a separate field.
			whoHandle.setText(active.toString());
			final Button btnDelete = (Button) linearLayout
					.findViewById(R.id.btnDeleteActive);
			// Hides itself, removes the entry at the position captured when this row was built,
			// and refreshes the list.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnDelete.setVisibility(View.GONE);
					entryList.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			// 判断带删除按钮的View是否显示
			if (this.isScroll() && this.getCurrentPos() == position) {
				// Only the touched row during a scrolling gesture shows its delete button; every
				// other row, and every row once a new touch begins, keeps it hidden.
				btnDelete.setVisibility(View.VISIBLE);
			} else {
				btnDelete.setVisibility(View.GONE);
			}

			// 手势动作
			linearLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records this row before the detector runs, so the listener callbacks act on
					// the touched row.
					setCurrentPos(position);
					// Returning the detector's result keeps this row receiving the rest of the
					// gesture, because onDown returns true.
					return mGestureDetector.onTouchEvent(event);
				}
			});

			return linearLayout;
		}

		public boolean isScroll() {
			return isScroll;
		}

		public void setScroll(boolean isScroll) {
			this.isScroll = isScroll;
		}

		public int getCurrentPos() {
			return currentPos;
		}

		public void setCurrentPos(int currentPos) {
			this.currentPos = currentPos;
		}

	}

	/**
	 * Gesture callbacks for list rows; they act on the row that the touch listener stored in
	 * viewCreater just before.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		private View view;

		/**
		 * Double taps are consumed without any action.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 获取当前位置
			int pos = viewCreater.getCurrentPos();
			// A tap opens the add screen in edit mode, prefilled with this node's name and
			// handlers, under the same request code used for adding.
			Active active = (Active) adapter.getEntryList().get(pos);
			Intent intent = new Intent();
			intent.putExtra("editMode", true);
			intent.putExtra("editPos", pos);
			intent.putExtra("active_name", active.getActiveName());
			intent.putExtra("select_name", active.getPersons());
			intent.setClass(WorkFlowAddSignPutAfterActivity.this,
					WorkFlowAddSignAddActiveActivity.class);
			startActivityForResult(intent, WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_SELECT);

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Any scroll marks the gesture as a scroll and redraws, which shows the delete button
			// on the touched row.
			viewCreater.setScroll(true);
			adapter.notifyDataSetChanged();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch clears the scroll flag and redraws, hiding any delete button shown
			// before.
			viewCreater.setScroll(false);
			adapter.notifyDataSetChanged();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}
	}
}
