/*
 * Hosts the HTML5 app inside a DroidGap web view, syncing HTTP cookies first and then choosing
 * what to load from the load request type in ShellContextParamsModule. Type 1 loads the server URL
 * plus the home page, type 3 loads the start page from the APK's assets, and type 2 hands loading
 * to the shared ShellWebContainer, which loads the page itself once its update check ends. The
 * back key always asks for confirmation before the activity finishes with an exit_signal result,
 * and a single options menu item simply finishes the activity.
 */
package com.dornemex.emp.shell.html5;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dornemex.emp.net.HttpRemoter;
import com.dravevex.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

import org.apache.cordova.DroidGap;

/**
 * HTML5壳Activity，它继承自PhoneGap中代理WebView的DroidGap类。
 * 根据配置的加载方式加载线上页面、APP容器中的页面或assets中的页面。
 */

public class HTML5ShellActivity extends DroidGap {

	//菜单项定义：切换用户
	private static final int SWITCH_USER_MENU_ITEM	= 1;	
	
	/**
	 * 初始化
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DroidGap's own setup must run before the splash screen property or any loadUrl call is
        // used.
        super.onCreate(savedInstanceState);
        
        //登录, 同步Cookies
        HttpRemoter.syncCookies(this);
        
        // The splash image is set before any of the loadUrl calls below.
        super.setIntegerProperty("splashscreen", R.drawable.phonegap_splash_screen);
        ShellContextParamsModule params=ShellContextParamsModule.getInstance();
        // Any value other than 1, 2 or 3 loads nothing, which leaves the web view blank.
        switch(params.getLoadRequestType())
        {
        case 1: //1=线上服务器地址
        	// The two strings are joined as they are, so the home page value must carry its own
        	// leading slash when the server URL has none.
        	super.loadUrl(params.getServerUrl()+params.getHomePage());
        	break;
        case 2: //2=APP容器方式，采用单一缓存容器ShellWebContainer的load方法
        	// No URL is loaded here; the container's background task calls loadUrl after it has
        	// checked and applied updates, or finishes this activity if that fails.
        	ShellWebContainer.getInstance().load(this);
        	break;
        case 3: //3=采用assets方式打包的，加载assets/document/web下的页面
        	// The start page is taken relative to the assets document/web directory that ships in
        	// the APK.
        	super.loadUrl("file:///android_asset/document/web/"+params.getStartPage());
        	break;
        default: break; //若均不是，则不做任何处理
        }
    }
    
    //重写dispatchKeyEvent，按返回键时弹出退出确认对话框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {  
        //getKeyCode为用户点击的键值,getAction为点击类型  
        switch (event.getKeyCode()){
        // The back key is consumed on both its down and up events, so DroidGap never sees it and
        // never navigates back in the web view history.
        case KeyEvent.KEYCODE_BACK:
        	// The dialog is shown only on ACTION_DOWN, so one press opens one dialog.
        	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        	ShellDialogUtils.showExitConfirmDialog(HTML5ShellActivity.this, new View.OnClickListener(){
	 				@Override
	 				public void onClick(View v) {
	 					Intent intent = new Intent();
	 					// The caller can read this extra in its onActivityResult to tell a
	 					// confirmed exit apart from other ways this activity finishes.
	 					intent.putExtra("exit_signal", true);
	 					HTML5ShellActivity.this.setResult(RESULT_OK, intent);
	 					HTML5ShellActivity.this.finish();
	 				}
	        	});
        	}
    		// Returning true for both actions marks the key as handled.
    		return true;
        default:  
        	return super.dispatchKeyEvent(event);  
        } 
    }

    /**
	 * 处理用户点击菜单项的监听器
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored, and the method returns true for every item, including
		// ones it does not handle.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case SWITCH_USER_MENU_ITEM:
				// Finishing returns control to the activity that started this one, without the
				// exit_signal extra.
				finish();
				break;					
		}
		return true;
	}
	
	/**
	 * 重写该方法，支持菜单项监听器。
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id must match SWITCH_USER_MENU_ITEM so that onOptionsItemSelected can recognise
		// it.
		menu.add(Menu.NONE, SWITCH_USER_MENU_ITEM, Menu.NONE, "切换用户");
		return true;
	}
}
