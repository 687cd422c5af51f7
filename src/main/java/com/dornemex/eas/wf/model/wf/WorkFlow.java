package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 待办Model
 *
 */
public class WorkFlow implements Serializable,Comparable<WorkFlow>{

	private static final long serialVersionUID = 1L;

	public static final int TYPE_TODO = 0;

	public static final int TYPE_DONE = 1;
	
	public static final int NODE_TYPE_DECISSION = 4;	//分支节点
	public static final int NODE_TYPE_APPROVE = 3;		//审批节点
	/**
	 * Marks an item whose reply gave no node type; neither constructor sets nodeType.
	 */
	public static final int NODE_TYPE_EMPTY = -1;
	
	
	private int nodeType = NODE_TYPE_EMPTY;	//节点类型
	
	private String assignId;
	private String activityDefId;
	private int type;
	private String messageId;
	private String title;
	private String initiator;
	private String receiveTime;
	private String hasRead;
	private String state;	//activity状态
	private String billName;//多单据类型标识
	/**
	 * 0 means no explicit order; see compareTo.
	 */
	private int seq;
	private String procInstId;	//实例id
	private String iConsultID;	//质询咨询单ID
	private int iPendingFeedbackID;		//待反馈ID
	
	public WorkFlow() {
		super();
	}
	


	public WorkFlow(String assignId, String activityDefId, String messageId,
			String title, String initiator, String receiveTime,
			String hasRead, int type) {
		super();
		this.assignId = assignId;
		this.activityDefId = activityDefId;
		this.messageId = messageId;
		this.title = title;
		this.initiator = initiator;
		this.receiveTime = receiveTime;
		this.hasRead = hasRead;
		this.type = type;
	}


	/**
	 * Fills the list fields plus billName, seq and procInstId; nodeType, state, iConsultID and
	 * iPendingFeedbackID keep their defaults.
	 */
	public WorkFlow(String assignId, String activityDefId, String messageId,
			String title, String initiator, String receiveTime,
			String hasRead, int type, String billName, int seq,
			String procInstId) {
		super();
		this.assignId = assignId;
		this.activityDefId = activityDefId;
		this.messageId = messageId;
		this.title = title;
		this.initiator = initiator;
		this.receiveTime = receiveTime;
		this.hasRead = hasRead;
		this.type = type;
		this.billName = billName;
		this.seq = seq;
		this.procInstId = procInstId;
	}



	public String getAssignId() {
		return assignId;
	}

	public void setAssignId(String assignId) {
		this.assignId = assignId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInitiator() {
		return initiator;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getHasRead() {
		return hasRead;
	}

	public void setHasRead(String hasRead) {
		this.hasRead = hasRead;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}



	/**
	 * Uses messageId alone to match equals; a null messageId hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((messageId == null) ? 0 : messageId.hashCode());
		return result;
	}


	public String getActivityDefId() {
		return activityDefId;
	}


	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass never equals a plain WorkFlow, even
		// with the same messageId.
		if (getClass() != obj.getClass())
			return false;
		WorkFlow other = (WorkFlow) obj;
		if (messageId == null) {
			if (other.messageId != null)
				return false;
		} else if (!messageId.equals(other.messageId))
			return false;
		return true;
	}



	/**
	 * A non-zero seq sorts ascending, after seq 0: seq 2 against 5 returns -1, so it comes first.
	 * With seq 0 on both, items sort by receiveTime, newest first. Ties and parse failures return 0.
	 */
	@Override
	public int compareTo(WorkFlow another) {
		int flag = 0;
		try {
			if (seq != 0 || another.getSeq() != 0) {
				// Integer.compare gives -1, 0 or 1 and cannot overflow the way seq -
				// another.getSeq() could for far-apart values.
				flag = Integer.compare(seq, another.getSeq());
			}else {
				String rTime = another.getReceiveTime();
				// The pattern has no year, so only month, day, hour and minute decide the order.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
				
				Date d_another = dateFormat.parse(rTime);
				Date d_this = dateFormat.parse(receiveTime);
				
				// The other date is compared to this one to get newest first: this at 05-10 14:30
				// against another at 05-10 09:00 gives -1, so this item sorts first.
				flag = d_another.compareTo(d_this);
				
			}
		} catch (Exception e) {
			// A null argument also lands here, from the getSeq call, and yields 0.
			e.printStackTrace();
		}
		return flag;
	}



	public String getBillName() {
		return billName;
	}



	public void setBillName(String billName) {
		this.billName = billName;
	}



	public int getSeq() {
		return seq;
	}



	public void setSeq(int seq) {
		this.seq = seq;
	}



	public String getProcInstId() {
		return procInstId;
	}



	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}



	public int getiPendingFeedbackID() {
		return iPendingFeedbackID;
	}



	public void setiPendingFeedbackID(int iPendingFeedbackID) {
		this.iPendingFeedbackID = iPendingFeedbackID;
	}



	public String getiConsultID() {
		return iConsultID;
	}



	public void setiConsultID(String iConsultID) {
		this.iConsultID = iConsultID;
	}
	
	
	
	
	

}
