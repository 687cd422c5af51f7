/*
 * Shows a small menu dialog placed from the screen size in Constants and a vertical position
 * passed in through location. Both buttons in the code shown only dismiss the dialog.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dravevex.R;
import com.dornemex.eas.wf.commons.Constants;

public class CustomDialogToolMenu extends Dialog {

	private Button btnTransfer;
	private Button btnCancel;

	public CustomDialogToolMenu(final Context context, final String assignId, final int theme, int[] location) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_dialog_tools_menu);

		Window w = getWindow();
		WindowManager.LayoutParams wl = w.getAttributes();
		// x and y are offsets from the window's gravity position. On a 480x800 screen with
		// location[1] = 400, x = -240 + 80 = -160 and y = -(400 - 100) = -300. Only location[1] is
		// read.
		wl.x = -Constants.SCREEN_WIDTH/2 + 80;
		wl.y = -(Constants.SCREEN_HEIGHT/2 - location[1]/4);
		
		// The changed attributes take effect only once they are written back to the window.
		w.setAttributes(wl);

		btnTransfer = (Button) findViewById(R.id.wfToolsMenuTransfer);
		btnTransfer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
				
			}
		});
		
		btnCancel = (Button) findViewById(R.id.wfToolsMenuCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

	
}
