/*
 * Shows the service agreement page in a WebView, loaded from the configured cloud endpoint for
 * this app's client ID, with a progress dialog covering each page load. onCreate sets the layout
 * and dialog, then loadPage configures the WebView and starts the request.
 */
package com.dornemex.eas.wf.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevex.R;
import com.dornemex.eas.wf.ui.utils.DialogFactory;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

public class PrivacyTermActivity extends Activity {
       private WebView webView;
       private ProgressDialog loading;
      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 去掉标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.privacy_term);
            
            loading   = DialogFactory.getProgressDlg( this);
            
            webView   = (WebView)findViewById(R.id.privacyWebView);
            
            loadPage();
      }
      private  void loadPage(){
            WebSettings ws   = webView.getSettings();
            ws.setJavaScriptEnabled( true);
            //设置可以进行缩放
            ws.setSupportZoom( true);
            ws.setBuiltInZoomControls( true);
            
            // The custom client keeps link navigation inside this WebView and ties the dialog to
            // page loads: it is shown when a page starts and dismissed when it finishes.
            webView.setWebViewClient( new  WebViewClient() {
                  @Override
                  public   void  onPageStarted(WebView view, String url, Bitmap favicon) {
                        loading.show();
                        super. onPageStarted(view, url, favicon);
                  }
                  
                  @Override
                    public   void  onPageFinished(WebView view, String url) {
                        loading.dismiss();
                        super. onPageFinished(view, url);
                    }
            });
            
            // The URL is endpoint + "/agreement/" + client ID + ".html?" + current millis, so
            // endpoint E, ID C and time T give E/agreement/C.html?T. The changing query string
            // makes each load a new URL, so a cached copy is not reused.
            String   targetURL   = ShellContextParamsModule.getInstance().getmCloudEndPoint()
                        + "/agreement/"   + ShellContextParamsModule.getInstance().getAppClientID()
                        + ".html?"   + System. currentTimeMillis();
            Log. i( "TermOfServiceActivity" , targetURL);
            webView.loadUrl(targetURL);
      }
}
