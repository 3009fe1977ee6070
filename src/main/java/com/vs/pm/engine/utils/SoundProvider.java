/*
 * Plays sword sound effects through one SoundPool on the music stream, at a volume scaled to that
 * stream's current level. The first request for a sound key and sword pair loads that sword's
 * sound file and caches the returned sample ID under a combined key. The load-completion listener
 * then plays the sample at the volume the request saved. The flag set by enableSwordWithBackground
 * makes every completed load also call startSwordBackground. Pause and resume act on all active
 * streams at once.
 */
package com.vs.pm.engine.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.vs.pm.engine.base.PhotoEditorApplication;

import java.util.HashMap;

public class SoundProvider {
    /**
     * KEY_HIT loads getSoundUrl1 and KEY_HITNRUN loads getSoundUrl2; playSound loads no file for
     * any other key.
     */
    public static final int KEY_HIT = 2;
    public static final int KEY_HITNRUN = 3;
    public static final int KEY_SWORDON=4;
    public static final int KEY_SWORDOFF=5;
    private PhotoEditorApplication mApplication;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mMusicSet;
    private boolean swordWithSound=false;
    /** Volume for the sample being loaded, played once its load completes. */
    private float mPendingVolume;
    @SuppressLint("UseSparseArrays")
    public SoundProvider(PhotoEditorApplication app) {
        mApplication = app;
        // Up to 10 streams can play at once; the last argument is the sample-rate-converter
        // quality, where 0 is the default.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mMusicSet = new HashMap<Integer, Integer>();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Every load comes from a play request, which is answered now that it is ready.
                if (status == 0)
                    soundPool.play(sampleId, mPendingVolume, mPendingVolume, 1, 0, 1.0f);
                if (swordWithSound)
                    startSwordBackground();
            }
        });
        loadGameData();
    }

    public void enableSwordWithBackground(){
        swordWithSound=true;
        startSwordBackground();
    }
    public void disableSwordWithBackground(){
        swordWithSound=false;
        stopAllSounds();
    }
    private void startSwordBackground() {
    }

    public void playSound(int soundKey, int swordID) {
        if (checkIfSoundIsEnabled()) {
            AudioManager mgr = (AudioManager) mApplication
                    .getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            float streamVolume = streamVolumeCurrent / streamVolumeMax;
            // The int volumes are held as floats, so this is a real ratio: 7 of 15 gives about
            // 0.47, while 15 of 15 gives 1.0, which is capped at 0.99.
            if (streamVolume > 0.99f)
                streamVolume = 0.99f;
            // sounds are cached per sound key and sword index
            if (mMusicSet.containsKey(soundKey*100+swordID)) {
                // Keys stay distinct only while swordID is in 0..99; for example, KEY_HIT with
                // sword 7 gives 2*100+7 = 207.
                Integer soundID = mMusicSet.get(soundKey*100+swordID);
                mSoundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1.0f);
            } else {
                try {
                    // The first request loads the sword's sound file and stores its sample ID;
                    // later requests reuse that ID. It is played when the load completes.
                    mPendingVolume = streamVolume;
                    // A swordID outside the live list, a failed load, or an unhandled key (whose
                    // null lookup fails to unbox) throws into the catch below, and nothing plays.
                    if (soundKey == KEY_HIT)
                        mMusicSet.put(soundKey*100+swordID, mSoundPool.load(mApplication.getAccountController().getLiveSwords().get(swordID).getSoundUrl1(), 1));
                    else if (soundKey == KEY_HITNRUN)
                        mMusicSet.put(soundKey*100+swordID, mSoundPool.load(mApplication.getAccountController().getLiveSwords().get(swordID).getSoundUrl2(), 1));

                    Integer soundID = mMusicSet.get(soundKey*100+swordID);
                    if (soundID > -1)
                        mSoundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1.0f);
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean checkIfSoundIsEnabled() {
        return mApplication.getAccountController().checkSound();
    }

    public void stopAllSounds() {
        // autoPause pauses every active stream; resumeAllSounds restarts them with autoResume.
        if (mSoundPool != null)
            mSoundPool.autoPause();
    }

    protected void loadGameData() {
    }
    public void resumeAllSounds() {
        if (mSoundPool != null)
            mSoundPool.autoResume();
    }
}
