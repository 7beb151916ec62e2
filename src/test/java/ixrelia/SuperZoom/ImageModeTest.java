/*
 * Robolectric tests of still-image mode on an 800x480 landscape screen with native graphics, so
 * PNGs can really be written and decoded. pick presses browse and answers the picker with a
 * content Uri. Its cursor returns the file path that App.onActivityResult reads. Phone.frame then
 * runs the renderer so the pending upload happens, and Phone.until waits for the folder listing
 * that next and prev step through.
 */
package ixrelia.SuperZoom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

//Still-image mode: the gallery pick, its drawing, and stepping through its folder
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w800dp-h480dp-land")
public class ImageModeTest {

	App app;

	@Before
	public void start(){
		app=Phone.start();
	}

	/**
	 * Writes a blank w×h PNG into dir and returns its path.
	 */
	static String png(File dir, String name, int w, int h) throws Exception {
		File f=new File(dir, name);
		FileOutputStream out=new FileOutputStream(f);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	//Presses browse and answers the picker with path, as the gallery does
	ShadowActivity.IntentForResult pick(String path) throws Exception {
		CameraScreenTest.click(UIElementManager.broim);
		ShadowActivity.IntentForResult p=Phone.picker(app);
		Uri uri=Uri.parse("content://gallery/images/7");
		RoboCursor c=new RoboCursor();
		c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// The single row's DATA column holds path, the column App.onActivityResult reads.
		c.setResults(new Object[][]{{path}});
		shadowOf(app.getContentResolver()).setCursor(uri, c);
		shadowOf(app).receiveResult(p.intent, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	@Test
	public void pickedPortraitImageIsDrawnLandscape() throws Exception {
		// A 30 wide by 60 tall portrait image; once loaded it is stored turned (60x30) with
		// irotate set and ar=30/60.
		String f=png(Files.createTempDirectory("p").toFile(), "a.png", 30, 60);
		ShadowActivity.IntentForResult p=pick(f);
		assertEquals(Intent.ACTION_PICK, p.intent.getAction());
		assertEquals(1561, p.requestCode);
		assertEquals(View.VISIBLE, UIElementManager.galholder.getVisibility());
		assertEquals(View.GONE, UIElementManager.uiholder.getVisibility());
		assertEquals(f, TextureManager.Lastimagepath);
		assertTrue(TextureManager.toloadbitmap);
		Phone.frame();
		assertFalse(TextureManager.toloadbitmap);
		assertEquals(60, TextureManager.iwidth);
		assertEquals(30, TextureManager.iheight);
		assertTrue(Var.irotate);
		assertEquals(0.5f, TextureManager.ar, 1e-6f);
		App.mView.mRenderer.onSurfaceCreated(null, null);//resumed: the image is uploaded again
		assertTrue(TextureManager.toloadbitmap);
		Phone.frame();
		assertFalse(TextureManager.toloadbitmap);
		// broim1 leaves image mode for the camera.
		CameraScreenTest.click(UIElementManager.broim1);
		assertTrue(Var.imagefromcamera);
		assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
	}

	@Test
	public void cancelledPickGivesCameraBack() throws Exception {
		CameraScreenTest.click(UIElementManager.broim);
		shadowOf(app).receiveResult(Phone.picker(app).intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Var.imagefromcamera);
		assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
		assertEquals(View.GONE, UIElementManager.galholder.getVisibility());
	}

	@Test
	public void nextAndPrevWalkOnlyThePickedFolder() throws Exception {
		// A first pick in another folder makes the second pick read a new listing that must not
		// hold x.png.
		File first=Files.createTempDirectory("a").toFile(), dir=Files.createTempDirectory("b").toFile();
		pick(png(first, "x.png", 4, 4));
		Phone.until(() -> Var.FileListloaded);
		CameraScreenTest.click(UIElementManager.broim1);
		png(dir, "a.png", 4, 4);
		png(dir, "c.jpg", 4, 4);
		// The text file is left out while the .png and .jpg files count, giving 3 entries.
		new File(dir, "notes.txt").createNewFile();
		String b=png(dir, "b.png", 4, 4);
		pick(b);
		Phone.until(() -> Var.FileListloaded);
		assertEquals(3, Var.files.size());
		int at=Var.files.indexOf(b);
		// Three presses through three files wrap back to b itself, since (at+3)%3 is at.
		for(int i=1;i<=3;i++){
			CameraScreenTest.click(UIElementManager.next);
			assertEquals(Var.files.get((at+i)%3), TextureManager.Lastimagepath);
		}
		TextureManager.LoadGalImage(Var.files.get(0));
		// Prev from the first entry wraps to the last.
		CameraScreenTest.click(UIElementManager.prev);
		assertEquals(Var.files.get(2), TextureManager.Lastimagepath);
	}

	@Test
	public void nextBeforeFolderIsReadShowsWait() throws Exception {
		String f=png(Files.createTempDirectory("p").toFile(), "a.png", 4, 4);
		png(new File(f).getParentFile(), "b.png", 4, 4);
		pick(f);
		Phone.until(() -> Var.FileListloaded);
		// With no listing ready, next only shows the wait message and leaves the image as it was.
		Var.FileListloaded=false;//a new folder being read
		CameraScreenTest.click(UIElementManager.next);
		assertEquals(Var.fileloadm, ShadowToast.getTextOfLatestToast());
		assertEquals(f, TextureManager.Lastimagepath);
		// A folder that cannot be listed leaves FileListloaded false.
		UIButtonHandler.FileDirLoader(new File(f).getParent()+"/gone/c.png");//a folder that can't be listed
		assertFalse(Var.FileListloaded);
	}
}
