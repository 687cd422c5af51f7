/*
 * Lets the user pick one approval decision and returns it to the caller. The choices arrive as
 * "key|value" strings in the extra "wf_approve_decision_list". Each row shows the value part
 * beside a radio button. Tapping a row or checking its radio stores that position in
 * DecisionListAdapter and redraws the list, so one radio stays checked. Confirm returns RESULT_OK
 * with the selected entry split into key and value, or empty strings when the list is empty;
 * cancel finishes with no result set.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravevex.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowDecisionActivity extends Activity implements AdapterView.OnItemClickListener {

	private TextView titleView;
	private Button btnConfirm;
	private Button btnCancel;

	private DecisionListAdapter adapter;
	private List<String> decisions = new ArrayList<String>();
	private ListView decisionListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.work_flow_decision);

		decisions.clear();
		// The extra is required, because addAll on a null list throws NullPointerException.
		decisions.addAll((ArrayList<String>) getIntent().getSerializableExtra("wf_approve_decision_list"));

		this.initControlers();
	}

	protected void initControlers() {

		decisionListView = (ListView) this.findViewById(R.id.wfDecisionList);
		decisionListView.setDivider(null);
		adapter = new DecisionListAdapter(this, decisions);
		decisionListView.setAdapter(adapter);
		decisionListView.setOnItemClickListener(this);

		titleView = (TextView) findViewById(R.id.wfDecisionCaution);
		titleView.setText(getResources().getString(R.string.work_flow_decision_title));

		btnConfirm = (Button) this.findViewById(R.id.wfBtnDecisionConfirm);
		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intentResult = new Intent();
				intentResult.putExtra("wf_select_decision", "");

				// selectPosition starts at 0, so "" is seen here only for an empty list or an
				// empty entry. With ["A|Agree","D|Disagree"] and no tap, confirm returns key "A"
				// and value "Agree".
				if (!"".equals(adapter.getSelectDecision())) {
					intentResult.putExtra("decisionKey", adapter.getDecisionKey(adapter.getSelectDecision()));
					intentResult.putExtra("decisionValue", adapter.getDecisionValue(adapter.getSelectDecision()));

				} else {

					intentResult.putExtra("decisionKey", "");
					intentResult.putExtra("decisionValue", "");
				}

				setResult(RESULT_OK, intentResult);
				WorkFlowDecisionActivity.this.finish();
			}
		});

		btnCancel = (Button) this.findViewById(R.id.wfBtnDecisionCancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WorkFlowDecisionActivity.this.finish();
			}
		});
	}

	public class DecisionListAdapter extends BaseAdapter {
		private Context context;
		private List<String> decisionList;
		/**
		 * Position of the checked entry. It starts at 0, so the first entry is preselected, and
		 * getView reads it whenever rows are rebuilt.
		 */
		private int selectPosition = 0;

		public DecisionListAdapter(Context context, List<String> dicisions) {
			this.context = context;
			this.decisionList = dicisions;
		}

		public int getCount() {
			return decisionList.size();
		}

		/**
		 * Returns the position rather than the entry; the entries are read from decisionList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each call inflates a new row, so the radio listeners below always belong to fresh
			// views.
			LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.work_flow_approve_decision_list_item,
					null);

			TextView decisionView = (TextView) itemLayout.findViewById(R.id.wfApproveDecisionName);
			decisionView.setText(getDecisionValue(decisionList.get(position)));

			final RadioButton decisionRadio = (RadioButton) itemLayout.findViewById(R.id.wfApproveDecisionNameRadio);
			// The radio's id is set to the row position so its listener can tell which row was
			// checked.
			decisionRadio.setId(position);
			// The checked state is set before the listener is attached, so this setup never
			// triggers the listener.
			if (position != selectPosition) {
				decisionRadio.setChecked(false);
			} else {
				decisionRadio.setChecked(true);
			}

			decisionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				// 选中状态改变时被触发
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Uncheck events are ignored. Rebuilding the rows through notifyDataSetChanged
					// clears the previously checked radio.
					if (isChecked) {
						selectPosition = decisionRadio.getId();
						adapter.notifyDataSetChanged();
					}
				}
			});

			return itemLayout;
		}

		public String getSelectDecision() {
			// The ternary returns "" for an empty list instead of calling get(0) on it.
			return decisionList.size() > 0 ? decisionList.get(selectPosition) : "";
		}

		public void setRadioState(int position) {

			selectPosition = position;
			adapter.notifyDataSetChanged();
		}

		/**
		 * 取"key|value"格式中'|'之后的部分
		 */
		public String getDecisionValue(String decision) {
			String value = "";
			if (decision == null) {
				value = "";
			} else {
				// With no '|', indexOf gives -1 and +1 makes 0, so the whole string is returned.
				// "A|Agree" gives index 2 and the value "Agree".
				int index = decision.indexOf('|') + 1;
				value = decision.substring(index, decision.length());
			}

			return value;
		}

		/**
		 * 取"key|value"格式中'|'之前的部分
		 */
		public String getDecisionKey(String decision) {
			String key = "";
			if (decision == null) {
				key = "";
			} else {
				// Without '|' the whole string is returned, as getDecisionValue does. Example:
				// "A|Agree" gives "A".
				int index = decision.indexOf('|');
				key = index < 0 ? decision : decision.substring(0, index);
			}

			return key;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap anywhere on the row selects it the same way as checking its radio.
		adapter.setRadioState(position);
	}
}
