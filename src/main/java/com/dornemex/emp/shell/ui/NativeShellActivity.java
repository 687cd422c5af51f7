/*
 * Static helper that native app screens call from their key dispatch to confirm an exit when the
 * back key is pressed.
 */
package com.dornemex.emp.shell.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

/**
 * 原生应用界面的壳支持。
 */
public class NativeShellActivity {

	/**
	 * 按下返回键时询问是否退出，并返回 true；确定退出时以 exit_signal 结束应用首页（页签中的界面结束其所在的页签首页），
	 * 登录界面因此也关闭。其他按键返回 false。
	 */
	public static boolean setupDispathKeyEvent(Activity activity, KeyEvent event) {
		// Only the back key's down event opens the dialog, so one press shows one dialog.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		// The result has to come from the activity that ShellLoginActivity started, which is the
		// parent whenever one exists.
		final Activity home = activity.getParent() != null ? activity.getParent() : activity;
		ShellDialogUtils.showExitConfirmDialog(home, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				home.setResult(Activity.RESULT_OK, new Intent().putExtra("exit_signal", true));
				home.finish();
			}
		});
		return true;
	}
}
