/*
 * Shows a feedback dialog screen that collects an opinion for a pending feedback item. procInstId
 * and iPendingFeedbackID are read from the starting intent in onCreate, and confirm sends them
 * back unchanged, with is_submit set to true and the typed opinion, as a RESULT_OK result. Cancel
 * and the back key close the screen without setting a result. Each button shows its pressed
 * background on touch and restores the normal one when clicked.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevex.R;

/**
 * 审批反馈意见
 * 
 */
public class WorkFlowApproveFeedbackActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private EditText opinionInput;

	private TextView cautionView;

	// 确定
	private Button btnConfirm;

	// 取消
	private Button btnCancel;

	private String procInstId;
	
	private int iPendingFeedbackID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_approve_with_decision);

		// procInstId is null if the caller did not send it; it is passed back as it is.
		procInstId = getIntent().getStringExtra("procInstId");
		// Defaults to 0 when the extra is missing.
		iPendingFeedbackID = getIntent().getIntExtra("iPendingFeedbackID", 0);
		initControlers();
	}

	/**
	 * 初始化控件
	 */
	protected void initControlers() {

		// 审批意见
		opinionInput = (EditText) findViewById(R.id.wfApproveWithDecisionOpinion);

		// 提醒信息
		cautionView = (TextView) findViewById(R.id.wfApproveWithDecisionCaution);
		// The caution text is fixed to the feedback message and does not depend on the intent.
		cautionView
				.setText(getResources()
						.getString(R.string.work_flow_approve_with_decision_feedback));

		// 确定按钮
		btnConfirm = (Button) findViewById(R.id.wfBtnApproveWithDecisionConfirm);
		btnConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 还原确定按钮的背景
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn);
				// 返回结果
				Intent intentResult = new Intent();
				intentResult.putExtra("is_submit", true);
				// The opinion is sent as typed; an empty text is not refused here.
				intentResult.putExtra("opinion", opinionInput.getText()
						.toString());
				intentResult.putExtra("procInstId", procInstId);
				intentResult.putExtra("iPendingFeedbackID", iPendingFeedbackID);

				WorkFlowApproveFeedbackActivity.this.setResult(
						Activity.RESULT_OK, intentResult);
				WorkFlowApproveFeedbackActivity.this.finish();
			}
		});
		// 确定按钮
		btnConfirm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unhandled, so the click listener still fires
				// and puts the normal background back.
				btnConfirm
						.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});

		// 取消按钮
		btnCancel = (Button) findViewById(R.id.wfBtnApproveWithDecisionCancel);
		// Cancel sets no result, so the caller receives the default cancelled result.
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 还原取消按钮的背景
				btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn);
				// 直接关闭
				finish();
			}
		});
		// 取消按钮
		btnCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnCancel
						.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});

	}

	/**
	 * 返回键关闭窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, also without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回时，直接关闭dialog
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only logs the clicked position.
		Log.i("WorkFlowApproveFeedbackActivity", position + "");
	}

}
