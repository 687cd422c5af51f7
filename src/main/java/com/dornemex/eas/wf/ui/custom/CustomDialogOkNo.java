/*
 * Builds a two-button confirmation dialog with a title and a message body, which callers fill
 * through setters after construction, plus an int tag they can attach with setId and read back.
 * The message is cut into fixed 13-character lines before display. Touching either button changes
 * its background without consuming the touch, and setOnClickBG resets both buttons at once. The
 * back key is not passed to Dialog's own key handling.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevex.R;

public class CustomDialogOkNo extends Dialog {

	//与这个提醒框绑定的ID
	private int id;
	private TextView titleView;
	private TextView bodyView;
	private Button btnOK;
	private Button btnNO;

	public CustomDialogOkNo(Context context) {
		super(context, R.style.dialog);

		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_dialog_content_ok_no, null);

		titleView = (TextView) linearLayout.findViewById(R.id.idDialogOkNoTitle);
		bodyView = (TextView) linearLayout.findViewById(R.id.idDialogOkNoContent);
		btnOK = (Button) linearLayout.findViewById(R.id.idDialogOkNoBtnOK);
		btnNO = (Button) linearLayout.findViewById(R.id.idDialogOkNoBtnNO);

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
	 * Applies one background resource to both buttons, for example to undo the background the
	 * touch listeners set.
	 */
	public void setOnClickBG(int res) {
		btnOK.setBackgroundResource(res);
		btnNO.setBackgroundResource(res);
	}

	public void setPositiveButton(final String text, final View.OnClickListener l) {
		btnOK.setText(text);
		btnOK.setOnClickListener(l);
	}

	public void setNegativeButton(final String text, final View.OnClickListener l) {
		btnNO.setText(text);
		btnNO.setOnClickListener(l);
	}

	public void setTitle(final String title) {
		titleView.setText(title);
	}

	/**
	 * Cuts the text into 13-character slices, each followed by a newline, with a shorter last
	 * slice when the length is not a multiple of 13. For 30 characters the remainder is 4, so the
	 * count rises from 2 to 3, giving slices [0,13), [13,26) and [26,30). For 26 characters the
	 * remainder is 0, giving two full slices. An empty message gives no slices and an empty body.
	 */
	public void setMessage(final String message) {
		StringBuffer sb = new StringBuffer();
		System.out.println(">>> message.length():" + message.length());
		int wordCount = 13;
		int suffix = message.length() % wordCount;
		int count = message.length() / wordCount; 
		
		if (suffix != 0) {
			
			count = count + 1;
			for (int i = 0; i < count; i++) {
				int i1 = 0;
				// Clamps the end of the final partial slice to the message length so subSequence
				// stays in range.
				if ((i + 1) * wordCount < message.length()) {
					i1 = (i + 1) * wordCount;
				}else{
					i1 = message.length();
				}
				System.out.println("start: " + (i + 1) * wordCount);
				System.out.println("end: " +i1);
				sb.append(message.subSequence(i * wordCount, i1));
				sb.append("\n");
			}

			
		}else {
			for (int i = 0; i < count; i++) {
				sb.append(message.subSequence(i * wordCount, (i + 1) * wordCount));
				sb.append("\n");
			}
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports BACK as unhandled without calling super, which skips Dialog's own back-key
		// handling; all other keys go through as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
