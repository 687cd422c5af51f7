/*
 * Initialises the ShellWebContainer singleton at application start, only when the load request
 * type is 2, so its directories and base web files exist before HTML5ShellActivity calls load.
 */
package com.dornemex.emp.shell.html5;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellApplication;

/**
 * 采用单一APP缓存容器的应用程序类。
 */
public class HTML5ShellApplication extends ShellApplication {

	/**
	 * APP容器方式下初始化缓存容器
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		if(2==ShellContextParamsModule.getInstance().getLoadRequestType())
		{
			ShellWebContainer.getInstance().init(this);
			
		}
	}
}
