/*
 * Drives the game's GL thread: onSurfaceCreated holds the thread until the activity reports the
 * media copied, then starts the native engine with the screen size, a locale code and a code built
 * from the device name. Each onDrawFrame sends the playing flags of the 16 sound slots to
 * nativeRender and decodes its return value as base-3 digits that start, stop or loop sounds, set
 * the volume and toggle adViewVisible; it then reads one volume factor per slot from
 * nativePostRender. onPause, or a second surface creation, sets needtoclose, which ends the wait,
 * stops drawing and releases the sounds.
 */
package com.lorvoTor.Athletics;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {
	
	 /**
	  * Set by onPause or by a surface created after init; it ends the wait in onSurfaceCreated,
	  * keeps initOK from being set and makes onDrawFrame release the sounds.
	  */
	 private boolean needtoclose = false;
	 
	 /**
	  * Set only through allAssetOk, which MyGLSurfaceView.myinit calls once the media is in the
	  * data directory.
	  */
	 private boolean assetOK = false;
	 
	 /**
	  * True once nativeInit has run with no pause arriving; onDrawFrame draws nothing while it is
	  * false, and it is cleared again after the sounds are released.
	  */
	 private boolean initOK = false;
	
	Context context = null;
        
	private SoundManagerMP mSoundManager = null;
	
	
	/**
	 * Display size given to the constructor and passed to nativeInit; onSurfaceChanged leaves
	 * these unchanged.
	 */
	private int width;
	private int height;
        
    /**
     * Cleared when digit 17 of the nativeRender result is 2 and set when digit 18 is 1.
     */
    public boolean adViewVisible = true;
    
    public MyRenderer(int wi, int he, Context cont) {
   
    	width = wi;
    	height = he;
    	
    	context = cont;
        
    	
    	// Slots 0 to 15 are the same indices used for the isp flags and the base-3 digits in
    	// onDrawFrame.
    	if( mSoundManager == null ) {

    		mSoundManager = new SoundManagerMP();

    		mSoundManager.initSounds(context);

    		mSoundManager.addSound(0, R.raw.music3);
    		mSoundManager.addSound(1, R.raw.bouton1);
    		mSoundManager.addSound(2, R.raw.empty);
    		mSoundManager.addSound(3, R.raw.pret);
    		mSoundManager.addSound(4, R.raw.pan);
    		mSoundManager.addSound(5, R.raw.pan2);
    		mSoundManager.addSound(6, R.raw.music2);
    		mSoundManager.addSound(7, R.raw.ambiance);
    		mSoundManager.addSound(8, R.raw.houra);
    		mSoundManager.addSound(9, R.raw.nage2);
    		mSoundManager.addSound(10, R.raw.aviron);
    		mSoundManager.addSound(11, R.raw.dive);
    		mSoundManager.addSound(12, R.raw.sword);
    		mSoundManager.addSound(13, R.raw.arrow);
    		mSoundManager.addSound(14, R.raw.arg);
    		mSoundManager.addSound(15, R.raw.objfall);

    	}

      }
   
 // When all the assets that need to be loaded
 // at runtime have been copied to the app data directory and are ready for use
	
 public void allAssetOk()
 {
    		this.assetOK = true;
 }
 
 public void onSurfaceChanged(GL10 pGl, int width, int height) {
        }

public void onSurfaceCreated(GL10 pGl, EGLConfig pConfig) {
       
	// Check if all assets are installed & ready for use
	
	if (initOK == false)
	{
        // Blocks the GL thread, checking every 100 ms, until allAssetOk() or onPause() is called.
        while (this.assetOK == false && needtoclose == false)
        {
        	 try {
                 // wait must hold this object's monitor; allAssetOk does not notify, so each pass
                 // lasts the full 100 ms unless interrupted.
                 synchronized(this) {
					wait(100);
        	 }
             } catch (InterruptedException e) {
					 e.printStackTrace();
             }
        	
      }
        
        // onPause can end the wait instead of the assets, and then the native engine is not
        // started.
        if (needtoclose == false)
        {
      
         // Code passed to nativeInit; it stays 0 when no language matches. Only the language part
         // of the default locale is compared, with its region for Chinese of Hong Kong and Taiwan.
         int locale = 0;
         
         // Later matches overwrite earlier ones: for Chinese of Taiwan the zh test first gives 1,
         // then the zh-TW test gives 31; for French only the fr test matches, giving 9.
         if (Locale.getDefault().getLanguage().equals("zh")) {locale=1;}
         if (Locale.getDefault().getLanguage().equals("zh-CN")) {locale=1;}
         if (Locale.getDefault().getLanguage().equals("zh-SG")) {locale=1;}
         if ((Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()).equals("zh-HK")) {locale=31;}
         if ((Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()).equals("zh-TW")) {locale=31;}
         if (Locale.getDefault().getLanguage().equals("fr")) {locale=9;}
         if (Locale.getDefault().getLanguage().equals("fr_FR")) {locale=9;}
         if (Locale.getDefault().getLanguage().equals("fr-CA")) {locale=9;}
         if (Locale.getDefault().getLanguage().equals("en-CA")) {locale=16;}
         if (Locale.getDefault().getLanguage().equals("ca")) {locale=16;}
         if (Locale.getDefault().getLanguage().equals("ar")) {locale=23;}
         if (Locale.getDefault().getLanguage().equals("ja")) {locale=7;}
         if (Locale.getDefault().getLanguage().equals("ja_JP")) {locale=7;}
         if (Locale.getDefault().getLanguage().equals("pt")) {locale=17;}
         if (Locale.getDefault().getLanguage().equals("es")) {locale=13;}
         if (Locale.getDefault().getLanguage().equals("it")) {locale=8;}
         if (Locale.getDefault().getLanguage().equals("it_IT")) {locale=8;}
         if (Locale.getDefault().getLanguage().equals("de")) {locale=4;}
         if (Locale.getDefault().getLanguage().equals("en")) {locale=3;}
         if (Locale.getDefault().getLanguage().equals("en_GB")) {locale=3;}
         if (Locale.getDefault().getLanguage().equals("gb")) {locale=3;}
         if (Locale.getDefault().getLanguage().equals("GB")) {locale=3;}
         if (Locale.getDefault().getLanguage().equals("ru")) {locale=2;}
         if (Locale.getDefault().getLanguage().equals("au")) {locale=5;}
         if (Locale.getDefault().getLanguage().equals("ko")) {locale=6;}
         if (Locale.getDefault().getLanguage().equals("ko_KR")) {locale=6;}

         int antiPiracyCode=0;

         // Build.DEVICE is the device's build name; the code, in 10 to 99, reaches nativeInit as
         // apc.
         antiPiracyCode=(getAntiPiracyCode(Build.DEVICE));

         // Runs on the GL thread once the surface exists, with the sizes taken from the display
         // when the activity started.
         nativeInit(this.width,this.height,locale,antiPiracyCode);

         // A pause arriving during nativeInit leaves initOK false, so onDrawFrame never draws.
         if (needtoclose == false) this.initOK=true;
        }

        }
        
        else {
	      // A further surface creation after init does not reinitialise; the flag makes the next
	      // frame release the sounds and stop.
	      needtoclose = true;
	    }
}

     // anti-piracy code derived from the device name, kept in the 10-99 range

     public int getAntiPiracyCode(String mString)

     {

      int mChar;

      int a=0;

      // The loop sums every character but the last: for "abc", codePointBefore(1) is 'a' (97) and
      // codePointBefore(2) is 'b' (98), so a is 195 and the result 95. An empty or one-character
      // name sums to 0 and returns 10.
      for (int i=1; i<mString.length(); i++)

      {

       mChar=mString.codePointBefore(i);

       a+=mChar;

      }

      // For a non-negative sum this keeps 0 to 99; a sum of 305 gives 5, which the next line
      // raises to 10.
      a=a%100;

      if (a<10) a=10;

      if (a>99) a=99;

      return a;

     }

     // Split a number into its base-3 digits, lowest first

     public void Ter2Tab (int ter2,int [] tabl)
     {

      int a = ter2;

      // Fills all of tabl, with 0 for digits past the number's length: with 5, 5%3 is 2 and 1%3 is
      // 1, so tabl starts 2, 1, 0.
      for (int i=0;i<tabl.length;i++)
      {
       tabl[i]=a % 3;
       a /=3;
      }

     }



public void onDrawFrame(GL10 pGl) {

       int SoundAction=0;
       
       // Frames before init or after close draw nothing and leave the sounds alone.
       if (initOK == false || needtoclose == true) return;
       
       // Assign play status from sound manager
       
	   int [] isp = mSoundManager.getIsPlaying();

	   // pass this info to the native layer
	   
	   SoundAction = nativeRender(isp[0],isp[1],isp[2],isp[3],isp[4],isp[5],isp[6],isp[7],isp[8],isp[9],isp[10],isp[11],isp[12],isp[13],isp[14],isp[15]);
        
	   // The result packs one base-3 digit per action: digits 0 to 15 are sound slots, where 1
	   // starts (looped for music3, music2, ambiance, nage2 and aviron) and 2 stops, while 16 to
	   // 18 set the volume and adViewVisible. A result of 5 gives digits 2, 1: stop slot 0 and
	   // play slot 1.
	   if (SoundAction > 0)
	   {
	    
	    if (mSoundManager != null) {
	                              // 19 digits hold any value below 3^19 (1,162,261,467); a larger
	                              // positive result has a 20th digit that is not read.
	                              int tabl [] = new int[19];
	                              Ter2Tab(SoundAction, tabl);

	    if (tabl[0] == 1) mSoundManager.playLoopedSound(0); // music3
	    if (tabl[0] == 2) mSoundManager.stopSound(0); // music3 


	    if (tabl[1] == 1) mSoundManager.playSound(1); // bouton1
	    if (tabl[1] == 2) mSoundManager.stopSound(1); // bouton1                         

	    if (tabl[2] == 1) mSoundManager.playSound(2); // empty                         
	    if (tabl[2] == 2) mSoundManager.stopSound(2); // empty

	    if (tabl[3] == 1) mSoundManager.playSound(3); // pret
	    if (tabl[3] == 2) mSoundManager.stopSound(3); // pret

	    if (tabl[4] == 1) mSoundManager.playSound(4); // pan
	    if (tabl[4] == 2) mSoundManager.stopSound(4); // pan
      
	    if (tabl[5] == 1) mSoundManager.playSound(5); // pan2
	    if (tabl[5] == 2) mSoundManager.stopSound(5); // pan2
                          
	    if (tabl[6] == 1) mSoundManager.playLoopedSound(6); // music2
	    if (tabl[6] == 2) mSoundManager.stopSound(6); // music2
       
	    if (tabl[7] == 1) mSoundManager.playLoopedSound(7); // ambiance
	    if (tabl[7] == 2) mSoundManager.stopSound(7); // ambiance

	    if (tabl[8] == 1) mSoundManager.playSound(8); // houra
	    if (tabl[8] == 2) mSoundManager.stopSound(8); // houra

	    if (tabl[9] == 1) mSoundManager.playLoopedSound(9); // nage2
	    if (tabl[9] == 2) mSoundManager.stopSound(9); // nage2
       
	    if (tabl[10] == 1) mSoundManager.playLoopedSound(10); // aviron
	    if (tabl[10] == 2) mSoundManager.stopSound(10); // aviron
       
	    if (tabl[11] == 1) mSoundManager.playSound(11); // dive
	    if (tabl[11] == 2) mSoundManager.stopSound(11); // dive
       
	    if (tabl[12] == 1) mSoundManager.playSound(12); // sword
	    if (tabl[12] == 2) mSoundManager.stopSound(12); // sword

	    if (tabl[13] == 1) mSoundManager.playSound(13); // arrow
	    if (tabl[13] == 2) mSoundManager.stopSound(13); // arrow
                           
	    if (tabl[14] == 1) mSoundManager.playSound(14); // arg
	    if (tabl[14] == 2) mSoundManager.stopSound(14); // arg
       
	    if (tabl[15] == 1) mSoundManager.playSound(15); // objfall
	    if (tabl[15] == 2) mSoundManager.stopSound(15); // objfall
    
  
	   // Digits 16 and 17 can both ask for a volume in one frame; 17's 0.7 is applied last and
	   // wins.
	   if (tabl[16] == 1) mSoundManager.setVolume(0); 
	   if (tabl[16] == 2) mSoundManager.setVolume(0.3f); 

	   if (tabl[17] == 1) mSoundManager.setVolume(0.7f); 
	   if (tabl[17] == 2) adViewVisible = false;

	   if (tabl[18] == 1) adViewVisible = true;

	  }
	 } 
        
        // A new array of 16 factors is built each frame; setFactorVolume copies the values and
        // only touches players whose factor changed.
        float [] postRender = new float[16];
        
        // assign factor volume for each sound play
        
        for (int j=0;j<16;j++)
        {
        
        // Assign between sound and music the factor volume
        
         postRender[j] = nativePostRender(j);
         
        }
        
          // set factor volume to sound manager
        
          mSoundManager.setFactorVolume(postRender);
          
          // onPause can set needtoclose during this frame; the sounds are then released and initOK
          // cleared so later frames return at once.
          if (needtoclose == true &&  mSoundManager != null) {
        	  
        	  mSoundManager.cleanup() ;
        	  
        	  initOK=false;
        	  
          }
    }

    // Native Calls
		 private static native void nativeInit(int width, int height,int locale, int apc);

	    /**
	     * Receives the 16 flags from getIsPlaying (1 for a slot whose player exists and plays,
	     * else 0) and returns the packed sound command; 0 or less means no action.
	     */
	    private static native int nativeRender(int isp0,int isp1,int isp2,int isp3,int isp4,int isp5,int isp6,int isp7,int isp8,int isp9,int isp10,int isp11,int isp12,int isp13,int isp14,int isp15);
	    
	    /**
	     * Returns the volume factor for slot j, which SoundManagerMP multiplies by its shared
	     * volume.
	     */
	    private static native float nativePostRender(int j);
        private static native void nativePause();

        /**
         * Called from MyGLSurfaceView.onPause; setting needtoclose also ends the wait loop in
         * onSurfaceCreated.
         */
        public void onPause() {
   
            mSoundManager.cleanup() ;
        	
        	nativePause();    	
        	
        	needtoclose=true;
        	
        }
       
}
