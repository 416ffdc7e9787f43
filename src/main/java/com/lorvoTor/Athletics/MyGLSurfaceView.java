package com.lorvoTor.Athletics;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * GL view that sends touches to native code, with y measured from the bottom of the screen.
 */
class MyGLSurfaceView extends GLSurfaceView {

    
	MyRenderer mRenderer = null;
	
	private int width;
	private int height;
	
    public MyGLSurfaceView(Context context,int wi, int he) {
        super(context);
        

        width = wi;
        height = he;
        
        mRenderer = new MyRenderer(width, height, context);

        // Set the Renderer for drawing on the GLSurfaceView
        if (mRenderer != null) setRenderer(mRenderer);
    }
    
    /**
     * Releases the wait loop in MyRenderer.onSurfaceCreated.
     */
    public void myinit ()
    {
    	if (mRenderer != null ) mRenderer.allAssetOk();
    }

    /**
     * super.onPause() is not called, so the GL thread keeps running; only the renderer stops its
     * sound and native side.
     */
    @Override
    public void onPause() {
	    // Never pause the rendering thread, even when we pause our activity
    	if (mRenderer != null ) mRenderer.onPause();
    	
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        int action = evt.getAction();
        // ACTION_MASK keeps the action code and drops the pointer-index bits, so pointer down/up
        // events compare equal to the constants.
        action = action & MotionEvent.ACTION_MASK;
        int pointerCount = evt.getPointerCount();
        
        // Every pointer is reported for each event, with its position as the finger id. y is
        // flipped: with height 800, a touch at y 100 is sent as 700.
        for(int i = 0; i < pointerCount; i++) {
            if(action == MotionEvent.ACTION_MOVE)
                nativeOnMove(i, (int)evt.getX(i), (int)(height - evt.getY(i)));
            if(action == MotionEvent.ACTION_DOWN)
                nativeOnDown(i, (int)evt.getX(i), (int)(height - evt.getY(i)));
            if(action == MotionEvent.ACTION_UP)
                nativeOnUp(i, (int)evt.getX(i), (int)(height - evt.getY(i)));
            if(action == MotionEvent.ACTION_POINTER_DOWN)
                nativeOnDown(i, (int)evt.getX(i), (int)(height - evt.getY(i)));
            if(action == MotionEvent.ACTION_POINTER_UP)
                nativeOnUp(i, (int)evt.getX(i), (int)(height - evt.getY(i)));
            
        }

        return true;
    } // onTouchEvent()

    // Native Calls
    
    private static native void nativeOnMove(int finger, int x, int y);
    private static native void nativeOnDown(int finger, int x, int y);
    private static native void nativeOnUp(int finger, int x, int y);

}
