/*
 * Serializable value object for one bill attachment. Its key, file name, extension, length and
 * type are all strings, filled either by the full constructor or by the setters.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;

/**
 * 单据附件Model。
 */
public class BillAttachement implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable as long as the field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String key;
	private String fileName;
	private String fileExt;
	private String fileLength;
	private String type;

	/**
	 * Leaves every field null until the setters run.
	 */
	public BillAttachement() {
	}

	public BillAttachement(String key, String fileName, String fileExt,
			String fileLength, String type) {
		this.key = key;
		this.fileName = fileName;
		this.fileExt = fileExt;
		this.fileLength = fileLength;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}

	public void setType(String type) {
		this.type = type;
	}
}
