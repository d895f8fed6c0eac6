package tod.gemphis.stungunsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher would, with Robolectric as its host: the splash, then the
 * screen its timer asks for. Each screen is written to target/ as a PNG. Run it with
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		write(main, "target/screen-main.png");

		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) == null) {
			Thread.sleep(100);
		}
		Activity second = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
		write(second, "target/screen-second.png");

	}

	private static void write(Activity activity, String fileName) throws Exception {

		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(fileName))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getName() + " -> " + fileName);

	}

}
