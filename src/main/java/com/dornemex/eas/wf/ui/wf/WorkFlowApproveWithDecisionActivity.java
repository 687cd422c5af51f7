/*
 * Shows an agree or disagree confirmation dialog, chosen by the boolean "wf_approve_agree" extra,
 * and on confirm returns the opinion text to the caller under "wf_approve_opinion" with RESULT_OK.
 * Cancel and back finish without a result. The nested DecisionListAdapter draws a single-choice
 * radio list over strings of the form "key|value". It shows the value part and keeps one selected
 * position, which both the radio and a tap on the row update.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravevex.R;

import java.util.List;

public class WorkFlowApproveWithDecisionActivity extends Activity implements
		OnItemClickListener {

	private EditText opinionInput;
	private TextView cautionView;
	private boolean isAgree = false;
	private Button btnConfirm;
	private Button btnCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_approve_with_decision);
		
		Intent intent = getIntent();
		// A missing extra counts as false, so the disagree texts are shown.
		isAgree = intent.getBooleanExtra("wf_approve_agree", false);
		
		initControlers();
	}
	
	protected void initControlers(){
		
		opinionInput = (EditText)this.findViewById(R.id.wfApproveWithDecisionOpinion);
		cautionView = (TextView)this.findViewById(R.id.wfApproveWithDecisionCaution);
		if(isAgree){
			cautionView.setText(getResources().getString(R.string.work_flow_approve_with_decision_agree));
			// Prefilled as real text, not as a hint, so an unedited confirm returns this text as
			// the opinion.
			opinionInput.setText(getResources().getString(R.string.work_flow_approve_with_decision_hint_agree));
		}else{
			cautionView.setText(getResources().getString(R.string.work_flow_approve_with_decision_disagree));
			opinionInput.setText(getResources().getString(R.string.work_flow_approve_with_decision_hint_disagree));
		}
		
		btnConfirm = (Button)findViewById(R.id.wfBtnApproveWithDecisionConfirm);
		btnConfirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn);
				
				Intent intentResult = new Intent();
				intentResult.putExtra("wf_approve_opinion", opinionInput.getText().toString());
				
				WorkFlowApproveWithDecisionActivity.this.setResult(Activity.RESULT_OK,intentResult);
				
				WorkFlowApproveWithDecisionActivity.this.finish();
			}
		});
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
				WorkFlowApproveWithDecisionActivity.this.finish();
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
		Log.i("WorkFlowApproveWithDecisionActivity", position+"");
	}

	/*
	 * 自定义审批选项字义的适配器
	 */
	public class DecisionListAdapter extends BaseAdapter {
		private Context context;
		private List<String> decisionList;
		/**
		 * Index of the one checked row, starting at the first; every redraw checks only the row at
		 * this index.
		 */
		private int selectPosition = 0;
		
		public DecisionListAdapter(Context context, List<String> dicisions) {
			this.context = context;
			decisionList = dicisions;
		}

		@Override
		public int getCount() {
			return decisionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the decision string; getSelectDecision gives
			// the string.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout itemLayout = (LinearLayout) inflater.inflate(
					R.layout.work_flow_approve_decision_list_item, null);

			TextView decisionView = (TextView) itemLayout
					.findViewById(R.id.wfApproveDecisionName);
			decisionView.setText(getDecisionValue(decisionList.get(position)));

			final RadioButton decisionRadio = (RadioButton) itemLayout
					.findViewById(R.id.wfApproveDecisionNameRadio);
			// The radio's id is set to its row so the change listener can recover which row was
			// checked.
			decisionRadio.setId(position);
			// The checked state is set before the listener below is attached, so drawing a row
			// does not itself change the selection.
			if (position != selectPosition) {
				decisionRadio.setChecked(false);
			} else {
				decisionRadio.setChecked(true);
			}
			
			// Checking a radio records its row and redraws the list, which unchecks all the
			// others.
			decisionRadio
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectPosition = decisionRadio.getId();
								notifyDataSetChanged();
							}
						}
					});

			itemLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectPosition = position;
					notifyDataSetChanged();
					Log.i("WorkFlowApproveWithDecisionActivity", "position "+position);
				}
			});
			
			return itemLayout;
		}
		
		/**
		 * Takes the position as given. Callers must keep it below the list size, since
		 * getSelectDecision indexes the list with it.
		 */
		public void setRadioState(int position){
			selectPosition = position;
			notifyDataSetChanged();
		}
		
		public String getSelectDecision(){
			// Returns the raw "key|value" string; pass it to getDecisionKey or getDecisionValue to
			// split it.
			return decisionList.size() > 0 ? decisionList.get(selectPosition) : "";
		}
		
		public String getDecisionValue(String decision){
			String value = "";
			if(decision != null){
				// "a|b" gives "b" and "a|b|c" gives "b|c". With no '|', indexOf returns -1, the
				// start index is 0 and the whole string is returned. null gives an empty string.
				int index = decision.indexOf('|') + 1;
				value = decision.substring(index,decision.length());
			}
			return value;
		}

		public String getDecisionKey(String decision){
			String key = "";
			if(decision != null){
				// "a|b" gives "a", the text before the first '|'. Without '|' the whole string is
				// returned, as getDecisionValue does.
				int index = decision.indexOf('|');
				key = index < 0 ? decision : decision.substring(0,index);
			}
			return key;
		}
	}

}
