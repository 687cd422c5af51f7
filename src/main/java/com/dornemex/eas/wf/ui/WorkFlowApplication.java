package com.dornemex.eas.wf.ui;

import com.dornemex.emp.shell.ui.ShellApplication;

/**
 * Application entry; startup is entirely ShellApplication's.
 */
public class WorkFlowApplication extends ShellApplication {
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
