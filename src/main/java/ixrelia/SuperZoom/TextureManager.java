/*
 * Owns the OpenGL texture names the renderer uses and fills them from drawable resources or from a
 * gallery image file. initTex must run on the GL thread. It generates the names, sets up index 5
 * as an external OES texture, uploads resources into indices 1 and 2, and re-decodes the last
 * gallery image. createImgTex decodes and rotates a gallery image on the caller's thread and only
 * sets toloadbitmap. loadbitmapImg must later run on the GL thread to upload TempBitmap into index
 * 4.
 */
package ixrelia.SuperZoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

//To handle all texture related operation
public class TextureManager {
	

/**
 * Set once a rotated bitmap is ready in TempBitmap. loadbitmapImg clears it after uploading, so it
 * signals that index 4 needs refreshing.
 */
public static boolean toloadbitmap=false;
public static String Lastimagepath;
public static Bitmap TempBitmap;
public static float arimageW=0;
public static int [] Texture;
public static int iwidth;
public static int iheight;
/**
 * Height over width of the stored, possibly rotated image, e.g. 0.75 for a 4000x3000 result.
 */
public static float ar;

//Initilization under opengl thread
	public static void initTex(){//Used to load textures that willnot change very often;
		Texture=new int [7];
		Var.lastrecord= false;
		
		// Only six names are generated, so indices 0 to 5 get names and index 6 keeps 0.
		GLES20.glGenTextures (6, Texture, 0);
	    GLES20.glBindTexture (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, Texture[5]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				 			GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // turns off texture wrapping
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
		 					GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); 
	    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					 		GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);//nearest filtering
	    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					 		GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);//nearest filtering
	    
	    loadTexture(R.drawable.ramp,1);		
	    loadTexture(R.drawable.bg,2);
	    
	    reloadimage();//load the external bitmap
	}
	
	/**
	 * Deletes each positive name one at a time, using offset i into the array. Zero entries were
	 * never generated and are skipped.
	 */
	public static void deleteTex(){
		if(Texture!=null){
		for(int i=0;i<Texture.length;i++){
			if(Texture[i]!=0&&Texture[i]>0)
				GLES20.glDeleteTextures(1, Texture, i);
		  }
		}
	}
		
	private static void loadTexture(android.graphics.Bitmap bitmap,int i) {
	  GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Texture[i]);
	  GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	  GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

	  android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	  bitmap.recycle();
	 }

	private static void loadTexture(int resId,int i){
		BitmapFactory.Options o= new BitmapFactory.Options();
		o.inScaled = false; //Disable density scaling of the resource
		Bitmap	bitmap = BitmapFactory.decodeResource(App.ctx.getResources(),resId,o);
		loadTexture(bitmap,i);
		bitmap.recycle();
	}
	
	/**
	 * Rebuilds the gallery image from its saved path, e.g. after initTex recreated the textures.
	 * If no image was ever chosen, it does nothing.
	 */
	public static void reloadimage(){
		if(Lastimagepath!=null){
			createImgTex(BitmapFactory.decodeFile(Lastimagepath));
		}
	}
	
	public static void LoadGalImage( String imgpath){
		
		Lastimagepath=imgpath;//Save last loaded image Know to help reloding
		createImgTex(BitmapFactory.decodeFile(Lastimagepath));
	}
	
	public static void createImgTex(Bitmap temp_bitmap){
		Matrix m=new Matrix();
		TempBitmap=temp_bitmap;
		
		if(temp_bitmap!=null){
			
		// Portrait bitmaps are rotated 270 degrees about their centre so the stored image is
		// landscape, and Var.irotate records whether this happened. Example: 3000x4000 becomes
		// 4000x3000, giving iwidth 4000, iheight 3000 and ar 0.75.
		if(temp_bitmap.getHeight()>temp_bitmap.getWidth()){
			m.setRotate(270,temp_bitmap.getWidth()/2,temp_bitmap.getHeight()/2);
			
			Var.irotate=true;
		}
		else
		{
		
			Var.irotate=false;
		}
		
		try{
			// A bitmap that is already recycled is decoded again from Lastimagepath before it is
			// copied.
			if(temp_bitmap.isRecycled()){
				if(Lastimagepath!=null){
					temp_bitmap=BitmapFactory.decodeFile(Lastimagepath);
				}
			}
				
			// Any exception here skips the assignments below, so the previous size, ratio and flag
			// stay as they were.
			TempBitmap=Bitmap.createBitmap(temp_bitmap, 0, 0, temp_bitmap.getWidth(), temp_bitmap.getHeight(),m, false);
				iheight=TempBitmap.getHeight();
				iwidth=TempBitmap.getWidth();
				toloadbitmap=true;
				ar=(float)iheight/iwidth;
		}
		catch(Exception ex){
		
		}


		}
		
	}
	public  static void loadbitmapImg(){
		loadTexture(TempBitmap,4);//stores in index 4 of texture
		// The flag is cleared only when index 4 holds a generated name.
		if(Texture[4]!=0)
			toloadbitmap=false;
	
		TempBitmap.recycle();
	}
	
}
