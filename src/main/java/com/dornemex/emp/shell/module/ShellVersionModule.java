/*
 * Downloads the client's install package on a background thread and hands it to the system
 * installer. The download URL comes from ShellAppearanceControlModule, and the request goes
 * through the shared HttpRemoter client. The file is written to the app data directory from
 * ShellContextParamsModule. initContext must have run so that the install intent can be started.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.emp.net.HttpRemoter;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 客户端版本更新：下载新版本的安装包并打开安装。
 */
public class ShellVersionModule {
	private static final String TAG = "ShellVersionModule";
	private static ShellVersionModule instance = new ShellVersionModule();

	private Context context;

	public static ShellVersionModule getInstance() {
		return instance;
	}

	public ShellVersionModule initContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * 从 DownloadApkUrl 设置的地址下载安装包，以 name 为名存入应用数据目录，然后打开它。
	 */
	public void startDownload(final String name) {
		// A plain thread keeps network and file work off the calling thread. Nothing reports back
		// to the caller, and failures are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					File apk = new File(ShellContextParamsModule.getInstance().getAppDataDir(), name);
					HttpResponse response = HttpRemoter.getEMPServerRemoter().getHttpClient()
							.execute(new HttpGet(ShellAppearanceControlModule.getInstance().getDownloadUrl()));
					if (response.getStatusLine().getStatusCode() != 200) {
						// A non-200 answer becomes an exception so that it reaches the single
						// catch below before any file is opened.
						throw new Exception("Http Status Code is:" + response.getStatusLine().getStatusCode());
					}
					// try-with-resources closes the file even when copying fails.
					try (OutputStream out = new FileOutputStream(apk)) {
						IOUtils.copy(response.getEntity().getContent(), out);
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), Constants.MIME_APK);
					// Needed because the stored context is the application context, not an
					// activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				} catch (Exception e) {
					Log.e(TAG, "安装包下载失败", e);
				}
			}
		}.start();
	}
}
