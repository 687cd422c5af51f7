/*
 * Hosts the main tabbed screen: to-do, done and feedback workflow lists, each a child activity
 * started from an intent, plus an options menu for settings, logout and about. onCreate prepares a
 * progress dialog and a confirm dialog, resets the done and feedback lists in the static maps,
 * adds the three tabs and hands the TabHost to AppHomeTabSupport. Later tab switches also go
 * through AppHomeTabSupport. The maps and keys are public and static, so every class in the
 * process that reads them sees the same lists. Logout sends a request on a background thread and
 * exits at once, and Flurry sessions open in onStart and close in onDestroy.
 */
package com.dornemex.eas.wf.ui.main;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.commons.MobileUtils;
import com.dornemex.eas.wf.model.wf.Feedback;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.custom.AppHomeTabSupport;
import com.dornemex.eas.wf.ui.custom.CustomDialogConfirm;
import com.dornemex.eas.wf.ui.wf.WorkFlowCategoryActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowCategoryDoneActivity;
import com.dornemex.eas.wf.ui.wf.WorkFlowFeedbackListActivity;
import com.dornemex.emp.net.EMPResponse;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.LogoutRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppHomeActivity extends  TabActivity  implements
      TabHost.OnTabChangeListener {

     public static int CURRENT_WF_POSITION = 0 ;
      private ProgressDialog loading;
      private CustomDialogConfirm confirmDialog;
      
      private  TabHost tabHost;
      
      /**
       * Stays false until the first onTabChanged call, which comes from the initial tab selection.
       */
      private boolean isInitialized = false;
      /**
       * 已办
       */
      public static final String LIST_KEY_DONE = "key_done" ;
      
      public static final String LIST_KEY_FEEDBACK = "key_feedback" ;
      
      public static   String LIST_KEY_CURRENT = "" ;
      
      /**
       * Keyed lists of workflows shared across the process; LinkedHashMap keeps the keys in
       * insertion order.
       */
      public static final LinkedHashMap<String, ArrayList<WorkFlow>> wfMap = new  LinkedHashMap<String, ArrayList<WorkFlow>>();
      
      public static final LinkedHashMap<String, ArrayList<Feedback>> feedbackMap = new  LinkedHashMap<String, ArrayList<Feedback>>();
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super. onCreate(savedInstanceState);
            this. requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout. app_home);
            
            //等待框初始化
            loading = new  ProgressDialog(this);
            // The dialog is indeterminate and not cancelable, so the user can't dismiss it with
            // Back while it shows.
            loading. setMessage(getResources().getString(R.string. logout_submitting));
            loading. setIndeterminate( true );
          loading. setCancelable( false );
          //确认框初始化
            confirmDialog = new  CustomDialogConfirm( this, R.style. dialog);
             confirmDialog .setTitle(getResources().getString(R.string. custom_dialog_alert_title));
            confirmDialog  .setPositiveButton(getResources().getString(R.string.custom_dialog_alert_btn_confirm),
                        new  View.OnClickListener() {
                  @Override
                  public   void  onClick(View v) {

                  }
            });
            
            
            // put replaces any list left from an earlier onCreate, so the done and feedback lists
            // start empty each time this screen is created; the key keeps its original position in
            // the map.
            wfMap.put(LIST_KEY_DONE, new  ArrayList<WorkFlow>());
            feedbackMap.put(LIST_KEY_FEEDBACK, new  ArrayList<Feedback>());
            
            
            

            //页签功能实现
            Intent intentTodo   = new  Intent( this, WorkFlowCategoryActivity.class );
            
            Intent  intentDone   = new  Intent( this, WorkFlowCategoryDoneActivity.class);
            Intent  intentFeedback   = new  Intent( this, WorkFlowFeedbackListActivity.class );
          
            tabHost = getTabHost();
          
          
          // The listener is set before addTab, so the initial selection made when the first tab is
          // added also reaches onTabChanged.
          tabHost. setOnTabChangedListener( this );
          
            // The tags "tab_item_1" to "tab_item_3" are the ids passed to onTabChanged and then to
            // AppHomeTabSupport.supportWhenChange.
            tabHost.addTab(tabHost.newTabSpec("tab_item_1" )
                        .setIndicator(getResources().getString( R.string.work_flow_todo), 
                                    getResources().getDrawable( R.drawable. wf_category_tab_icon_todo))
                        .setContent(intentTodo));
            tabHost.addTab(tabHost.newTabSpec("tab_item_2" )
                        .setIndicator(getResources().getString( R.string.work_flow_done),
                                    getResources().getDrawable( R.drawable. wf_category_tab_icon_done))
                        .setContent(intentDone));
            tabHost.addTab(tabHost.newTabSpec("tab_item_3" )
                        .setIndicator(getResources().getString( R.string.work_flow_feedback),
                                    getResources().getDrawable( R.drawable. wf_category_tab_icon_todo))
                        .setContent( intentFeedback));
          
          
          
          
            AppHomeTabSupport. support(tabHost, this);
      }
      
      

      @Override
      public   void  onTabChanged(String tabId) {
           // Skips the setup callback, because AppHomeTabSupport.support already ran in onCreate;
           // supportWhenChange runs only for switches the user makes afterwards.
           if (!isInitialized ){
                  isInitialized = true;
            } else  {
                  AppHomeTabSupport. supportWhenChange(tabHost, this, tabId);
            }
      }

      @Override
      public boolean  onCreateOptionsMenu(Menu menu) {
            // Item ids 2 to 4 must match the cases in onOptionsItemSelected.
            menu.add(Menu. NONE,   2, 1,
                        getResources().getString( R.string.setting)).setIcon(R.drawable. app_home_set);
            menu.add(Menu. NONE,   3, 2,
                        getResources().getString( R.string.logout)).setIcon(R.drawable. app_home_logout);
            menu.add(Menu. NONE,   4, 3,
                        getResources().getString( R.string.about)).setIcon(R.drawable. app_home_about);
            return   true ;
      }
      @Override
      public boolean  onOptionsItemSelected(MenuItem item) {
            switch  (item.getItemId()) {
            case   2:
                  Intent  i_Set   = new  Intent();
                  i_Set. setClass( this , SettingActivity.class );
                  startActivity( i_Set);
                  break ;
            case   3:
                  // Records the logout event with Flurry before the screen is left.
                  flurryLog();
                  //注销
                  new  Thread(){
                        @Override
                        public   void  run() {
                              AppHomeActivity. this. logout();
                        }
                  }.start();
                  MobileUtils. exit();
                  this. finish();
                  break ;
            case   4:
                  Intent  i_About   = new  Intent();
                  i_About. setClass( this , AboutActivity.class );
                  startActivity( i_About);
                  break ;
            }
            return   true ;
      }
      
      @Override
      public boolean  onKeyDown(int  keyCode, KeyEvent event) {
            if   (keyCode ==   KeyEvent. KEYCODE_BACK ) {
                  // Back returns false without calling super, so the activity's default Back
                  // handling is skipped on this screen.
                  return   false ;
            } else  {
                  return super. onKeyDown(keyCode, event);
            }
      }
      
      public   void  logout() {
            // Both the body decoder and the callback are empty, so the server's reply and the
            // result are ignored.
            NetInterface.doSimpleHttpRemoter(new LogoutRequest(), new EMPResponse() {
                  @Override
                  protected void decodeBody(JSONObject bodyJSON) {
                  }
            }, new AsynCallback<Response>() {
                  @Override
                  public void callback(Response result) {
                  }
            });
      }
      
      
    protected void flurryLog(){
          // The event parameters hold only the "logout" key with an empty value.
          Map<String,  String > wanLogMap = new  HashMap<String,String>();
          wanLogMap.put( "logout",  "");
          FlurryAgent. logEvent( "logout",  wanLogMap);
    }
    
    @Override
    public void onStart() {
            super. onStart();
          // The session opened here is closed in onDestroy by FlurryAgent.onEndSession.
          FlurryAgent. onStartSession( this,  "YOUR_FLURRY_API_KEY");
            
    }
    
    @Override
    public void onDestroy() {
          FlurryAgent. onEndSession( this);
            super. onDestroy();
      }
}
