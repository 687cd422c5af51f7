/*
 * Supplies shadow classes, registered in robolectric.properties, that hand tab hosting back to the
 * framework. The empty shadows declare no @Implementation methods, so every call on the shadowed
 * types runs the framework's own method. The parent shadow reads the parent field that the
 * framework sets.
 */
package com.dornemex.eas.wf.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabHost, its TabSpec, TabActivity and ActivityGroup only record the tabs, and
 * its activity shadow keeps no parent; these shadows take their place (robolectric.properties), so
 * the framework's real code hosts the tabs and starts their activities, as on a device.
 */
public class RealTabHosting {
	/**
	 * Extends ShadowViewGroup, so the view-group shadow is kept while TabHost's own methods run
	 * for real.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty, so setIndicator and setContent run the real TabSpec code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The tab's activity is started by the real ActivityThread, which asks this of a device. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answering false keeps every activity start on the ordinary path instead of the SDK
			// sandbox one.
			return false;
		}
	}

	/** A tab's activity gets its parent from the framework, as on a device. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		/**
		 * Robolectric injects the activity instance that this shadow stands behind.
		 */
		@RealObject
		private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// Returns the framework's mParent field, which is null for a top-level activity and is
			// set for an activity embedded by an ActivityGroup.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * TabActivity and ActivityGroup need shadows of their own to displace Robolectric's; extending
	 * RealParentActivity keeps the real getParent for them as well.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}
}
