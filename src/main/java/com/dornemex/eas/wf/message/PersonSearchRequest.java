package com.dornemex.eas.wf.message;

import static com.dornemex.emp.net.Pair.p;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

public class PersonSearchRequest extends Request {
	private String word;

	@Override
	public Pair[] getParams() {
		// Only the search word is sent.
		return new Pair[] { p("word", word) };
	}

	@Override
	public void genMetaData() {
		// This request goes to the EMP server itself, unlike the other requests in this package.
		setTypeAndAction(TYPE_EMP_SERVER, "ec2/personSearch2.action");
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

}
