/*
 * Lets the user search for people and tap several of them to build a recipient list, then opens
 * WorkFlowFeedbackOpinionActivity with that list and relays its answer to the caller. Search runs
 * through remoteSearchPerson, which refills searchResultList in place for the shared adapter. Each
 * row tap appends the name to personInput, separated by ";", and records name to id in personMap.
 * The confirm button sends the text of personInput and personMap onward with request code 0x102.
 * onActivityResult copies person_id and opinion from that screen's result, sets it as this
 * screen's result and finishes.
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
import java.util.HashMap;
import java.util.List;

public class WorkFlowSelectFeedbackActivity extends Activity implements
		OnItemClickListener {
	private Button btnSearch;
	private Button btnConfirm;
	private EditText opinionInput;
	/**
	 * Shows the names tapped so far; only row taps add to personMap, so typing in this field by
	 * hand does not change the map sent on confirm.
	 */
	private EditText personInput;
	private ListView personListView;
	private List<Person> searchResultList = new ArrayList<Person>();
	private SearchListAdapter adapter;
	/**
	 * Holds the id of the most recently tapped person and is used only to fill personMap.
	 */
	private String deliver_id = "";

	/**
	 * Keyed by display name, so two people with the same name keep only the later id, and tapping
	 * one person twice appends the name twice to the text but leaves the map size unchanged.
	 */
	private HashMap<String, String> personMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_select_feedback);
		opinionInput = (EditText) findViewById(R.id.wfInputSelectFeedback);
		personInput = (EditText) findViewById(R.id.wfInputFeedbackShow);
		btnSearch = (Button) findViewById(R.id.wfBtnSearchFeedback);
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text of opinionInput serves as the search keyword.
				String inputText = opinionInput.getText().toString();
				remoteSearchPerson(inputText);
			}
		});
		btnConfirm = (Button) findViewById(R.id.wfBtnFeedbackConfirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent opinionIntent = new Intent();
				opinionIntent.putExtra("selected_person_name", personInput
						.getText().toString());
				// HashMap is Serializable, which is how the map can travel as an intent extra.
				opinionIntent.putExtra("person_map", personMap);
				opinionIntent.setClass(
						WorkFlowSelectFeedbackActivity.this,
						WorkFlowFeedbackOpinionActivity.class);
				WorkFlowSelectFeedbackActivity.this
						.startActivityForResult(opinionIntent, 0x102);
			}
		});
		personListView = (ListView) findViewById(R.id.wfSelectFeedbackList);
		// Shares the list instance with the search callback, so refilling it in place is what
		// keeps the view current.
		adapter = new SearchListAdapter(searchResultList, this);
		personListView.setAdapter(adapter);
		personListView.setDivider(null);
		personListView.setOnItemClickListener(this);
	}

	/**
	 * An empty keyword is sent as is. A failed response leaves the earlier results on screen.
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
		deliver_id = searchResultList.get(position).getPersonId();
		searchResultList.get(position).getName();
		// getText().toString() never yields null, so the checks below decide only between empty
		// and non-empty: with "A" already shown, tapping B gives "A;B", and with an empty field it
		// gives just "B".
		String oldCn = personInput.getText().toString();
		if (oldCn != null && "".equals(oldCn)) {
			oldCn = searchResultList.get(position).getName();
		} else if (oldCn != null && !"".equals(oldCn)) {
			oldCn = oldCn + ";" + searchResultList.get(position).getName();
		}
		personInput.setText(oldCn);
		personMap.put(searchResultList.get(position).getName(), deliver_id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning without data keeps this screen open with its current selection.
		if (data != null) {
			switch (resultCode) {
			case RESULT_OK:
				Bundle b_opinion = data.getExtras();
				Bundle b_data = new Bundle();
				boolean isSubmit = b_opinion.getBoolean("is_submit");
				// Unlike the deliver screen, the person id here comes from the opinion screen's
				// result rather than from this activity's fields.
				if (isSubmit) {
					String opinion = b_opinion.getString("opinion");
					String personId = b_opinion.getString("person_id");
					Intent returnIntent = new Intent();
					b_data.putString("person_id", personId);
					b_data.putString("opinion", opinion);
					b_data.putBoolean("is_submit", true);
					returnIntent.putExtras(b_data);
					setResult(RESULT_OK, returnIntent);
					WorkFlowSelectFeedbackActivity.this.finish();
					break;
				} else {
					Intent returnIntent = new Intent();
					b_data.putBoolean("is_submit", false);
					returnIntent.putExtras(b_data);
					// Cancelling also reports RESULT_OK, so callers must read is_submit.
					setResult(RESULT_OK, returnIntent);
					WorkFlowSelectFeedbackActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reuses the deliver item layout and its view ids for each row.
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

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View arg1, ViewGroup arg2) {

			String infalter = "layout_inflater";
			// Inflates a new row on every call, so the position box holds only this person's
			// entries.
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
					.getSystemService(infalter)).inflate(
					R.layout.work_flow_select_deliver_item, null);
			TextView nameView = (TextView) linearLayout
					.findViewById(R.id.wfSelectDeliverListItemNameAndPos);
			nameView.setText(datas.get(position).getName());
			TextView idView = (TextView) linearLayout
					.findViewById(R.id.wfSelectDeliverListItemId);
			idView.setText(datas.get(position).getPersonId());
			idView.setVisibility(View.GONE);
			LinearLayout posAndOrgBox = (LinearLayout)linearLayout.findViewById(R.id.wfSelectDeliverPosAndOrgBox);
			// Adds one line per map entry as key " / " value, in the map's iteration order.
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
