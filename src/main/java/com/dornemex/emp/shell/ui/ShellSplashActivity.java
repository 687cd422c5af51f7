/*
 * Shows a full-screen splash with the last customer's logo and name, then opens
 * ShellLoginActivity. onCreate sets up the window and layout before init reads the logo and
 * customer record from the shell modules. init then starts a background thread that sleeps two
 * seconds, launches the login screen and finishes this activity.
 */
package com.dornemex.emp.shell.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevex.utils.AndroidUtils;
import com.dravevex.R;
import com.dornemex.emp.shell.module.ShellLogoModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class ShellSplashActivity extends Activity {
	private ImageView enterpriseLogo ;
	private TextView startIndicator;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title and full-screen flags are set before setContentView, since window features are
		// normally requested before content is added.
		AndroidUtils.Screen.noWindowTitle(this);
		AndroidUtils.Screen.fullScreen(this);
		this.setContentView(R.layout.shell_splash_activity);
		startIndicator = (TextView)findViewById(R.id.idStartIndicator);
		init();
	}
	private void setupCustomerLogo(){
		enterpriseLogo = (ImageView)findViewById(R.id.spalshAppLogo);
		// If readLogo returns null, the image view keeps whatever the layout defines.
		Bitmap  logo = ShellLogoModule.getInstance().readLogo(ShellSPConfigModule.getInstance().getLastCust3gNo());
		if(logo != null){
			enterpriseLogo.setImageBitmap(logo);
		}
	}

	protected void init(){
		setupCustomerLogo();
		ShellSPConfigModule.CustSP custSP = ShellSPConfigModule.getInstance().getLatestCustSP();
		// With no stored customer record, the fixed startup message is shown instead of a name.
		startIndicator.setText(custSP!=null?custSP.customerName:"正在启动中,请稍候...");
		//使用线程方式处理欢迎界面事务
		waitAndGotoLoginActivity();
	}

	private void waitAndGotoLoginActivity(){
		Thread tWelcome = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000L);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				// This runs on the worker thread after the delay, even when the sleep is
				// interrupted.
				gotoLoginActivity();
			}
		});
		tWelcome.start();
	}
	private void gotoLoginActivity(){
		Intent i = new Intent();
		i.setClass(this,ShellLoginActivity.class);
		startActivity(i);
		// Finishing removes the splash, so going back from login does not return here.
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back skips super and returns false, so Activity's default back handling is not started
		// here.
		return false;
	}
	public void onResume() {
		super.onResume();
	}
	public void onStart(){
		super.onStart();
	}
	public void onDestroy(){
		super.onDestroy();
	}


}
