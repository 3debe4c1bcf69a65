/*
 * Launches one activity under Robolectric, waits for it to settle, prints its visible text and
 * saves a screenshot. start brings up TestServer, then opens the activity named by the screen
 * property or, when that is empty, the package's launch activity. It idles the main looper until
 * the AsyncTask pool has stayed idle for a while. print walks the view tree depth first.
 */
package com.solvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host: mvn -B test -Dtest=AppLauncher [-Dscreen=com.solvilio.ui.SearchActivity] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		TestServer.start();
		String screen = System.getProperty("screen", "");
		Intent intent = screen.isEmpty() ? RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
				: new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		View decor = activity.getWindow().getDecorView();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 50 ms for at most 300 rounds, about 15 s. It stops once ten rounds in a row
		// find no active AsyncTask threads, which is about half a second of quiet.
		for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0;
		}
		System.out.println("== " + activity.getClass().getName());
		print(decor);
		// The bitmap takes the decor's laid-out size, which follows from the screen qualifier. The
		// file is named after the activity, e.g. target/SearchActivity.png.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		String file = "target/" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file);
	}

	private static void print(View v) {
		// A view that is not visible hides its whole subtree, so none of its children are printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}
