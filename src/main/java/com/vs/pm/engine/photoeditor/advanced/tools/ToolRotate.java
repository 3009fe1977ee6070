/*
 * Rotates a layer by a one-finger horizontal drag or a two-finger twist, adding the gesture's
 * angle to the rotation saved at touch start.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import android.util.Log;

import com.vs.pm.engine.photoeditor.advanced.layers.Layer;

public class ToolRotate extends Tool {
	private int rotation;

	private int sx1,sy1,sx2,sy2;
	
	public ToolRotate(){
		
	}
	
	@Override
	public void initializeTouchStart(Layer lastElement) {
		rotation = lastElement.getRotationValue();
	}
	
	/**
	 * Saves the two start touch points; updatePos compares the current points against them.
	 */
	public void initializeTouchStart(Layer lastElement, int x1, int y1, int x2, int y2) {
		rotation = lastElement.getRotationValue();
		sx1=x1;sy1=y1; sx2=x2; sy2=y2;
	}

	public void updateBufferedPosition(Layer lastElement,int prevX, int prevY, int w, int h) {
		int bx = prevX;
		if (bx > w / 2){
			bx -= w;
		}
		if (bx < -w / 2){
			bx += w;
		}
		// Half the width equals 180 degrees, and the sign is flipped so a rightward drag lowers
		// the rotation. Example: w 400 and prevX 50 give -45.
		int deg = (int) (((double) (prevX * 180)) / (w / 2));
		deg = -deg;
		Log.e("TST", "ROT: "+rotation+"  diff:"+deg);
		lastElement.setRotationValue(rotation + deg);
	}

	@Override
	public void touchFinished(Layer lastElement) {
		
	}

	/**
	 * The angle of the current finger line relative to the start line is wrapped to [-180, 180]
	 * and truncated toward zero when added.
	 */
	public void updatePos(Layer lastElement, int x1, int y1, int x2, int y2) {
		float kat = angleBtwLines(x1, y1, x2, y2, sx1,sy1,sx2,sy2);
		lastElement.setRotationValue((int)(rotation+kat));
	}

}
