/*
 * Decodes the attachment-list reply into BillAttachement objects in server order. It normalizes
 * the extension and the name so they are stored apart.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.eas.wf.model.wf.BillAttachement;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentListResponse extends Response {
	private List<BillAttachement> attachementsList = new ArrayList<BillAttachement>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray datas = bodyJSON.getJSONArray("data");
		if(datas != null){
			for (int i = 0; i < datas.length(); i++) {
				JSONObject attachementObject = datas.getJSONObject(i);
				BillAttachement billAttachement = new BillAttachement();
				String ext = attachementObject.getString("fileExt");
				// Strips only one leading dot: ".pdf" becomes "pdf", "pdf" is unchanged, and
				// "..pdf" becomes ".pdf".
				if(ext != null && ext.indexOf(".") == 0){
					ext = ext.substring(1);
				}
				String fileName = attachementObject.getString("fileName");
				//去掉文件名称中的后缀
				if(fileName != null && fileName.lastIndexOf(".") != -1){
					int index = fileName.lastIndexOf(".");
					fileName = fileName.substring(0,index);
				}
				billAttachement.setFileExt(ext);
				billAttachement.setFileLength(attachementObject.getString("fileLength"));
				billAttachement.setFileName(fileName);
				billAttachement.setKey(attachementObject.getString("key"));
				billAttachement.setType(attachementObject.getString("type"));
				attachementsList.add(billAttachement);
			}			
		}		
	}

	public List<BillAttachement> getAttachementsList() {
		return attachementsList;
	}

	public void setAttachementsList(List<BillAttachement> attachementsList) {
		this.attachementsList = attachementsList;
	}
	
}
