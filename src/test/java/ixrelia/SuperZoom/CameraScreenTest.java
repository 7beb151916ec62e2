/*
 * Robolectric tests of the camera screen on an 800x480 landscape screen. Each one starts a fresh
 * app through Phone.start and works the controls UIElementManager holds. AppliedCamera records the
 * focus mode each setParameters call hands the camera. click runs the main looper's queued work,
 * so the UI updates Var posts through runOnUiThread land before the asserts.
 */
package ixrelia.SuperZoom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

//The camera screen: start, swap, effects, focus, torch, freeze, zoom bars, pinch, settings
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w800dp-h480dp-land", shadows=CameraScreenTest.AppliedCamera.class)
public class CameraScreenTest {

	//The device's camera, telling the focus mode that setParameters handed it
	@Implements(Camera.class)
	public static class AppliedCamera extends ShadowCamera {
		/**
		 * The last focus mode sent to the camera, checked by the focus test.
		 */
		String focus;
		@Implementation
		protected void setParameters(Camera.Parameters p){
			focus=p.getFocusMode();
			super.setParameters(p);
		}
	}

	App app;

	@Before
	public void start(){
		app=Phone.start();
	}

	static void click(View v){
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int image(ImageView v){
		// Resource id the view's drawable was made from, compared with R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startEndsSplashOnCameraPreview(){
		assertEquals(View.GONE, UIElementManager.splashholder.getVisibility());
		assertEquals(View.VISIBLE, UIElementManager.uiholder.getVisibility());
		assertEquals(View.GONE, UIElementManager.galholder.getVisibility());
		assertNotNull(Var.mSTexture);
		assertTrue(shadowOf(Var.mCamera).isPreviewing());
	}

	@Test
	public void swapTogglesCamera(){
		Camera back=Var.mCamera;
		click(UIElementManager.swapCamera);
		assertTrue(shadowOf(back).isReleased());
		// Camera 1 has no flash button; going back to camera 0 shows it again.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(Var.mCamera).isPreviewing());
		assertEquals(R.drawable.swap1, image(UIElementManager.swapCamera));
		assertEquals(View.GONE, UIElementManager.flash.getVisibility());
		click(UIElementManager.swapCamera);
		assertEquals(0, Var.currentCameraId);
		assertEquals(R.drawable.swap, image(UIElementManager.swapCamera));
		assertEquals(View.VISIBLE, UIElementManager.flash.getVisibility());
	}

	@Test
	public void effectCyclesWithFreeBannerFor3And4(){
		for(int i=1;i<=5;i++){
			click(UIElementManager.effectchange);
			// Five presses wrap to 0, and each press toasts the new effect's name.
			assertEquals(i%5, Var.cool);
			assertEquals(Var.effects[i%5], ShadowToast.getTextOfLatestToast());
			// The free-edition banners show only for effects 3 and 4.
			int banner=(i==3||i==4)?View.VISIBLE:View.GONE;
			assertEquals(banner, UIElementManager.freeapp.getVisibility());
			assertEquals(banner, UIElementManager.freeapp1.getVisibility());
		}
	}

	@Test
	public void focusModeCyclesAndReachesCamera(){
		String[] modes={Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO};
		int[] images={R.drawable.focus, R.drawable.macro, R.drawable.inff};
		// Four presses, so the fourth wraps from continuous video back to auto; the long-press
		// toast names the next mode, (i+1)%3.
		for(int i=0;i<4;i++){
			assertEquals(images[i%3], image(UIElementManager.focus));
			click(UIElementManager.focus);
			AppliedCamera c=Shadow.extract(Var.mCamera);
			assertEquals(modes[i%3], c.focus);
			assertTrue(c.hasRequestedAutoFocus());
			assertTrue(UIElementManager.focus.performLongClick());
			assertEquals(Var.focusm[(i+1)%3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void torchTogglesAndSurvivesFocus(){
		click(UIElementManager.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Var.mCamera.getParameters().getFlashMode());
		assertEquals(R.drawable.flashon, image(UIElementManager.flash));
		// A focus press sets the camera's parameters again, yet the torch and its icon stay on.
		click(UIElementManager.focus);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Var.mCamera.getParameters().getFlashMode());
		assertEquals(R.drawable.flashon, image(UIElementManager.flash));
		click(UIElementManager.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, Var.mCamera.getParameters().getFlashMode());
		assertEquals(R.drawable.flashoff, image(UIElementManager.flash));
	}

	@Test
	public void freezeToggles(){
		click(UIElementManager.fr);
		assertTrue(Var.freez);
		assertEquals(R.drawable.fr2, image(UIElementManager.fr));
		assertEquals(Var.frzm[1], ShadowToast.getTextOfLatestToast());
		click(UIElementManager.fr);
		assertFalse(Var.freez);
		assertEquals(R.drawable.fr, image(UIElementManager.fr));
	}

	@Test
	public void zoomBarSetsCameraZoomAndLabel(){
		Camera.Parameters p=Var.mCamera.getParameters();
		// With max zoom 40, progress 50 gives zoom 20, half the maximum.
		p.set("zoom-supported", "true");
		p.set("max-zoom", "40");
		UIElementManager.sb1.setProgress(50);
		assertEquals(20, Var.mCamera.getParameters().getZoom());
		assertEquals("Zoom :-2.0", UIElementManager.tt2.getText().toString());
		// With no camera, moving the bar shows the no-camera toast.
		Var.mCamera=null;
		UIElementManager.sb1.setProgress(60);
		assertEquals(Var.unabletogetcamera, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offsetBarsSetSuperZoom(){
		// Through GLRenderer.zoom(int), progress 7 gives sw=1+5*7/100=1.35, and the label shows
		// the 0.35 above 1.
		UIElementManager.sb.setProgress(7);
		assertEquals("SuperZoom :-0.35", UIElementManager.tt1.getText().toString());
		assertEquals(1.35f, App.mView.mRenderer.hw*App.mView.mRenderer.sw, 1e-4f);
		UIElementManager.sb2.setProgress(40);
		assertEquals(3f, App.mView.mRenderer.hw*App.mView.mRenderer.sw, 1e-4f);
	}

	//Two fingers on a line, span apart about the screen's centre
	static void touch(int action, float span){
		MotionEvent.PointerProperties[] pp={new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] pc={new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for(int i=0;i<2;i++){
			pp[i].id=i;
			pp[i].toolType=MotionEvent.TOOL_TYPE_FINGER;
			// x=400±span/2 and y=240 put both fingers on the centre line; span 300 gives x=250 and
			// 550.
			pc[i].x=400+(i==0?-span:span)/2;
			pc[i].y=240;
		}
		long t=SystemClock.uptimeMillis();
		// Two pointers; the numbers after the coordinates are metaState, buttonState, x and y
		// precision (1), deviceId, edgeFlags, source and flags.
		UIElementManager.uiholder.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void pinchMovesEachBarFromItsOwnProgress(){
		// Both bars end 10% above where they started (60 to 66, 10 to 11), so each moves from its
		// own value rather than a shared one.
		UIElementManager.sbscale=UIElementManager.sbscale1=1;
		UIElementManager.sb.setProgress(60);
		UIElementManager.sb1.setProgress(10);
		touch(MotionEvent.ACTION_POINTER_DOWN|(1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_MOVE, 440);
		assertEquals(66, UIElementManager.sb.getProgress());
		assertEquals(11, UIElementManager.sb1.getProgress());
	}

	@Test
	public void settingsChoiceReachesVarOnResume(){
		click(UIElementManager.set);
		ShadowActivity.IntentForResult r=shadowOf(app).getNextStartedActivityForResult();
		// The settings screen is opened for result with code 1253, and App ignores that code.
		assertEquals(1253, r.requestCode);
		Intent i=r.intent;
		assertEquals(stub.class.getName(), i.getComponent().getClassName());
		stub s=Robolectric.buildActivity(stub.class, i).setup().get();
		((CheckBoxPreference)s.findPreference("uitoast")).setChecked(false);
		// Pausing and resuming reruns onResume, which reads the unchecked choice back from
		// preferences.
		Phone.controller.pause().resume();
		assertFalse(Var.uitoast);
	}
}
