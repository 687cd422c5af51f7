/*
 * Sets a list view's height to a per-row pixel amount times the item count, choosing the amount
 * from the screen width stored in Constants.
 */
package com.dornemex.eas.wf.ui.custom;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.wf.commons.Constants;

public class WFApproveDecisionItemSupport {
	
	public static void support(ListView listView,int itemNum,Context context) {
		
		// For example, three items on a 480-wide screen give a height and minimum of 240 pixels.
		// At width 320 the layout height uses 50 per row and the minimum uses 70. Widths other
		// than those listed use 80 per row. The LinearLayout params expect the list's parent to be
		// a LinearLayout.
		switch (Constants.SCREEN_WIDTH) {
		case 240:
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50 * itemNum));
			listView.setMinimumHeight(50 * itemNum);
			break;
		case 320:
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50 * itemNum));
			listView.setMinimumHeight(70 * itemNum);
			break;
		case 480:
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80 * itemNum));
			listView.setMinimumHeight(80  * itemNum);
			break;
		default:
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80 * itemNum));
			listView.setMinimumHeight(80 * itemNum);
			break;
		}
		
	}
	
}
