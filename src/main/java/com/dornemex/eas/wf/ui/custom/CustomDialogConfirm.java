/*
 * One-button dialog built from custom_dialog_content_confirm. The constructor inflates the layout
 * and looks up the title, body and button views, and every setter writes straight into those
 * views. The setters can therefore be called at any time after construction, before or after show.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevex.R;

/**
 * 只有一个确认按钮的提示框。
 */
public class CustomDialogConfirm extends Dialog {

	private TextView titleView;
	private TextView bodyView;
	private Button btnOK;

	public CustomDialogConfirm(Context context, int theme) {
		super(context, theme);

		LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_dialog_content_confirm, null);

		// These ids must exist in the layout, because every setter below relies on the views found
		// here.
		titleView = (TextView) linearLayout.findViewById(R.id.idDialogConfirmTitle);
		bodyView = (TextView) linearLayout.findViewById(R.id.idDialogConfirmContent);
		btnOK = (Button) linearLayout.findViewById(R.id.idDialogConfirmBtnOK);

		// 按下时换背景，点击后由 setOnClickBG 恢复
		btnOK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnOK.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
				// Returning false leaves the touch unhandled, so the button still gets the press
				// and fires its click listener. The background is set on every touch event,
				// including moves and release.
				return false;
			}
		});
		super.setContentView(linearLayout);
	}

	public void setOnClickBG(int res) {
		btnOK.setBackgroundResource(res);
	}

	public void setPositiveButton(final String text, final View.OnClickListener l) {
		btnOK.setText(text);
		// Nothing in this class dismisses the dialog. The listener passed in must call dismiss if
		// the button should close it.
		btnOK.setOnClickListener(l);
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter. A String argument therefore goes into the
	 * layout's title view, not the window title.
	 */
	public void setTitle(final String title) {
		titleView.setText(title);
	}

	public void setMessage(final String message) {
		bodyView.setText(message);
	}
}
