/*
 * Plays 16 sound slots, each with its own MediaPlayer, created on every play and released on stop.
 * A slot's volume is the shared mVolume times its factor from setFactorVolume, applied again
 * whenever either changes. getIsPlaying reports for each slot whether a player exists and is
 * playing. initSounds must run before any other call, as it allocates the arrays.
 */
package com.lorvoTor.Athletics;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManagerMP 
{
    private MediaPlayer[] mPlayer;
    
    private int[] soundID;
    
    private float [] mVolumeFactor;
    private int [] mIsPlaying;
    
    private Context mContext; 
    
    /**
     * Shared volume until setVolume; with a factor of 0.5 a player gets 0.3 × 0.5 = 0.15 on both
     * channels.
     */
    private float mVolume=0.3f;
	
    public void initSounds(Context theContext) {
            
    	mContext = theContext;
            
       mPlayer = new MediaPlayer[16];
       soundID = new int[16];
       mVolumeFactor= new float[16];
       for (int i=0;i<mVolumeFactor.length;i++) mVolumeFactor[i]=1.0f;
       
       mIsPlaying= new int[16];
       for (int i=0;i<mIsPlaying.length;i++) mIsPlaying[i] =0;
     }


            
    public void addSound(int Index,int SoundID) { 		

    	// Only the resource id is kept; the player is created in playSound.
    	soundID[Index] = SoundID;

    }
    
    public void setVolume(float fVolume){
        
        mVolume=fVolume;
        
        for (int i=0;i<mPlayer.length;i++) 
        {
       	 if (mPlayer[i] != null) mPlayer[i].setVolume(mVolume*mVolumeFactor[i],mVolume*mVolumeFactor[i]);
        }

     }
       
 
    public int [] getIsPlaying() {
   	 
   	 for (int i=0;i<mIsPlaying.length;i++) 
   	 {
   		mIsPlaying[i]=0;
   	  if (i<mPlayer.length) 
   	  {
   		  
	       if (mPlayer[i] != null)
	       {
	    	 mIsPlaying[i] = 1;
	    	 
	    	 // isPlaying can throw IllegalStateException; the finally still adds 100, so such a
	    	 // slot ends at 101 and counts as not playing.
	    	 try
	    	 {
	    	  if ( mPlayer[i].isPlaying()) mIsPlaying[i] += 10;

	    	 }
	    	 catch(IllegalStateException e)
	    	 {
	    		 
	    	 }

	    	 finally
	    	 {
	    		mIsPlaying[i] += 100;
	    	    
	    	 }
	       
	       }
   	  }
   	  
   	  // 1 only when the player exists and is playing
   	  if (mIsPlaying[i] ==111) mIsPlaying[i] = 1;
   	   else mIsPlaying[i] = 0;
   	  
   	 }
   	 // The same array is returned and overwritten on every call.
   	 return mIsPlaying;
    }
   
    public float [] getFactorVolume() {

   	return mVolumeFactor;
    }
    
    public void setFactorVolume(float [] volumefactor) {
   	 
   	 for (int index=0;index<mPlayer.length;index++)
   	 {
   		 // Only changed factors are applied, and only to existing players. A factor for an index
   		 // with no player is stored for its next playSound.
   		 if (mVolumeFactor[index] != volumefactor[index])
   		        {
   			      mVolumeFactor[index]=volumefactor[index];
        
   			      if (mPlayer[index] != null) mPlayer[index].setVolume(mVolume*mVolumeFactor[index],mVolume*mVolumeFactor[index]);
   		        }
   	 }
   	
    }
    
    public void playSound(int index) { 


    	// A replay restarts from the beginning: the old player is stopped and released before a
    	// new one is created.
    	if (mPlayer[index] != null) stopSound(index);
    	
    	mPlayer[index] = MediaPlayer.create(mContext, soundID[index]);
    	mPlayer[index].setVolume(mVolume*mVolumeFactor[index],mVolume*mVolumeFactor[index]);
    	
    	mPlayer[index].start();
    }

    public void playLoopedSound(int index) {

    	 playSound(index);
    	 // Looping is set after start, on the player that playSound just created.
    	 mPlayer[index].setLooping(true); // Set looping 

    }

    public void stopSound(int index) { 
    	
    	if (mPlayer[index] != null)
    	{
    		mPlayer[index].stop();	
    		mPlayer[index].release();
    		// Nulling the slot makes getIsPlaying report 0 and makes volume changes skip it.
    		mPlayer[index]=null;
    	}
    	
    }

    public void cleanup() {
    	
    	// The arrays stay allocated, so playSound works again after cleanup.
    	for (int i=0;i<mPlayer.length;i++) stopSound(i);
    	
    }

}
