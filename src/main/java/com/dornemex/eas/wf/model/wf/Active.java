/*
 * Holds one add-sign node's name and its handler list, and toString joins the handlers' names for
 * display.
 */
package com.dornemex.eas.wf.model.wf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加签节点Model：节点名称及其处理人。
 */
public class Active implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activeName;
	/**
	 * Starts as an empty list so toString works before setPersons is called. getPersons returns
	 * this same list, so callers can add to it in place.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public ArrayList<Person> getPersons() {
		return persons;
	}

	public void setPersons(ArrayList<Person> persons) {
		this.persons = persons;
	}

	/**
	 * 处理人姓名，以顿号分隔。
	 */
	@Override
	public String toString() {
		// The separator goes only before the second and later names. Handlers A and B give "A、B",
		// one handler gives "A", and no handlers give an empty string.
		StringBuilder names = new StringBuilder();
		for (Person person : persons) {
			if (names.length() > 0) {
				names.append("、");
			}
			names.append(person.getName());
		}
		return names.toString();
	}
}
