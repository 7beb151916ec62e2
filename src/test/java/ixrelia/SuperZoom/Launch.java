/*
 * Asserts nothing: it starts the app, draws the decor view into a bitmap of its laid-out size and
 * writes target/screen.png. Native graphics mode makes the drawing produce real pixels, and the
 * qualifiers give the 800x480 landscape screen.
 */
package ixrelia.SuperZoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

//Starts the app on the phone Robolectric plays and saves a picture of its screen: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w800dp-h480dp-land")
public class Launch {

	@Test
	public void start() throws Exception {
		View screen=Phone.start().getWindow().getDecorView();
		Bitmap b=Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor view takes in every child, so the picture shows the whole screen.
		screen.draw(new Canvas(b));
		File f=new File("target/screen.png");
		FileOutputStream out=new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: "+f.getAbsolutePath());
	}
}
