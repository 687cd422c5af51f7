/*
 * Builds preconfigured dialogs for callers to show: a loading progress dialog, a one-button alert,
 * a two-choice dialog, a device-apply input dialog and a plain AlertDialog. Each factory returns
 * its dialog unshown and non-cancelable, so the back key does not close it and the caller or a
 * wired button has to dismiss it.
 */
package com.dornemex.eas.wf.ui.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.dravevex.R;
import com.dornemex.eas.wf.ui.custom.CustomDialogConfirm;
import com.dornemex.eas.wf.ui.custom.CustomDialogOkNo;
import com.dornemex.eas.wf.ui.custom.DeviceApplyInputDialog;

public class DialogFactory {

	/**
	 * Indeterminate spinner with the shared loading text; because it cannot be cancelled, the
	 * caller must call dismiss when the work finishes.
	 */
	public static ProgressDialog getProgressDlg(final Context context) {
		final ProgressDialog progressDlg = new ProgressDialog(context);
		progressDlg.setMessage(context.getResources().getString(
				R.string.custom_dialog_loading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		return progressDlg;
	}

	public static CustomDialogConfirm getAlertDialog(final Context context) {
		final CustomDialogConfirm dialog = new CustomDialogConfirm(context,
				R.style.dialog);

		dialog.setCancelable(false);
		dialog.setTitle(context.getResources().getString(
				R.string.custom_dialog_alert_title));
		// The confirm button only swaps its background and closes the dialog; nothing else runs on
		// click here.
		dialog.setPositiveButton(context.getResources().getString(
				R.string.custom_dialog_alert_btn_confirm),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.setOnClickBG(R.drawable.alert_dialog_btn);
						dialog.dismiss();
					}
				});
		return dialog;
	}

	public static CustomDialogOkNo getChoiceDialog(Context context) {
		final CustomDialogOkNo choiceDialog = new CustomDialogOkNo(context);
		choiceDialog.setCancelable(false);
		choiceDialog.setTitle(context.getResources().getString(
				R.string.custom_dialog_alert_title));
		return choiceDialog;
	}
	
	
	public static DeviceApplyInputDialog getDeviceApplyInputDialog(Context context) {
		final DeviceApplyInputDialog choiceDialog = new DeviceApplyInputDialog(
				context);
		choiceDialog.setCancelable(false);
		choiceDialog.setTitle(context.getResources().getString(
				R.string.custom_dialog_alert_title));
		
		return choiceDialog;
	}

	
	/**
	 * Built empty from AlertDialog.Builder, with no title, message or buttons set.
	 */
	public static AlertDialog getStandardDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		return dialog;
	}

}
