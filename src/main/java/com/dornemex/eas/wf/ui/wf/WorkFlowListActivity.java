/*
 * Shows one category of workflow items and lets the user open them. The rows live in a list held
 * by the static AppHomeActivity.wfMap under LIST_KEY_CURRENT, and the adapter keeps a reference to
 * that same list. parseWorkFlows refills the list in place, and notifyDataSetChanged redraws it.
 * The refresh button fetches a new to-do list through NetInterface, merges it into wfMap and
 * refills the rows. A click highlights the row, opens WorkFlowIndexActivity with the row position
 * and marks the item read, and onResume restores the highlight from
 * AppHomeActivity.CURRENT_WF_POSITION.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.message.TodoListRequest;
import com.dornemex.eas.wf.message.TodoListResponse;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.custom.CustomDialogConfirm;
import com.dornemex.eas.wf.ui.main.AppHomeActivity;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 待办事宜列表活动
 *
 */
public class WorkFlowListActivity extends Activity implements OnItemSelectedListener,OnItemClickListener{
	private TodoListAdapter adapter;
	/**
	 * Header text, reset from the intent extra "key_cat_name" on each parseWorkFlows call; it is
	 * static, so every instance of this screen shares it.
	 */
	public static String catName;
	private ListView wfList;
	private TextView categoryView;
	private ImageView btnRefresh;
	private CustomDialogConfirm alertDialog;
	private ProgressDialog loading;
	/** 加载待办事宜服务端错误 */
	private static final int REQUEST_CODE_LOADING_SERVER_ERR = 1;
	private static final int REQUEST_CODE_LOADING_CLIENT_ERR = 2;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.work_flow_list);
        
        // This screen keeps its rows in the shared wfMap under "key_done", and other screens read
        // the same key. The entry is created here when absent, as the done list does.
        AppHomeActivity.LIST_KEY_CURRENT = AppHomeActivity.LIST_KEY_DONE;
        
        // An existing list is cleared rather than replaced, so the entry keeps its identity. A new
        // list is made only when the key has none, which parseWorkFlows needs before it calls
        // clear on it.
        if(AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT) != null){
        	AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).clear();
        } else {
        	AppHomeActivity.wfMap.put(AppHomeActivity.LIST_KEY_CURRENT, new ArrayList<WorkFlow>());
        }
        parseWorkFlows();
        categoryView = (TextView)findViewById(R.id.wfListCategotryName);
        categoryView.setText(catName);
        // Later refreshes must change this list's contents, not put a new list under the key, or
        // the adapter would keep showing the old object.
        adapter = new TodoListAdapter(this, AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT));
        wfList = (ListView)findViewById(R.id.pendingConcrnList);
        wfList.setSelector(getResources().getDrawable(R.drawable.work_flow_selected_selector));
        wfList.setDivider(null);
        wfList.setAdapter(adapter);
        wfList.setOnItemClickListener(this);
        wfList.setOnItemSelectedListener(this);
        btnRefresh = (ImageView)findViewById(R.id.idPendingConcernRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		btnRefresh.setImageResource(R.drawable.work_flow_refresh);
        		startRequest();
        	}
        });
        
        // Swaps in the pressed image and returns false, leaving the touch unconsumed so the click
        // listener above still fires and restores the normal image.
        btnRefresh.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				btnRefresh.setImageResource(R.drawable.work_flow_refresh_touch);
				return false;
			}
		});
        
        alertDialog = new CustomDialogConfirm(this, R.style.dialog);
        alertDialog.setTitle(getResources().getString(R.string.custom_dialog_alert_title));
        alertDialog.setPositiveButton(getResources().getString(R.string.custom_dialog_alert_btn_confirm), new View.OnClickListener() {
			public void onClick(View v) {
				// 恢复默认按钮背景
				alertDialog.setOnClickBG(R.drawable.alert_dialog_btn);
				alertDialog.dismiss();
			}
		});
        loading = new ProgressDialog(this);
        loading.setMessage(getResources().getString(R.string.custom_dialog_loading));
        loading.setIndeterminate(true);
        // Not cancelable: only the callback in startRequest dismisses it, on success and on
        // failure alike.
        loading.setCancelable(false);
	}

	public void startRequest(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("maxCount", System.getProperty("kingdee_eas_default_workflow_count")));
		loading.show();
		// On success, putAll merges each category list from the response into wfMap, replacing
		// lists under keys already present, and the current rows are then rebuilt. On failure, the
		// response's error text is shown and the rows stay as they were.
		NetInterface.doSimpleHttpRemoter(new TodoListRequest(), new TodoListResponse(), new AsynCallback<Response>() {
			public void callback(Response r) {
				loading.dismiss();
				if (r.isOk()) {
					// 用新的待办列表重新填充本分类
					AppHomeActivity.wfMap.putAll(((TodoListResponse) r).getCatMap());
					parseWorkFlows();
					adapter.notifyDataSetChanged();
				} else {
					alertDialog.setMessage(r.getMsgHead().getError());
					alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * 删除 我的代办待处理关注 信息
	 * @param cid
	 */
	public void deleteApprovedConcernById(String cid){
		// Size is read once; that stays valid because the loop stops right after its single
		// remove. Only the first row whose assign id equals cid is removed, nothing happens when
		// none matches, and cid must not be null.
		for(int i = 0, size = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).size(); i < size; i++){
			WorkFlow workFlow = AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(i);
			if(cid.equals(workFlow.getAssignId())){
				AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).remove(i);
				break;
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			
			}
			break;
		case RESULT_CANCELED:
			break;
		}
	}
	
	/**
	 * 相应列表项被选中的事件<br>
	 * 当列表项被选中时，则需要列表点击事件取消选中的样式
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		adapter.setCurrent(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 响应没有被选中时候的事件<br>
	 * 列表自己控制点击事件及响应，所以我们这写啥都不用做
	 */
	public void onNothingSelected(AdapterView<?> parent) {}
	
	/**
	 * 列表项适配器
	 */
	public class TodoListAdapter extends BaseAdapter{
		
		private Context context;
		
		private List<WorkFlow> concernList;
		
		private int currentIndex = 0;
		
		public TodoListAdapter(Context context, List<WorkFlow> concernList){
			this.context = context;
			this.concernList = concernList;
		}
		
		public int getCount() {
			return concernList.size();
		}

		public Object getItem(int position) {
			return concernList.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * A new row is inflated on each call. Items whose hasRead is "10", the value onItemClick
		 * stores once an item is opened, get the empty icon and the rest get the filled one; only
		 * the row at currentIndex gets the selected box background.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup linearLayout = (ViewGroup) inflater.inflate(R.layout.work_flow_list_item_data, null);
			ImageView indexIcon = (ImageView)linearLayout.findViewById(R.id.itemIndexIcon);
			if(concernList.get(position).getHasRead().equals("10")){
				indexIcon.setImageResource(R.drawable.work_flow_list_icon_empty);
			}
			else {
				indexIcon.setImageResource(R.drawable.work_flow_list_icon);
			}
			TextView itemConcernTime = (TextView)linearLayout.findViewById(R.id.itemConcernTime);
			itemConcernTime.setText(concernList.get(position).getReceiveTime());
			TextView itemConcernSender = (TextView)linearLayout.findViewById(R.id.itemConcernSender);
			itemConcernSender.setText(concernList.get(position).getInitiator());
			TextView itemConcernTitle = (TextView)linearLayout.findViewById(R.id.itemConcernTitle);
			itemConcernTitle.setText(concernList.get(position).getTitle());
			LinearLayout itemDataLayout = (LinearLayout)linearLayout.findViewById(R.id.itemDataLayout);
			if(position == currentIndex){
				itemDataLayout.setBackgroundResource(R.drawable.work_flow_selected_box);
			}
			else{
				itemDataLayout.setBackgroundColor(Color.WHITE);
			}
			return linearLayout;
		}
		
		public void setCurrent(int index){
			// Indexes past the end clamp to size, one past the last row, so nothing is
			// highlighted: with 5 rows, setCurrent(7) stores 5 and no position from 0 to 4
			// matches. Negative values are kept as they are and likewise match no row.
			currentIndex = index >= concernList.size() ? concernList.size() : index;
		}
	}
	
	/**
	 * 选中项目监听
	 * 
	 * 列表样式控制和启动审批活动
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.setCurrent(position);//列表样式控制 
			adapter.notifyDataSetChanged();
			//启动审批处理活动
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("wf_position", position);
			i.putExtras(bundle);
			i.setClass(WorkFlowListActivity.this, WorkFlowIndexActivity.class);
			startActivity(i);
			// The flag is set after the next screen starts and after the notify above, so the new
			// icon shows when onResume redraws the list on return.
			if(!AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(position).getHasRead().equals("10")){
				AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).get(position).setHasRead("10");
			}
	}
	
	/**
	 * Back opens AppHomeActivity and returns false, reporting the key as not handled; other keys
	 * get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent();
			i.setClass(WorkFlowListActivity.this, AppHomeActivity.class);
			startActivity(i);
			consume = false;
			break;
		default:
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
	
	public void onResume(){
		super.onResume();
		Log.i("-> PendingListActivity", "onResume");
		// setCurrent clamps the shared position, so a position beyond the list highlights no row.
		adapter.setCurrent(AppHomeActivity.CURRENT_WF_POSITION);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 解析待办列表数据
	 */
	private void parseWorkFlows(){
		catName = this.getIntent().getStringExtra("key_cat_name");
		// The intent must carry "key_cat_name". The "all categories" name gets every category
		// merged and sorted; any other name gets a copy of the list stored under that name, which
		// must be a key in wfMap.
		if(catName.equals(this.getResources().getString(R.string.work_flow_category_all))){
			// Clearing first matters: getSortWorkFlows reads every key, LIST_KEY_CURRENT included,
			// and the emptied list then adds nothing, so old rows are not merged back in.
			AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).clear();
			AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).addAll(getSortWorkFlows());
		} else {
			AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).clear();
			AppHomeActivity.wfMap.get(AppHomeActivity.LIST_KEY_CURRENT).addAll(AppHomeActivity.wfMap.get(catName));
		}
	}

	/**
	 * Concatenates the lists under every key of wfMap and sorts them by WorkFlow's natural order,
	 * so the map's iteration order does not change the result; the map's own lists are left
	 * unchanged.
	 */
	public List<WorkFlow> getSortWorkFlows() {
		List<WorkFlow> wfList = new ArrayList<WorkFlow>();
		Iterator<String> it = AppHomeActivity.wfMap.keySet().iterator();
		
		while(it.hasNext()){
			String categoryName = it.next();
			wfList.addAll(AppHomeActivity.wfMap.get(categoryName));
		}
		
		Collections.sort(wfList);
		return wfList;
	}
}
