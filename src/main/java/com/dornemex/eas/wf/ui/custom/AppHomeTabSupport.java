/*
 * Styles the three tabs of a TabHost with focused and unfocused background drawables. support sets
 * the first look: tab 0 focused, tabs 1 and 2 unfocused, all titles white, and a 5 px bottom title
 * padding on some screen widths. supportWhenChange then moves the focused background to the tab
 * named by an item id and leaves colors and padding alone. Both assume the widget already holds at
 * least three tabs whose views contain an android.R.id.title TextView.
 */
package com.dornemex.eas.wf.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dravevex.R;

public class AppHomeTabSupport {
	
	/**
	 * Call once after the three tabs have been added; with fewer children getChildAt returns null
	 * and the calls below throw NullPointerException.
	 */
	public static void support(TabHost host, Context context){
		final TabWidget tabWidget = host.getTabWidget();
		tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	// Each title is looked up inside its own tab view; a tab built without an
    	// android.R.id.title view yields null here.
    	TextView title0 = (TextView) tabWidget.getChildAt(0).findViewById(android.R.id.title);
    	title0.setTextColor(Color.parseColor("#FFFFFF"));
    	TextView title1= (TextView) tabWidget.getChildAt(1).findViewById(android.R.id.title);
    	title1.setTextColor(Color.parseColor("#FFFFFF"));
    	TextView title2 = (TextView) tabWidget.getChildAt(2).findViewById(android.R.id.title);
    	title2.setTextColor(Color.parseColor("#FFFFFF"));
    	
    	// widthPixels is the width in the current orientation, so a 480 x 800 screen held sideways
    	// reports 800.
    	DisplayMetrics dm = context.getApplicationContext().getResources()  
    			.getDisplayMetrics();
    	int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度  
    	// Only exact pixel widths match: 320, 480 and 600 add a 5 px bottom padding to all three
    	// titles, 240 changes nothing, and any other width, for example 720, falls through with
    	// padding untouched.
    	switch(screenWidth){
    	case 320:
    		title0.setPadding(0, 0, 0, 5);
    		title1.setPadding(0, 0, 0, 5);
    		title2.setPadding(0, 0, 0, 5);
    		break;
    	case 480:
    		title0.setPadding(0, 0, 0, 5);
    		title1.setPadding(0, 0, 0, 5);
    		title2.setPadding(0, 0, 0, 5);
    		break;
    	case 600:
    		title0.setPadding(0, 0, 0, 5);
    		title1.setPadding(0, 0, 0, 5);
    		title2.setPadding(0, 0, 0, 5);
    		break;
    	// Keeps the layout's own padding on 240 px screens, the same as an unlisted width.
    	case 240:

    		break;
      }
	}
	
	/**
	 * Call when the current tab changes, passing its id; only tab_item_1, tab_item_2 and
	 * tab_item_3 are recognised, and any other value, null included, changes nothing because
	 * equals is called on the constant.
	 */
	public static void supportWhenChange(TabHost host, Context context, String item){
		final TabWidget tabWidget = host.getTabWidget();
		DisplayMetrics dm = context.getApplicationContext().getResources()  
    			.getDisplayMetrics();
    	// Read again on each call, so a rotation between calls can send a call into another
    	// branch.
    	int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度 
    	// All five width branches, the final else included, set the same backgrounds, so the
    	// result depends only on item; for example tab_item_2 gives tab 1 the focused drawable and
    	// tabs 0 and 2 the unfocused one at any width.
    	if(screenWidth == 240){
    		// Each branch sets all three tabs, so exactly one ends focused and no focus is left
    		// over from the previous call.
    		if ("tab_item_1".equals(item)) {
    			tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_2".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_3".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    }
    	}
    	else if(screenWidth == 320){	
    		// Same assignments as the 240 branch.
    		if ("tab_item_1".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_2".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_3".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	
    	    }
    	}
    	else if (screenWidth == 480) {
    		// Same assignments again, for 480 px.
    		if ("tab_item_1".equals(item)) {
    			tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_2".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_3".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	
    	    }
    	}
    	else if(screenWidth == 600){
    		// Same assignments again, for 600 px.
    		if ("tab_item_1".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_2".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_3".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	
    	    }
    	}
    	else{
    		// Reached by every other width, such as 720 or 1080, with the same assignments as the
    		// listed widths.
    		if ("tab_item_1".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_2".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	
    	    } else if ("tab_item_3".equals(item)) {
    	    	tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(1).setBackgroundResource(R.drawable.wf_category_tab_unfocus);
    	    	tabWidget.getChildAt(2).setBackgroundResource(R.drawable.wf_category_tab_focus);
    	    	
    	    }
    	}
	}
}
