package ixrelia.SuperZoom;

import android.content.Context;
import android.opengl.GLSurfaceView;

//The GLES 2 surface that GLRenderer draws on
public class GLView extends GLSurfaceView {

public GLRenderer mRenderer;

	public GLView(Context context){
		super(context);
		setEGLContextClientVersion(2);
		mRenderer=new GLRenderer();
		setRenderer(mRenderer);
	}
}
