/*
 * Shows the About screen: the app's version name, a privacy link, a user-guide link and a label
 * that switches to an enabled text when the security setting for the current account is non-zero.
 * onCreate reads the package info and fills the version view. It then wraps the whole text of the
 * privacy and guide views in clickable spans through LinkifyUtil, each firing its own action
 * intent. LinkifyUtil builds an IntentSpan around a listener that calls startActivity on the
 * activity it was given, so tapping the text opens whatever handles that action.
 */
package com.dornemex.eas.wf.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravevex.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class AboutActivity extends Activity {
       private TextView authView;
       private LinkifyUtil linkifyUtil;
       private LinkifyUtil guiderUtil;
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
           setContentView(R.layout.about);
             PackageManager  manager =getPackageManager();
             PackageInfo info;
            try {
                  // Flag 0 asks for no extra package data; only the version fields are read. If
                  // the lookup throws, the catch below only prints the trace and the version view
                  // keeps its layout text.
                  info   = manager.getPackageInfo(  getPackageName(),  0);
                  int    versionCode   = info. versionCode;
                  String  versionName   = info. versionName;
                   String   versionReleas   = Build.VERSION. RELEASE;
                  Log.i( "-About-" , "versionName: " + versionName);
                  Log.i( "-About-" , "versionCode: " + versionCode);
                  Log.i( "-About-" , "Build.VERSION.RELEASE: " + versionReleas);
                  
                  TextView versionInfoView   = (TextView)findViewById(R.id.idAboutVersionInfo);
                  // The version line is the about_version string with versionName appended; a
                  // prefix "Version " and a name "2.1" give "Version 2.1".
                  versionInfoView. setText( new  StringBuilder(getResources().getString(R.string.about_version)).append( versionName).toString());

            } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
            }

            // Each link gets its own LinkifyUtil; both hold this activity and differ only in the
            // intent they are given.
            linkifyUtil   = new  LinkifyUtil( this);
            // This is an implicit intent matched by action alone, so the tap fails with
            // ActivityNotFoundException if nothing on the device handles that action.
            Intent  lineIntent   = new  Intent("com.dornemex.eas.wf.PRIVACY_AND_TERM");
            linkifyUtil. addIntentLink(lineIntent,
                        (TextView) findViewById(R.id.privacyLink));

            
            
            authView   = (TextView)findViewById(R.id.authenticationLabel);
            // The security flag is looked up for the current customer number; when it is 0 the
            // label keeps the text from the layout.
            int   security = ShellSPConfigModule.getInstance().getSecurity(ShellContextParamsModule.getInstance().getCurCust3gNo());
             if   (security != 0  ){   //非 0 代表安全认证开启
                  authView.setText(getResources().getString(R.string.about_authentication_enable));
            }
            
            guiderUtil   = new  LinkifyUtil( this);
            Intent  guiderInt   = new  Intent("com.dornemex.eas.wf.USER_GUIDER");
            guiderUtil. addIntentLink(guiderInt,
                        (TextView) findViewById(R.id.userGuiderLink));
      }
      @Override
      public boolean onKeyDown(int  keyCode, KeyEvent event) {
            // Back finishes this screen itself and reports the key as not consumed; every other
            // key gets the default handling.
            if   (keyCode ==   KeyEvent. KEYCODE_BACK ) {
                  this. finish();
            } else {
                  return super. onKeyDown(keyCode, event);
            }
            return false ;
      }
      
      /**
       * Clickable span that forwards taps to the listener passed in, so the span holds no logic of
       * its own.
       */
      public   class  IntentSpan   extends  ClickableSpan {
            
            private final   View.OnClickListener listener;

            public IntentSpan(View.OnClickListener listener ) {
                  this. listener = listener;
            }

            @Override
            public   void  onClick(View widget) {
                  listener. onClick(widget);
            }
      }

      /**
       * Turns a range of a TextView's text into a link that starts a given intent from the
       * activity passed to the constructor.
       */
      public  class  LinkifyUtil {

            private final Activity  currentActivity ;

            public LinkifyUtil(Activity activity) {
                  this. currentActivity = activity;
            }

            /**
             * start and end are character offsets into the current text, with end exclusive.
             */
            public   void  addIntentLink(final Intent intent ,
                        final  TextView textView,   final   int start,   final   int end ) {
                  CharSequence text  = textView . getText();

                  // don't add link twice
                  if  (text instanceof  Spanned) {
                        // Only IntentSpans within start..end count; other span types already in
                        // the text don't block a new link.
                        IntentSpan spans[] = ((Spanned) text).getSpans(start ,
                                    end, IntentSpan. class );
                        if   (spans.length > 0) {
                              return ;
                        }
                  }
                  // Copying into a SpannableString keeps any spans already on the text and gives a
                  // span holder even when the text was a plain String.
                  SpannableString  spannableString   = new
                              SpannableString(text);

                  View.OnClickListener listener =   new  View.OnClickListener() {
                        @Override
                        public   void  onClick(View widget) {
                              currentActivity. startActivity(intent);
                        }
                  };

                  IntentSpan span   = new  IntentSpan(listener);
                  spannableString . setSpan(span, start, end, 
                              Spanned. SPAN_EXCLUSIVE_EXCLUSIVE );
                  textView . setText(spannableString);
                  // Without LinkMovementMethod the TextView doesn't route touches to
                  // ClickableSpans, so the link would not respond to taps.
                  textView
                              . setMovementMethod(LinkMovementMethod.getInstance());
            }

            public   void  addIntentLink(final Intent intent ,
                        final  TextView textView) {
                  // Links the whole current text; for "User guide" (10 characters) the span covers
                  // 0 to 10.
                  addIntentLink(intent , textView, 0, textView.getText()
                              .toString().length());
            }
      }
}
