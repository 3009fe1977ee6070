/*
 * Base class for touch-driven layer tools. initializeTouchStart takes a snapshot of the layer, and
 * updateBufferedPosition then applies a drag offset against that snapshot using the view size.
 * Subclasses must implement the abstract forms. The MotionEvent variants do nothing or return
 * false unless they are overridden. angleBtwLines lets subclasses measure the signed angle between
 * two lines.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import android.util.Log;
import android.view.MotionEvent;

import com.vs.pm.engine.photoeditor.advanced.layers.Layer;

public abstract class Tool{	
	public abstract void initializeTouchStart(Layer lastElement);
	public boolean updateBufferedPosition(Layer lastElement,int prevX, int prevY, int w, int h, MotionEvent e){
	return false;
	}
	public abstract void touchFinished(Layer lastElement);
	
	public void initializeTouchStart(Layer lastElement, MotionEvent event){}
	public void touchFinished(Layer lastElement, MotionEvent event){}
	public abstract void updateBufferedPosition(Layer lastElement,int prevX, int prevY, int w, int h);

	/**
	 * Gets each line's direction with atan2, from (sx,sy) to (fx,fy) and from (nsx,nsy) to
	 * (nfx,nfy), then wraps their difference. Example: an upward first line (90) against a
	 * rightward second line (0) gives 90.
	 */
	protected  float angleBtwLines(float fx, float fy,
	                                    float sx, float sy, float nfx, float nfy, float nsx, float nsy)

	{
	    float angle1 = (float) Math.toDegrees((float) Math.atan2(fy - sy, fx - sx));

	    float angle2 = (float) Math.toDegrees(Math.atan2(nfy - nsy, nfx - nsx));

	    Log.e("ANGLE", "A1:"+angle1+"     A2:"+angle2);
	    
	    return FindAngleDelta(angle1, angle2);
	}

	/**
	 * Both angles are normalized to [0,360) first, so the raw difference lies in (-360,360) and
	 * one wrap is enough. Example: Angle 10 and From 350 give -340, which wraps to 20.
	 */
	protected float FindAngleDelta(float Angle, float From)
	{
	  From = ClipAngleTo0_360(From);
	  Angle = ClipAngleTo0_360(Angle);

	  float Dist = Angle - From;
	  // keep the delta in the range [-180, 180]
	    if (Dist < -180)
	      Dist += 360;
	    else if (Dist > 180)
	      Dist -= 360;
	    Log.e("ANGLE", "DELTA: "+Dist);

	  return Dist;
	}

	/**
	 * Example: -30 becomes 330, and 720 becomes 0.
	 */
	protected float ClipAngleTo0_360(float Angle){
	  float Res = Angle;
	  while (Res < 0)
	    Res += 360;
	  while (Res >= 360)
	    Res -= 360;
	  return Res;
	}

}
