package ixrelia.SuperZoom;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import java.util.ArrayList;

import lib.helper.Toast;

//Shared state of the app, its messages and helpers that run UI work on the UI thread
public class Var {

//Camera and picture state
public static Camera mCamera;
public static SurfaceTexture mSTexture;
public static int currentCameraId=0;
public static boolean imagefromcamera=true;
public static boolean irotate=false;
public static int cool=0;
public static int maxeffects=5;
public static int focusmode=0;
public static boolean flashmode=false;
public static int fr=0;
public static volatile boolean freez=false;
public static volatile boolean freezshot=false;

//This build is the free edition: 2 locks snapshots of effects 3 and 4, and nothing in the app changes it
public static int demo=2;

//Snapshots and videos, written on the GL thread and read on the UI thread
public static volatile boolean screenshot=false;
public static volatile boolean saving=false;
public static volatile boolean Recording=false;
public static volatile boolean realrecordingend=true;
public static boolean lastrecord=false;
public static boolean lastfile=false;
public static String lastfilepath;

//Files of the picked image's folder
public static volatile boolean FileListloaded=false;
public static ArrayList<String> files;

//User choices, read from the settings in App.onResume
public static boolean softwarezoom=false;
public static boolean uitoast=true;
public static boolean ertoast=true;
public static boolean bcams=true;
public static boolean buis=true;
public static boolean flashresetonfocus=true;

//Messages
public static String sharem, nomedia, unabletogetcamera, autofocus, flashonm, flashoffm, preimagem,
	intentfailedmessage, res, rest, fileloadm, Unlock, videosaving;
public static String[] frzm, focusm, effects;

	public static void LoadStrings(){
		Resources r=App.ctx.getResources();
		sharem=r.getString(R.string.sharem);
		nomedia=r.getString(R.string.nomedia);
		unabletogetcamera=r.getString(R.string.unabletogetcamera);
		autofocus=r.getString(R.string.autofocus);
		flashonm=r.getString(R.string.flashonm);
		flashoffm=r.getString(R.string.flashoffm);
		preimagem=r.getString(R.string.preimagem);
		intentfailedmessage=r.getString(R.string.intentfailedmessage);
		res=r.getString(R.string.res);
		rest=r.getString(R.string.rest);
		fileloadm=r.getString(R.string.fileloadm);
		Unlock=r.getString(R.string.Unlock);
		videosaving=r.getString(R.string.videosaving);
		frzm=r.getStringArray(R.array.frzm);
		focusm=r.getStringArray(R.array.focusm);
		effects=r.getStringArray(R.array.effects);
	}

	private static void ui(Runnable r){
		((Activity) App.ctx).runOnUiThread(r);
	}

	//Shows the name of effect i
	public static void runonuithreadEffecttoast(final int i){
		ui(new Runnable(){
			public void run(){
				if(uitoast)Toast.makeText(App.ctx, effects[i], Toast.LENGTH_SHORT).show();
			}
		});
	}

	//0 shows the camera controls, 1 the still-image controls
	public static void runonuithreadmodeswitch(final int m){
		ui(new Runnable(){
			public void run(){
				UIElementManager.uiholder.setVisibility(m==0?View.VISIBLE:View.GONE);
				UIElementManager.galholder.setVisibility(m==1?View.VISIBLE:View.GONE);
			}
		});
	}

	public static void runonuithreadflash(final boolean on){
		ui(new Runnable(){
			public void run(){
				UIElementManager.flash.setImageResource(on?R.drawable.flashon:R.drawable.flashoff);
			}
		});
	}

	//0 ends the splash, 3 tells there is no camera, 4 that the recording stopped, 5 that the video is still being saved
	public static void runonuithread(final int i){
		if(i==0){
			runonuithreadmodeswitch(imagefromcamera?0:1);
		}
		ui(new Runnable(){
			public void run(){
				if(i==0)UIElementManager.splashholder.setVisibility(View.GONE);
				if(i==3)Toast.makeText(App.ctx, unabletogetcamera, Toast.LENGTH_SHORT).show();
				if(i==4)Toast.makeText(App.ctx, rest, Toast.LENGTH_SHORT).show();
				if(i==5)Toast.makeText(App.ctx, videosaving, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
