/*
 * Runs the app to Home as the start example and waits until the weather has arrived or its bar is
 * hidden. It then prints the visible view tree and draws the window into a 480 by 800 PNG.
 */
package br.field7.pnuma;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (mvn -B test -Dtest=Start): does the host's part (a position, the geocoder's
 * city, the service replacement on the proxy port), launches Splash, lets its 2 s pass so that Init
 * opens Home, then prints what the screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		final Init init = startApp();
		// The weather answer arrives after Home shows.
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The wait ends either when the temperature text arrives or when the weather bar
				// is not visible, so it also finishes when no weather is shown.
				return ((TextView) init.findViewById(R.id.temperatura)).getText().length() > 0
						|| init.findViewById(R.id.temp_bar).getVisibility() != View.VISIBLE;
			}
		});
		Activity top = init;
		System.out.println("Action bar: " + init.getActionBar().getTitle());
		print(top.getWindow().getDecorView(), "");

		View root = top.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800, so the drawing fills the
		// bitmap of that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to target/home.png");
	}

	private void print(View v, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only positive ids are looked up, since an unset id has no resource entry name.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		// Prints TextViews with their text and any other view that has an id, indenting two spaces
		// per level of nesting.
		if (v instanceof TextView || id.length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + " " + id
					+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
