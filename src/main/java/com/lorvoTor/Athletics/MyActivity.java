package com.lorvoTor.Athletics;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	/**
	 * Activity that copies the media assets into the private "Data" directory on a background
	 * thread the first time, then shows the GL view once the copy is done.
	 */
	public class MyActivity extends Activity implements Runnable {

	private GLSurfaceView mGLView = null;
	
	private MyGLSurfaceView myGLView = null;
			
    private boolean needtoclose = false;
    
    private boolean mediaexists = false;
    
    Activity myactivity = null;
    
    static {
        System.out.println("Loading Application...");
      // Loaded before "Athletics", so it is already in the process when that library loads; the
      // native methods of the view and renderer resolve against these libraries.
      System.loadLibrary("ogrekit");

     System.loadLibrary("Athletics");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		
		if (pm.isScreenOn() ==false)
		{
		 System.out.println("Closing app on PowerManager.isScreenOn==false");
		 // finish() does not return early, so the rest of onCreate still runs after this.
		 finish();
		}
	
		
		// Window features must be requested before any setContentView call, so this comes before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
      
        setContentView(R.layout.main);
        
        myactivity = this;
        
        File Path = getDir("Data", Context.MODE_PRIVATE);
        
        // Test if the app is already installed
        File Media = new File(Path + "/media9.zip");
         // When this is true, run() copies nothing and only the thread start remains.
         mediaexists = Media.exists();
    	  if (mediaexists == true)
        {
        	  Display display = getWindowManager().getDefaultDisplay();

              System.out.println("Already installed: creating GLES SurfaceView...");
              myGLView = new MyGLSurfaceView(this,display.getWidth(),display.getHeight());
              mGLView = myGLView;
       
              setContentView(mGLView);
              
              // The media is already present, so the renderer's wait in onSurfaceCreated is
              // released at once.
              myGLView.myinit();
        		
        		launchWait();
        }
        else
        {
            // The view is built here but not shown; the handler attaches it when message 1
            // arrives.
            Display display = getWindowManager().getDefaultDisplay();

            System.out.println("Creating GLES SurfaceView...");
            myGLView = new MyGLSurfaceView(this,display.getWidth(),display.getHeight());
            mGLView = myGLView;
        	
        	// install the media contents, once the view exists for run() to release
    		launchWait();
        }
         
	}
	
	private void launchWait() {

        new Thread(this).start();
        
  }
	
	 /**
	  * Runs on the thread started by launchWait: it copies the assets, asks the UI thread to show
	  * the view, then releases the renderer.
	  */
	 public void run( ) {
	        
         if (mediaexists == false)
         {
        	 // get assets
       
		 System.out.println("Getting Assets...");
            
		 try {
                    
			 CopyAssets();
		 } catch (IOException e) {
                        
			 e.printStackTrace();
		 }
                
		 // inform the UI thread the assets are installed
                
		 returnServiceResponse(1);
		 
		 // needtoclose is set by onPause, so the renderer is not started once the activity is
		 // leaving.
		 if (needtoclose == false)
		 {
		 if (myGLView != null)
		 {
		 myGLView.myinit();
		 
		 // handleMessage acts only on 1, so this message has no visible effect.
		 returnServiceResponse(4);
		 }
		 else
		 {
		 System.out.println("Need to close cause no GLView");
		 needtoclose = true;
		 }
		 }
         }
          
  }
	 
	 
	 /**
	  * The handler was created with the activity, on the UI thread, so its messages are handled
	  * there even when sent from the copy thread.
	  */
	 public void returnServiceResponse(int arg) {

         handler.sendEmptyMessage(arg);

  }
	 
                       

private Handler handler = new Handler() {

         /** Gets called on every message that is received */
         @Override

         public void handleMessage(Message msg) {

                 // assets ok we can launch the render

                 if (msg.what == 1) {

                     // The view is attached only on the UI thread, after the copy has finished.
                     setContentView(mGLView);

                 }

         }

};


// Method to copy the from stream to the to stream.

protected void copyInputStream(InputStream in, OutputStream out)

throws IOException

{

try

{

        // Copies until read() returns -1; a read of 0 bytes keeps the loop going.
        byte[] buffer = new byte[8192];

        int len;



        while((len = in.read(buffer, 0, buffer.length)) >= 0)

                out.write(buffer, 0, len);

}



catch(Exception e){

        // Errors are printed, then rethrown, so the caller can remove the partial copy.
        e.printStackTrace();

        throw e;

}

finally

{

        in.close();

        out.close();

}



}

/**
 * Copies every top-level asset whose name contains ".xmf" into the data directory under a ".zip"
 * name. Nothing is copied when media9.zip already exists.
 */
protected void CopyAssets() throws IOException {

AssetManager assetManager = getAssets();
 
 String[] files = null;
 
 File Path = getDir("Data", Context.MODE_PRIVATE);

 File Media = new File(Path + "/media9.zip");

 if (Media.exists() == false)
 {
 

try {

        files = assetManager.list("");

} catch (IOException e1) {

        e1.printStackTrace();

}



for( int i=0; i<files.length; i++){

        // skip the asset folders that are not media
        if (files[i].equals("images")) continue;
        if (files[i].equals("webkit")) continue;
        if (files[i].equals("fonts")) continue;
        if (files[i].equals("sounds")) continue;
 
        System.out.println("Get asset:" + files[i]);
        
        String strFileOut = files[i]; 

        if ( strFileOut.contains(".xmf") )
        {
    
        	// replaceAll takes a regular expression, so "." matches any character. For example,
        	// "media9.xmf" becomes "media9.zip".
        	strFileOut = strFileOut.replaceAll(".xmf", ".zip");

                // Create input and output file streams
        	InputStream in = null;
            OutputStream out = null;

        	try

        	{
        			
        	        in =  assetManager.open(files[i]);
            	
                	if(in != null)

                	{



                        out = new FileOutputStream(Path+"/"+ strFileOut);

                	if(out != null)

                	{
                        
                	        copyInputStream(in, out);
                                
                	}

                	}



        	}

        	catch (IOException e)

        	{

        		// An asset that cannot be opened or written is skipped, and its partial copy removed so
        		// a later launch copies it again; the remaining ones are still copied.
        		if (in != null) in.close();

        		new File(Path+"/"+ strFileOut).delete();

        		continue;

        	}

        	}

}

 }

}


	
/**
 * Copies with a 1 KB buffer and leaves both streams open for the caller to close.
 */
protected void copyFile(InputStream in, OutputStream out) throws IOException {

    byte[] buffer = new byte[1024];

    int read;

    while((read = in.read(buffer)) != -1){

      out.write(buffer, 0, read);

    }

}
	    
@Override
    protected void onPause() {
    // Set before pausing, so onStart finishes the activity if it comes back. The app always closes
    // when it leaves the foreground.
    needtoclose = true;
    super.onPause();
    if (myGLView != null) myGLView.onPause();
    finish();
    }
   
    @Override
    protected void onResume() {
    super.onResume();
    if (mGLView != null) mGLView.onResume();

    }

   // Close the application if it was paused before
    
    @Override
    protected void onStart() {
    super.onStart();
    // Only true after onPause, or when run() found no view.
    if (needtoclose==true)
       {
       System.out.println("Closing app on needtoclose");
       finish();
       }

    }

}
