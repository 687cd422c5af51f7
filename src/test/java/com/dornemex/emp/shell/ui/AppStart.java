/*
 * Drives the built app through Robolectric from splash to login to the demo login, polling the
 * main looper between screens because each one starts the next asynchronously; native graphics
 * mode lets the drawn login window hold real pixels.
 */
package com.dornemex.emp.shell.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevex.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run command (not one of the tests): boots the app from its launcher activity
 * against the stand-in server, prints the login screen's texts, writes target/login.png, then
 * logs in as the demo user and prints what that opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShellTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the MAIN/LAUNCHER intent within this package, so the run follows whichever
		// activity the manifest marks rather than a fixed class.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher: " + launcher);
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it in the
		// one-element array on the very call that finds it.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);

		Activity login = Robolectric.buildActivity(ShellLoginActivity.class, next[0]).setup().get();
		System.out.println("login screen shows:");
		printTexts(login.getWindow().getDecorView());
		View decor = login.getWindow().getDecorView();
		// setup() has laid the window out, which gives the decor view the size the bitmap needs.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/login.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());

		login.findViewById(R.id.loginDemoBtn).performClick();
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		System.out.println("demo login opens: " + next[0].getAction());
	}

	/**
	 * Depth first, skipping hidden views together with their children; an empty TextView prints
	 * its hint in brackets, so input fields show what they ask for.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
