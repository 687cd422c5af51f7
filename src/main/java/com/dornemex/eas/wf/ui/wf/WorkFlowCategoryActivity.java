/*
 * Shows the user's to-do workflows, first as category rows with counts and then as the sorted
 * workflows of one chosen category, reusing one ListView and one adapter for both. A remote to-do
 * list request fills the shared AppHomeActivity.wfMap by category name, and the TYPE field decides
 * how rows are drawn, how taps act and what back does. Row touches go through a GestureDetector: a
 * tap opens a category or a workflow, while a swipe on a workflow row reveals a quick approve
 * button that sends an approve request and drops the item from its category. Flurry sessions and
 * events are logged along the way.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.eas.wf.commons.MobileUtils;
import com.dornemex.eas.wf.message.TodoApproveRequest;
import com.dornemex.eas.wf.message.TodoApproveResponse;
import com.dornemex.eas.wf.message.TodoListRequest;
import com.dornemex.eas.wf.message.TodoListResponse;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.ui.NativeShellActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 待办分类
 */
public class WorkFlowCategoryActivity extends Activity {

	/**
	 * Screen modes held in TYPE; the category mode is the start state and back returns to it.
	 */
	private final static int TYPE_CATEGORY = 0;
	
	private final static int TYPE_WORKFLOW = 1;

	/**
	 * Read by addCatList, whenItemClick, onKeyDown, dispatchKeyEvent, onResume and the row
	 * builder, so changing it changes how every row is drawn and every tap acts.
	 */
	private int TYPE = TYPE_CATEGORY;
	
	private TableLayout timeBar;

	private TextView labelTime;
	
	private ImageView btnRefresh;
	
	private ListView catsList;
	
	/**
	 * Key into AppHomeActivity.wfMap for the category being shown; onResume resets it to empty
	 * while categories show.
	 */
	private String CURRENT_CAT_NAME = "";
	
	/**
	 * One adapter serves both modes: its entry list starts as catList and is cleared and refilled
	 * with workflows when a category opens.
	 */
	private CommonsListAdapter<WorkFlow> adapter;
	
	private ViewCreater viewCreate = new ViewCreater();
	
	/**
	 * Category rows are WorkFlow objects that carry only a category name as title.
	 */
	private List<WorkFlow> catList = new ArrayList<WorkFlow>();
	
	/**
	 * Last successful reply, kept so back can rebuild the category rows without a new request.
	 */
	private TodoListResponse todoListResponse;

	private GestureDetector mGestureDetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.work_flow_category);
		
		// Creates the gesture detector that row touch listeners feed, so it runs before the
		// adapter can draw any row.
		initControllers();
		adapter = new CommonsListAdapter<WorkFlow>(this, catList);
		adapter.setViewCreater(viewCreate);
		
		catsList = (ListView) findViewById(R.id.wfCategoryList);
		catsList.setSelector(getResources().getDrawable(R.drawable.work_flow_selected_selector));
		catsList.setDivider(null);
		catsList.setAdapter(adapter);
		
		// First load; its callback calls addCatList with isFirst true.
		remoteTodoList();
		
	}
	
	public void initControllers() {
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		timeBar = (TableLayout) this.findViewById(R.id.idWorkFlowCategoryTimeBar);

		labelTime = (TextView) this.findViewById(R.id.idWorkFlowCategoryTodoUpdateTime);
		
		btnRefresh = (ImageView) this.findViewById(R.id.idWorkFlowCategoryTodoRefresh);

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Restores the normal icon that the touch listener swapped out, then reloads the
				// list.
				btnRefresh.setImageResource(R.drawable.work_flow_refresh);
				remoteTodoList();
			}

		});

		btnRefresh.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				btnRefresh.setImageResource(R.drawable.work_flow_refresh_touch);
				// Returning false leaves the touch unconsumed, so the click listener still fires
				// after the pressed icon is shown.
				return false;
			}
		});
	}
	
	private void remoteTodoList(){
		TodoListRequest req = new TodoListRequest();
		NetInterface.doHttpRemote(this, req, new TodoListResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response r) {
				// A failed reply changes nothing: rows, wfMap and the time label keep their
				// previous values.
				if(r.isOk()){
					flurryLogTodoList();
					TodoListResponse resp = (TodoListResponse) r;
					todoListResponse = resp;
					addCatList(resp, true);
				}
			}
			
		});
	}
	
	private void remoteTodoApprove(final int position){
		// The row position indexes this wfMap list directly; that matches the shown order because
		// addCatList and whenItemClick sort this same list object in place before copying it into
		// the adapter.
		final ArrayList<WorkFlow> catWorkFlows = AppHomeActivity.wfMap.get(CURRENT_CAT_NAME);
		final WorkFlow approved = catWorkFlows.get(position);
		final String assignId = approved.getAssignId();
		TodoApproveRequest req = new TodoApproveRequest();
		req.setAssignId(assignId);
		// Quick approve always agrees and marks the request as rapid.
		req.setAgree(true);
		req.setRapid(true);
		NetInterface.doHttpRemote(this, req, new TodoApproveResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response r) {
				if(r.isOk()){
					// Removes the approved workflow from the category it was approved in, then, while
					// a workflow list still shows, re-sorts and reloads it; the category rows only
					// redraw their counts.
					catWorkFlows.remove(approved);
					if(TYPE == TYPE_WORKFLOW){
						ArrayList<WorkFlow> unsortList = AppHomeActivity.wfMap.get(CURRENT_CAT_NAME);
		                Collections.sort(unsortList);
						adapter.getEntryList().clear();
						adapter.getEntryList().addAll(unsortList);
					}
					adapter.notifyDataSetChanged();
					AndroidUtils.toastShort("审批成功");
					flurryLogAppRapid();
				}
			}
			
		});
	}
	
	/**
	 * Rebuilds the to-do categories of the shared AppHomeActivity.wfMap from the response on every
	 * call, so other screens reading it see the latest lists; the done and feedback tabs' lists stay.
	 */
	private void addCatList(TodoListResponse resp, boolean isFirst){
		// The label shows when this rebuild ran, not when the server produced the data.
		labelTime.setText(getResources().getString(R.string.work_flow_list_update_at) + MobileUtils.getCurrentTime());
		catList.clear();
		// retainAll on the key set removes the other entries from wfMap itself.
		AppHomeActivity.wfMap.keySet().retainAll(Arrays.asList(AppHomeActivity.LIST_KEY_DONE, AppHomeActivity.LIST_KEY_FEEDBACK));
		// On the first load only, a single category (the map holds it beside the all-items
		// category) skips the category screen and opens its workflows, looked up under
		// Constants.ALL_WF_CATEGORY_NAME. Passing isFirst false keeps back navigation from
		// repeating this.
		if(resp.getCatMap().size() == 2 && isFirst) {
			TYPE = TYPE_WORKFLOW;
			CURRENT_CAT_NAME = Constants.ALL_WF_CATEGORY_NAME;
            // The reply's list is sorted in place, so the map entry put below shares this order.
            ArrayList<WorkFlow> unsortList = (ArrayList) resp.getCatMap().get(CURRENT_CAT_NAME);
            Collections.sort(unsortList);
            adapter.getEntryList().addAll(unsortList);
		}else if (TYPE == TYPE_WORKFLOW){
            // Reached on a refresh or a rebuild while a workflow list shows; it keeps the same
            // category open.
            ArrayList<WorkFlow> unsortList = (ArrayList) resp.getCatMap().get(CURRENT_CAT_NAME);
            // A category whose items are all handled is no longer in the reply: it shows empty.
            if (unsortList == null) {
                unsortList = new ArrayList<WorkFlow>();
                AppHomeActivity.wfMap.put(CURRENT_CAT_NAME, unsortList);
            }
            Collections.sort(unsortList);
            adapter.getEntryList().addAll(unsortList);
		}
		// Runs for every category in the reply: rows are added only in category mode, but wfMap is
		// refilled in both modes.
		Iterator<String> it = resp.getCatMap().keySet().iterator();
		while(it.hasNext()){
			String catName = it.next();
			if(TYPE == TYPE_CATEGORY) {
				WorkFlow theWF = new WorkFlow();
				theWF.setTitle(catName);
				catList.add(theWF);
			}
			if(AppHomeActivity.wfMap.containsKey(catName)){
				AppHomeActivity.wfMap.remove(catName);
			}
			// The reply's list objects become the map values, so later sorts and approve removals
			// change them directly.
			AppHomeActivity.wfMap.put(catName, (ArrayList) resp.getCatMap().get(catName));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * position comes from the touched row's view id, which createView sets to the row index.
	 */
	public void whenItemClick(int position){
		String catName = catList.get(position).getTitle();
		if(TYPE == TYPE_CATEGORY){
			// Switches to workflow mode; the next redraw uses the workflow row layout.
			TYPE = TYPE_WORKFLOW;
			CURRENT_CAT_NAME = catName;
			adapter.getEntryList().clear();
			ArrayList<WorkFlow> unsortList = AppHomeActivity.wfMap.get(catName);
			// Sorts the shared wfMap list in place, keeping the map and the rows in one order for
			// quick approve.
			Collections.sort(unsortList);
			adapter.getEntryList().addAll(unsortList);
			adapter.notifyDataSetChanged();
		}else{
			// Records the current category key in the shared LIST_KEY_CURRENT and passes the row
			// index with a false is_wf_done flag in the intent extras.
			AppHomeActivity.LIST_KEY_CURRENT = CURRENT_CAT_NAME;
			// Highlights the opened row so it stays marked after returning.
			viewCreate.setCurrent(position);
			adapter.notifyDataSetChanged();			
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_wf_done", false);
			bundle.putInt("wf_position",position);	
			i.putExtras(bundle);
			i.setClass(this, WorkFlowIndexActivity.class);
			startActivity(i);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// For back, handle stays false and super.onKeyDown is not called; other keys get the
		// default handling.
		boolean handle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// back from a workflow list returns to the category list
			if(TYPE == TYPE_WORKFLOW){
				timeBar.setVisibility(View.VISIBLE);
				TYPE = TYPE_CATEGORY;
				// isFirst false stops the single-category shortcut from reopening the workflow
				// list.
				addCatList(todoListResponse, false);
				// Points the adapter back at catList, which addCatList has just refilled with
				// category rows.
				adapter.setEntryList(catList);
				adapter.notifyDataSetChanged();			
			}
		}else{
			handle = super.onKeyDown(keyCode, event);
		}
	    return handle;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// In workflow mode keys skip the shell handler and take default dispatch; in category mode
		// the shell handler goes first, and its true result consumes the event.
		if (TYPE == TYPE_WORKFLOW || !NativeShellActivity.setupDispathKeyEvent(this, event)){
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
	
	public void onResume(){
		super.onResume();
		if(TYPE == TYPE_WORKFLOW){
			// Highlights the workflow position stored in AppHomeActivity, then reloads the rows
			// from wfMap so changes made to that shared list while away are shown.
			viewCreate.setCurrent(AppHomeActivity.CURRENT_WF_POSITION);
			adapter.getEntryList().clear();
			adapter.getEntryList().addAll(AppHomeActivity.wfMap.get(CURRENT_CAT_NAME));
			adapter.notifyDataSetChanged();
		} else {
			// In category mode no category is current.
			CURRENT_CAT_NAME = "";
		}
	}
	
	protected void flurryLogAppRapid(){
		// Logs a Flurry event with one key whose value is empty.
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("rapidagree", "");
		FlurryAgent.logEvent("rapidagree", wanLogMap);
	}
	
	protected void flurryLogTodoList(){
		Map<String, String> wanLogMap = new HashMap<String, String>();
		wanLogMap.put("todolist", "");
		FlurryAgent.logEvent("todolist", wanLogMap);
	}
	
	public void onStart() {
		super.onStart();
		// The session begun here is ended in onDestroy.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onDestroy() {
		FlurryAgent.onEndSession(this);
		super.onDestroy();
	}
	
	/**
	 * Builds each row for the shared adapter, choosing the layout from TYPE, and holds the
	 * highlight index and swipe state that the gesture listener and the activity set.
	 */
	public class ViewCreater implements CommonsListAdapter.IViewCreater<WorkFlow>{

		/**
		 * Row index drawn with the selected box; other workflow rows get a white background.
		 */
		private int currentIndex = 0;
		
		/**
		 * Id, equal to the position, of the last touched row; -1 until a row is touched.
		 */
		private int scrollId = -1;
		
		/**
		 * True from a swipe's first onScroll until the next touch down or a quick approve click.
		 */
		private boolean isScroll = false;
		
		public View createView(Context context, List<WorkFlow> entryList, final int position, View convertView, ViewGroup parent){
			View theView;
			// A new view is inflated on every call; convertView is not reused.
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(TYPE == TYPE_CATEGORY){
				LinearLayout catDataLayout = (LinearLayout) layoutInflater.inflate(R.layout.work_flow_category_item, null);
				// The id carries the position so the touch listener can report which row was
				// touched.
				catDataLayout.setId(position);
				TextView nameView = (TextView) catDataLayout.findViewById(R.id.wfCategoryNameText);
				String theCatName = entryList.get(position).getTitle();
				// The count comes from wfMap; a name with no list there shows "(?)".
				if(AppHomeActivity.wfMap.get(theCatName) != null){
					nameView.setText(theCatName + " (" + AppHomeActivity.wfMap.get(theCatName).size() + ")");
				}else{
					nameView.setText(theCatName + "(?)");
				}
				catDataLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setScrollId(v.getId());
		        		// Passes the touch to the shared detector, which turns it into a tap or a
		        		// swipe for this row.
		        		return mGestureDetector.onTouchEvent(event);
					}
				});
				theView = catDataLayout;
			} else {
				RelativeLayout itemDataLayout = (RelativeLayout) layoutInflater.inflate(R.layout.work_flow_list_item_data, null);
				theView = itemDataLayout;
				itemDataLayout.setId(position);
				ImageView indexIcon = (ImageView) itemDataLayout.findViewById(R.id.itemIndexIcon);
				// Rows without an assign id keep the bare inflated layout.
				if(entryList.get(position).getAssignId() != null){
					// Only a hasRead value of "10" picks the empty icon; any other value, null
					// included, picks the normal one.
					if("10".equals(entryList.get(position).getHasRead())) {
						indexIcon.setImageResource(R.drawable.work_flow_list_icon_empty);
					} else {
						indexIcon.setImageResource(R.drawable.work_flow_list_icon);
					}
					TextView itemConcernTime = (TextView) itemDataLayout.findViewById(R.id.itemConcernTime);
					itemConcernTime.setText(entryList.get(position).getReceiveTime());
					TextView itemConcernSender = (TextView) itemDataLayout.findViewById(R.id.itemConcernSender);
					itemConcernSender.setText(entryList.get(position).getInitiator());
					TextView itemWorkflowType = (TextView) itemDataLayout.findViewById(R.id.itemConcernType);
					String billName = entryList.get(position).getBillName();
					// A 10-character bill name, for example, keeps its first 7 characters plus
					// "..".
					if(billName!=null && billName.length()>7){
						billName = billName.substring(0,7) + "..";
					}
					itemWorkflowType.setText(billName);
					TextView itemConcernTitle = (TextView) itemDataLayout.findViewById(R.id.itemConcernTitle);
					itemConcernTitle.setText(entryList.get(position).getTitle());
					LinearLayout itemDataLayout2 = (LinearLayout) itemDataLayout.findViewById(R.id.itemDataLayout);
					final Button btnView = (Button) itemDataLayout.findViewById(R.id.btnQuickApprove);
					if(position == currentIndex) {
						itemDataLayout2.setBackgroundResource(R.drawable.work_flow_selected_box);
					} else {
						itemDataLayout2.setBackgroundColor(Color.WHITE);
					}
					itemDataLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							setScrollId(v.getId());
			        		return mGestureDetector.onTouchEvent(event);
						}
					});
					// quick approve button appears on the item being swiped
					if (entryList.get(position).getNodeType() != WorkFlow.NODE_TYPE_EMPTY 
							&& getScrollId() == position && isScroll()){
						// A decision node shows a toast instead of the button.
						if (entryList.get(position).getNodeType() != WorkFlow.NODE_TYPE_DECISSION){
							btnView.setVisibility(View.VISIBLE);
							btnView.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// position was captured when the row was built, so it names
									// the row as drawn then.
									remoteTodoApprove(position);
									btnView.setVisibility(View.INVISIBLE);
									// Clearing the flag means the next redraw will not show the
									// button again on this row.
									isScroll = false;
								}
							});
						}else {
							String alertMsg = getResources().getString(R.string.work_flow_unsport_quick_approve);
				        	Toast.makeText(WorkFlowCategoryActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			return theView;
		}

		public int getScrollId() {
			return scrollId;
		}

		public void setScrollId(int scrollId) {
			this.scrollId = scrollId;
		}

		public boolean isScroll() {
			return isScroll;
		}

		public void setScroll(boolean isScroll) {
			this.isScroll = isScroll;
		}

		/**
		 * Only changes the highlight; callers must notify the adapter to redraw.
		 */
		public void setCurrent(int index){
			currentIndex = index;
		}
	};
	
	/**
	 * Turns row gestures into actions: touch down clears the swipe state, a tap opens the touched
	 * row, a scroll starts a swipe; the other callbacks only log.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("WorkFlowCategoryActivity", "onDownd");
            // A touch down only ends the swipe state: the tap opens in onSingleTapUp, and a move
            // goes on to onScroll. Returning true keeps the detector receiving the rest of the
            // gesture.
            viewCreate.setScroll(false);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("WorkFlowCategoryActivity", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("WorkFlowCategoryActivity", "onSingleTapUp");
            // Opens the row whose touch listener last set scrollId.
            whenItemClick(viewCreate.getScrollId());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            Log.d("WorkFlowCategoryActivity", "onScroll");
            // The redraw is what makes the quick approve button appear on the touched row. It is
            // done once, when the swipe starts.
            if (!viewCreate.isScroll()) {
                viewCreate.setScroll(true);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("WorkFlowCategoryActivity", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            Log.d("WorkFlowCategoryActivity", "onFling");
            // Flings are consumed with no action beyond the log.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("WorkFlowCategoryActivity", "onDoubleTap");
            // Double taps are consumed with no action beyond the log.
            return true;
        }
    }
	
	public static int getAndroidSDKVersion() {
		// Stays 0 when the SDK string does not parse as an integer.
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}
	
}
