/*
 * Runs a Request on a background AsyncTask and delivers the filled Response to a callback on the
 * UI thread. RemoteTask posts the request's pairs as a UTF-8 form through the shared HttpRemoter
 * client and decodes the body into the caller's Response. Every failure becomes an error header
 * rather than an exception. doHttpRemote adds a progress dialog and shows failures as a toast,
 * while doSimpleHttpRemoter does neither.
 */
package com.dornemex.emp.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dornemex.eas.wf.msg.MsgHead;
import com.dornemex.eas.wf.ui.utils.DialogFactory;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送请求报文、解析应答报文，并在 UI 线程回调。
 */
public class NetInterface {
	private static final String TAG = "NetInterface";

	/**
	 * 显示进度对话框；应答失败时显示其错误信息。
	 */
	public static void doHttpRemote(Context context, Request request, Response response,
			AsynCallback<Response> callback) {
		// Must run on the UI thread, because the dialog is shown here before the task starts.
		Dialog progress = DialogFactory.getProgressDlg(context);
		progress.show();
		new RemoteTask(response, callback, progress).execute(request);
	}

	public static AsyncTask<Request, Integer, Response> doSimpleHttpRemoter(Request request,
			Response response, AsynCallback<Response> callback) {
		// Returns the started task so the caller can track or cancel it.
		return new RemoteTask(response, callback, null).execute(request);
	}

	static class RemoteTask extends AsyncTask<Request, Integer, Response> {
		private final Response response;
		private final AsynCallback<Response> callback;
		private final Dialog progress;

		RemoteTask(Response response, AsynCallback<Response> callback, Dialog progress) {
			this.response = response;
			this.callback = callback;
			this.progress = progress;
		}

		@Override
		protected Response doInBackground(Request... requests) {
			try {
				// Only the first request is used. getURL also runs genMetaData, so the type and
				// action are set before the URL is built.
				HttpPost post = new HttpPost(requests[0].getURL());
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				for (Pair pair : requests[0].getParams()) {
					form.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
				}
				post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
				HttpResponse httpResponse = HttpRemoter.getEMPServerRemoter().getHttpClient().execute(post);
				int status = httpResponse.getStatusLine().getStatusCode();
				// The whole body is read before the status is checked, which consumes the entity
				// in both branches.
				byte[] body = EntityUtils.toByteArray(httpResponse.getEntity());
				// Any status other than 200, such as 500, becomes the error "服务器错误：500" and the
				// body is not decoded.
				if (status != 200) {
					response.setHeader(new MsgHead(true, "服务器错误：" + status));
				} else {
					response.decode(body);
				}
			} catch (IOException e) {
				Log.e(TAG, "remote failed", e);
				response.setHeader(new MsgHead(true, "网络连接失败，请稍后再试"));
			} catch (Exception e) {
				Log.e(TAG, "decode failed", e);
				response.setHeader(new MsgHead(true, "服务器返回的数据无法解析"));
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response result) {
			// Only the doHttpRemote path has a dialog, so only that path dismisses it and shows
			// the toast. The callback runs in both paths, including on failure, and must check
			// isOk itself.
			if (progress != null) {
				progress.dismiss();
				if (!result.isOk()) {
					AndroidUtils.toastLong(result.getMsgHead().getError());
				}
			}
			callback.callback(result);
		}
	}
}
