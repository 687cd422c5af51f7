/*
 * Builds a two-button dialog with a title, a message body and a text input box, plus an int tag
 * set through setId. Callers fill the texts and click actions through the setters, show the
 * dialog, and read what was typed with getInputText. The message body moves a bracketed segment
 * onto its own line. As in the other dialogs, touching a button swaps its background without
 * consuming the touch, and the back key bypasses Dialog's own key handling.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevex.R;

public class DeviceApplyInputDialog extends Dialog {

	// 这个提醒框绑定的参数Id
	private int id;
	private TextView titleView;
	private TextView bodyView;
	private EditText inputText;
	private Button btnOK;
	private Button btnNO;

	public DeviceApplyInputDialog(Context context) {
		super(context, R.style.dialog);

		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_dialog_device_apply_input, null);

		titleView = (TextView) linearLayout
				.findViewById(R.id.idDeviceApplyInputTitle);
		bodyView = (TextView) linearLayout
				.findViewById(R.id.idDeviceApplyInputContent);
		inputText = (EditText) linearLayout
				.findViewById(R.id.idDeviceApplyInputBox);
		btnOK = (Button) linearLayout.findViewById(R.id.idDeviceApplyInputBtnOK);
		btnNO = (Button) linearLayout.findViewById(R.id.idDeviceApplyInputBtnNO);

		btnOK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnOK.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});

		btnNO.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnNO.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				return false;
			}
		});
		super.setContentView(linearLayout);
	}

	/**
	 * Applies one background resource to both buttons, undoing the background the touch listeners
	 * set.
	 */
	public void setOnClickBG(int res) {
		btnOK.setBackgroundResource(res);
		btnNO.setBackgroundResource(res);
	}

	public void setPositiveButton(final String text,
			final View.OnClickListener l) {
		btnOK.setText(text);
		btnOK.setOnClickListener(l);
	}

	public void setNegativeButton(final String text,
			final View.OnClickListener l) {
		btnNO.setText(text);
		btnNO.setOnClickListener(l);
	}

	public void setTitle(final String title) {
		titleView.setText(title);
	}

	/**
	 * Splits the text at the first '[' and the first ']' into three lines: the part before, the
	 * bracketed part, and the part after. For example, "Apply [A12] now" becomes "Apply ", "[A12]"
	 * and " now" on separate lines. If either bracket is missing, the buffer stays empty and the
	 * body is cleared.
	 */
	public void setMessage(final String message) {
		StringBuffer sb = new StringBuffer();

		if (message.contains("[") && message.contains("]")) {

			int idBegin = message.indexOf('[');
			int idEnd = message.indexOf(']');

			sb.append(message.subSequence(0, idBegin)).append("\n");
			sb.append(message.subSequence(idBegin, idEnd + 1)).append("\n");
			sb.append(message.subSequence(idEnd + 1, message.length()));
			
		}

		bodyView.setText(sb.toString());
	}

	@Override
	public void show() {

		super.show();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the current contents of the input box as a String, which is empty when nothing has
	 * been typed.
	 */
	public String getInputText() {
		return inputText.getText().toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports BACK as unhandled without calling super, so Dialog's own back-key handling is
		// skipped; all other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
