/*
 * Lets the user search for people by keyword and pick one or more of them as handlers. The search
 * button sends the typed word in a PersonSearchRequest through NetInterface.doHttpRemote, and an
 * OK response replaces the shown results. Each result row shows the person's name, one line per
 * position/organisation pair, and a checkbox that adds the person to selectPersons or removes
 * them. Confirm returns selectPersons under select_persons, but refuses with a toast while nothing
 * is selected.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.message.PersonSearchRequest;
import com.dornemex.eas.wf.message.PersonSearchResponse;
import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkFlowAddSignSearchWhoHandleActivity extends Activity {

	private Button btnConfirm;

	private Button btnSearch;

	private EditText inputKey;

	private ListView listView;

	private CommonsListAdapter<Person> adapter;

	private ListViewCreater viewCreater;

	// 存储搜索的数据
	private List<Person> searchResultList = new ArrayList<Person>();

	// 选择的处理人
	private ArrayList<Person> selectPersons = new ArrayList<Person>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wf_add_sign_search_handler);
		initCtrls();
	}

	private void initCtrls() {
		// 确定事件
		btnConfirm = (Button) findViewById(R.id.btnSearchHandlerConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no one is selected, the toast is shown and the screen stays open.
				if (selectPersons.size() == 0) {
					String alertMsg = WorkFlowAddSignSearchWhoHandleActivity.this
							.getResources()
							.getString(
									R.string.wf_add_sign_active_search_handle_toast);
					Toast.makeText(WorkFlowAddSignSearchWhoHandleActivity.this,
							alertMsg, Toast.LENGTH_SHORT).show();
				} else {
					// 返回选中的处理人
					Intent intent = new Intent();
					// The selection goes back as an ArrayList of Person under the key
					// select_persons.
					intent.putExtra("select_persons", selectPersons);
					WorkFlowAddSignSearchWhoHandleActivity.this.setResult(
							Activity.RESULT_OK, intent);
					WorkFlowAddSignSearchWhoHandleActivity.this.finish();
				}
			}
		});

		// 搜索输入框
		inputKey = (EditText) findViewById(R.id.inputSearchHandler);

		// 搜索按钮
		btnSearch = (Button) findViewById(R.id.btnSearchHandler);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputText = inputKey.getText().toString();
				
				// Each click starts a new remote search, even if the text has not changed.
				remoteSearchPerson(inputText);

			}
		});

		// 搜索结果列表
		listView = (ListView) findViewById(R.id.searchHandlerList);
		viewCreater = new ListViewCreater();
		// The adapter wraps searchResultList itself, so the clear and addAll in the callback show
		// up after notifyDataSetChanged.
		adapter = new CommonsListAdapter<Person>(this, searchResultList);
		adapter.setViewCreater(viewCreater);
		listView.setDivider(null);
		listView.setAdapter(adapter);
	}

	/**
	 * The word is sent exactly as typed, including when it is empty. The callback updates the list
	 * only when the response is OK; otherwise the earlier results and their selection stay.
	 */
	private void remoteSearchPerson(String word) {
		PersonSearchRequest req = new PersonSearchRequest();
		req.setWord(word);
		NetInterface.doHttpRemote(WorkFlowAddSignSearchWhoHandleActivity.this,
				req, new PersonSearchResponse(), new AsynCallback<Response>() {
					@Override
					public void callback(Response response) {
						if (response.isOk()) {
							PersonSearchResponse resp = (PersonSearchResponse) response;
							// The selection is cleared with the result list it was picked from.
							selectPersons.clear();
							// 回填/刷新列表
							searchResultList.clear();
							// The results are copied into the existing list rather than assigned,
							// so the adapter keeps pointing at the list it shows.
							searchResultList.addAll(resp.getPersonList());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	public class ListViewCreater implements
			CommonsListAdapter.IViewCreater<Person> {

		@Override
		public View createView(final Context context,
				final List<Person> entryList, final int position,
				View convertView, ViewGroup parent) {
			final CheckBox checkBox;
			LinearLayout linearLayout;
			String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(inflaterService);
			// Each call inflates a new row, so the position box starts empty and the loop below
			// never adds a pair twice.
			linearLayout = (LinearLayout) li.inflate(
					R.layout.wf_add_sign_search_handle_list_item, null);

			Person person = entryList.get(position);
			TextView handleName = (TextView) linearLayout
					.findViewById(R.id.searchHandlerName);
			handleName.setText(person.getName());

			LinearLayout posANdOrgBox = (LinearLayout) linearLayout
					.findViewById(R.id.searchHandlerPosAndOrgBox);
			// Each map entry adds its own full-width line reading "position / organisation"; a
			// person with an empty map gets no such lines.
			Iterator<String> iterator = person.getPosAndOrgMap().keySet()
					.iterator();
			while (iterator.hasNext()) {
				String posName = iterator.next();
				String orgName = person.getPosAndOrgMap().get(posName);
				TextView posAndOrgView = new TextView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				posAndOrgView.setLayoutParams(layoutParams);
				posAndOrgView.setText(posName + " / " + orgName);
				Log.i("WorkFlowAddSignSearchWhoHandleActivity", posName
						+ " / " + orgName);
				posANdOrgBox.addView(posAndOrgView);
			}

			checkBox = (CheckBox) linearLayout
					.findViewById(R.id.searchHandlerCheckBox);
			// A recreated row shows whether its person is selected, before the listener is set.
			checkBox.setChecked(selectPersons.contains(person));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// The person is looked up again through the list position captured when
						// the row was built.
						selectPersons.add(entryList.get(position));
					} else {
						// contains and remove both match by Person's equals, so deselecting
						// removes the entry that matches this person.
						if (selectPersons.contains(entryList.get(position))) {
							selectPersons.remove(entryList.get(position));
						}
					}
				}
			});
			return linearLayout;
		}
	}

}
