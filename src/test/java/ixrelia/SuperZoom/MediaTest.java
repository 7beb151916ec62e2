/*
 * Robolectric tests of snapshots, the free edition's lock, video recording, and the gallery and
 * share buttons. The UI only sets Var flags, and the renderer acts on them during a frame. So each
 * test presses a control, runs Phone.frame, and checks the file, the recorder state, the
 * preferences or the toast that results. Native graphics mode makes snapshot PNGs real files that
 * can be decoded.
 */
package ixrelia.SuperZoom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

//Snapshot, the free edition's lock, video, and opening or sharing the last file
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w800dp-h480dp-land")
public class MediaTest {

	App app;

	@Before
	public void start(){
		app=Phone.start();
	}

	//Presses snap and draws the frame it asks for; returns when the file is written
	String snap() throws InterruptedException {
		CameraScreenTest.click(UIElementManager.snapPic);
		// The frame consumes Var.screenshot; the PNG is then written on another thread, hence the
		// wait on saving.
		Phone.frame();
		Phone.until(() -> !Var.saving);
		return Var.lastfilepath;
	}

	@Test
	public void snapSavesViewAsPng() throws Exception {
		String f=snap();
		Bitmap b=BitmapFactory.decodeFile(f);
		// The picture has the view's size, 800x480 from the qualifiers, and storedInt is 1 after
		// one saved file.
		assertEquals(800, b.getWidth());
		assertEquals(480, b.getHeight());
		assertTrue(f.endsWith(".png"));
		assertEquals(1, App.preferences.getInt("storedInt", 0));
		assertEquals(f, App.preferences.getString("lastfilepath", null));
		assertTrue(shadowOf(UIElementManager.soundPool).wasResourcePlayed(R.raw.snap));
	}

	@Test
	public void freeEditionLocksSnapOfEffect3() throws Exception {
		// Three presses reach effect 3, which Var.demo=2 locks.
		for(int i=0;i<3;i++)CameraScreenTest.click(UIElementManager.effectchange);
		// Cleared so the sound check below sees only this press.
		shadowOf(UIElementManager.soundPool).clearPlayed();
		UIElementManager.snapPic.performClick();
		assertFalse(Var.screenshot);
		assertEquals(Var.Unlock, ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(UIElementManager.soundPool).wasResourcePlayed(R.raw.snap));
		// With demo 0 the lock is off and the snap goes through.
		Var.demo=0;
		assertNotNull(snap());
	}

	@Test
	public void snapWhileSavingAsksNoNewPicture(){
		// As if an earlier picture were still being written.
		Var.saving=true;
		CameraScreenTest.click(UIElementManager.snapPic);
		assertFalse(Var.screenshot);
		assertEquals(Var.preimagem, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galOpensLastFileAlsoAfterRestart() throws Exception {
		// With no file yet, the gallery button starts nothing.
		CameraScreenTest.click(UIElementManager.gallary);
		assertNull(shadowOf(app).getNextStartedActivity());
		String f=snap();
		CameraScreenTest.click(UIElementManager.gallary);
		assertEquals(Var.intentfailedmessage, ShadowToast.getTextOfLatestToast());
		// Before Phone.viewer the gallery press only toasts intentfailedmessage; afterwards it
		// starts an activity.
		Phone.viewer();
		Var.lastfilepath=null;//as after a restart
		// With the in-memory path cleared, the intent still names f, which GLRenderer.lastfile
		// also kept in preferences.
		CameraScreenTest.click(UIElementManager.gallary);
		Intent i=shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("file://"+f), i.getData());
		assertEquals("image/*", i.getType());
	}

	@Test
	public void shareOffersLastFile() throws Exception {
		// Share with no saved file toasts nomedia.
		CameraScreenTest.click(UIElementManager.share);
		assertEquals(Var.nomedia, ShadowToast.getTextOfLatestToast());
		String f=snap();
		CameraScreenTest.click(UIElementManager.share1);
		// share1 starts a chooser whose EXTRA_INTENT carries the SEND_MULTIPLE intent listing the
		// file.
		Intent send=shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris=send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.parse("file://"+f), uris.get(0));
	}

	@Test
	public void recStartsAndStopsRecorder(){
		CameraScreenTest.click(UIElementManager.record);
		assertEquals(Var.res, ShadowToast.getTextOfLatestToast());
		// The click only sets Var.Recording; the frame starts the recorder on the camera and names
		// an .mp4 output.
		Phone.frame();
		ShadowMediaRecorder r=shadowOf(App.mView.mRenderer.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
		assertEquals(Var.mCamera, r.getCamera());
		assertTrue(Var.lastfilepath.endsWith(".mp4"));
		assertEquals(Var.lastfilepath, r.getOutputPath());
		assertEquals(Var.lastfilepath, App.preferences.getString("lastfilepath", null));
		CameraScreenTest.click(UIElementManager.record);
		assertEquals(Var.rest, ShadowToast.getTextOfLatestToast());
		// The stop is likewise applied on the next frame, which releases the recorder and sets
		// realrecordingend.
		Phone.frame();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
		assertTrue(Var.realrecordingend);
	}

	@Test
	public void recWithoutCameraIsRefused(){
		// With no camera, startrecording's unlock throws, so Recording is cleared and the
		// no-camera toast shows.
		Var.mCamera=null;
		CameraScreenTest.click(UIElementManager.record);
		Phone.frame();
		assertFalse(Var.Recording);
		assertTrue(Var.realrecordingend);
		assertEquals(Var.unabletogetcamera, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recAndGalWaitForVideoToEnd() throws Exception {
		Phone.viewer();
		CameraScreenTest.click(UIElementManager.record);
		Phone.frame();
		CameraScreenTest.click(UIElementManager.gallary);
		assertEquals(Var.videosaving, ShadowToast.getTextOfLatestToast());
		// Stop, then record again before any frame: the old video is not yet closed, so the second
		// press is refused with videosaving.
		CameraScreenTest.click(UIElementManager.record);
		CameraScreenTest.click(UIElementManager.record);
		assertEquals(Var.videosaving, ShadowToast.getTextOfLatestToast());
		assertFalse(Var.Recording);
		assertNull(shadowOf(app).getNextStartedActivity());
		// This frame closes the video, after which the gallery opens it as video/mp4.
		Phone.frame();
		CameraScreenTest.click(UIElementManager.gallary);
		Intent i=shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("file://"+Var.lastfilepath), i.getData());
		assertEquals("video/mp4", i.getType());
	}

	@Test
	public void browseStopsRecordingThenPicks() throws Exception {
		CameraScreenTest.click(UIElementManager.record);
		Phone.frame();
		MediaRecorder r=App.mView.mRenderer.recorder;
		// Without a frame in between, the recorder is already released when the picker opens with
		// code 1561.
		CameraScreenTest.click(UIElementManager.broim);
		assertEquals(1561, Phone.picker(app).requestCode);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
		assertEquals(Var.rest, ShadowToast.getTextOfLatestToast());
	}
}
