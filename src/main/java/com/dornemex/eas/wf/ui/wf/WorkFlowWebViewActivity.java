/*
 * Shows the address passed in the "uriString" extra in a full-window WebView with JavaScript and
 * zoom controls turned on. A missing bundle or missing key leaves an empty string, and that empty
 * string is still passed to loadUrl.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravevex.R;

public class WorkFlowWebViewActivity extends Activity {

	private WebView webAttrView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_web_view);
		String uriString = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uriString = bundle.getString("uriString");
		}
		// Bundle.getString returns null for an absent key.
		if (uriString == null)
			uriString = "";

		webAttrView = (WebView) this.findViewById(R.id.idAttachementWebView);
		WebSettings ws = webAttrView.getSettings();

		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);

		webAttrView.setWebViewClient(new WebViewClient() {

			// Any navigation away from the initial page blanks the view instead.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webAttrView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
						null);
				// Returning true tells the WebView the app has handled this navigation, so the
				// requested URL is not loaded.
				return true;
			}
		});

		webAttrView.loadUrl(uriString);
	}
}
