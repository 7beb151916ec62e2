/*
 * Static handlers for the on-screen buttons, each reading and changing shared state in Var and
 * driving the camera, the renderer or Android intents. Choosing a gallery image goes from browse
 * to the picker, then resetimagesource passes the path to TextureManager. A background thread then
 * lists sibling image files into Var.files, which next and prev step through. Camera controls work
 * on the single open Var.mCamera, and swap releases it before opening the other camera. Capture
 * buttons only set flags such as Var.screenshot and Var.Recording or toggle freeze state.
 */
package ixrelia.SuperZoom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.helper.Toast;

public class UIButtonHandler {

/**
 * Zoom factors in percent, indexed by the slider position in setzoom.
 */
static int [] zoomval={
		 
		  100,120,130,140,150,160,180,190,200,210,220,230,240,250,260,270,280,290,310,320,330,340,350,360,370,380,390,400};
/**
 * Suffixes accepted when listing a folder; matching is case-sensitive, so only these exact
 * spellings count.
 */
static String[] filetype={"Bmp","bmp","Png","png","Jpg","jpg","gif"};

public static void cool(){
	
	// Cycles the effect index through 0 to Var.maxeffects-1. The two freeapp views are shown for
	// effects 3 and 4 when Var.demo is 2, and hidden for any other effect.
	Var.cool++;
	Var.cool=Var.cool%(Var.maxeffects);
	Var.runonuithreadEffecttoast(Var.cool);
	if(Var.cool==3||Var.cool==4){
		if(Var.demo==2){
		if(UIElementManager.freeapp.getVisibility()!=View.VISIBLE)UIElementManager.freeapp.setVisibility(View.VISIBLE);
		if(UIElementManager.freeapp1.getVisibility()!=View.VISIBLE)UIElementManager.freeapp1.setVisibility(View.VISIBLE);
		}
	}
	else{
		if(UIElementManager.freeapp.getVisibility()==View.VISIBLE)UIElementManager.freeapp.setVisibility(View.GONE);
		if(UIElementManager.freeapp1.getVisibility()==View.VISIBLE)UIElementManager.freeapp1.setVisibility(View.GONE);
	}
}

        //share recorded videoos and pictures
        static void share(){
        	
        	
        	// With no recorded file, a toast is shown instead. The MIME type depends on whether
        	// the path contains ".mp4".
        	if(Var.lastfilepath!=null)
        	{
           

        		ArrayList<Uri> imageUris = new ArrayList<Uri>();
         	  
         	   imageUris.add(Uri.parse("file://"+Var.lastfilepath));
        	    Intent shareIntent = new Intent();
        	    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        	    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        	    shareIntent.setType(Var.lastfilepath.contains(".mp4")?"video/mp4":"image/*");
        	    App.ctx.startActivity(Intent.createChooser(shareIntent, Var.sharem));
        	    
        	}
        	else Toast.makeText(App.ctx, Var.nomedia, Toast.LENGTH_SHORT).show();	
        }

        //Set the software/Hardware zoom value
        
	static void setzoom(int progress)
    {
    	float val=1;
   	 	float p=progress/100f;
   	 	// Maps a 0 to 100 slider onto the 28 table entries. Example: progress 50 gives
   	 	// 28*0.5-1=13, so zoomval[13]=230 and a factor of 2.3; progress 0 gives -1, clamped to 0,
   	 	// so the factor is 1.0.
   	 	int zoomvali=(int) Math.max(0,Math.min((zoomval.length*p-1),zoomval.length));
   	    val=(float)zoomval[zoomvali]/100;
   	 	
   		// Software zoom and still images both scale in the renderer; only live camera input with
   		// software zoom off uses the hardware zoom.
   		if(Var.softwarezoom)
   			App.mView.mRenderer.zoom(val);
   		else if(!Var.imagefromcamera)App.mView.mRenderer.zoom(val);
   	
   		else{
        
   			if(Var.mCamera==null){
   				Toast.makeText(App.ctx,Var.unabletogetcamera, Toast.LENGTH_LONG).show();//Show the message to users						
   				return;			
   			}
   	    Camera.Parameters par = Var.mCamera.getParameters();
   		if(par.isZoomSupported()){//Some devices may not support zoom
   		try
        {	par.setZoom((int)(p*par.getMaxZoom()));
        	Var.mCamera.setParameters(par);
        }
        catch (Exception e){}
        }	
        // The label shows the camera zoom once the new value is applied.
        UIElementManager.tt2.setText("Zoom :-"+round(par.getZoom()/10f,2));
    }   
    }
	
	public static float round(float d, int decimalPlace) {
		   // Rounds to the nearest value, for example 1.239 with 2 places gives 1.24.
		   long n=Math.round(d*Math.pow(10,decimalPlace));
		   return (float) (n / Math.pow(10,decimalPlace));
	}
	
	//Set the offset value
	public static void setoffset(int progress){
		// The raw slider value goes to the renderer, while the label shows 5*progress/100, e.g.
		// progress 40 shows 2.0.
		App.mView.mRenderer.zoom(progress);
		float p=(5*progress)/100f;
        UIElementManager.tt1.setText("SuperZoom :-"+round(p,2));
        // The reduced size is computed once, at 30% of the first text size, and cached in sizetext
        // so later calls don't keep shrinking it.
        if(sizetext==0)
        sizetext=(float) (UIElementManager.tt1.getTextSize()*0.3);
        	UIElementManager.tt1.setTextSize(sizetext);
	}
	static float sizetext=0;
	
	//Switch between live camera image and static image
	public static void browse(){
		// In camera mode the picker opens on a worker thread. Any active recording is stopped
		// first, and the thread spins until Var.realrecordingend is true. The mode switches to
		// still image right away, without waiting for that thread.
		if(Var.imagefromcamera){
			final Intent galleryIntent = new Intent(Intent.ACTION_PICK, 
			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			Thread gal=new Thread(new Runnable(){
	 			public void run(){
		
	 				if(Var.Recording )
	 				{
	 					Var.Recording=false;
	 					Var.runonuithread(4);
						while(!Var.realrecordingend){//wait till video end and recorder released.
						}
	 				}
	 				((Activity) App.ctx).startActivityForResult(galleryIntent, 1561);
	 				 
	 				 
	 				}
	 			});
			gal.start();
			Var.imagefromcamera=false;
			Var.runonuithreadmodeswitch(1);
		}
		else {
			Var.imagefromcamera=true;
			Var.runonuithreadmodeswitch(0);
		}
	
	}
	
	//Load the image returned from the gallery or fall back to the camera
	public static void resetimagesource(String imgDecodableString){
		
    	// A non-null path loads the image and refreshes the file list in the background. Null
    	// returns to live camera input.
    	if(imgDecodableString!=null){//Handle gallery return
    		TextureManager.LoadGalImage(imgDecodableString);
    		Var.FileListloaded=false;
    			
    		FileListLoader(imgDecodableString);
    		
    		
		}
    	else
    	{
    		Var.imagefromcamera=true;
    		
    	}

	}
	
	private static void FileListLoader(final String path){
		
		Thread gal=new Thread(new Runnable(){
			 			public void run(){
			 				FileDirLoader(path);
			 			}
			 		});
		gal.start();
	}
	
	
	/**
	 * Lists readable files in the image's parent folder whose names end in an accepted suffix.
	 * FileListloaded is false while the list is built and true only after the loop, so
	 * checkDirLoad won't use a partial list.
	 */
	protected static void FileDirLoader(String path){
		Var.FileListloaded=false;
		Var.files=new ArrayList<String>();
	    String realpath=path.substring(0,path.lastIndexOf("/"));
	
	     File directory;
	     File [] fList;
	     directory = new File(realpath);
	      // get all the files from a directory
	     fList = directory.listFiles();
	     // A folder that can't be listed gives no list, and it stays not loaded.
	     if(fList==null)return;
	
	     for (int i = 0; i < fList.length; i++) {
	         if (fList[i].isFile()) {
	             if(fList[i].canRead()){ 
	            	 for(int k=0;k<filetype.length;k++){
	            		 if(fList[i].toString().endsWith(filetype[k])){
	            			 if(Var.files==null){
	            				 Var.files=new ArrayList<String>();
	            			 }
	            			 Var.files.add(fList[i].toString());
	            			 // Stops at the first matching suffix so a file is added once.
	            			 break;
	            		 }
	            	 }
	             }
	         }
	     }
	     Var.FileListloaded=true;
	}
	
	//Triggers auto focus and re-enables the torch if configured
	public static void focus(){
    try{
        	
    // Flash goes to auto first on devices that have one, then the focus mode chosen by
    // Var.focusmode (0 auto, 1 macro, 2 continuous video) is applied and autofocus is triggered.
    // Any exception ends the remaining steps silently.
    Camera.Parameters parms = Var.mCamera.getParameters();
    if(App.ctx .getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
    	parms.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    	}
    Var.mCamera.setParameters(parms);
    if(Var.uitoast)Toast.makeText(App.ctx,Var.autofocus, Toast.LENGTH_SHORT).show();
    
    if(Var.focusmode==0){
    parms.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    Var.mCamera.setParameters(parms);
    Var.mCamera.autoFocus(null);       
    }
    
    if(Var.focusmode==1){
    parms.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
    Var.mCamera.setParameters(parms);
    Var.mCamera.autoFocus(null);       
    }
    if(Var.focusmode==2){
    parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    Var.mCamera.setParameters(parms);
    Var.mCamera.autoFocus(null);       
    }
    
    // A torch that was on is marked off after the auto flash change. It is turned back on only
    // when Var.flashresetonfocus is set.
    if(parms.getFlashMode()!=Camera.Parameters.FLASH_MODE_TORCH&& Var.flashmode){
        	UIElementManager.flash.setImageResource(R.drawable.flashoff);
    		Var.flashmode=false;
    		if(Var.flashresetonfocus){
        	parms.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);		
    		Var.mCamera.setParameters(parms);
    		Var.flashmode=true;
    		UIElementManager.flash.setImageResource(R.drawable.flashon);
    		}
    }
        }catch(Exception ex){
        }
		
	}

        //Turn on/off the camera flash if available
        public static void flash(){
       
        try{    
        	Camera.Parameters parms = Var.mCamera.getParameters();
        	// Toggles between torch and off. The flag and the button icon follow the new state.
        	if(!Var.flashmode){
        	parms.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);		
        	Var.flashmode=true;
        	if(Var.uitoast)Toast.makeText(App.ctx,Var.flashonm, Toast.LENGTH_SHORT).show();
        	}
        	else{
        	parms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        	Var.flashmode=false;
        	if(Var.uitoast)Toast.makeText(App.ctx,Var.flashoffm, Toast.LENGTH_SHORT).show();
        	}
        	Var.mCamera.setParameters(parms);
        	Var.runonuithreadflash(Var.flashmode);
        	
        }catch(Exception ex){
        }
		
	}
        
        public static void swap() {          // Swap camera
        	
            // Only one camera can be open, so the current one is released before the other is
            // opened.
            if (Var.mCamera != null){ //if camera is in use then release
                Var.mCamera.stopPreview();
                Var.mCamera.release();
                Var.mCamera = null;
                Var.flashmode=false;
                Var.runonuithreadflash(Var.flashmode);
            }

            // Alternates between camera ids 0 and 1.
            if (Var.currentCameraId == 0) { 
                Var.currentCameraId = 1;
            } 
            else {
                Var.currentCameraId = 0;
            }

            try {
            	Var.mCamera = Camera.open(Var.currentCameraId);
            	                
                Var.mCamera.setPreviewTexture(Var.mSTexture);
                Var.mCamera.startPreview();
               
                // The flash button shows only for camera 0, and only on devices that have a flash.
                if(Var.currentCameraId == 0){
				if(!App.ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
					UIElementManager.flash.setVisibility(View.GONE);
				else
					UIElementManager.flash.setVisibility(View.VISIBLE);
				UIElementManager.swapCamera.setImageResource(R.drawable.swap);
				}
				else
                {
					UIElementManager.flash.setVisibility(View.GONE);
					UIElementManager.swapCamera.setImageResource(R.drawable.swap1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
        //Stores the screenshot of the current image displayed.
        public static void snap(){
     		
     	   // While a save is in progress, the request is refused with a toast. If the preview is
     	   // frozen, freezshot is set and frz unfreezes it.
     	   if(Var.saving)
     	   {	
     		   if(Var.uitoast)Toast.makeText(App.ctx,Var.preimagem, Toast.LENGTH_SHORT).show();
     	   }
     	   else Var.screenshot=true;
  
           if(Var.freez)
           {
        	   Var.freezshot=true;
        	   frz();
           }
          
        }
        
        //Open the last taken image or video through the os
        public static void gal(){
        	
        	 // A stored count of 0 means nothing has been saved, so nothing is opened.
        	 int prpno=App.preferences.getInt("storedInt", 0);
        	    
             	if(prpno ==0){
         		return;
         		}
            
         		// With no path in memory, it is restored from preferences and then opened.
         		if(Var.lastfilepath==null){
         			// A path missing from memory is restored from preferences, with "" as the
         			// default.
         			Var.lastfilepath=App.preferences.getString("lastfilepath","");
         			Var.lastfile=true;
         		}
        	   	//start gallery viewer
         		Intent intent1=new Intent();
        	 	intent1.setAction(Intent.ACTION_VIEW);
        	 
        	 	if(Var.lastfilepath.contains(".mp4"))
        	 	{
        	 	    // A video that is still being written is not opened. The message for case 5 is
        	 	    // shown instead.
        	 	    if(!Var.realrecordingend){
        	 	    	if(Var.lastrecord){
        	 	    	Var.runonuithread(5);
        	 			return;
        	 			}
        	 		}

        	 	//open a video player
        	 	intent1.setDataAndType(Uri.parse("file://"+Var.lastfilepath), "video/mp4");
        	 }
        	 else {
        	 	intent1.setDataAndType(Uri.parse("file://"+Var.lastfilepath), "image/*");
        	 }
        
        	
        	  		 	// The viewer starts only if some installed activity can handle the intent;
        	  		 	// otherwise an optional error toast appears.
        	  		 	if(checkintenhandler(intent1)){
        	       		 		App.ctx.startActivity(intent1);
    	  		 			}
    	  		 	else{	 
    	  		 			if(Var.ertoast)Toast.makeText(App.ctx, Var.intentfailedmessage, Toast.LENGTH_SHORT).show();
    	  		 			
    	  		 		}
        	 	
         }
        
       
        private static boolean checkintenhandler(Intent i){
        	PackageManager manager = App.ctx.getPackageManager();
        	List<ResolveInfo> infos = manager.queryIntentActivities(i, 0);
        	if (infos.size() > 0) {
        		return true;
        	}
        	else return false;
        }
        
        //start and stop recording
        public static void record(){
        	// A new recording can't start until the previous one has really ended. Otherwise
        	// lastrecord is set and recording toggles, with a start or stop toast.
        	if(!Var.Recording&&Var.lastrecord&&!Var.realrecordingend){
        		Var.runonuithread(5);
        		return;
        	}
        	else Var.lastrecord=true;
          	   		Var.Recording=!Var.Recording;
          	   		if(Var.Recording)Toast.makeText(App.ctx, Var.res, Toast.LENGTH_SHORT).show();
          	   		else
          	   		Toast.makeText(App.ctx, Var.rest, Toast.LENGTH_SHORT).show();	
           }
        
        //open next file in the directory
        public static void next(){
		int check=checkDirLoad(1);
		if(check!=-1)
		{
			String f=Var.files.get(check);
			TextureManager.LoadGalImage(f);
		}
        	
        }
        
        //open prev file in the directory
        public static void prev(){
		int check=checkDirLoad(-1);
		if(check!=-1)
		{
			String f=Var.files.get(check);
			TextureManager.LoadGalImage(f);
		}
        	
        }
        
        /**
         * Returns the neighbour index of the current image in Var.files, or -1 when it can't. If
         * the list isn't loaded yet, loading starts in the background with a toast and -1 is
         * returned, so the user must press again. Wrap-around example with 5 files: index 4
         * forward gives 0, and index 0 backward gives -1+5=4.
         */
        private static int checkDirLoad(int st){
		int index=-1;
			
        	if(!Var.FileListloaded){
        		if(TextureManager.Lastimagepath==null)return -1;
        		FileListLoader(TextureManager.Lastimagepath);
        		Toast.makeText(App.ctx, Var.fileloadm, Toast.LENGTH_SHORT).show();
        		return -1;
        	}
        	
        	if(TextureManager.Lastimagepath==null)return -1;
        	if(Var.files==null)return -1;
        	index=Var.files.indexOf(TextureManager.Lastimagepath);
        	if(index<0)return -1;
        	int s=Var.files.size();
        	
        	if(s<1)return -1;
        	
        	if(st==1){
       		index=(index+1)%s;
       	}
       	else
       	{
       		index--;
       		if(index<0)index=s+index;
       	}
		
		return index;
	}
	
	public static void setting() {
		// Opens the settings screen with request code 1253.
		Intent i = new Intent(App.ctx, stub.class);
		((Activity) App.ctx).startActivityForResult(i, 1253);
	
	}
	
	//Toggle freezing of the preview.
	
	public static void frz() {
		// Var.fr toggles between 0 and 1, and Var.freez and the icon mirror it. Var.fr also
		// indexes the toast text.
		if(Var.fr==0) Var.fr=1; else Var.fr=0;

		if(Var.fr==1) { Var.freez=true;
		UIElementManager.fr.setImageResource(R.drawable.fr2);
		}
		if(Var.fr==0) { Var.freez=false; 
		UIElementManager.fr.setImageResource(R.drawable.fr);
		}
        if(Var.uitoast)Toast.makeText(App.ctx,Var.frzm[Var.fr], Toast.LENGTH_SHORT).show();
	}
	
	public static boolean longc(View v) {
		
		
		// Cycles the focus mode 0, 1, 2 and back to 0, updating the icon to match. It returns true
		// so the long click counts as handled.
		Var.focusmode++;
		Var.focusmode=Var.focusmode%3;
		switch(Var.focusmode){
		case 0:UIElementManager.focus.setImageResource(R.drawable.focus);break;
		case 1:UIElementManager.focus.setImageResource(R.drawable.macro);break;
		case 2:UIElementManager.focus.setImageResource(R.drawable.inff);break;
		}
		if(Var.uitoast)Toast.makeText(App.ctx,Var.focusm[Var.focusmode], Toast.LENGTH_SHORT).show();
		return true;
	}
}
