/*
 * Scales a layer from a horizontal drag or a two-finger spread. A total scale wsp, clamped to
 * [0.1, 6], is derived from the gesture. Its change since the last accepted step is split into
 * separate x and y scales according to the initial finger spread dx, dy, and all three values go
 * to setScaleValue.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import android.util.Log;

import com.vs.pm.engine.photoeditor.advanced.layers.Layer;

public class ToolResize extends Tool {
	private float size;
	/**
	 * A negative value means no step has been taken yet; the first update replaces it with a
	 * baseline.
	 */
	private float lastWsp=-1f;
	private float dx;
	private float dy;
	/**
	 * Running scales per axis, reloaded from the layer by the five-argument initializeTouchStart.
	 */
	private float sumDx=1;
	private float sumDy=1;
	
	public ToolResize(){
		
		
	}
	
	@Override
	public void initializeTouchStart(Layer lastElement) {
		size = lastElement.getSize();
	}
	
	/**
	 * The absolute finger spread on each axis decides how later scale changes are shared between x
	 * and y.
	 */
	public void initializeTouchStart(Layer lastElement, int x1, int y1, int x2, int y2){
		size = lastElement.getSize();
		dx = Math.abs(x2-x1);
		dy = Math.abs(y2-y1);
		
		sumDx = lastElement.getScaleX();
		sumDy = lastElement.getScaleY();

	}

	public void updateBufferedPosition(Layer lastElement,int prevX, int prevY, int w, int h) {
		int bx = prevX;
		if (bx > w / 2){
			bx -= w;
		}
		if (bx < -w / 2){
			bx += w;
		}
		// A drag of half the width maps to 180, and then to +2 of scale. Example: w 400 and prevX
		// 100 give deg 90 and i 1.0, so size 1.5 becomes 2.5.
		int deg = (int) (((double) (prevX * 180)) / (w / 2));
		
		float i = (float) deg / 180 * 2.0f;

		float wsp = size + i;
		
		
		if(wsp<0.1f) wsp=0.1f;
		if(wsp>6.0f) wsp=6.0f;


		// A fresh tool starts from the size at touch start, so the first delta is small.
		if(lastWsp<0) lastWsp=size;
		// If dW would push an axis further past a limit it already touches, the step stops before
		// lastWsp moves.
		float dW = wsp-lastWsp;
		
		/* czyścimy wyjątki */
		if((dW < 0 && (sumDx<=0.1f || sumDy<=0.1f)) || (dW > 0 && (sumDx>=6.0f || sumDy>=6.0f))) return;
		
		// A nearly vertical spread (dx under a fifth of dy) changes only y, and a nearly
		// horizontal spread changes only x. Otherwise one axis takes the full dW and the other
		// takes dW scaled by the short/long ratio. Example: dx 100, dy 50 and dW 0.2 add 0.1 to
		// sumDx and 0.2 to sumDy. When dx equals dy, neither axis changes.
		if(dx < 0.2f*dy){
			sumDy+=dW;
		}else if(dy < 0.2f*dx){
			sumDx+=dW;
		}else
			if(dx > dy){
				float bon = Math.abs(dy/dx);
				if(isNan(bon)) return;			
				bon = (bon)*dW;	
				sumDx+=bon;
				sumDy+=dW;
		}else if(dy > dx){
			float bon = Math.abs(dx/dy);
			if(isNan(bon)) return;			
			bon = (bon)*dW;	
			sumDy+=bon;
			sumDx+=dW;			
		}
		
		// Early returns skip this line, so a blocked step is measured again from the same
		// baseline.
		lastWsp=wsp;

		
		
		if(sumDy<0.1f) sumDy=0.1f;
		if(sumDy>6.0f) sumDy=6.0f;
		
		if(sumDx<0.1f) sumDx=0.1f;
		if(sumDx>6.0f) sumDx=6.0f;
		
		lastElement.setScaleValue(wsp,sumDx,sumDy);
	}
	
	/**
	 * NaN is the only float value that is not equal to itself.
	 */
	boolean isNan(float value) {

	    return value != value;
	}

	

	@Override
	public void touchFinished(Layer lastElement) {
		
	}	
	
	
	
	/**
	 * The ratio w/h is used directly as the total scale. The first call sets the baseline to that
	 * ratio, so its dW is 0. When w equals h, nothing changes. When dx > dy, the shares are the
	 * reverse of updateBufferedPosition: sumDx gets the full dW and sumDy the scaled part.
	 */
	public void updatePos(Layer lastElement,int w, int h, int previousX, int previousY, int currentX, int currentY) {
		float wsp;
		if(lastWsp<0) lastWsp=(float)w/h;
		if(w!=h){
		// With h 0 and w nonzero, this gives infinity, which is clamped to 6.
		float i = (float)w/h;
		if(isNan(i)) return;
		
		Log.e("SCALE", "VAL:"+i);
		wsp = i;
		if(wsp<0.1f) wsp=0.1f;
		if(wsp>6.0f) wsp=6.0f;
		

		float dW = wsp-lastWsp;
		
		if((dW < 0 && (sumDx<=0.1f || sumDy<=0.1f)) || (dW > 0 && (sumDx>=6.0f || sumDy>=6.0f))) return;
		if(dx < 0.2f*dy){
			sumDy+=dW;
		}else if(dy < 0.2f*dx){
			sumDx+=dW;
		}else
			if(dx > dy){
				float bon = Math.abs(dy/dx);
				if(isNan(bon)) return;			
				bon = (bon)*dW;	
				sumDy+=bon;
				sumDx+=dW;
		}else if(dy > dx){
			float bon = Math.abs(dx/dy);
			if(isNan(bon)) return;			
			bon = (bon)*dW;	
			sumDx+=bon;
			sumDy+=dW;			
		}

		
		
		lastWsp=wsp;
		
		if(sumDy<0.1f) sumDy=0.1f;
		if(sumDy>6.0f) sumDy=6.0f;
		
		if(sumDx<0.1f) sumDx=0.1f;
		if(sumDx>6.0f) sumDx=6.0f;
		

		lastElement.setScaleValue(wsp,sumDx,sumDy);
		}
		
	
	}
}
