/*
 * A single test that renders two launches' screens to PNG files. launch() builds each activity
 * from the intent its predecessor started, lets 2 s of delayed main-thread work run and saves a
 * picture. save() sizes, lays out and draws the decor view itself.
 */
package com.elladex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. Starts the stand-in server, launches the manifest's launcher
 * activity as Android would (twice: a first launch, then the next one), follows the activities each
 * screen starts and saves a PNG of every screen reached under target/screens/.
 * Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer.start();
		launch("first");
		launch("next");
	}

	private void launch(String name) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// At most five screens per launch; a screen that starts nothing ends the walk early.
		for (int step = 1; intent != null && step <= 5; step++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			save(activity, name + "-" + step + "-" + activity.getClass().getSimpleName());
			// Consumes the start this activity made; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Measures and lays out at exactly 480×800 here, so the picture has that size however the
		// window was laid out.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Example: the second screen of the first launch, of class X, is saved as first-2-X.png;
		// the second launch's prefix keeps it from overwriting these.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + name + ".png");
	}
}
