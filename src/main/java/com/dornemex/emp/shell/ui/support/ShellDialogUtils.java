/*
 * Shows a yes/no exit question on the shared choice dialog. Each button closes the dialog, and
 * only the confirm button goes on to run the caller's listener.
 */
package com.dornemex.emp.shell.ui.support;

import android.app.Activity;
import android.view.View;

import com.dravevex.R;
import com.dornemex.eas.wf.ui.custom.CustomDialogOkNo;
import com.dornemex.eas.wf.ui.utils.DialogFactory;

public class ShellDialogUtils {

	/**
	 * 询问是否退出：确定时关闭对话框并调用 onConfirm，取消时只关闭对话框。
	 */
	public static void showExitConfirmDialog(Activity activity, final View.OnClickListener onConfirm) {
		// The dialog is declared final so both anonymous listeners can close the same instance.
		final CustomDialogOkNo dialog = DialogFactory.getChoiceDialog(activity);
		dialog.setMessage(activity.getString(R.string.custom_dialog_whether_exit));
		dialog.setPositiveButton(activity.getString(R.string.custom_dialog_alert_btn_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed first, and then onConfirm gets the clicked button's
						// view; a null onConfirm throws only after the dismiss.
						dialog.dismiss();
						onConfirm.onClick(v);
					}
				});
		dialog.setNegativeButton(activity.getString(R.string.custom_dialog_alert_btn_negative),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
