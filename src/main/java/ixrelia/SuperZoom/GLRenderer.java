/*
 * Runs on the GL thread. onSurfaceCreated makes the textures and binds the camera's SurfaceTexture
 * on Texture[5]. It builds two programs from one vertex shader: one samples the camera's external
 * texture, the other ordinary 2D images. onDrawFrame draws one of three sources: the camera with
 * its frame transform, the default Texture[2] when no image is picked, or the picked Texture[4]
 * letterboxed. Flags set on the UI thread (Var.screenshot, Var.Recording, Var.freez) are acted on
 * at frame end, so pixel reads and recorder start and stop always happen on this thread.
 */
package ixrelia.SuperZoom;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//Draws the camera or the picked image with the chosen effect and zoom, takes snapshots and records videos
public class GLRenderer implements GLSurfaceView.Renderer {

//Quad over the whole view; texture coordinates are zoomed about the centre, then taken through matrix m
static final String VS="attribute vec2 p;uniform mat4 m;uniform vec2 sc;uniform float z;varying vec2 t;\n"
	+"void main(){t=(m*vec4(p*0.5/z+0.5,0.0,1.0)).xy;gl_Position=vec4(p*sc,0.0,1.0);}";
//Effects: 0 plain, 1 grey, 2 negative, 3 colour map from the ramp, 4 black and white
static final String FX="uniform int e;uniform sampler2D ramp;varying vec2 t;\n"
	+"vec4 fx(vec4 c){float l=dot(c.rgb,vec3(0.299,0.587,0.114));\n"
	+"if(e==1)return vec4(vec3(l),1.0);if(e==2)return vec4(1.0-c.rgb,1.0);\n"
	+"if(e==3)return texture2D(ramp,vec2(l,0.5));if(e==4)return vec4(vec3(step(0.5,l)),1.0);return c;}\n"
	+"void main(){gl_FragColor=fx(texture2D(s,t));}";
/**
 * FX samples s but never declares it, so each prefix supplies s with the sampler type that fits
 * its source.
 */
static final String CAM="#extension GL_OES_EGL_image_external : require\nprecision mediump float;uniform samplerExternalOES s;\n"+FX;
static final String IMG="precision mediump float;uniform sampler2D s;\n"+FX;

/**
 * width and height come from onSurfaceChanged and size the letterbox and the snapshot buffer.
 */
int cam, img, width, height;
float hw=1, sw=1;//hardware bar's zoom in software, and the SuperZoom bar's factor
/**
 * flip is column-major and maps texture y to 1-y with x unchanged, so y=0.2 reads row 0.8; it
 * turns image rows, stored top-down, into GL's bottom-up order.
 */
final float[] mtx=new float[16], flip={1,0,0,0, 0,-1,0,0, 0,0,1,0, 0,1,0,1};
/**
 * 8 floats (32 bytes) in triangle-strip order; put leaves the position at the end, so draw rewinds
 * it before each use.
 */
final FloatBuffer quad=ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1,-1, 1,-1, -1,1, 1,1});
MediaRecorder recorder;

	public void zoom(float v){
		hw=v;
	}

	public void zoom(int progress){
		// Maps progress 0..100 to 1..6; progress 7 gives 1+35/100=1.35. z=hw*sw in VS, so z=2 maps
		// corners p=±1 to texture 0.25..0.75, the middle half of the frame.
		sw=1+5*progress/100f;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		TextureManager.initTex();
		// Made again on every surface creation, because the textures of an earlier GL context are
		// gone.
		Var.mSTexture=new SurfaceTexture(TextureManager.Texture[5]);
		try{
			Var.mCamera.setPreviewTexture(Var.mSTexture);
			Var.mCamera.startPreview();
		}catch(Exception e){}//no camera: it was told in App.onResume
		cam=program(CAM);
		img=program(IMG);
		// Ends the splash and shows the controls that match the current source.
		Var.runonuithread(0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h){
		GLES20.glViewport(0, 0, w, h);
		width=w;
		height=h;
	}

	@Override
	public void onDrawFrame(GL10 gl){
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Bitmap uploads need the GL context, so a pending image is uploaded here at the start of
		// a frame.
		if(TextureManager.toloadbitmap)TextureManager.loadbitmapImg();
		if(Var.imagefromcamera){
			// Skipping updateTexImage keeps redrawing the last camera frame; freezshot holds one
			// frame only, since it is cleared after the draw.
			if(!Var.freez&&!Var.freezshot)Var.mSTexture.updateTexImage();
			Var.mSTexture.getTransformMatrix(mtx);
			draw(cam, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, TextureManager.Texture[5], mtx, 1, 1);
		}
		else if(TextureManager.Lastimagepath==null)draw(img, GLES20.GL_TEXTURE_2D, TextureManager.Texture[2], flip, 1, 1);
		else{//fit the image in the view, keeping its aspect
			// Both ratios are height over width. For an 800x480 view va=0.6; with a=0.5 (a 60x30
			// image) sx=min(1,1.2)=1 and sy=min(1,0.833)=0.833, so the image fills the width and
			// 83% of the height.
			float va=(float)height/width, a=TextureManager.ar;
			draw(img, GLES20.GL_TEXTURE_2D, TextureManager.Texture[4], flip, Math.min(1, va/a), Math.min(1, a/va));
		}
		// Read after drawing and before the buffers swap, so the pixels are this frame's.
		if(Var.screenshot){
			Var.screenshot=false;
			snapshot();
		}
		Var.freezshot=false;
		// The UI only flips Var.Recording; this thread starts or stops the recorder on the next
		// frame.
		if(Var.Recording&&recorder==null)startrecording();
		if(!Var.Recording&&recorder!=null)stoprecording();
	}

	private void draw(int prog, int target, int tex, float[] m, float sx, float sy){
		GLES20.glUseProgram(prog);
		// Unit 1 holds Texture[1] as the ramp for effect 3; unit 0 holds the source, whose target
		// differs between camera and image.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureManager.Texture[1]);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(target, tex);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "s"), 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "ramp"), 1);
		// Var.cool chooses the effect branch in fx; values outside 1..4 draw the plain colour.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "e"), Var.cool);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(prog, "z"), hw*sw);
		GLES20.glUniform2f(GLES20.glGetUniformLocation(prog, "sc"), sx, sy);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "m"), 1, false, m, 0);
		int p=GLES20.glGetAttribLocation(prog, "p");
		GLES20.glEnableVertexAttribArray(p);
		quad.position(0);
		GLES20.glVertexAttribPointer(p, 2, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static int program(String fs){
		int p=GLES20.glCreateProgram();
		// Both programs share VS, so draw can set the same uniform names on either.
		GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VS));
		GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, fs));
		GLES20.glLinkProgram(p);
		return p;
	}

	private static int shader(int type, String src){
		int s=GLES20.glCreateShader(type);
		GLES20.glShaderSource(s, src);
		GLES20.glCompileShader(s);
		return s;
	}

	//Reads the frame, and saves it upright as a PNG off the GL thread
	private void snapshot(){
		// Stays true from the read until the writer thread ends; the UI refuses a new snap
		// meanwhile.
		Var.saving=true;
		// 4 bytes per RGBA pixel: 800x480 needs 1,536,000 bytes.
		ByteBuffer buf=ByteBuffer.allocateDirect(width*height*4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
		Bitmap b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.copyPixelsFromBuffer(buf);
		Matrix m=new Matrix();
		m.preScale(1, -1);//GL rows run bottom-up
		final Bitmap shot=Bitmap.createBitmap(b, 0, 0, width, height, m, false);
		// Compression and file writing run off the GL thread so frames keep coming; lastfile runs
		// only after a good write, and saving is cleared either way.
		new Thread(new Runnable(){
			public void run(){
				String f=newfile(".png");
				try{
					FileOutputStream out=new FileOutputStream(f);
					shot.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					lastfile(f);
				}catch(Exception e){}
				Var.saving=false;
			}
		}).start();
	}

	private void startrecording(){
		MediaRecorder r=new MediaRecorder();
		try{
			// MediaRecorder needs the camera unlocked. With no camera this throws, so the catch
			// handles that case too: the camera is locked back only if present, Recording is
			// cleared so the next frame does not retry, and the no-camera message is shown.
			Var.mCamera.unlock();
			r.setCamera(Var.mCamera);
			r.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			r.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			String f=newfile(".mp4");
			r.setOutputFile(f);
			r.prepare();
			r.start();
			recorder=r;
			// Stays false until stoprecording, so Var readers can tell that a video file is still
			// open.
			Var.realrecordingend=false;
			lastfile(f);
		}catch(Exception e){
			r.release();
			if(Var.mCamera!=null)Var.mCamera.lock();
			Var.Recording=false;
			Var.runonuithread(3);
		}
	}

	//Also called by App.onPause
	void stoprecording(){
		// Returns at once without a recorder, so App.onPause can call it whether or not a
		// recording runs.
		if(recorder==null)return;
		try{
			recorder.stop();
		}catch(Exception e){}//stopped before any frame: the file is empty
		recorder.release();
		recorder=null;
		// Locking gives the camera back to the app's preview.
		if(Var.mCamera!=null)Var.mCamera.lock();
		Var.realrecordingend=true;
	}

	static String newfile(String ext){
		File d=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SuperZoom");
		d.mkdirs();
		// Files go in DCIM/SuperZoom, each named by the millisecond clock plus ext.
		return new File(d, System.currentTimeMillis()+ext).getPath();
	}

	//Makes f the last file, for the gallery and share buttons
	static void lastfile(String f){
		Var.lastfilepath=f;
		// storedInt counts saved files, and the path is kept in preferences so it outlives a
		// restart; one snapshot makes the count 1.
		App.preferences.edit().putInt("storedInt", App.preferences.getInt("storedInt", 0)+1).putString("lastfilepath", f).apply();
	}
}
