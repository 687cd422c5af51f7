/*
 * Lets the user pick an extra approval operation for a workflow item and hands the outcome back to
 * the caller. The codes to offer arrive as the intent extra "wf_approve_operation_list" and are
 * shown with labels from the static opsMap. A click starts the screen for that code under its own
 * request code. onActivityResult copies the returned extras into a new bundle tagged with a
 * WorkFlowIndexActivity "more_type" constant, sets it as this screen's result and finishes. The
 * decision list from the intent is passed on only to the add-sign-after screen.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowOperationListActivity extends Activity implements OnItemClickListener{
	
	/** 转交 */
	public static final String OPS_DELIVE = "6";
	/** 前置加签 */
	public static final String OPS_ADD_SIGN_BEFORE = "02";
	/** 后置加签 */
	public static final String OPS_ADD_SIGN_AFTER = "03";
	/** 有疑议 */
	public static final String OPS_SUSPECT = "3";
	/** 退回发起人 */
	public static final String OPS_RETURN = "4";
	/** 意见收集 */
	public static final String OPS_FEEDBACK = "5";
	
	/** 增加审批人 */
	public static final String OPS_ADD_APPROVER = "7";
	
	/** 操作选项名称及其标识对应键值集合 */
	private static Map<String,String> opsMap = new HashMap<String,String>();
	/** 操作标识集合 */
	private List<String> opsList = new ArrayList<String>();
	private ListView opListView;
	/**
	 * Decision entries received from the caller, forwarded as they are to the add-sign-after
	 * screen.
	 */
	private ArrayList<String> decisionList;
	
	static {
		//一般流程
		opsMap.put(OPS_DELIVE, "转交");
		// Codes are compared as strings, so "02" and "2" are different keys; a code of "2" would
		// find no label here.
		opsMap.put(OPS_ADD_SIGN_BEFORE, "前置加签");
		opsMap.put(OPS_ADD_SIGN_AFTER, "后置加签");
		opsMap.put(OPS_SUSPECT, "有疑议");
		opsMap.put(OPS_RETURN, "退回发起人");
		opsMap.put(OPS_FEEDBACK, "意见收集");
		opsMap.put(OPS_ADD_APPROVER, "增加审批人");
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_operation_list);
		// Both extras must be present: a missing one leaves the field null, and the toString calls
		// that log them would throw. The casts need the caller to have put ArrayList values.
		decisionList = (ArrayList<String>) getIntent().getSerializableExtra("wf_approve_decision_list");
		Log.i("wf_approve_decision_list", decisionList.toString());
		//传递默认业务流程审批操作列表
		opsList =(ArrayList<String>) getIntent().getSerializableExtra("wf_approve_operation_list");
		Log.i("wf_approve_operation_list", opsList.toString());
		opListView = (ListView) findViewById(R.id.wfSelectOpsList);
		opListView.setDivider(null);
		opListView.setAdapter(new OperationAdapter(this, opsList));
		opListView.setOnItemClickListener(this);
	}
	
	/**
	 * 操作列表适配器
	 */
	public class OperationAdapter extends BaseAdapter {
		
		private Context context;
		
		private List<String> datas;
		
		public OperationAdapter(Context context, List<String> datas){
			this.context = context;
			this.datas = datas;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Each call inflates a new row. The if chain gives each known code its own label from
		 * opsMap; a code that is none of the seven constants leaves the text as the layout sets
		 * it.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			String infalter = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(infalter);
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.work_flow_operation_list_item,null);
			TextView opsItem = (TextView)linearLayout.findViewById(R.id.wfSelectOpsItemName);
			String opKey = datas.get(position);
			if(OPS_DELIVE.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_DELIVE));
			} else if(OPS_ADD_SIGN_BEFORE.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_ADD_SIGN_BEFORE));
			} else if(OPS_ADD_SIGN_AFTER.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_ADD_SIGN_AFTER));
			} else if(OPS_SUSPECT.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_SUSPECT));
			} else if(OPS_RETURN.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_RETURN));
			} else if(OPS_FEEDBACK.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_FEEDBACK));
			} else if(OPS_ADD_APPROVER.equals(opKey)){
				opsItem.setText(opsMap.get(OPS_ADD_APPROVER));
			}
			
			Log.i("WorkFlowOperationListActivity", datas.toString());
			return linearLayout;
		}
		
	}

	/**
	 * The two if chains test distinct codes, so at most one screen starts per click, and an
	 * unknown code does nothing. The request code tags each operation for onActivityResult: 0x0102
	 * deliver, 0x0001 and 0x0002 add-sign before and after, 0x0105 to 0x0108 suspect, return,
	 * feedback and add approver.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String opKey = opsList.get(position);
		if(OPS_DELIVE.equals(opKey)){
			Intent opsIntent = new Intent();
			// Deliver and add approver open the same selection screen; they are told apart by
			// select_type "1" or "2" and by their request codes.
			opsIntent.putExtra("select_type", "1");
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowSelectDeliverActivity.class);
			startActivityForResult(opsIntent, 0x0102); 
		}else if(OPS_ADD_SIGN_BEFORE.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.putExtra("wf_add_sign_type", OPS_ADD_SIGN_BEFORE);
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowAddSignPutBeforeActivity.class);
			startActivityForResult(opsIntent, 0x0001); 
		}else if(OPS_ADD_SIGN_AFTER.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.putExtra("wf_add_sign_type", OPS_ADD_SIGN_AFTER);
			opsIntent.putExtra("wf_approve_decision_list", decisionList);
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowAddSignPutAfterActivity.class);
			startActivityForResult(opsIntent, 0x0002); 
		}
		
		 if(OPS_SUSPECT.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.putExtra("action", OPS_SUSPECT);
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowApproveNoDecisionActivity.class);
			startActivityForResult(opsIntent, 0x0105); 
		}else if(OPS_RETURN.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.putExtra("action", OPS_RETURN);
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowApproveNoDecisionActivity.class);
			startActivityForResult(opsIntent, 0x0106); 
		}else if(OPS_FEEDBACK.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowSelectFeedbackActivity.class);
			startActivityForResult(opsIntent, 0x0107); 
		}else if(OPS_ADD_APPROVER.equals(opKey)){
			Intent opsIntent = new Intent();
			opsIntent.putExtra("select_type", "2");
			opsIntent.setClass(WorkFlowOperationListActivity.this, WorkFlowSelectDeliverActivity.class);
			startActivityForResult(opsIntent, 0x0108); 
		}
	}
	
	 
	/**
	 * Only results that carry data and RESULT_OK are handled; a null data intent or any other
	 * result code leaves this screen open with no result set. Each handled branch builds a fresh
	 * bundle whose "more_type" tells the caller which operation ran, then sets the result and
	 * finishes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null) {
			 
			switch(resultCode) {
			
			case Activity.RESULT_OK: {
				
				Bundle b_results = data.getExtras();
				if (requestCode == 0x0102) { //转交
					Bundle b_data = new Bundle();
					
					// getBoolean gives false when "is_submit" is absent, so such a result is
					// passed up as RESULT_CANCELED with is_submit false.
					boolean isSubmit = b_results.getBoolean("is_submit");
					if (isSubmit) {
						
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_DELIVE);
						String opinion = b_results.getString("delive_opinion");
						String deliver_id = b_results.getString("deliver_id");
						Intent returnIntent = new Intent();
						b_data.putString("deliver_id", deliver_id);
						b_data.putString("delive_opinion", opinion);
						b_data.putBoolean("is_submit", true);
						returnIntent.putExtras(b_data);
						setResult(RESULT_OK, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}else {
						Intent returnIntent = new Intent();
						b_data.putBoolean("is_submit", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_CANCELED, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}
				}  else if(requestCode == 0x0001){ //前置加签
					Bundle b_data = new Bundle();
					Intent intent = new Intent();
					 
					b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_ADD_SIGN_BEFOR);
					// appendMode and routeMode arrive as ints and are passed on as strings. getInt
					// gives 0 for an absent key, so a missing mode becomes "0", and a value of 1
					// becomes "1". This branch reports RESULT_OK whatever came back.
					b_data.putString("appendMode", b_results.getInt("appendMode")+"");
					b_data.putString("routeMode", b_results.getInt("routeMode")+"");
					b_data.putSerializable("actDefs", b_results.getSerializable("actDefs"));
					intent.putExtras(b_data);
					setResult(RESULT_OK, intent);
					Log.i("WorkFlowOperationListActivity", "appendMode:"+b_results.getInt("routeMode"));
					WorkFlowOperationListActivity.this.finish();
					
				}else if(requestCode == 0x0002){ //后置加签
					
					// Both outcomes report RESULT_OK with the same modes and actDefs. approve
					// decides whether the opinion, decision key and decision value are added, and
					// it is passed on as a boolean.
					boolean approve = b_results.getBoolean("approve");
					Log.i("WorkFlowOperateListActivity", "approve:"+approve);
					if(approve){
						Bundle b_data = new Bundle();
						Intent intent = new Intent();
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_ADD_SIGN_AFTER);
						b_data.putString("appendMode", b_results.getInt("appendMode")+"");
						b_data.putString("routeMode", b_results.getInt("routeMode")+"");
						b_data.putSerializable("actDefs", b_results.getSerializable("actDefs"));
						b_data.putBoolean("approve", true);
						// Concatenating with "" turns a missing opinion into the text "null".
						b_data.putString("opinion", b_results.getString("opinion")+"");
						b_data.putString("decisionKey", b_results.getString("decisionKey"));
						b_data.putString("decisionValue", b_results.getString("decisionValue"));
						intent.putExtras(b_data);
						Log.i("WorkFlowOperationListActivity", "appendMode:"+b_results.getInt("routeMode"));
						
						setResult(RESULT_OK, intent);
					 
					}else{
						Bundle b_data = new Bundle();
						Intent intent = new Intent();
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_ADD_SIGN_AFTER);
						b_data.putString("appendMode", b_results.getInt("appendMode")+"");
						b_data.putString("routeMode", b_results.getInt("routeMode")+"");
						b_data.putSerializable("actDefs", b_results.getSerializable("actDefs"));
						b_data.putBoolean("approve", false);
						intent.putExtras(b_data);
						Log.i("WorkFlowOperationListActivity", "appendMode:"+b_results.getInt("routeMode"));
						setResult(RESULT_OK, intent);
					}
					WorkFlowOperationListActivity.this.finish();
				}  else if(requestCode == 0x0105){ //有疑议
					Bundle b_data = new Bundle();
					
					boolean isSubmit = b_results.getBoolean("is_submit");
					if (isSubmit) {
						
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_SUSPECT);
						String opinion = b_results.getString("opinion");
						Intent returnIntent = new Intent();
						b_data.putString("opinion", opinion);
						b_data.putBoolean("is_submit", true);
						// isRapid is set false in the submitted suspect, return, feedback and
						// add-approver branches; the deliver and add-sign branches do not set it.
						b_data.putBoolean("isRapid", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_OK, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}else {
						Intent returnIntent = new Intent();
						b_data.putBoolean("is_submit", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_CANCELED, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}
					 
				}  else if(requestCode == 0x0106){ //退回发起人
					Bundle b_data = new Bundle();
					
					boolean isSubmit = b_results.getBoolean("is_submit");
					if (isSubmit) {
						
						// Same shape as the suspect branch; only the more_type constant differs.
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_RETURN);
						String opinion = b_results.getString("opinion");
						Intent returnIntent = new Intent();
						b_data.putString("opinion", opinion);
						b_data.putBoolean("is_submit", true);
						b_data.putBoolean("isRapid", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_OK, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}else {
						Intent returnIntent = new Intent();
						b_data.putBoolean("is_submit", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_CANCELED, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}
					 
				}else if(requestCode == 0x0107){ //意见收集
					Bundle b_data = new Bundle();
					
					boolean isSubmit = b_results.getBoolean("is_submit");
					if (isSubmit) {
						
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_FEEDBACK);
						String opinion = b_results.getString("opinion");
						// The chosen person's id travels with the opinion.
						String personId = b_results.getString("person_id");
						Intent returnIntent = new Intent();
						b_data.putString("opinion", opinion);
						b_data.putString("person_id", personId);
						b_data.putBoolean("is_submit", true);
						b_data.putBoolean("isRapid", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_OK, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}else {
						Intent returnIntent = new Intent();
						b_data.putBoolean("is_submit", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_CANCELED, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}
					 
				}else if(requestCode == 0x0108){ //增加审批人
					Bundle b_data = new Bundle();
					
					boolean isSubmit = b_results.getBoolean("is_submit");
					if (isSubmit) {
						
						b_data.putInt("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_ADD_APPROVER);
						// The selection screen's deliver_name and deliver_id are passed to the
						// caller renamed as person_name and person_id.
						String personName = b_results.getString("deliver_name");
						String personId = b_results.getString("deliver_id");
						Intent returnIntent = new Intent();
						b_data.putString("person_name", personName);
						b_data.putString("person_id", personId);
						b_data.putBoolean("is_submit", true);
						b_data.putBoolean("isRapid", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_OK, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}else {
						Intent returnIntent = new Intent();
						b_data.putBoolean("is_submit", false);
						returnIntent.putExtras(b_data);
						setResult(RESULT_CANCELED, returnIntent);
						WorkFlowOperationListActivity.this.finish();
					}
					 
				}
	  }//end case
		}//end switch
		 
		}//end if
	 }
	
	
}
