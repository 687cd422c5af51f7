package com.dornemex.eas.wf.message;

import com.dornemex.emp.net.Pair;
import com.dornemex.emp.net.Request;

/**
 * 待办列表请求报文接口定界
 *
 */
public class TodoListRequest extends Request{

	/**
	 * The list request takes no parameters; the action name alone selects the data.
	 */
	@Override
	public Pair[] getParams() {
		
		return Pair.EMPTY_PAIRS;
	}

	@Override
	public void genMetaData() {
		
		setTypeAndAction(TYPE_APP, "todoList.action");
		
	}

}
