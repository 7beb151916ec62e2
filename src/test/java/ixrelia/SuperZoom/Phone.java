package ixrelia.SuperZoom;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

//Test helper: the phone Robolectric plays (two cameras, torch, autofocus), the app started on it,
//and the GL thread's part played by the test
class Phone {

static ActivityController<App> controller;

	//Starts App as the launcher does, then plays the GL thread's first calls
	static App start(){
		//the app's state is static and Robolectric keeps it from one test to the next
		Var.cool=0; Var.focusmode=0; Var.flashmode=false; Var.currentCameraId=0; Var.demo=2;
		Var.imagefromcamera=true; Var.Recording=false; Var.realrecordingend=true; Var.lastrecord=false;
		Var.screenshot=false; Var.saving=false; Var.lastfilepath=null; Var.files=null; Var.FileListloaded=false;
		TextureManager.Lastimagepath=null; TextureManager.toloadbitmap=false; Var.uitoast=true;
		Camera.CameraInfo back=new Camera.CameraInfo(), front=new Camera.CameraInfo();
		back.facing=Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing=Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		controller=Robolectric.buildActivity(App.class).setup();
		App.mView.mRenderer.onSurfaceCreated(null, null);
		App.mView.mRenderer.onSurfaceChanged(null, 800, 480);
		frame();
		return controller.get();
	}

	//A viewer app that opens pictures and videos
	static void viewer() throws Exception {
		ComponentName c=new ComponentName("viewer", "viewer.View");
		IntentFilter f=new IntentFilter(Intent.ACTION_VIEW);
		f.addDataType("image/*");
		f.addDataType("video/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	//One frame of the GL thread, then the UI work it posted
	static void frame(){
		App.mView.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	//Draws frames until the browse thread has started the gallery picker
	static ShadowActivity.IntentForResult picker(App app) throws InterruptedException {
		ShadowActivity.IntentForResult i=null;
		for(int n=0;n<400&&(i=shadowOf(app).getNextStartedActivityForResult())==null;n++){
			frame();
			Thread.sleep(5);
		}
		return i;
	}

	//Waits, a few seconds at most, for what another thread does
	static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		for(int n=0;n<400&&!done.getAsBoolean();n++)Thread.sleep(5);
	}
}
