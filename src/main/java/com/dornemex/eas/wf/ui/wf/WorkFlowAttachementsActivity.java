/*
 * Shows the attachment list for the workflow item selected in the enclosing WorkFlowIndexActivity,
 * downloads a tapped attachment and opens it in a viewer app. onResume registers this activity as
 * the parent's notifier and calls loadAttachements. That method binds a CommonsListAdapter to
 * billAttachementList and requests the list through NetInterface; the callback refills that same
 * list and refreshes the adapter. A tap starts LoadAttachmentThread, which saves the file over
 * HTTP into the app data directory and posts a message to handler, which fixes the MIME type and
 * opens the file with an ACTION_VIEW intent. FlurryAgent events record list loads and opens, split
 * by whether the parent reports the item as done.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import com.flurry.android.FlurryAgent;
import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dornemex.eas.wf.event.ITabNotifier;
import com.dornemex.eas.wf.message.AttachmentListRequest;
import com.dornemex.eas.wf.message.AttachmentListResponse;
import com.dornemex.eas.wf.model.wf.BillAttachement;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.eas.wf.ui.utils.CommonsListAdapter;
import com.dornemex.eas.wf.ui.utils.DialogFactory;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must run as a child of WorkFlowIndexActivity: onCreate casts getParent() to that type and
 * immediately calls getCurrentWF on it, so any other host fails there.
 */
public class WorkFlowAttachementsActivity extends Activity implements ITabNotifier,AdapterView.OnItemClickListener {
	public static final String[] noAttachements = {"无附件！"};
	private WorkFlowIndexActivity parent;
	/**
	 * Shared by the adapter, the list callback, ViewCreater and onItemClick. It is cleared and
	 * refilled in place, so the adapter made in loadAttachements always sees the current entries,
	 * and list positions index straight into it.
	 */
	private List<BillAttachement> billAttachementList = new ArrayList<BillAttachement>();
	private CommonsListAdapter<BillAttachement> adapter;
	private CommonsListAdapter.IViewCreater<BillAttachement> viewCreater = new ViewCreater();
	private ListView listView;
	/**
	 * Snapshot of the parent's current workflow; onResume compares its assignId and procInstId
	 * with the parent's to decide whether a reload is needed.
	 */
	private WorkFlow workFlow = null;
	private boolean isFirstLoading = true;

	/**
	 * Shown by onItemClick before a download starts and dismissed by handler on both success and
	 * failure.
	 */
	private ProgressDialog loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_flow_attachements);
		parent = (WorkFlowIndexActivity)this.getParent();
		// Only the workflow is captured here; the first fetch waits for onResume.
		workFlow = parent.getCurrentWF();
		loading = DialogFactory.getProgressDlg(this);
    }

	/**
	 * Each call builds a new adapter over the emptied list and attaches it to the ListView. The
	 * old rows vanish at once, and new ones appear only when the remote callback fills the list.
	 */
	public void loadAttachements() {
		billAttachementList.clear();
		adapter = new CommonsListAdapter<BillAttachement>(this, billAttachementList);
		adapter.setViewCreater(viewCreater);
		listView = (ListView)findViewById(R.id.approveBillAttachementsList);
		listView.setSelector(getResources().getDrawable(R.drawable.work_flow_selected_selector));
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		
		this.remoteLoadAttachList();
	}
	
	private void remoteLoadAttachList() {
		AttachmentListRequest req = new AttachmentListRequest();
		req.setAssignId(workFlow.getAssignId());
		req.setProcInstId(workFlow.getProcInstId());
		AsynCallback<Response> callback = new AsynCallback<Response>(){

			@Override
			public void callback(Response r) {
				// On a failed response nothing changes, so the list emptied by loadAttachements
				// stays blank and no placeholder row appears.
				if(r.isOk()) {
					AttachmentListResponse resp = (AttachmentListResponse) r;
					if(parent.isDone()){
						flurryLogDone();
					}else{
						flurryLogTodo();
					}
					billAttachementList.clear();
					billAttachementList.addAll(resp.getAttachementsList());
					// An empty result becomes one placeholder entry carrying WHEN_NO_ATTACHMENT.
					// ViewCreater renders it as a message row, and onItemClick ignores taps on it,
					// by comparing getFileExt with that constant.
					if(billAttachementList.size()==0){
						billAttachementList.add(new BillAttachement("","",WHEN_NO_ATTACHMENT,"",""));
					}
					adapter.notifyDataSetChanged();
				}
			}
			
		};
		NetInterface.doHttpRemote(WorkFlowAttachementsActivity.this, req, new AttachmentListResponse(), callback);
	}
	
	public static final int REQUEST_CODE_LOAD_ATTACHMENT = 1;
	public static final int TC_ID_APPROVEBILL_ATTACHEMENT = 103;
	/**
	 * Message codes posted by LoadAttachmentThread to handler: 104 means the file was saved, 105
	 * means the download failed.
	 */
	public static final int TC_ID_DOWNLOAD_ATTACHEMENT = 104;
	public static final int TC_ID_DOWNLOAD_ATTACHEMENT_ERR = 105;
	/**
	 * Sentinel extension that marks the placeholder entry; no real attachment is expected to have
	 * this extension.
	 */
	private static final String WHEN_NO_ATTACHMENT = "empty";
	
	private void showToastMessage(final String messege,int duration){
				Toast toast = Toast.makeText(this, messege, duration);
				toast.show();
	}
	//附件临时存放目录
	private String ATTACHMENT_DIR = ShellContextParamsModule.getInstance().getAppDataDir()+File.separator;
	private String testPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Declared to throw Exception. A name outside ATTACHMENT_DIR raises IOException from
	 * attachmentFile, and startActivity raises ActivityNotFoundException when no app handles the
	 * type; handler catches both and shows a toast.
	 */
	public void openAttachment(String fileName, String mimeType) throws Exception{
		if(parent.isDone()){
			flurryLogDoneOpen();
		}else{
			flurryLogTodoOpen();
		}
		Intent docIntent = new Intent();
		docIntent.setAction(Intent.ACTION_VIEW);
		File file = attachmentFile(fileName);
		Uri uri = Uri.fromFile(file);
		docIntent.setDataAndType(uri, mimeType);
		startActivity(docIntent);
	}

	/**
	 * Rejects names that resolve outside ATTACHMENT_DIR. Example with base "/base/": "a.pdf"
	 * resolves to "/base/a.pdf" and passes, while "../x.pdf" resolves to "/x.pdf" and throws. The
	 * separator is added back because getCanonicalPath drops it, and without it "/base2/x" would
	 * match the prefix "/base".
	 */
	private File attachmentFile(String name) throws IOException {
		String basePath = new File(ATTACHMENT_DIR).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File file = new File(ATTACHMENT_DIR + name);
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid attachment name: " + name);
		}
		return file;
	}
	
	@Override
	public void sendNotify(boolean isRefresh) {
		workFlow = parent.getCurrentWF();
		this.loadAttachements();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Registered on every resume, so the parent notifies this tab while it is shown.
		parent.setNotifier(this);
		
		// Reloads only on the first resume or when the parent's current workflow has a different
		// assignId or process, so returning from the viewer does not refetch.
		if(isFirstLoading) {
			isFirstLoading = false;
			this.loadAttachements();
		} else if(!TextUtils.equals(workFlow.getAssignId(), parent.getCurrentWF().getAssignId())
				|| !TextUtils.equals(workFlow.getProcInstId(), parent.getCurrentWF().getProcInstId())){
			workFlow = parent.getCurrentWF();
			this.loadAttachements();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String fileExt = billAttachementList.get(position).getFileExt();
		// Taps on the placeholder row do nothing; any other row shows the progress dialog and
		// downloads on a background thread so the UI thread is not blocked.
		if(!fileExt.equals(WHEN_NO_ATTACHMENT)){
			String key = billAttachementList.get(position).getKey();
			String fileName = billAttachementList.get(position).getFileName();
			loading.setMessage("正在为您下载附件，请稍候...");
			loading.show();
			new LoadAttachmentThread(key, fileName, fileExt).start();
		}
		
	}
	
	/**
	 * Inflates a new row on every call, without reusing convertView, and reads from
	 * billAttachementList rather than entryList. Extensions are matched in lower case, and an
	 * extension not listed keeps the layout's default icon. The label shows name and extension in
	 * their original case.
	 */
	public class ViewCreater implements CommonsListAdapter.IViewCreater<BillAttachement> {

		@Override
		public View createView(Context context, List<BillAttachement> entryList,
				int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.work_flow_attachements_item, null);
			ImageView attachmentIcon = (ImageView)linearLayout.findViewById(R.id.idApproveBillAttachementIcon);
			String attExt = billAttachementList.get(position).getFileExt();
			TextView approver = (TextView)linearLayout.findViewById(R.id.approveBillAttachementLabel);
			if(attExt.equals(WHEN_NO_ATTACHMENT)){
				attachmentIcon.setVisibility(View.GONE);
				approver.setText("此单据没有附件！");
			}else{
				attExt = attExt.toLowerCase();
				if(attExt.equals("doc") || attExt.equals("docx")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_doc);
				}else if(attExt.equals("html")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_html);
				}else if(attExt.equals("htm")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_html);
				}else if(attExt.equals("jpg") || attExt.equals("gif") || attExt.equals("png")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_img);
				}else if(attExt.equals("pdf")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_pdf);
				}else if(attExt.equals("ppt") || attExt.equals("pptx")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_ppt);
				}else if(attExt.equals("txt")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_txt);
				}else if(attExt.equals("xls") || attExt.equals("xlsx")){
					attachmentIcon.setImageResource(R.drawable.work_flow_attachment_type_xls);
				}
				
				approver.setText(billAttachementList.get(position).getFileName() + "." + billAttachementList.get(position).getFileExt());
			}
			
			return linearLayout;
		}
		
	}
			
	class LoadAttachmentThread extends Thread {
		private String key, fileName, fileExt;
		
		public LoadAttachmentThread(String key, String fileName, String fileExt) {
			this.key = key;
			this.fileName = fileName;
			this.fileExt = fileExt;
		}
		
		public void run() {
			InputStream is = null;
			OutputStream fos = null;
			try {
				// The key, name and extension are URL-encoded query parameters. The nanoTime value
				// makes each request URL different.
				String urlString = ShellContextParamsModule.getInstance().getServerUrl()
						+ ShellContextParamsModule.getInstance().getAppActionContext()
						+ "billAttachment.action"
						+"?key="+URLEncoder.encode(key)
						+"&fileName="+URLEncoder.encode(fileName)
						+"&fileExt="+URLEncoder.encode(fileExt)
						+"&android=true&timestamp=" + System.nanoTime();
				HttpClient httpClient = HttpRemoter.getEMPServerRemoter().getHttpClient();
				HttpGet get = new HttpGet(urlString);
				HttpResponse resp = httpClient.execute(get);
				int statusCode = resp.getStatusLine().getStatusCode();
				// Any status other than 200 is thrown and ends in the error branch, so handler
				// gets code 105.
				if( statusCode != 200 ) 
					throw new Exception("Http Status Code is:" + statusCode);
				
				Header contentTypeHeader = resp.getFirstHeader("Content-Type");
				String contentType = null;
				if(contentTypeHeader != null) {
					contentType = contentTypeHeader.getValue();
				}
				// Matching is by substring, so "html" also matches "htm". Such files are saved
				// under the fixed name "eas_attach" and replace the previous one: "report" with
				// "html" becomes "eas_attach.html", and handler receives that renamed name.
				if(fileExt.indexOf("txt") != -1 || fileExt.indexOf("htm") != -1 || fileExt.indexOf("css") != -1 || fileExt.indexOf("java") != -1) {
					fileName = "eas_attach";
				}
				File localFile = attachmentFile(fileName +"."+fileExt);
				// Delete then create so the file starts empty before writing; attachmentFile has
				// already checked the name.
				localFile.delete();
				localFile.createNewFile();
				fos = new FileOutputStream(localFile);
				is = resp.getEntity().getContent();
				
				ByteArrayOutputStream  bos = new ByteArrayOutputStream();
				// count counts read calls, not bytes. The buffer goes to the file only after about
				// 1024*1024 reads of up to 128 bytes each; whatever remains is written after the
				// loop.
				int size = 128, count = 0, mark = 0;
				byte[] b = new byte[size];
				boolean isMessage = false;
				while( (mark = is.read(b, 0, size)) != -1) {
					if('{' == (char)b[0]) {
						isMessage = true;
					}
					bos.write(b, 0, mark);
					
					if(count > 1024 * 1024) {
						fos.write(bos.toByteArray());
						bos.reset();
						count = 0;
					}
					count++;
				} 
				is.close();
				
				fos.write(bos.toByteArray());
				fos.flush();
				fos.close();
				
				// The bundle carries the saved name with its extension, the server Content-Type
				// (null if the header was absent) and the extension, which updateMimeType needs.
				Message fm = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("fileName", fileName +"."+fileExt);
				bundle.putString("mimeType", contentType);
				bundle.putString("fileExt", fileExt);
				fm.setData(bundle);
				fm.what = TC_ID_DOWNLOAD_ATTACHEMENT;
				handler.sendMessage(fm);
			} catch(Exception ex) {
				Log.d("LoadAttachmentThread", String.valueOf(ex.getMessage()));
				Log.d("LoadAttachmentThread", ex.getStackTrace().toString());

				Message m_ex = new Message();
				m_ex.what = TC_ID_DOWNLOAD_ATTACHEMENT_ERR;
				handler.sendMessage(m_ex);
			} finally{
				if(null != is){
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
	}
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * touch the dialog and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case TC_ID_DOWNLOAD_ATTACHEMENT:
					loading.dismiss();
					
					Bundle bundle = msg.getData();
					String fn = bundle.getString("fileName");
					String fe = bundle.getString("fileExt");
					String mt = bundle.getString("mimeType");
					// The server's Content-Type is replaced only when it is the generic value that
					// updateMimeType checks for.
					mt = updateMimeType(mt,fe);
					try {
						openAttachment(fn, mt);
					} catch (Exception e) {
						showToastMessage("附件打开失败！", Toast.LENGTH_LONG);
					}
					break;
				case TC_ID_DOWNLOAD_ATTACHEMENT_ERR:
					loading.dismiss();
					
					showToastMessage("附件下载失败！", Toast.LENGTH_LONG);
					break;
			}
		}
	};
	
	/**
	 * These four methods send one FlurryAgent event each: opening an attachment or loading the
	 * list, for done or to-do items. The event name is also passed as a single parameter with an
	 * empty value.
	 */
	protected void flurryLogDoneOpen(){
		Map<String, String> wanLogMap = new HashMap<String,String>();
		wanLogMap.put("finishattdetail", "");
		FlurryAgent.logEvent("finishattdetail",wanLogMap);

	}
	
	protected void flurryLogTodoOpen(){
		Map<String, String> wanLogMap = new HashMap<String,String>();
		wanLogMap.put("todoattdetail", "");
		FlurryAgent.logEvent("todoattdetail",wanLogMap);

	}
	
	protected void flurryLogDone(){
		Map<String, String> wanLogMap = new HashMap<String,String>();
		wanLogMap.put("finishattlist", "");
		FlurryAgent.logEvent("finishattlist",wanLogMap);
	}
	
	protected void flurryLogTodo(){
		Map<String, String> wanLogMap = new HashMap<String,String>();
		wanLogMap.put("todoattlist", "");
		FlurryAgent.logEvent("todoattlist",wanLogMap);
	}
	@Override
	public void onStart()
	{
	    super.onStart();
	    // Opens an analytics session on each start; onDestroy closes it.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
 
	@Override
	public void onDestroy()
	{
		FlurryAgent.onEndSession(this);
	    super.onDestroy();
	}
	
	/**
	 * The override happens only when mimeType exactly equals the generic string, compared
	 * case-sensitively, while the extension is compared in lower case. For example, that string
	 * with "PDF" gives "application/pdf". An extension that is not listed, a null fileExt, or any
	 * other mimeType (including null) is returned unchanged.
	 */
	private String updateMimeType(String mimeType,String fileExt) {
		
		if("APPLICATION/OCTET-STREAM;charset=UTF-8".equals(mimeType) && null != fileExt) {

				if ("hts".equals(fileExt.toLowerCase())) {
					mimeType = "text/html";
				} else if ("htm".equals(fileExt.toLowerCase())) {
					mimeType = "text/html";
				} else if ("html".equals(fileExt.toLowerCase())) {
					mimeType = "text/html";
				} else if ("jpeg".equals(fileExt.toLowerCase())) {
					mimeType = "image/jpeg";
				} else if ("gif".equals(fileExt.toLowerCase())) {
					mimeType = "image/gif";
				} else if ("jpg".equals(fileExt.toLowerCase())) {
					mimeType = "image/jpeg";
				} else if ("jpe".equals(fileExt.toLowerCase())) {
					mimeType = "image/jpeg";
				} else if ("jpz".equals(fileExt.toLowerCase())) {
					mimeType = "image/jpeg";
				} else if ("png".equals(fileExt.toLowerCase())) {
					mimeType = "image/png";
				} else if ("txt".equals(fileExt.toLowerCase())) {
					mimeType = "text/plain";
				} else if ("xla".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xlc".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xlm".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xls".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xlsx".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xlt".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("xlw".equals(fileExt.toLowerCase())) {
					mimeType = "application/vnd.ms-excel";
				} else if ("doc".equals(fileExt.toLowerCase())) {
					mimeType = "application/msword";
				} else if ("dot".equals(fileExt.toLowerCase())) {
					mimeType = "application/msword";
				} else if ("docx".equals(fileExt.toLowerCase())) {
					mimeType = "application/msword";
				} else if ("pdf".equals(fileExt.toLowerCase())) {
					mimeType = "application/pdf";
				} else if ("ppt".equals(fileExt.toLowerCase())) {
					mimeType = "application/x-ppt";
				} else if ("pptx".equals(fileExt.toLowerCase())) {
					mimeType = "application/x-ppt";
				}
			}
		return mimeType;
	}
}
