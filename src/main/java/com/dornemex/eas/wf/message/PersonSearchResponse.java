/*
 * Decodes person-search results. Each entry is a positional array holding the person id, the name,
 * then an array of [position, organization] pairs.
 */
package com.dornemex.eas.wf.message;

import com.dornemex.eas.wf.model.wf.Person;
import com.dornemex.emp.net.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonSearchResponse extends Response{
	private List<Person> personList = new ArrayList<Person>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray datas = bodyJSON.getJSONArray("data");
		// Cleared first, unlike the other list responses here, so a second decode replaces earlier
		// results.
		personList.clear();
		if(datas != null){
			for (int i = 0; i < datas.length(); i++) {
				JSONArray personProps = datas.getJSONArray(i);
				Person p = new Person();
				p.setPersonId(personProps.getString(0));
				p.setName(personProps.getString(1));
				JSONArray positions = personProps.getJSONArray(2);
				// LinkedHashMap keeps the server's position order. A repeated position name keeps
				// its first slot but takes the last organization, so [[A,X],[A,Y]] maps A to Y.
				LinkedHashMap<String, String> posAndOrgMap = new LinkedHashMap<String, String>();
				for (int j = 0; j < positions.length(); j++) {
					JSONArray position = positions.getJSONArray(j);
					String posName = position.getString(0);
					String orgName = position.getString(1);
					posAndOrgMap.put(posName, orgName);
				}
				// The pairs are copied into the map the Person already owns, because Person has no
				// setter for it here.
				p.getPosAndOrgMap().putAll(posAndOrgMap);
				personList.add(p);
			}
		}
	}

	public List<Person> getPersonList() {
		return personList;
	}

	public void setPersonList(List<Person> personList) {
		this.personList = personList;
	}
}
