/*
 * Lets the user search for people by keyword and pick one, then opens
 * WorkFlowDeliveOpinionActivity to collect an opinion and passes its outcome back to whoever
 * started this screen. The search button calls remoteSearchPerson, whose asynchronous callback
 * refills searchResultList in place; the adapter reads that same list. A row tap stores the
 * person's id in deliver_id and starts the opinion screen. onActivityResult then combines that id
 * with the returned name and opinion, sets the result and finishes. The select_type extra chooses
 * the heading and is forwarded to the opinion screen unchanged.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.message.PersonSearchRequest;
import com.dornemex.eas.wf.message.PersonSearchResponse;
import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowSelectDeliverActivity extends Activity implements
		OnItemClickListener {
	private Button btnSearch;
	private EditText opinionInput;
	private ListView personListView;
	private List<Person> searchResultList = new ArrayList<Person>();
	private SearchListAdapter adapter;
	private TextView cautionView;
	/**
	 * Replaced in onCreate by the intent extra, so it can become null; "2" shows the add-approver
	 * heading, "1" the deliver heading, and any other value keeps the layout's own text.
	 */
	private String selectType = "1";
	/**
	 * Set on each row tap and read in onActivityResult; it is the only place the chosen person's
	 * id survives the round trip, since the opinion screen hands back only a name and an opinion.
	 */
	private String deliver_id = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, which overrides the "1" default;
		// the null checks below cover that case.
		selectType = this.getIntent().getStringExtra("select_type");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_select_deliver);
		cautionView = (TextView)findViewById(R.id.wfSelectCaution);
		if (selectType != null && "2".equals(selectType)) {
			cautionView.setText(getResources().getString(R.string.work_flow_select_add_approver_title));
		} else if (selectType != null && "1".equals(selectType)) {
			cautionView.setText(getResources().getString(R.string.work_flow_select_deliver_title));
		}
		opinionInput = (EditText) findViewById(R.id.wfInputSelectDeliver);
		btnSearch = (Button) findViewById(R.id.wfBtnSearchDeliver);
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String inputText = opinionInput.getText().toString();
				remoteSearchPerson(inputText);
			}
		});
		personListView = (ListView) findViewById(R.id.wfSelectDeliverList);
		// The adapter keeps a reference to this same list, so the in-place clear and addAll in the
		// search callback are what the ListView shows; assigning a new list to the field would
		// leave the adapter on the old one.
		adapter = new SearchListAdapter(searchResultList, this);
		personListView.setAdapter(adapter);
		personListView.setDivider(null);
		personListView.setOnItemClickListener(this);
	}

	/**
	 * Sends the keyword as typed, including an empty string. On a successful response the previous
	 * results are replaced; on failure nothing changes and the old results stay on screen.
	 */
	private void remoteSearchPerson(String keyword) {
		PersonSearchRequest req = new PersonSearchRequest();
		req.setWord(keyword);
		NetInterface.doHttpRemote(this, req, new PersonSearchResponse(),
				new AsynCallback<Response>() {
					public void callback(Response r) {
						if (r.isOk()) {
							PersonSearchResponse resp = (PersonSearchResponse) r;
							searchResultList.clear();
							searchResultList.addAll(resp.getPersonList());
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows map one to one onto searchResultList, so the list position is used directly as the
		// index.
		deliver_id = searchResultList.get(position).getPersonId();
		Intent opinionIntent= new Intent();
		opinionIntent.putExtra("selected_deloiver_name",
				searchResultList.get(position).getName());
		opinionIntent.putExtra("pos_and_org",
				searchResultList.get(position).getPosAndOrgMap());
		opinionIntent.putExtra("select_type", selectType);
		opinionIntent.setClass(WorkFlowSelectDeliverActivity.this,
				WorkFlowDeliveOpinionActivity.class);
		// requestCode 0x102 is not checked in onActivityResult; only resultCode and the presence
		// of data decide what happens.
		startActivityForResult(opinionIntent, 0x102);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the opinion screen returns no data, for example when it is backed out of, this screen
		// stays open so another person can be chosen.
		if (data != null) {
			switch (resultCode) {
			case RESULT_OK:
				Bundle b_opinion = data.getExtras();
				Bundle b_data = new Bundle();
				boolean isSubmit = b_opinion.getBoolean("is_submit");
				// Both branches report RESULT_OK, so a caller has to read is_submit to tell a
				// submitted opinion from a cancelled one.
				if (isSubmit) {
					String opinion = b_opinion.getString("delive_opinion");
					String deliverName = b_opinion.getString("delive_name");
					Intent returnIntent = new Intent();
					b_data.putString("deliver_id", deliver_id);
					b_data.putString("deliver_name", deliverName);
					b_data.putString("delive_opinion", opinion);
					b_data.putBoolean("is_submit", true);
					returnIntent.putExtras(b_data);
					setResult(RESULT_OK, returnIntent);
					WorkFlowSelectDeliverActivity.this.finish();
					break;
				} else {
					Intent returnIntent = new Intent();
					b_data.putBoolean("is_submit", false);
					returnIntent.putExtras(b_data);
					setResult(RESULT_OK, returnIntent);
					WorkFlowSelectDeliverActivity.this.finish();
				}
				break;
			default:
				break;
		}
		}
	}
   
	/**
	 * Inner adapter that reads whatever list it was constructed with; it never changes that list
	 * itself.
	 */
	public class SearchListAdapter extends BaseAdapter {

		private List<Person> datas;
		private Context context;

		public SearchListAdapter(List<Person> datas, Context context) {
			this.datas = datas;
			this.context = context;

		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		/**
		 * The row id is simply the position.
		 */
		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View arg1, ViewGroup arg2) {

	        // Same value as Context.LAYOUT_INFLATER_SERVICE.
	        String infalter="layout_inflater";
			// A fresh row is inflated on every call, so the position box below starts empty and
			// holds only this person's entries.
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(infalter)).inflate(
					R.layout.work_flow_select_deliver_item, null);
			TextView nameView = (TextView) linearLayout
					.findViewById(R.id.wfSelectDeliverListItemNameAndPos);
			nameView.setText(datas.get(position).getName());
			TextView idView = (TextView) linearLayout
					.findViewById(R.id.wfSelectDeliverListItemId);
			idView.setText(datas.get(position).getPersonId());
			// The id is set on the row but hidden from view.
			idView.setVisibility(View.GONE);
			LinearLayout posAndOrgBox = (LinearLayout)linearLayout.findViewById(R.id.wfSelectDeliverPosAndOrgBox);
			// One line per map entry, written as key " / " value, for example "Manager / Finance";
			// the order follows the map's key iteration.
			for (String posName : datas.get(position).getPosAndOrgMap().keySet()) {
				String orgName = datas.get(position).getPosAndOrgMap().get(posName);
				TextView posAndOrgView = new TextView(context);
				posAndOrgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				posAndOrgView.setText(posName + " / " + orgName);
				posAndOrgBox.addView(posAndOrgView);
			}
			return linearLayout;
		}

	}

}
