package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the old Cordova DroidGap activity, which is not served: a WebView activity that
 * loads URLs and hands the page script's exec(service, action, args, callbackId) calls to the
 * plugins that res/xml/plugins.xml names, each with its ctx set to this activity.
 */
public class DroidGap extends Activity {
	private static final String TAG = "DroidGap";

	protected WebView appView;
	private final Map<String, String> pluginClasses = new HashMap<String, String>();
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(this, "cordova");
		setContentView(appView);
		readPluginNames();
	}

	private void readPluginNames() {
		int id = getResources().getIdentifier("plugins", "xml", getPackageName());
		try (XmlResourceParser xml = getResources().getXml(id)) {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "plugins.xml", e);
		}
	}

	/** Kept as an extra of the intent, as Cordova keeps its properties. */
	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	public void loadUrl(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				appView.loadUrl(url);
			}
		});
	}

	/**
	 * Called by page script; answers {"status": the result's status, "message": its message}.
	 */
	@JavascriptInterface
	public String exec(String service, String action, String args, String callbackId) throws Exception {
		Plugin plugin = plugins.get(service);
		if (plugin == null) {
			String className = pluginClasses.get(service);
			// An unnamed service gives ERROR here, where Cordova's plugin manager answers
			// CLASS_NOT_FOUND_EXCEPTION.
			if (className == null) {
				return new JSONObject().put("status", PluginResult.Status.ERROR.name()).toString();
			}
			plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
			plugin.ctx = this;
			plugins.put(service, plugin);
		}
		// Every action runs synchronously here and its result is returned; Cordova runs actions
		// that isSynch does not claim on a new thread and sends results through callbackId.
		PluginResult result = plugin.execute(action, new JSONArray(args), callbackId);
		return new JSONObject().put("status", result.getStatus().name())
				.put("message", result.getMessage() == null ? JSONObject.NULL : result.getMessage()).toString();
	}
}
