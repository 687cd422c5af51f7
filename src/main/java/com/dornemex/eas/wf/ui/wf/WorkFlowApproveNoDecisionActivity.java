/*
 * Shows a two-button dialog whose caution text and prefilled opinion depend on the "action" extra,
 * and on confirm hands the typed opinion back to the starting activity through setResult. Confirm
 * returns RESULT_OK with "is_submit" set to true, the opinion text and, for a suspect or a return,
 * a "more_type" code. Cancel and the back key finish without setting a result, so the caller gets
 * Android's default cancelled result. Both buttons show a pressed background on touch and restore
 * the normal one when clicked.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevex.R;

/**
 * Confirm/cancel dialog for the suspect and return actions, returning the entered opinion to the caller.
 * It reuses the with-decision layout and its view ids.
 */
public class WorkFlowApproveNoDecisionActivity extends Activity implements
		OnItemClickListener {

	private EditText opinionInput;
	private TextView cautionView;
	private Button btnConfirm;
	private Button btnCancel;
	/**
	 * Action code read once from the starting intent. It picks both the texts shown and the
	 * "more_type" sent back, so the two checks below must stay in step.
	 */
	private String action;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_approve_with_decision);
		
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		
		initControlers();
	}
	
	protected void initControlers(){
		
		cautionView = (TextView)this.findViewById(R.id.wfApproveWithDecisionCaution);
		opinionInput = (EditText)this.findViewById(R.id.wfApproveWithDecisionOpinion);

		// Only a suspect or a return changes the texts. Any other or missing action keeps the layout's
		// default texts.
		if(action != null && (WorkFlowOperationListActivity.OPS_SUSPECT.equals(action))){
			cautionView.setText(getResources().getString(R.string.work_flow_approve_with_decision_suspect));
			// The hint is put in as real text, not as a hint, so if the user confirms without
			// editing, that text is returned as the opinion.
			opinionInput.setText(getResources().getString(R.string.work_flow_approve_with_decision_hint_suspect));
		}else if(action != null && (WorkFlowOperationListActivity.OPS_RETURN.equals(action))){
			cautionView.setText(getResources().getString(R.string.work_flow_approve_with_decision_return));
			opinionInput.setText(getResources().getString(R.string.work_flow_approve_with_decision_hint_return));
		}
		
		btnConfirm = (Button)findViewById(R.id.wfBtnApproveWithDecisionConfirm);
		btnConfirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn);
				
				//返回页面
				Intent intentResult = new Intent();
				intentResult.putExtra("is_submit", true);
				// Read at click time, so whatever the field holds then, including an empty string,
				// is sent.
				intentResult.putExtra("opinion", opinionInput.getText().toString());
				// "more_type" is put only for a suspect or a return. For other actions the caller must rely
				// on its own default.
				if(action != null && (WorkFlowOperationListActivity.OPS_SUSPECT.equals(action))){
					intentResult.putExtra("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_SUSPECT);
				}else if(action != null && (WorkFlowOperationListActivity.OPS_RETURN.equals(action))){
					intentResult.putExtra("more_type", WorkFlowIndexActivity.WF_RESULT_MORE_FOR_RETURN);
				}
				
				WorkFlowApproveNoDecisionActivity.this.setResult(Activity.RESULT_OK,intentResult);
				
				//结束该页面
				WorkFlowApproveNoDecisionActivity.this.finish();
			}
		});
		// Returning false leaves the touch unconsumed, so the click listener still fires and swaps
		// the background back.
		btnConfirm.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});
		
		btnCancel = (Button)findViewById(R.id.wfBtnApproveWithDecisionCancel);
		btnCancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn);
				// No setResult here, so the caller receives RESULT_CANCELED and no extras.
				WorkFlowApproveNoDecisionActivity.this.finish();
			}
		});
		btnCancel.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like cancel; all other keys keep the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("WorkFlowApproveNoDecisionActivity", position+"");
	}
	


}
