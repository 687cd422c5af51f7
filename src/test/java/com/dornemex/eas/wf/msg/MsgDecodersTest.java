/*
 * Feeds hand-built JSON replies to each message decoder and checks which fields it fills. The
 * cases include a failed head, a missing key and an empty body. All replies share one head shape
 * built by reply, so each test varies only success, error text and the data object. Runs under
 * Robolectric with a plain Application.
 */
package com.dornemex.eas.wf.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dornemex.eas.wf.message.TodoActivityInfoResponse;
import com.dornemex.eas.wf.msg.wf.ApproveBatchMessage;
import com.dornemex.eas.wf.msg.wf.ConcernHTMLMsg;
import com.dornemex.eas.wf.msg.wf.WFNodeMessage;
import com.dornemex.eas.wf.msg.wf.WFOperationMessage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reply decoders' rules, grouped per decoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgDecodersTest {

	/**
	 * Builds {"success":…,"error":"…","errorCode":7} and appends a data key only when data is not
	 * null. data is inserted raw, so it must already be JSON text. The error text is not escaped,
	 * so it must hold no quote or backslash. For example, reply(true, "", "{}") gives
	 * {"success":true,"error":"","errorCode":7,"data":{}}.
	 */
	private static byte[] reply(boolean success, String error, String data) throws Exception {
		return ("{\"success\":" + success + ",\"error\":\"" + error + "\",\"errorCode\":7"
				+ (data == null ? "" : ",\"data\":" + data) + "}").getBytes("UTF-8");
	}

	@Test
	public void msgHeadReadsTheHeadAndRefusesAMissingKey() throws Exception {
		MsgHead head = new MsgHead();
		// Only the head is read, and its error text and code 7 come back as sent.
		head.decode(reply(false, "密码错误", null));
		assertFalse(head.isSuccess());
		assertEquals("密码错误", head.getError());
		assertEquals(7, head.getErrorCode());
		assertFalse(head.isClientError());
		// The three-argument constructor sets success, error and code directly, without decoding.
		MsgHead built = new MsgHead(true, "", 0);
		assertTrue(built.isSuccess());
		assertFalse(built.isClientError());
		// error and errorCode are both required: a head with success alone must make decode throw.
		try {
			new MsgHead().decode("{\"success\":true}".getBytes("UTF-8"));
			fail("a head without error and errorCode must not decode");
		} catch (Exception expected) {
		}
	}

	@Test
	public void approveBatchReadsTheDataOfAFailedBatchOnly() throws Exception {
		ApproveBatchMessage failed = new ApproveBatchMessage();
		// With a failed head the batch data is still read: failCount and both lists come from
		// data.
		failed.decode(reply(false, "部分失败",
				"{\"failCount\":1,\"successIds\":[\"a1\",\"a2\"],\"failReasons\":[\"已处理\"]}"));
		assertEquals(1, failed.getFailCount());
		assertEquals(Arrays.asList("a1", "a2"), failed.getSuccessIds());
		assertEquals(Arrays.asList("已处理"), failed.getFailReasons());

		ApproveBatchMessage ok = new ApproveBatchMessage();
		// With a successful head the data is skipped: failCount stays 0 although data says 3, and
		// the success-id list is empty, not null.
		ok.decode(reply(true, "", "{\"failCount\":3}"));
		assertTrue(ok.getMsgHead().isSuccess());
		assertEquals(0, ok.getFailCount());
		assertTrue(ok.getSuccessIds().isEmpty());
	}

	@Test
	public void concernHtmlTellsAPageFromAJsonHead() throws Exception {
		ConcernHTMLMsg page = new ConcernHTMLMsg();
		// A body that does not parse as a head is taken as the page, with leading and trailing
		// whitespace trimmed, and a success head is set for it.
		page.decode("  <html><body>单据</body></html>\n".getBytes("UTF-8"));
		assertTrue(page.getMsgHead().isSuccess());
		assertEquals("<html><body>单据</body></html>", page.getHtmlContent());

		ConcernHTMLMsg error = new ConcernHTMLMsg();
		// A body that parses as a JSON head is taken as an error reply, and the HTML content stays
		// null.
		error.decode(reply(false, "会话已失效", null));
		assertFalse(error.getMsgHead().isSuccess());
		assertEquals("会话已失效", error.getMsgHead().getError());
		assertNull(error.getHtmlContent());

		try {
			// Whitespace alone is neither a page nor a head, so decode throws.
			new ConcernHTMLMsg().decode("  ".getBytes("UTF-8"));
			fail("an empty body must not decode");
		} catch (Exception expected) {
		}
	}

	@Test
	public void nodeMessageReadsBothDecisionGroupsAndSwallowsBadData() throws Exception {
		WFNodeMessage node = new WFNodeMessage();
		// decisions holds two groups: the first fills the agree list and the second the disagree
		// list. otherOps fills the other-operation list, and type gives the activity type.
		node.decode(reply(true, "",
				"{\"type\":4,\"decisions\":[[\"同意\",\"转财务\"],[\"不同意\"]],\"otherOps\":[\"转交\"]}"));
		assertEquals(4, node.getActivityType());
		assertEquals(Arrays.asList("同意", "转财务"), node.getAgreeDecisionList());
		assertEquals(Arrays.asList("不同意"), node.getDisagreeDecisionList());
		assertEquals(Arrays.asList("转交"), node.getOtherOpList());

		// A reused instance is cleared first; a failed head leaves the lists empty.
		node.decode(reply(false, "无权限", "{\"type\":3}"));
		assertTrue(node.getAgreeDecisionList().isEmpty());
		assertTrue(node.getOtherOpList().isEmpty());
		// The activity type is not reset: the failed reply's type 3 is ignored and the earlier 4
		// remains.
		assertEquals(4, node.getActivityType());

		// An empty decisions array does not throw out of decode.
		WFNodeMessage empty = new WFNodeMessage();
		// type is read before decisions, so it is 2; reading stops at the empty decisions array,
		// which leaves otherOps empty although data has one entry.
		empty.decode(reply(true, "", "{\"type\":2,\"decisions\":[],\"otherOps\":[\"转交\"]}"));
		assertEquals(2, empty.getActivityType());
		assertTrue(empty.getOtherOpList().isEmpty());
	}

	@Test
	public void activityInfoReadsTheAgreeAndTheDisagreeDecisions() throws Exception {
		TodoActivityInfoResponse info = new TodoActivityInfoResponse();
		// This response reads the key decision, singular, and keeps each entry's id|name text
		// whole, without splitting it.
		info.decode(reply(true, "", "{\"type\":3,\"decision\":[[\"1|同意\"],[\"2|不同意\"]],\"otherOps\":[\"6\"]}"));
		assertEquals(3, info.getActivityType());
		assertEquals(Arrays.asList("1|同意"), info.getAgreeDecisionList());
		assertEquals(Arrays.asList("2|不同意"), info.getDisagreeDecisionList());
		assertEquals(Arrays.asList("6"), info.getOtherOpList());
	}

	@Test
	public void operationMessageReadsTheDataOfASuccessfulHeadOnly() throws Exception {
		WFOperationMessage ok = new WFOperationMessage();
		// Here the type comes from activityType and the list from operation, not from type and
		// otherOps.
		ok.decode(reply(true, "", "{\"activityType\":3,\"operation\":[\"转交\",\"加签\"]}"));
		assertEquals(3, ok.getActivityType());
		assertEquals(Arrays.asList("转交", "加签"), ok.getOperations());

		WFOperationMessage failed = new WFOperationMessage();
		// A failed head with no data decodes and leaves operations empty, not null.
		failed.decode(reply(false, "无权限", null));
		assertFalse(failed.getMsgHead().isSuccess());
		assertTrue(failed.getOperations().isEmpty());

		try {
			// A successful head makes data required, so a reply without it throws.
			new WFOperationMessage().decode(reply(true, "", null));
			fail("a successful head without data must not decode");
		} catch (Exception expected) {
		}
	}
}
