/*
 * Lets the user name one activity node and pick its handlers, then returns both to the caller
 * through setResult. The caller's extras drive it: active_count and is_put_befor build the default
 * name, while editMode, editPos, active_name and select_name preload an existing node. Handlers
 * come from the search screen through onActivityResult and are added to selectPersons, the list
 * behind the ListView, whose row delete icons remove entries.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevex.R;
import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowAddSignAddActiveActivity extends Activity {

	private Button btnConfirm;
	private EditText inputName;
	private Button btnAdd;

	private ListView listView;
	/**
	 * ArrayList, which is Serializable, so putExtra can carry it back whole as select_name.
	 */
	private ArrayList<Person> selectPersons = new ArrayList<Person>();

	private CommonsListAdapter<Person> adapter;

	private AdapterViewCreater viewCreater;
	/**
	 * Number appended to the default node name; stays 1 when the caller sends no count or a count
	 * of zero.
	 */
	private int actCount = 1;
	private boolean editMode;
	private int editPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wf_add_sign_select_handler);

		int tempCount = getIntent().getIntExtra("active_count", 1);
		// The count is the caller's current list size, so the new node gets the next number: a
		// count of 2 gives actCount 3, while 0 keeps 1.
		this.actCount = tempCount == 0 ? this.actCount : tempCount + 1;

		this.initCtrls();
		// Must run after initCtrls, because it overwrites the default name set there and calls
		// notifyDataSetChanged on the adapter created there.
		this.ifEdit();
	}

	private void initCtrls() {
		btnConfirm = (Button) findViewById(R.id.btnSelectWhoHandleConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm is refused with a toast until at least one handler is chosen.
				if (selectPersons.size() == 0) {
					String alertMsg = getResources().getString(
							R.string.wf_add_sign_active_add_handle_toast);
					Toast.makeText(WorkFlowAddSignAddActiveActivity.this,
							alertMsg, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// editMode and editPos are echoed back only when editing, so the caller can
					// update the node at that position instead of appending a new one.
					if (editMode) {
						intent.putExtra("editMode", true);
						intent.putExtra("editPos", editPos);
					}
					intent.putExtra("node_name", inputName.getText().toString());
					intent.putExtra("select_name", selectPersons);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});

		// 默认名称 活动节点+ 后+num
		inputName = (EditText) findViewById(R.id.activeNameInput);
		// is_put_befor picks which default-name prefix is used; either way actCount is appended.
		boolean isPutBefor = getIntent().getBooleanExtra("is_put_befor", false);
		if (isPutBefor) {
			inputName.setText(getResources().getString(
					R.string.wf_add_sign_befor_default_name)
					+ actCount);
		} else {
			inputName.setText(getResources().getString(
					R.string.wf_add_sign_after_default_name)
					+ actCount);
		}

		// 添加按钮
		View view = findViewById(R.id.btnSelectHandleAdd);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkFlowAddSignAddActiveActivity.this,
						WorkFlowAddSignSearchWhoHandleActivity.class);
				// Uses the request code defined on WorkFlowAddSignPutBeforeActivity;
				// onActivityResult below matches on the same code.
				startActivityForResult(intent, WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_SEARCH);
			}
		});

		listView = (ListView) findViewById(R.id.selectHandlerList);
		viewCreater = new AdapterViewCreater();
		adapter = new CommonsListAdapter<Person>(this, selectPersons);
		adapter.setViewCreater(viewCreater);
		listView.setDivider(null);
		listView.setAdapter(adapter);
	}

	private void ifEdit() {
		this.editMode = getIntent().getBooleanExtra("editMode", false);
		if (editMode) {
			// Falls back to -1 if the caller sets editMode without editPos.
			this.editPos = getIntent().getIntExtra("editPos", -1);
		}
		// 名字
		String editName = getIntent().getStringExtra("active_name");
		// 经办人
		ArrayList<Person> editList = (ArrayList<Person>) getIntent()
				.getSerializableExtra("select_name");

		// Extras are applied only when present, so a plain add keeps the default name and an empty
		// handler list.
		if (editName != null) {
			this.inputName.setText(editName);
		}
		if (editList != null) {
			this.selectPersons.clear();
			this.selectPersons.addAll(editList);
			this.adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == WorkFlowAddSignPutBeforeActivity.START_RESULT_CODE_SEARCH) {
			ArrayList<Person> resultPersons = (ArrayList<Person>) data
					.getExtras().getSerializable("select_persons");
			Log.i("WorkFlowAddSignSelectWhoHandleActivity",
					resultPersons.toString());
			// New picks are added after the handlers already listed rather than replacing them.
			this.selectPersons.addAll(resultPersons);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 产生加签人View
	 * 
	 */
	public class AdapterViewCreater implements CommonsListAdapter.IViewCreater<Person> {

		@Override
		public View createView(Context context, final List<Person> entryList,
				final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.wf_add_sign_select_handle_list_item, null);

			Person person = entryList.get(position);
			String name = person.getName();

			TextView handlerName = (TextView) linearLayout
					.findViewById(R.id.handlerName);
			handlerName.setText(name);
			// 加签人删除按钮
			ImageView remove = (ImageView) linearLayout
					.findViewById(R.id.removeHandler);
			// Removes the row at the position captured when this view was inflated, then refreshes
			// the list.
			remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					entryList.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			return linearLayout;
		}
	}
}
