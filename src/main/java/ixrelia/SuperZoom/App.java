/*
 * Keeps static handles (context, GL view, preferences) that Var, GLRenderer and the tests reach
 * through App, and ties the camera to the activity's life. onCreate builds the layout, the GL view
 * and the controls. Each onResume copies the settings into Var and opens camera
 * Var.currentCameraId before resuming the view. onPause stops recording and releases the camera
 * before pausing the view. The gallery's answer is turned into a file path that picks the image
 * source or brings the camera controls back.
 */
package ixrelia.SuperZoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import lib.helper.Toast;

//The launcher: shows the splash, then the camera screen drawn by GLView
public class App extends Activity {

public static Context ctx;
public static GLView mView;
public static SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Set first, because Var's helpers cast App.ctx to Activity to post UI work and read
		// resources through it.
		ctx=this;
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.main);
		mView=new GLView(this);
		UIElementManager.uiinit();
	}

	@Override
	protected void onResume(){
		super.onResume();
		//settings screen's choices, defaults as in Var
		Var.softwarezoom=preferences.getBoolean("softwarezoom", Var.softwarezoom);
		Var.uitoast=preferences.getBoolean("uitoast", Var.uitoast);
		Var.ertoast=preferences.getBoolean("ertoast", Var.ertoast);
		Var.bcams=preferences.getBoolean("bcams", Var.bcams);
		Var.buis=preferences.getBoolean("buis", Var.buis);
		Var.flashresetonfocus=preferences.getBoolean("flashresetonfocus", Var.flashresetonfocus);
		try{
			// A failed open leaves mCamera null, which onPause and GLRenderer.stoprecording check
			// before using it.
			Var.mCamera=Camera.open(Var.currentCameraId);
		}catch(Exception e){
			Var.mCamera=null;
			Toast.makeText(this, Var.unabletogetcamera, Toast.LENGTH_LONG).show();
		}
		mView.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		Var.Recording=false;
		// Runs while the camera is still open, so stoprecording can lock it back before it is
		// released below.
		mView.mRenderer.stoprecording();
		if(Var.mCamera!=null){
			Var.mCamera.stopPreview();
			Var.mCamera.release();
			Var.mCamera=null;
			Var.flashmode=false;
			Var.runonuithreadflash(false);
		}
		mView.onPause();
		// Texture names belong to the GL context, so they are deleted on the GL thread rather than
		// here.
		mView.queueEvent(new Runnable(){
			public void run(){
				TextureManager.deleteTex();
			}
		});
	}

	//The gallery picker's answer
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// 1561 is the gallery pick's request code; the settings screen's result (1253) is ignored.
		if(requestCode!=1561)return;
		String path=null;
		if(resultCode==RESULT_OK&&data!=null&&data.getData()!=null){
			// A cancel, a missing Uri, a null cursor or an empty cursor all leave path null.
			Cursor c=getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if(c!=null){
				if(c.moveToFirst())path=c.getString(0);
				c.close();
			}
		}
		UIButtonHandler.resetimagesource(path);
		// A null path puts the camera controls back (mode 0), as after a cancelled pick.
		if(path==null)Var.runonuithreadmodeswitch(0);
	}
}
