/*
 * Answers sword actions with a 200 ms vibration, and for hits it also plays a sound keyed by the
 * kind of hit and the sword type.
 */
package com.vs.pm.engine.photoeditor.swords;

import android.content.Context;
import android.os.Vibrator;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.utils.SoundProvider;

public class MedievalSwordsActionWorker extends ActionWorker
{
	private PhotoEditorApplication mCtx;
	
	public MedievalSwordsActionWorker(PhotoEditorApplication appContext)
	{
		mCtx = appContext;
	}

	@Override
	public void onAction(Action action, int swordType) 
	{
		// When the device reports no vibrator service, nothing happens at all, and no sound plays
		// either.
		if(mCtx.getSystemService(Context.VIBRATOR_SERVICE) != null)
		{
			Vibrator v = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
			// A hit and a hit-and-run also play the sword's sound; close and destroy do nothing.
			if(action == Action.ACTION_HIT)
			{
				// The argument to vibrate is a duration in milliseconds.
				v.vibrate(200);
				mCtx.getSoundProvider().playSound(SoundProvider.KEY_HIT, swordType);
			}
			else if(action == Action.ACTION_HITNRUN)
			{
				v.vibrate(200);
				mCtx.getSoundProvider().playSound(SoundProvider.KEY_HITNRUN, swordType);
			}
			else if(action == Action.ACTION_CREATE_SWORD)
			{
				// Creating a sword only vibrates. Open falls through with no effect, just like
				// close and destroy.
				v.vibrate(200);
			}
		}
	}
}
