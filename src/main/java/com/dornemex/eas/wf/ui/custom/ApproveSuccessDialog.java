/*
 * Shows a notice without a title bar, with a success message and an optional extra line taken from
 * the launching intent, ignores the back key, and closes itself after about two seconds. A
 * background thread sleeps, then posts to a handler bound to the thread that created the activity,
 * so finish runs there and not on the sleeping thread.
 */
package com.dornemex.eas.wf.ui.custom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.dravevex.R;

public class ApproveSuccessDialog extends Activity {
	
	private String successMsg;
	private String extraMsg;
	
	private TextView labelMsg;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_approve_succed);
		
		successMsg = getIntent().getStringExtra("success_message");
		// A missing extra leaves the layout's own text in place.
		if(successMsg != null){
			labelMsg = (TextView)findViewById(R.id.idAlertSuccedLabel);
			labelMsg.setText(successMsg);
		}
		
		extraMsg = getIntent().getStringExtra("extra_message");
		if(extraMsg != null){
			TextView labelExtra = (TextView)findViewById(R.id.idAlertSuccessExtra);
			labelExtra.setText(extraMsg);
		}
		
		new TimeCount().start();// 开始计时
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling, so back does not
		// close the notice before the timer does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public class TimeCount extends Thread{
		
		@Override
		public void run(){
			// Two iterations of 1000 ms give about 2 s; an interrupt only cuts one sleep short and
			// the loop carries on.
			for(int i=2; i>0; i--){
				try {
					Thread.currentThread();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The message carries no data; any message makes the handler finish the activity.
			Message m = new Message();
			handler.sendMessage(m);
		}
	}
	
}
