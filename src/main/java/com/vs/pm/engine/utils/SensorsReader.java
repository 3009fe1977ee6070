/*
 * Listens to the default accelerometer and passes each reading, with its change since the previous
 * reading, to a SensorsReading listener. start registers at game rate, or reports an error string
 * when the device has no accelerometer; stop unregisters. mInitiated guards both, so repeated
 * calls do nothing.
 */
package com.vs.pm.engine.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class SensorsReader implements SensorEventListener {
	
	public static interface SensorsReading {
		public void onAccelerometerChange(float value_x, float value_y, float value_z, float delta_x, float delta_y, float delta_z);
		public void onError(String showedToastMsg);
	}

	private SensorManager mSensorsManager;
	private Context mContext;
	private SensorsReading mListener;
	private boolean mInitiated=false;
	private float mLastX = 0f, mLastY = 0f, mLastZ = 0f;
	private boolean mValuesAtLastRead=false;
	
	public SensorsReader(Context ctx, SensorsReading listener) {
		mContext=ctx;
		mSensorsManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
		mListener=listener;
	}
	/**
	 * Returns this so calls can be chained; the next event goes to the new listener.
	 */
	public SensorsReader setListener(SensorsReading listener) {
		mListener=listener;
		return this;
	}
	public void start() {
		if (mInitiated) return;
		
		Sensor mAccelerometer = mSensorsManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // mInitiated stays false, so start can be tried again.
        if (mAccelerometer == null) {
            // Failure! No accelerometer.
        	if (mListener!=null) mListener.onError(mContext.getResources().getString(R.string.error_noaccelerometer));
        } else {
        	mInitiated=true;
        	// Cleared so the first event after a restart is not compared with values from before
        	// stop.
        	mValuesAtLastRead=false;
        	mSensorsManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
	}
	public void stop() {
		if (mInitiated) {
			mSensorsManager.unregisterListener(this);
			mInitiated=false;
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x=event.values[0];
		float y=event.values[1];
		float z=event.values[2];
		
		// The first event therefore reports zero deltas.
		if (!mValuesAtLastRead) {
			// Initial start, set previous to current values
	    	mLastX = x;
	    	mLastY = y;
	    	mLastZ = z;
	    	mValuesAtLastRead=true;
		}
		float deltaX=x-mLastX;
		float deltaY=y-mLastY;
		float deltaZ=z-mLastZ;
		
		// Report the current values and their change since the last reading
		if (mListener!=null)
			mListener.onAccelerometerChange(x,y,z,deltaX,deltaY,deltaZ);
    	
		// Remember this state, for tracking next change
    	mLastX = x;
    	mLastY = y;
    	mLastZ = z;
	}
	
}
