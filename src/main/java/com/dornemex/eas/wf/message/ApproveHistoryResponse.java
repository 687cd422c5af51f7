/*
 * Turns the approval-history reply into ApproveRecord objects in server order. Each record holds
 * FeedbackInfo entries, and each of those holds FeedbackDetail entries. decodeBody walks the three
 * nested JSON arrays and appends to approveRecordList, adding to whatever the list already holds.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.eas.wf.model.wf.ApproveRecord;
import com.dornemex.eas.wf.model.wf.FeedbackDetail;
import com.dornemex.eas.wf.model.wf.FeedbackInfo;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveHistoryResponse extends Response{
	private List<ApproveRecord> approveRecordList = new ArrayList<ApproveRecord>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONArray throws JSONException when "data" is absent or not an array, and that
		// exception leaves decodeBody.
		JSONArray datas = bodyJSON.getJSONArray("data");
		if(datas != null){
			for (int i = 0; i < datas.length(); i++) {
				JSONObject recordObject = datas.getJSONObject(i);
				ApproveRecord approveRecord = new ApproveRecord();
				// Each getString throws when its key is missing, so every record must carry all
				// six of these keys.
				approveRecord.setActdefname(recordObject.getString("actdefname"));
				approveRecord.setApprover(recordObject.getString("approver"));
				approveRecord.setAppTime(recordObject.getString("appTime"));
				approveRecord.setOpinion(recordObject.getString("opinion"));
				approveRecord.setResult(recordObject.getString("result"));
				approveRecord.setHandlerOpinion(recordObject.getString("handlerOpinion"));
				
				ArrayList<FeedbackInfo> feedbackInfoList = new ArrayList<FeedbackInfo>(); 
				// A JSON null prints as the text "null", so an explicit null feedBackInfo is
				// treated like an empty array. The key must still exist, because get throws when
				// it is absent.
				if (!"null".equals(recordObject.get("feedBackInfo").toString())) {
					JSONArray fbInfoArray = recordObject.getJSONArray("feedBackInfo");
					for (int j = 0; j < fbInfoArray.length(); j++) {
						FeedbackInfo  feedbackInfo  = new FeedbackInfo ();
						JSONObject fbInfoObject = fbInfoArray.getJSONObject(j);
						feedbackInfo.setsConsTime(fbInfoObject.getString("SInquireTime"));
						feedbackInfo.setsConsultant(fbInfoObject.getString("SInquireUser"));
						feedbackInfo.setsQuestion(fbInfoObject.getString("SQuestion"));
						feedbackInfo.setiConsultID(fbInfoObject.getString("IConsultID"));
						
						ArrayList<FeedbackDetail> feedbackDetailList = new ArrayList<FeedbackDetail>();
						// The nested feedBackDetail array gets the same null test. Keys at this
						// level and the one below start with a capital letter, unlike the record
						// keys above.
						if (!"null".equals(fbInfoObject.get("feedBackDetail").toString())) {
							JSONArray fbDetailArray = fbInfoObject.getJSONArray("feedBackDetail");
							for (int k = 0; k < fbDetailArray.length(); k++) {
								FeedbackDetail feedbackDetail  = new FeedbackDetail();
								JSONObject fbDetailObject = fbDetailArray.getJSONObject(k);
								feedbackDetail.setsFeedBackCommon(fbDetailObject.getString("SFeedBackCommon"));
								feedbackDetail.setsFeedBackTime(fbDetailObject.getString("SFeedBackTime"));
								feedbackDetail.setsFeedBackUser(fbDetailObject.getString("SFeedBackUser"));
								feedbackDetail.setStatus(fbDetailObject.getString("IStatus"));
								feedbackDetailList.add(feedbackDetail);
							}
							// Both branches attach a list and add the info, so every FeedbackInfo
							// gets a non-null detail list that may be empty.
							feedbackInfo.setFeedbackDetailList(feedbackDetailList);
							feedbackInfoList.add(feedbackInfo);
						}else {
							feedbackInfo.setFeedbackDetailList(feedbackDetailList);
							feedbackInfoList.add(feedbackInfo);
						}
					}
					// Both branches set the list and add the record. For example, "feedBackInfo":
					// null still yields a record with an empty feedback list.
					approveRecord.setFeedbackInfoList(feedbackInfoList);
					approveRecordList.add(approveRecord);
				}else {
					approveRecord.setFeedbackInfoList(feedbackInfoList);
					approveRecordList.add(approveRecord);
				}
			}		
		}
	}

	public List<ApproveRecord> getApproveRecordList() {
		return approveRecordList;
	}

	public void setApproveRecordList(List<ApproveRecord> approveRecordList) {
		this.approveRecordList = approveRecordList;
	}
	
}
