/*
 * Keeps an app's web resources in a document directory under the app data dir, with an optional
 * copy under the internal files dir, and keeps them up to date from the server. init must run
 * first: it stores the context and both directory paths in the singleton, creates the directories
 * and copies the bundled assets/document/web files. load then starts CheckNewResourcesTask, which
 * posts the local package size, reads the DLD_RESP header and either loads the start page at once
 * or downloads app.resource, unzips it into the external web directory, copies it inward in
 * internal mode and then loads the page. internalStorageMode chooses which directory is read from,
 * but downloads always land in external storage.
 */
package com.dornemex.emp.shell.html5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.eas.wf.ui.utils.DialogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.DroidGap;

/**
 * 内部存储控件的Web资源维护容器。<br/>
 * 调用Init方法初始化后，会创建document目录并把Assets中的基础Web资源复制过去。<br/>
 * 加载时可从服务器检测并下载更新的应用资源包。
 */
public class ShellWebContainer  {

	private static final String ASSET_PATH_OF_DOCUMENT = "document";//压缩包文件中,对应于容器下的document目录
	private static final String TAG = "ShellInnerStorageWebContainer";	//日志过滤器定义
	/**
	 * Created eagerly, so every caller shares the same directory paths and context that init sets.
	 */
	private static ShellWebContainer instance=new ShellWebContainer(); //变为单例，应用容器唯一。
	/**
	 * Set by init; copyAssets uses it for the AssetManager, so calling load before init leaves the
	 * task with null paths.
	 */
	private Context context;
	private String externalStorageDocumentDir;	//外置存储目录结构中的document目录
	private String internalStorageDocumentDir;	//内置存储目录结构中的document目录
	/**
	 * When true, the local size, base library copy and loaded page all use the internal directory,
	 * while download and unzip still target the external one.
	 */
	private boolean internalStorageMode;		//是否使用内置存储目录

	/**
	 * 私有化构造器，仅做唯一对象化工作。
	 */
	private ShellWebContainer(){}
	/**
	 * 获取容器的唯一实例。
	 */
	public static ShellWebContainer getInstance(){
		return instance;
	}
	
	/**
	 * 内部存储容器的加载，采用本类中的任务检测并下载更新资源。
	 */
	public void load(DroidGap activity){
		// This repeats the application's check, so any other load type makes load do nothing.
		if(2==ShellContextParamsModule.getInstance().getLoadRequestType())
		{
			CheckNewResourcesTask updater=new CheckNewResourcesTask(activity);
			// execute returns at once; the page is loaded later, from inside the task.
			updater.execute();
		}
	}
	
	/**
	 * 容器的初始化工作。<br/>
	 * 1. 检测本地存储document目录是否存在<br/>
	 * 2. 内置存储模式下创建web目录<br/>
	 * 3. 复制Asset下的Web目录<br/>
	 */
	public boolean init(Context ctx){
		boolean initOK=true;
		// Kept for later asset access by copyAssets.
		this.context=ctx;
		
		//容器的初始化工作
		externalStorageDocumentDir=ShellContextParamsModule.getInstance().getAppDataDir()+File.separator+ASSET_PATH_OF_DOCUMENT;
		// Points into getFilesDir(), the app's private internal storage.
		internalStorageDocumentDir=context.getFilesDir().toString()+File.separator+ASSET_PATH_OF_DOCUMENT;
		
		//外存的整套目录结构
		if(!ensureExternalStorageDocumentDir())
		{
			// The steps are chained so that the asset copy only runs once the required directories
			// exist.
			initOK=false;
		}
		//内存的web目录结构(可选)
		else if(internalStorageMode && !ensureInnerStorageDirStructure()){
			initOK=false;
		}
		else initOK=copyBaseLibrary();
		
		// HTML5ShellApplication ignores this result, so a failed init shows up only later, when
		// files are missing.
		return initOK;
	}
	
	private void log(String msg){
		Log.i(TAG, msg);
	}
	
	private boolean ensureExternalStorageDocumentDir(){
		//确保外存的document目录存在，不存在则创建
		File documentDirFile = new File(externalStorageDocumentDir);
		if(!documentDirFile.exists())
		{
			// mkdirs also creates any missing parent directories and returns false if the
			// directory cannot be created.
			return documentDirFile.mkdirs();
		}else return true;
	}
	private boolean ensureInnerStorageDirStructure(){
		//确保内存document目录下的web目录存在，如果不存在，则创建。
		String path=internalStorageDocumentDir+File.separator+"web";
		File innerStorageWebDir = new File(path);
		if(!innerStorageWebDir.exists()){
			return innerStorageWebDir.mkdirs();
		}else return true;
	}
	/**
	 * 获取本地资源包的大小，提交给服务器进行比较。<br>
	 * 本地的资源包为所用document目录下的app.resource，不存在时为"0"<br/>
	 */
	private String getLocalResourceSize(){
		File localPackage = new File((internalStorageMode? internalStorageDocumentDir : externalStorageDocumentDir) +File.separator+"app.resource");
		// The size is sent as a decimal string, for example a 1048576-byte package gives
		// "1048576"; the server compares it with its own package to decide whether an update is
		// needed.
		return !localPackage.exists()? "0" : localPackage.length()+"";
	}
	
	/**
	 * 将Assets中document/web下的基础库复制到所用document目录的web目录下。
	 */
	private boolean copyBaseLibrary(){
		boolean copied=true;
		try{
			// Only a thrown exception turns the result to false.
			copyAssets(ASSET_PATH_OF_DOCUMENT+File.separator+"web",(internalStorageMode? internalStorageDocumentDir : externalStorageDocumentDir)+File.separator+"web");
		}catch (Exception e){
			e.printStackTrace();
			copied=false;
		}
		return copied;
	}
	/**
	 * 从Android资产包中递归复制目录。
	 * @param assetPath 复制的资源路径
	 * @param dstDirectory，复制资源到指定目录
	 * @return boolean，是否复制成功
	 * @throws Exception 处理异常
	 */
	private boolean copyAssets(String assetPath, String dstDirectory) throws Exception {
		// list returns only the names of the direct children of assetPath.
		String[] list = context.getAssets().list(assetPath);
		File output = new File(dstDirectory);
		
		// The target directory must exist before any file can be written into it.
		if (output.exists() || output.mkdirs()) {//确保存在目标文件目录,不存在创建否则返回false
			for (String fileName : list) {
				//不含"."的名称视为目录
				if (!fileName.contains(".")) {
					// An empty asset path means the asset root, where names are used alone with no
					// leading separator.
					if (assetPath.length() == 0) {
						copyAssets(fileName, dstDirectory+File.separator+fileName+File.separator);
					} else {
						// For example "document/web" with child "js" recurses into
						// "document/web/js" and into the target's js subdirectory.
						copyAssets(assetPath+File.separator+fileName, dstDirectory+File.separator+fileName+File.separator);
					}
				} else {
					File outfile = new File(output, fileName);
					// Existing files are deleted and written again, so each init overwrites the
					// base library with the bundled version.
					if (outfile.exists()) {
						outfile.delete();
					}
					InputStream in = null;
					OutputStream out = null;
					try {
						// Asset paths use "/" as their separator.
						if (assetPath.length() != 0) {
							in = context.getAssets().open(assetPath+"/" + fileName);
						} else {
							in = context.getAssets().open(fileName);
						}
						
						out = new FileOutputStream(outfile);
						IOUtils.copy(in, out);
					}finally {
						// Both streams are closed even when the copy throws; the exception still
						// reaches copyBaseLibrary.
						IOUtils.closeQuietly(in);
						IOUtils.closeQuietly(out);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * As an inner class, the task reads the container's directory fields and internalStorageMode
	 * directly.
	 */
	class CheckNewResourcesTask extends AsyncTask<String, String, Boolean>{
		
		/**
		 * Each read fills at most 262144 bytes.
		 */
		public static final int DOWNLOAD_BUFFER_SIZE = 0x40000;//256k
		private DroidGap activity;
		/**
		 * The progress dialog is built here because the constructor runs on the calling thread,
		 * which is the activity's onCreate.
		 */
		public CheckNewResourcesTask(DroidGap activity){
			this.activity=activity;
			//初始化进度条对话框
			dialog=DialogFactory.getProgressDlg(activity);
		}
		private ProgressDialog dialog;
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			dialog.setMessage(values[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示进度条提示对象
			showLoading("正在检测应用资源是否有更新...");
			// The message published just above is applied after this method returns, so the dialog
			// first appears without it.
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss(); //关闭进度条提示窗口
			// A failed check or update closes the activity; on success there is nothing to do
			// here, because the background step already loaded the page.
			if(!result){//如果更新失败
				AndroidUtils.toastLong("更新应用失败");
				//直接关闭程序
				this.activity.finish();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// This runs off the UI thread, so network and file work here does not block the
			// interface.
			return remoteCheckNewResource(activity);
		}

		/**
		 * 显示加载过程信息对话框，异步任务使用。
		 * @param msg 消息描述。
		 */
		private void showLoading(String msg){
			publishProgress(msg);
		}

		/**
		 * 复制远程主机的输入流，到本地SD卡上。
		 * @param is  HTTP进来的
		 * @param totalSize 
		 * @return String, 压缩包的名称
		 * @throws Exception
		 */
		private String copyRemoteInputStream(InputStream is, long totalSize) throws Exception {
			showLoading("正在下载新的应用资源...");
			FileOutputStream fos = null;
			// The package is always saved to external storage; in internal mode it reaches the
			// internal directory only through copyAppResourceToInnerStorage.
			String downloadZipName = externalStorageDocumentDir+File.separator+"app.resource";
			try {
				//创建待写入SD卡的文档流
				File file = new File(downloadZipName); 
				// An older package is removed first, so the new file holds only the new download.
				file.delete();
				fos = new FileOutputStream(file);
				
				//分多次读取远程输入流写入到本地，256k每次
				byte[] temp = new byte[DOWNLOAD_BUFFER_SIZE];
				int hasRead = 0;    //已读取的字节
				int bytesRead ;      //单次读取字节数
				while ((bytesRead = is.read(temp)) != -1) { 
					fos.write(temp, 0, bytesRead);
					hasRead += bytesRead;
					// For example 131072 of 524288 bytes read shows "25.00%"; each buffer read
					// publishes one progress message.
					showLoading(String.format("正在下载更新资源 %.2f%%", (double)hasRead / totalSize * 100));
				}
				fos.flush();
			} finally {
				// Closing the response stream here also ends the HTTP body read.
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(fos);
			}
			return downloadZipName;
		}
		
		/**
		 * 对指定应用资源压缩包进行解压。<br>
		 * 注意：它总是解压到外存的应用目录下。
		 * @param zipName
		 * @throws Exception
		 */
		private boolean unzipAppResource(String zipName) throws Exception {
			showLoading("正在解压更新文件...");
			boolean success = true;
			//解压资源到外存的存储目录下
			if(!ZipUtils.unzip(zipName, externalStorageDocumentDir+ File.separator+"web")){
				showLoading("解压更新文件失败...");
				success = false;
			}
			return success;
		}
		/**
		 * 复制应用的资源目录到内存设备下。<br>
		 * 如果未使用内存设备，则不予执行。
		 */
		private boolean copyAppResourceToInnerStorage(){
			// In external mode the unzipped files are already where loadHomePage looks, so there
			// is nothing to copy.
			if(!internalStorageMode) return true;
			
			showLoading("正在将应用资源拷贝到应用目录下...");
			try{
				//拷贝外存的document目录到内部存储中来。
				FileUtils.copyDirectory(new File(externalStorageDocumentDir),new File(internalStorageDocumentDir));
			}catch (IOException e) {
				showLoading("将应用资源拷贝到应用目录下失败!原因："+e.getMessage());
				return false;
			}
			return true;
		}
		/**
		 * 加载文档的首页。
		 */
		private void loadHomePage(){
			// For example, in internal mode this gives the files dir, then document/web, then the
			// start page name.
			String filepath = (internalStorageMode? internalStorageDocumentDir : externalStorageDocumentDir) + File.separator +"web"+File.separator+ShellContextParamsModule.getInstance().getStartPage();
			File htmlFile = new File(filepath);
			// toURI turns the absolute path into a file: URL that the web view can load.
			String url = htmlFile.toURI().toString();
			activity.loadUrl(url);
		}
		/**
		 * 检查远程的资源包是否有更新<br> 
		 * --------------------------------<br>
		 * 检测的结果在HTTP Header DLD_RESP中返回，第一项为<br>
		 *     0 表示不需要更新<br>
		 *     其他 表示需要更新<br>
		 * --------------------------------<br>
		 * 具体的更新逻辑如下：<br>
		 * 1.如果不需要更新则直接加载首页<br> 
		 * 2.如果需要更新从服务器进行下载<br> 
		 * 3.下载完成后解压到外存的web目录<br> 
		 * 4.内存模式下拷贝到内存目录<br> 
		 * 5.加载首页<br>
		 */
		private boolean remoteCheckNewResource(Activity activity) {
			//通过httpclient连接服务器
			HttpClient client = HttpRemoter.getEMPServerRemoter().getHttpClient();
			// The relative action path is appended to the EMP server base URL.
			String fullPath=HttpRemoter.getEMPServerRemoter().getURL() + EMPServer_LOAD_RESOURCE_URL;
			boolean result=false;
			try {
				//POST参数：appClientId, localSize
				URI uri=new URI(fullPath);
				HttpPost httpPost=new HttpPost(uri);
				List<NameValuePair> nvpair = new ArrayList<NameValuePair>();
				
				//复合参数列表
				nvpair.add(new BasicNameValuePair("appClientId", ShellContextParamsModule.getInstance().getAppClientID()));
				nvpair.add(new BasicNameValuePair("localSize", getLocalResourceSize()));
				
				// The two fields are sent as a UTF-8 form-encoded POST body.
				httpPost.setEntity(new UrlEncodedFormEntity(nvpair,"UTF-8"));
				HttpResponse clientResponse = client.execute(httpPost); 
				
				//取得更新标识，格式如 "0;5434546456"
				Header downloadResp = clientResponse.getFirstHeader("DLD_RESP");
				
				if (downloadResp != null) {
					String data = downloadResp.getValue();
					if (!StringUtils.isBlank(data)) {
						// For example "0;5434546456" gives flag "0" and size "5434546456"; a value
						// with no ";" makes datas[1] throw, and the catch below returns false.
						String[] datas = data.split(";");
						String flag = datas[0]; //是否需要更新的返回值
						String remoteSize = datas[1]; //服务器即将传送的应用资源大小
						log("HTTP头DLD_RESP:"+data);
						if ("0".equals(flag)) {
							log("当前的资源不需要更新。");
							// When no body is needed it is still consumed, so the connection can
							// be released.
							EntityUtils.consume(clientResponse.getEntity());
							loadHomePage();
							return true;
						}
						InputStream is = clientResponse.getEntity().getContent();
						// The advertised size is used only for the progress percentage.
						String zipFileName = copyRemoteInputStream(is,Long.parseLong(remoteSize));
						if(!unzipAppResource(zipFileName)){ //解压app.resource文件到应用目录下的web目录
							return false;
						}
						// This runs before loadHomePage, so in internal mode the page is loaded
						// from the newly copied internal files.
						copyAppResourceToInnerStorage();
						loadHomePage();
						return true;
					}
				}
				// This is reached when the header is missing or blank, and it counts as a failure.
				log("服务端没有返回头DLD_RESP，检测终止。");
				result=false;
			} catch (Exception e) {
				log("更新资源失败，原因："+e.getMessage());
				e.printStackTrace();
				result=false;
			}

			return result;
		}
	}
	/**
	 * This path is appended to the server URL in remoteCheckNewResource.
	 */
	public static final String EMPServer_LOAD_RESOURCE_URL= "/loadResource.action";//获取更新资源地址	
}
