/*
 * Static helpers that all go through one Context stored by init: they read resource strings, show
 * toasts, set title and fullscreen window flags, and read the package version name. init must run
 * before any other call, because every helper except the Screen ones dereferences the stored
 * context.
 */
package com.dravevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 应用上下文上的常用操作：取字符串、提示、窗口样式、版本号。
 */
public class AndroidUtils {
	/**
	 * Set only by init and null until then, so s, the toasts and getVersionName throw
	 * NullPointerException if they are called first.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static String s(int resId) {
		return context.getString(resId);
	}

	public static void toastShort(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static class Screen {
		public static void noWindowTitle(Activity activity) {
			// requestWindowFeature must be called before the activity sets its content view.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		public static void fullScreen(Activity activity) {
			// The same flag is passed as the value and as the mask, so only the fullscreen bit
			// changes.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static class System {
		public static String getVersionName() {
			try {
				// Flag 0 asks for no extra package data; only versionName is read.
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// The checked exception is turned into an empty version string instead of being
				// passed on.
				return "";
			}
		}
	}
}
