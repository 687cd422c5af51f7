/*
 * Acts as the Cordova plugin that lets page JavaScript call into the native shell. execute maps
 * each action name to a handler that builds the PluginResult Cordova returns for callbackId.
 * Handlers read session values from the ShellContextParamsModule singleton, start downloads
 * through ShellVersionModule, and launch or finish activities through the hosting DroidGap taken
 * from the plugin's ctx. A missing or unreadable argument becomes JSON_EXCEPTION, while a failed
 * launch or request becomes ERROR.
 */
package com.dornemex.emp.shell.html5.cordova;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Request;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.CheckVersionRequest;
import com.dornemex.emp.net.message.mcloud.CheckVersionResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellVersionModule;

import java.net.URLDecoder;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMPShell extends Plugin {

	private static final String TAG = "EMPShell";
	public void echo(String message) {
        Log.i(TAG, message);
    }

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		// This default stays when the action matches no branch, so an unknown action name still
		// reports OK with no payload.
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        if ("echo".equals(action)) {
            String message;
			try {
				// args.get(0) throws JSONException on an empty array, and the catch turns that
				// into a JSON_EXCEPTION result.
				message = String.valueOf(args.get(0));
				echo(message);
				 pluginResult = new PluginResult(PluginResult.Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        }else if("getShellContext".equals(action)){
        	JSONObject ret;
			try {
				ret = getShellContext();
				pluginResult = new PluginResult(PluginResult.Status.OK, ret);
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult =  new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        	return pluginResult;
        }else if ("invalidateSession".equals(action)) {
			try {
				invalidateSession();
				pluginResult = new PluginResult(PluginResult.Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        }else if("checkVersion".equals(action)){
        	// checkVersion blocks until its network request finishes, so this call does not return
        	// before the server answers or fails.
        	pluginResult = checkVersion();
        }else if("updateVersion".equals(action)){
			try {
				String downloadUrl = String.valueOf(args.get(0));
				pluginResult = updateVersion(downloadUrl);
			} catch (JSONException e) {
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        }else if("openApp".equals(action)){
        	try {
				String uri = String.valueOf(args.get(0));
				pluginResult = openApp(uri);
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        }else if("installApp".equals(action)){
        	try {
				String downloadUri = String.valueOf(args.get(0));
				pluginResult = installApp(downloadUri);
			} catch (JSONException e) {
				e.printStackTrace();
				pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
        }
        return pluginResult;
	}
	
	/**
	 * Hands the URI to whatever activity views it with ACTION_VIEW. Any exception from parsing or
	 * starting the activity, such as no activity matching the URI, gives ERROR instead of
	 * propagating.
	 */
	public PluginResult installApp(String downloadUri) {
		PluginResult pluginResult = null;
		try{
			Uri uri = Uri.parse(downloadUri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getDroidGap().startActivity(intent);
			pluginResult = new PluginResult(PluginResult.Status.OK);
		}catch(Exception e){
			pluginResult = new PluginResult(PluginResult.Status.ERROR);
		}
		return pluginResult;
	}

	public PluginResult openApp(String uri) {
		Intent in = new Intent();
		PluginResult pluginResult = null;
		try{
			in.setAction("com.dornemex.emp.app");
			Uri target = Uri.parse(uri);
			// The encoded query keeps percent escapes, so an encoded '&' or '=' inside a value
			// does not split the pairs; each value is decoded only after splitting.
			String query = target.getEncodedQuery();
			if (!StringUtils.isStickBlank(query)) {
				String[] array = query.split("&");
				for (String s : array)
					if (!StringUtils.isStickBlank(s)) {
						String[] d = s.split("=");
						if (d.length == 2) {
							// The single-argument URLDecoder.decode also turns '+' into a space.
							in.putExtra(d[0], URLDecoder.decode(d[1]));
						}
					}
			}
			in.setData(target);
			getDroidGap().startActivity(in);
			pluginResult = new PluginResult(PluginResult.Status.OK);
		}catch(Exception e){
			// 找不到处理该action的活动时，按协议前缀换用工作流或通讯录的action再试一次
			if (uri.toUpperCase().startsWith("EASWF") && tryOpenWF(in)) {
				pluginResult = new PluginResult(
						PluginResult.Status.OK);
			} else if (uri.toUpperCase().startsWith("EASEC") && tryOpenEC(in)) {
				pluginResult = new PluginResult(
						PluginResult.Status.OK);
			}else
				pluginResult = new PluginResult(PluginResult.Status.ERROR);
		}
		
		return pluginResult;
	}
	
	
	/**
	 * Changes the action on the caller's intent in place and reports whether that launch
	 * succeeded, returning false on any exception.
	 */
	private boolean tryOpenWF(Intent in) {
		try {
			in.setAction("com.dornemex.eas.workflow");
			getDroidGap().startActivity(in);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	private boolean tryOpenEC(Intent in) {
		try {
			in.setAction("com.dornemex.eas.contact");
			getDroidGap().startActivity(in);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	

	/**
	 * Sends the current customer number to the version service and waits for the reply. The
	 * callback is empty because the result is read from the response instance passed in, and only
	 * after task.get() has returned.
	 */
	public PluginResult checkVersion() {
		PluginResult pluginResult = null;
		JSONObject info = new JSONObject();
		CheckVersionRequest request = new CheckVersionRequest();
		request.setCust3gNo(ShellContextParamsModule.getInstance().getCurCust3gNo());
		CheckVersionResponse response = new CheckVersionResponse();
		AsyncTask<Request, Integer, Response> task = NetInterface
				.doSimpleHttpRemoter(request, response,
						new AsynCallback<Response>() {
							@Override
							public void callback(Response result) {
								// do nothing
							}
						});
		try {
			// Blocks the calling thread until the task completes. An interrupt or a failure inside
			// the task lands in the catch below and gives ERROR.
			task.get();
			if (!response.isOk()) {
				pluginResult = new PluginResult(PluginResult.Status.ERROR);
			}else{
				// A successful result carries a JSON object with the keys "NewVersion" and
				// "Message".
				info.put("NewVersion", response.getNewVersion());
				info.put("Message", response.getMessage());
				pluginResult = new PluginResult(PluginResult.Status.OK,info);
			}
		} catch (Exception e) {
			pluginResult = new PluginResult(PluginResult.Status.ERROR);
		}
		return pluginResult;
	}
	
	/**
	 * Passes the first action argument straight to startDownload and reports OK at once. The
	 * result does not reflect whether the download later succeeds.
	 */
	public PluginResult updateVersion(String newVerName) {
		ShellVersionModule.getInstance().startDownload(newVerName);
		return new PluginResult(PluginResult.Status.OK);
	}


	/**
	 * Every launch and finish in this plugin depends on ctx being the DroidGap activity that hosts
	 * it.
	 */
	private DroidGap getDroidGap() {
		return (DroidGap)this.ctx;
	}
	public void invalidateSession() throws JSONException{
		getDroidGap().finish();
	}
	/**
	 * Builds a snapshot of the current session for the page. UserAgent joins the client ID and the
	 * version name, so "C1" and "2.0" give "C1/2.0". Because org.json's put removes a key when the
	 * value is null, any value not yet set is absent from the object, not present as null.
	 */
	public JSONObject getShellContext() throws JSONException {
		ShellContextParamsModule context = ShellContextParamsModule.getInstance();
		JSONObject ret = new JSONObject();
		ret.put("AppClientID", context.getAppClientID());
		ret.put("UserAgent", context.getAppClientID() + "/" + AndroidUtils.System.getVersionName() );
		ret.put("Customer3gNumber", context.getCurCust3gNo());
		ret.put("UserName", context.getCurUserName());
		ret.put("DeviceIdentifier", context.getDeviceID());
		ret.put("EMPServerURL", context.getServerUrl());
		ret.put("MCloudURL", context.getmCloudEndPoint());
		ret.put("SSOToken", context.getSsoToken());
		ret.put("ClientVersion", AndroidUtils.System.getVersionName());
		ret.put("AccessToken", context.getAccessToken());
		return ret;
	}
}
