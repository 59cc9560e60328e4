package com.calraro.f1racing;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Wraps a SoundPool that plays at most 4 streams at once on STREAM_MUSIC. Sounds are looked up by
 * a caller-chosen index.
 */
public class SoundManager {
    private  SoundPool mSoundPool;
    private  HashMap<Integer, Integer> mSoundPoolMap;
    private  HashMap<Integer, Integer> mSoundPoolStreamMap;
    private  AudioManager  mAudioManager;
    private  Context mContext;

    public SoundManager(Context theContext) {
        mContext = theContext;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mSoundPoolStreamMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Releases the old pool, if cleanup has not, and replaces the pool and maps, so sounds loaded
     * earlier must be added again.
     */
    public void initSounds(Context theContext) {
        if (mSoundPool != null) mSoundPool.release();
        mContext = theContext;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mSoundPoolStreamMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    }

    public  void addSound(int Index,int SoundID)
    {
        // load() returns a sound ID, which the map stores under the index.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
        mSoundPoolStreamMap.put(Index, 0);
    }


    public void playSound(int index) {
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // SoundPool expects a volume from 0.0 to 1.0, so the stream volume is taken as a share of its maximum.
        mSoundPoolStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f));
    }

   public void playLoopedSound(int index) {
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A loop count of -1 loops until stopped.
        mSoundPoolStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
    }

    public void stopSound(int index){
        // Stops the stream from the latest play() of the index. Unboxing throws
        // NullPointerException for an index that was never added.
        mSoundPool.stop(mSoundPoolStreamMap.get(index));
    }

    public void unloadSound(int index){
        mSoundPool.unload(mSoundPoolMap.get(index));
    }

    public void pauseSound(int index){
        mSoundPool.pause(mSoundPoolStreamMap.get(index));
    }

    public void resumeSound(int index){
        mSoundPool.resume(mSoundPoolStreamMap.get(index));
    }

    public void volumeoff(int index){
        mSoundPool.setVolume(mSoundPoolStreamMap.get(index),0,0);


    }

    public void  volumeon(int index){
        mSoundPool.setVolume(mSoundPoolStreamMap.get(index),1,1);
    }

    /**
     * After cleanup, every other method fails because mSoundPool is null.
     */
    public  void cleanup()
    {
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
    }
}
