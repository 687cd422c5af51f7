/*
 * Checks the compareTo orders of WorkFlow and Feedback by building bare items with only the
 * sorting fields set. Each order is asserted in both directions, so a result that is only negative
 * one way fails.
 */
package com.dornemex.eas.wf.model.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The orders that the to-do and feedback lists are sorted in, ties included. */
public class OrderTest {

	/**
	 * Only seq and receive time are filled in, so the to-do order here depends on these two fields
	 * alone.
	 */
	private static WorkFlow todo(int seq, String receiveTime) {
		WorkFlow wf = new WorkFlow();
		wf.setSeq(seq);
		wf.setReceiveTime(receiveTime);
		return wf;
	}

	private static Feedback feedback(String inquireTime) {
		Feedback feedback = new Feedback();
		feedback.setsInquireTime(inquireTime);
		return feedback;
	}

	@Test
	public void todoItemsGoNewestFirstThenBySeqAndTiesAreEqual() {
		// To-do items differ here in seq, in time, or in both; older shares seq 0 with newest, so
		// only time can separate that pair.
		WorkFlow first = todo(1, "12-01 08:00"), second = todo(2, "12-14 08:00"), newest = todo(0, "12-14 09:00"),
				older = todo(0, "12-12 09:00");
		assertTrue(first.compareTo(second) < 0 && second.compareTo(first) > 0);
		assertTrue(newest.compareTo(first) < 0 && first.compareTo(newest) > 0);
		assertTrue(newest.compareTo(older) < 0 && older.compareTo(newest) > 0);
		// An equal non-zero seq compares as 0 even though the receive times differ, 12-01 against
		// 12-14.
		assertEquals(0, first.compareTo(todo(1, "12-14 08:00")));
		// Same seq and same time give a tie.
		assertEquals(0, newest.compareTo(todo(0, "12-14 09:00")));
	}

	@Test
	public void feedbackGoesNewestFirstAndTiesOrUnreadableTimesAreEqual() {
		Feedback newest = feedback("12-14 15:20"), older = feedback("12-13 09:00");
		assertTrue(newest.compareTo(older) < 0 && older.compareTo(newest) > 0);
		assertEquals(0, newest.compareTo(feedback("12-14 15:20")));
		// A time text that is not in the month-day hour:minute form compares as 0 against any item
		// in either direction, so it is never placed before or after a readable time.
		assertEquals(0, newest.compareTo(feedback("昨天")));
		assertEquals(0, feedback("昨天").compareTo(newest));
	}
}
