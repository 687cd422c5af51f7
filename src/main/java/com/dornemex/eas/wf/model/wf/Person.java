/*
 * Serializable person record holding an id, a name and an ordered map from each position to its
 * organization.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 人员Model：人员id、姓名，及其各职位所在的组织（职位 -> 组织）。
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personId;
	private String name;
	/**
	 * LinkedHashMap keeps positions in insertion order, and a second put for the same position
	 * replaces its organization. There is no setter, so callers fill the map returned by
	 * getPosAndOrgMap.
	 */
	private LinkedHashMap<String, String> posAndOrgMap = new LinkedHashMap<String, String>();

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LinkedHashMap<String, String> getPosAndOrgMap() {
		return posAndOrgMap;
	}
}
