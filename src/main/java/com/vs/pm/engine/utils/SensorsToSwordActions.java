/*
 * Turns accelerometer readings into sword gestures for a SwordActionsListener. An axis counts when
 * it changes by more than 3 against the sign of its previous value. Two counted axes give hit and
 * three give hitnrun, each with the largest counted change as force. Reader errors are forwarded
 * unchanged.
 */
package com.vs.pm.engine.utils;

import android.content.Context;

public class SensorsToSwordActions implements SensorsReader.SensorsReading {
	
	public static interface SwordActionsListener {
		public void hit(int force);
		public void hitnrun(int force);
		public void onError(String errorMsg);
	}
	
	Context mContext;
	SwordActionsListener mListener;
	
	public SensorsToSwordActions(Context ctx, SwordActionsListener listener) {
		mContext=ctx;
		mListener=listener;
	}
	boolean inMove=false;
	@Override
	public void onAccelerometerChange(float value_x, float value_y, float value_z,
			float delta_x, float delta_y, float delta_z) {
		
		int xticks=0, yticks=0, zticks=0;
		float force=0;
		// value minus delta is the previous reading. E.g. x going from -2 to 3 gives delta 5: the
		// previous value is negative, the change is positive and over 3, so the axis counts.
		if ( ( ( value_x-delta_x<0 && delta_x>0 ) || ( value_x-delta_x>0 && delta_x<0 ) ) && (delta_x>3 || delta_x<-3) ) {
			xticks++;
			if (delta_x>force) force=delta_x; else if (delta_x<-force) force=-delta_x;
		}
		
		if ( ( ( value_y-delta_y<0 && delta_y>0 ) || ( value_y-delta_y>0 && delta_y<0 ) ) && (delta_y>3 || delta_y<-3) ) {
			yticks++;
			if (delta_y>force) force=delta_y; else if (delta_y<-force) force=-delta_y;
		}
		
		if ( ( ( value_z-delta_z<0 && delta_z>0 ) || ( value_z-delta_z>0 && delta_z<0 ) ) && (delta_z>3 || delta_z<-3) ){
			zticks++;
			if (delta_z>force) force=delta_z; else if (delta_z<-force) force=-delta_z;
		}
		
		// E.g. x from -2 to 3 and y from 4 to -1.5 count with changes 5 and 5.5, giving hit(5),
		// since the cast truncates. A single counted axis triggers nothing.
		if (xticks+yticks+zticks==2) { 
			//hit!
			if (mListener!=null) mListener.hit((int)force);
		} else if (xticks+yticks+zticks>2) {
			//hit and run!
			if (mListener!=null) mListener.hitnrun((int)force);
		}
	}
	
	@Override
	public void onError(String showedToastMsg) {
		if (mListener!=null) mListener.onError(showedToastMsg);
	}

}
