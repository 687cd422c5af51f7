/*
 * Application entry point that initializes AndroidUtils and each shell singleton with the
 * application context before any activity runs, so later code can rely on their getters.
 */
package com.dornemex.emp.shell.ui;

import android.app.Application;

import com.dravevex.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.module.ShellVersionModule;

/**
 * 壳的应用程序类：初始化工具类的上下文和各壳模块。
 */
public class ShellApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AndroidUtils.init(this);
		ShellContextParamsModule.getInstance().initContext(this);
		ShellSPConfigModule.getInstance().initContext(this);
		// The appearance module also loads its settings here, and ShellLoginActivity reads them in
		// onCreate.
		ShellAppearanceControlModule.getInstance().initContext(this).load();
		ShellVersionModule.getInstance().initContext(this);
	}
}
