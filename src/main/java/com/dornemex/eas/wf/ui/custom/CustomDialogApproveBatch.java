/*
 * Builds a dialog from an inflated layout that holds a title, a scrolling list of text lines and a
 * single button, and callers fill each part through setters after construction. The list starts
 * bound to an empty adapter, so the dialog can be shown before any lines are supplied. setMessage
 * swaps in a new inner adapter over the caller's list. The button's click action comes only from
 * setPositiveButton, and touching the button changes its background without consuming the touch.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogApproveBatch extends Dialog {

	private TextView titleView;
	private ListView listView;
	private Button btnOK;

	public CustomDialogApproveBatch(Context context, int theme) {
		super(context, R.style.dialog);

		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_dialog_approve_batch_fail, null);

		titleView = (TextView) linearLayout.findViewById(R.id.idDialogApproveBatchTitle);
		listView = (ListView) linearLayout.findViewById(R.id.idApproveBatchFaileReasonList);
		listView.setSelector(context.getResources().getDrawable(R.drawable.work_flow_selected_selector));
		// Binding an empty adapter up front keeps the list valid if the dialog is shown before
		// setMessage is called.
		listView.setAdapter(new ReasonListAdapter(context, new ArrayList<String>()));
		// A cache hint of zero is transparent, so scrolling does not paint a solid colour behind
		// the rows.
		listView.setCacheColorHint(0);

		btnOK = (Button) linearLayout.findViewById(R.id.idDialogApproveBatchBtnOK);

		btnOK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnOK.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});

		super.setContentView(linearLayout);
	}

	public void setPositiveButton(final String text, final View.OnClickListener l) {
		btnOK.setText(text);
		btnOK.setOnClickListener(l);
	}

	public void setTitle(final String title) {
		titleView.setText(title);
	}

	/**
	 * Each call builds a new adapter that keeps the caller's list itself, not a copy of it.
	 */
	public void setMessage(List<String> reasonList) {
		listView.setAdapter(new ReasonListAdapter(getContext(), reasonList));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	
	/**
	 * Maps a list of strings to rows, using the row position as the item id.
	 */
	public class ReasonListAdapter extends BaseAdapter {
		private Context context;
		private List<String> reasonList;

		public ReasonListAdapter(Context context, List<String> reasonList) {
			this.context = context;
			this.reasonList = reasonList;
		}

		@Override
		public int getCount() {
			return reasonList.size();
		}

		@Override
		public Object getItem(int position) {
			return reasonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row for each position and ignores convertView, so rows are never
		 * reused; the row is made unfocusable so it does not take focus from the list's own item
		 * handling.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.alert_approve_batch_fail_list_item, null);

			TextView content = (TextView) linearLayout.findViewById(R.id.idApproveBatchFaileItem);
			content.setText(reasonList.get(position));
			linearLayout.setFocusable(false);
			return linearLayout;
		}
	}
}
