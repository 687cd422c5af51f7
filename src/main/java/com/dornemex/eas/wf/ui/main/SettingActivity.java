/*
 * Shows the settings layout without a title bar; Back finishes the screen and other keys go to the
 * default handler.
 */
package com.dornemex.eas.wf.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dravevex.R;

/**
 * 设置
 *
 */
public class SettingActivity extends Activity{
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
           setContentView(R.layout.custom_setting);  
      }
      @Override
      public boolean onKeyDown(int  keyCode, KeyEvent event) {
            // Back closes the screen directly and returns false instead of passing the key to
            // super.
            if   (keyCode ==   KeyEvent. KEYCODE_BACK ) {
                  this. finish();
            } else {
                  return super. onKeyDown(keyCode, event);
            }
            return false ;
      }
}
