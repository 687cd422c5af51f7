/*
 * Builds the list of activities for a before-sign step and returns it to the caller. The add
 * button opens WorkFlowAddSignAddActiveActivity, and onActivityResult either appends a new Active
 * or updates the entry being edited. Each list row passes its touches to one shared
 * GestureDetector, after first recording its position in ViewCreater: a scroll shows that row's
 * delete button, a press hides it, and a single tap reopens the editor for that row. A context
 * menu sets routeMode to serial or parallel. Confirm returns the mode and the whole list, but only
 * when the list has at least one entry.
 */
package com.dornemex.eas.wf.ui.wf;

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
 * 前加付签
 *
 */
public class WorkFlowAddSignPutBeforeActivity extends Activity {

	private static final String TAG = "WorkFlowAddSignPutBeforeActivity";

	/**
	 * Request code for both adding and editing an activity; onActivityResult tells the two cases
	 * apart by the editMode extra, not by this code.
	 */
	public static final int START_RESULT_CODE_SELECT = 100;
	public static final int START_RESULT_CODE_SEARCH = 101;
	public static final int START_RESULT_CODE_OPINION = 102;

	private Button btnAddActive;

	private Button btnConfirm;

	private ListView listView;
	private CommonsListAdapter<Active> adapter;
	private ViewCreater viewCreater;

	// 存储活动节点数据
	private ArrayList<Active> dataList = new ArrayList<Active>();

	// 手势监听
	private GestureDetector mGestureDetector = null;
	/**
	 * A single listener serves every row; it acts on the row whose position ViewCreater recorded
	 * last.
	 */
	private MyGestureListener gestListener = new MyGestureListener();

	/**
	 * Starts as serial and changes only through the context menu; the value current at confirm is
	 * what goes back to the caller.
	 */
	private int routeMode = Constants.WF_ADD_SIGN_ROUTE_SERIAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wf_add_sign_put_before);
		initUI();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle("活动间关系");
		inflater.inflate(R.menu.wf_add_sign_active_type_menu, menu);

		// The menu is inflated again each time it opens, so the check mark is restored here from
		// routeMode rather than kept from the previous opening.
		MenuItem serialItem = menu.findItem(R.id.radioBeforeSerial);
		MenuItem parallelItem = menu.findItem(R.id.radioBeforeParallel);
		if (routeMode == Constants.WF_ADD_SIGN_ROUTE_SERIAL) {
			serialItem.setChecked(true);
		} else {
			parallelItem.setChecked(true);
		}

		Log.i(TAG, "context menu open...");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(TAG, "onPrepareOptionsMenu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result = true;
		// Updates the relation label so it matches the mode just chosen.
		TextView signType = (TextView) findViewById(R.id.wf_add_sign_active_relation_type);
		switch (item.getItemId()) {
		case R.id.radioBeforeSerial:
			signType.setText("串行");
			routeMode = Constants.WF_ADD_SIGN_ROUTE_SERIAL;
			break;
		case R.id.radioBeforeParallel:
			signType.setText("并行");
			routeMode = Constants.WF_ADD_SIGN_ROUTE_PARALLEL;
			break;
		default:
			// Any other item falls back to the default handling, and its return value is passed
			// on.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	private void initUI() {
		// 添加活动按钮事件
		btnAddActive = (Button) findViewById(R.id.btnAddSignBeforeAddActive);
		btnAddActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "add ...");
				Intent intent = new Intent();
				// Sends the current number of entries, for example 2 after two activities have
				// been added.
				intent.putExtra("active_count", dataList.size()); // 传个参判断“动态添加多少路签”
				intent.putExtra("is_put_befor", true);
				intent.setClass(WorkFlowAddSignPutBeforeActivity.this,
						WorkFlowAddSignAddActiveActivity.class);
				// Unlike the edit path in onSingleTapUp, this start sends no editMode or editPos
				// extras.
				startActivityForResult(intent, START_RESULT_CODE_SELECT);
			}
		});

		// 确定事件
		btnConfirm = (Button) findViewById(R.id.btnAddSignBeforeConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no entries a toast is shown, and the screen stays open with no result set.
				if (dataList.size() == 0) {
					String alertMsg = WorkFlowAddSignPutBeforeActivity.this
							.getResources().getString(
									R.string.wf_add_sign_active_add_toast);
					Toast.makeText(WorkFlowAddSignPutBeforeActivity.this,
							alertMsg, Toast.LENGTH_SHORT).show();
				} else {
					// 返回结果
					Intent intent = new Intent();
					// appendMode is always before on this screen. routeMode and the full activity list
					// go back to the caller.
					intent.putExtra("appendMode", Constants.WF_ADD_SIGN_MODE_BEFOR);
					intent.putExtra("routeMode", routeMode);
					// The list goes in through the Serializable overload of putExtra.
					intent.putExtra("actDefs", dataList);
					WorkFlowAddSignPutBeforeActivity.this.setResult(
							Activity.RESULT_OK, intent);
					WorkFlowAddSignPutBeforeActivity.this.finish();
				}
			}
		});

		// Indicator图标
		final View toAddSignView = this
				.findViewById(R.id.wf_add_sign_indicator);
		// The indicator is the context menu's anchor; the relation container opens the same menu
		// by anchoring it on the indicator as well.
		registerForContextMenu(toAddSignView);
		toAddSignView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openContextMenu(toAddSignView);
			}
		});
		View wf_add_sign_relation_container = findViewById(R.id.wf_add_sign_relation_container);
		wf_add_sign_relation_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openContextMenu(toAddSignView);
				
			}
		});

		// 已添加活动列表
		listView = (ListView) findViewById(R.id.addedActiveList);
		// The adapter wraps dataList itself, so appends here and removals through entryList in a
		// row change the same list that confirm sends back.
		adapter = new CommonsListAdapter<Active>(this, dataList);
		viewCreater = new ViewCreater();
		adapter.setViewCreater(viewCreater);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// The detector gets no events of its own; each row's touch listener in createView passes
		// its events to it.
		mGestureDetector = new GestureDetector(this, gestListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and any request code other than START_RESULT_CODE_SELECT, leave the
		// list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == START_RESULT_CODE_SELECT) {
				Bundle resultDataBundle = data.getExtras();
				ArrayList<Person> resultPersons = (ArrayList<Person>) resultDataBundle
						.getSerializable("select_name");

				String nodeName = resultDataBundle.getString("node_name");

				Log.i("WorkFlowAddSignSelectWhoHandleActivity",
						resultPersons.toString());

				// getBoolean returns false when the key is absent, so a result without editMode is
				// appended as a new entry.
				boolean editMode = resultDataBundle.getBoolean("editMode");
				if (editMode) {
					// editPos is the position sent by onSingleTapUp, so it is only valid if the
					// list has not been reordered or shortened since the edit started.
					int editPos = resultDataBundle.getInt("editPos");
					// The Active is changed in place; because it is the same object that dataList
					// holds, no replace step is needed.
					Active active = adapter.getEntryList().get(editPos);
					active.setActiveName(nodeName);
					active.setPersons(resultPersons);
				} else {
					Active node = new Active();
					node.setActiveName(nodeName);
					node.setPersons(resultPersons);
					dataList.add(node);
				}
				adapter.notifyDataSetChanged();

			}

		}
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private View view;

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch clears the scroll flag, and the redraw hides any delete button that is
			// showing. Returning true lets the detector go on to deliver scroll and tap events.
			viewCreater.setScroll(false);
			adapter.notifyDataSetChanged();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Example: touching row 1 sets currentPos to 1; dragging then sets this flag, and
			// after the redraw only row 1 shows its delete button.
			viewCreater.setScroll(true);
			adapter.notifyDataSetChanged();
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// 单击编辑
			int pos = viewCreater.getCurrentPos();
			Active active = adapter.getEntryList().get(pos);

			Intent intent = new Intent();
			intent.putExtra("editMode", true);
			intent.putExtra("editPos", pos);
			intent.putExtra("active_name", active.getActiveName());
			// Sends the entry's current name and persons, together with editMode and editPos, so
			// that onActivityResult updates this entry instead of adding a new one.
			intent.putExtra("select_name", active.getPersons());
			intent.setClass(WorkFlowAddSignPutBeforeActivity.this,
					WorkFlowAddSignAddActiveActivity.class);
			startActivityForResult(intent, START_RESULT_CODE_SELECT);
			return true;
		}
	}

	/**
	 * Builds each row and holds the current position and scroll flag that the gesture listener
	 * reads and writes.
	 */
	public class ViewCreater implements CommonsListAdapter.IViewCreater<Active> {
		private int currentPos;
		private boolean isScroll = false;

		@Override
		public View createView(Context context, final List<Active> entryList,
				final int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout;
			String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(inflaterService);
			// A fresh row is inflated on every call and convertView is not reused, so each redraw
			// rebuilds all listeners and visibility.
			linearLayout = (LinearLayout) li.inflate(
					R.layout.wf_add_sign_active_list_item, null);

			// 设置列表项背景
			int bgid = R.drawable.new_list_item_round_bg;
			// A single entry uses the rounded background; otherwise the first row is top, the last
			// is bottom, and any others are mid. For example, three entries get top, mid, bottom.
			if (entryList.size() != 1) {
				if (position == 0) {
					bgid = R.drawable.new_sign_list_top;
				} else if (position == entryList.size() - 1) {
					bgid = R.drawable.new_sign_list_bottom;
				} else {
					bgid = R.drawable.new_sign_list_mid;
				}
			}
			linearLayout.setBackgroundResource(bgid);

			Active active = entryList.get(position);

			TextView activeName = (TextView) linearLayout
					.findViewById(R.id.activeName);
			activeName.setText(active.getActiveName());

			TextView whoHandle = (TextView) linearLayout
					.findViewById(R.id.activeWhoHandle);
			whoHandle.setText(active.toString());

			final Button btnDelete = (Button) linearLayout
					.findViewById(R.id.btnDeleteActive);

			// 删除按钮事件
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnDelete.setVisibility(View.INVISIBLE);
					// Removes by the position captured when this row was built; entryList is
					// dataList, and the redraw rebuilds the rows with their new positions.
					entryList.remove(position);

					adapter.notifyDataSetChanged();
				}
			});

			// The delete button shows only on the row under an active scroll.
			if (isScroll() && getCurrentPos() == position) {
				btnDelete.setVisibility(View.VISIBLE);
			} else {
				btnDelete.setVisibility(View.INVISIBLE);
			}

			linearLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Recording the position must come before the detector runs, because onScroll
					// and onSingleTapUp read it from inside onTouchEvent.
					setCurrentPos(position);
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

}
