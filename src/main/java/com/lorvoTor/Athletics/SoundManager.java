/*
 * Plays short clips through a SoundPool on the music stream, keyed by small indices. initSounds
 * must run first, as it creates the pool and records the stream's current volume; addSound then
 * loads resources, and the play and stop calls address them by index. cleanup restores that volume
 * and releases the pool, after which initSounds is needed again.
 */
package com.lorvoTor.Athletics;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager 
{
    private SoundPool mSoundPool; 	
    private HashMap<Integer, Integer> mSoundPoolMap; 	
    private AudioManager  mAudioManager;
    private Context mContext;
    private int mInitialVolume;

    /**
     * Stream id of the last playSound or playLoopedSound per index, so an index must be below 12.
     */
    private int[] streamId = new int[12];
    
    public void initSounds(Context theContext) {
            
            mContext = theContext;

           // nbr of sounds played (max) at the same time 
            mSoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);   
            mSoundPoolMap = new HashMap<Integer, Integer>();
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            mInitialVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

     }


            
    public void addSound(int Index,int SoundID) { 		

    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 	
    }
    
    public void setVolume(float fVolume){
        int streamMaxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int vol=(int)(streamMaxVolume*fVolume);
        // With a maximum of 15, 0.05 gives 0 and is raised to 1 so a nonzero request is never
        // silent; 0.3 gives 4.
        if (vol==0 && fVolume > 0 && streamMaxVolume > 1 ) vol=1;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,AudioManager.FLAG_PLAY_SOUND );
    }
    
    public void playSound(int index) { 

    // The index must have been added by addSound first: get returns null for an unknown key, and
    // unboxing it throws NullPointerException.
    streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f); 
}
    public void playLoopedSound(int index) { 

           // A loop count of -1 repeats until stopSound.
           streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, -1, 1f);   

    }

 public void stopSound(int index) { 
    // Stops only the last stream started for the index.
    mSoundPool.stop(streamId[index]);
 }

 public void cleanup() {

    // restore the volume the stream had before
    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mInitialVolume, AudioManager.FLAG_PLAY_SOUND);
    mSoundPool.release();

    mSoundPool = null;
    mSoundPoolMap.clear();
    mAudioManager.unloadSoundEffects();
 }
}
