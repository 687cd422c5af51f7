/*
 * Shows the person chosen either to take over the item (select_type "1") or to be added as an
 * approver ("2"). It lists that person's position and organization pairs from the "pos_and_org"
 * extra and offers an opinion box. Confirm and cancel both finish with RESULT_OK, and the caller
 * tells them apart by "is_submit". Only confirm adds "delive_name". The back key finishes with no
 * result set.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevex.R;

import java.util.HashMap;
import java.util.Iterator;

public class WorkFlowDeliveOpinionActivity extends Activity {
	private EditText opinionText;
	private LinearLayout posAndOrgView;
	private TextView nameView;
	private Button btnCancel;
	private Button btnConfirm;
	private TextView cautionView;
	private TextView deliverTypeView;
	private String deliverName;

	/**
	 * onCreate overwrites this default with the intent extra, which may be null. When it is null,
	 * neither title branch runs and the layout's own texts remain.
	 */
	private String selectType = "1";// 1交接给他人，2加签给他人

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_delive_opinion);

		selectType = getIntent().getStringExtra("select_type");
		cautionView = (TextView) this.findViewById(R.id.idDeliveOpinionTitle);
		deliverTypeView = (TextView) this.findViewById(R.id.wfDeliverTypeName);
		if (selectType != null && "2".equals(selectType)) {

			cautionView.setText(getResources().getString(R.string.work_flow_select_add_approver_title));
			deliverTypeView.setText(getResources().getString(R.string.work_flow_select_add_approver_title));
		} else if (selectType != null && "1".equals(selectType)) {

			cautionView.setText(getResources().getString(R.string.work_flow_delive_opinion));
			deliverTypeView.setText(getResources().getString(R.string.work_flow_label_deliver_person));
		}

		deliverName = getIntent().getStringExtra("selected_deloiver_name");
		// The map is required: its keys are position names and its values are organization names,
		// one label per entry.
		HashMap<String, String> posAndOrgMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"pos_and_org");

		nameView = (TextView) this.findViewById(R.id.wfDeliverOpinionName);
		nameView.setText(deliverName);

		posAndOrgView = (LinearLayout) this.findViewById(R.id.wfDeliverOpinionPosAndOrg);
		Iterator<String> it = posAndOrgMap.keySet().iterator();
		while (it.hasNext()) {

			String posName = it.next();
			String orgName = posAndOrgMap.get(posName);

			// Organization names containing '_' show only the last segment, so "HQ_Sales_East"
			// shows as "East".
			if (orgName.contains("_")) {
				String[] orgBatch = orgName.split("_");
				orgName = orgBatch[orgBatch.length - 1];
			}

			TextView posAndOrgLabel = new TextView(this);
			posAndOrgLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Each label reads "position / organization".
			posAndOrgLabel.setText(new StringBuilder(String.valueOf(posName)).append(" / ").append(orgName).toString());

			posAndOrgView.addView(posAndOrgLabel);
		}

		opinionText = (EditText) this.findViewById(R.id.idDeliveOpinion);
		if (selectType != null && "2".equals(selectType)) {
			// For type "2" the box is hidden but still exists, so both buttons still read its
			// text.
			opinionText.setVisibility(View.GONE);
		}

		btnConfirm = (Button) this.findViewById(R.id.idDeliveOpinionAgree);
		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the normal background that the touch listener swapped for the pressed
				// one.
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn);
				String opinion = opinionText.getText().toString();

				Intent i_opinion = new Intent();
				Bundle b_opinion = new Bundle();
				b_opinion.putString("delive_opinion", opinion);
				b_opinion.putString("delive_name", deliverName);
				b_opinion.putBoolean("is_submit", true);
				i_opinion.putExtras(b_opinion);

				setResult(RESULT_OK, i_opinion);
				WorkFlowDeliveOpinionActivity.this.finish();

			}
		});
		btnConfirm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the click listener run after the pressed background is
				// shown.
				btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});

		btnCancel = (Button) this.findViewById(R.id.idDeliveOpinionDisagree);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn);

				String opinion = opinionText.getText().toString();

				Intent i_opinion = new Intent();
				Bundle b_opinion = new Bundle();
				b_opinion.putString("delive_opinion", opinion);
				// Cancel also reports RESULT_OK. The caller relies on "is_submit" being false and
				// gets no "delive_name".
				b_opinion.putBoolean("is_submit", false);
				i_opinion.putExtras(b_opinion);

				setResult(RESULT_OK, i_opinion);
				WorkFlowDeliveOpinionActivity.this.finish();
			}
		});
		btnCancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes without calling setResult, so the caller receives no opinion data.
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
