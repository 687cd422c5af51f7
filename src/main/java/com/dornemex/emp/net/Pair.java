/*
 * Name-value form parameter with a fluent builder. Pair.p starts a list, each further .p adds a
 * new Pairs to that same list, and get copies the list into an array.
 */
package com.dornemex.emp.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数（名称-值）。Pair.p(...) 开始一串参数，以 .p(...) 续接，.get() 取得参数数组。
 */
public class Pair {
	/**
	 * Shared zero-length array, used for requests without parameters and as the toArray template.
	 */
	public static final Pair[] EMPTY_PAIRS = new Pair[0];

	private final String name;
	private final String value;

	public Pair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public static Pairs p(String name, Object value) {
		return new Pairs(new ArrayList<Pair>(), name, value);
	}

	/**
	 * 参数串：本身是最后加入的参数，并记着此前的全部参数。
	 */
	public static class Pairs extends Pair {
		private final List<Pair> all;

		private Pairs(List<Pair> all, String name, Object value) {
			// Numbers and booleans become their String.valueOf text, so 20 becomes "20" and true
			// becomes "true". A null value stays null.
			super(name, value == null ? null : String.valueOf(value));
			this.all = all;
			// Each link adds itself to the one list shared by the whole chain, so
			// p("a",1).p("b",2).get() gives [a=1, b=2] in call order. Calling p twice on the same
			// link adds both pairs to that list.
			all.add(this);
		}

		public Pairs p(String name, String value) {
			return new Pairs(all, name, value);
		}

		public Pairs p(String name, int value) {
			return new Pairs(all, name, value);
		}

		public Pairs p(String name, boolean value) {
			return new Pairs(all, name, value);
		}

		public Pair[] get() {
			return all.toArray(EMPTY_PAIRS);
		}
	}
}
