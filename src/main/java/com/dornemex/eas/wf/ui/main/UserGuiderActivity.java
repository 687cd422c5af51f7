/*
 * Full-screen guide with no title bar whose pages live in a ViewFlipper. Each tap on the flipper
 * shows the next page.
 */
package com.dornemex.eas.wf.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.dravevex.R;

/**
 * 用户指南：点击显示下一页，返回键关闭。
 */
public class UserGuiderActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wf_user_guider);
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.userGuiderFlipper);
		flipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewFlipper wraps from the last page back to the first.
				flipper.showNext();
			}
		});
	}
}
