package com.dornemex.eas.wf.ui;

import com.dornemex.emp.shell.html5.HTML5ShellApplication;

/**
 * Application entry; startup is entirely HTML5ShellApplication's.
 */
public class WorkFlowApplication extends HTML5ShellApplication {
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
