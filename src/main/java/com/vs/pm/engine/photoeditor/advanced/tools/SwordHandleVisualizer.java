/*
 * A view that paints two blue bands inside a margin of one tenth of its width. The top band
 * shrinks as max rises, and the bottom band starts higher as min falls. setMinMax sets both values
 * as percentages of the inner height.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class SwordHandleVisualizer extends View {
	private int min = 50, max = 50;
	private Paint eraserPaint;
	private Paint drawingPaint;

	public SwordHandleVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		eraserPaint = new Paint();
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		drawingPaint = new Paint();
		drawingPaint.setColor(Color.rgb(21, 199, 241));
	}
	
	/**
	 * Nothing here requests a redraw, so new values show only on the view's next draw.
	 */
	public void setMinMax(int mi, int ma){
		min=mi;
		max=ma;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		super.onDraw(canvas);
		int realW = getWidth()*8/10;
		int leftOffset = getWidth()/10;
		int topOffset = getWidth()/10;
		// Example: width 100 and height 220 give topOffset 10 and inner height 200. max 75 makes
		// w1 = 200*0.25 = 50, and min 25 makes w2 = 10+150 = 160.
		int w1 = (int)(((float)getHeight()-topOffset*2.0f)*((100.0f-max)/100.0f));
		int w2 = topOffset+(int)(((float)getHeight()-topOffset*2.0f)*((100.0f-min)/100.0f));
		// This keeps the lower band from starting inside the top band when min and max cross.
		if(w2<topOffset+w1){
			w2=topOffset+w1;
		}
		canvas.drawRect(leftOffset, topOffset, realW+leftOffset, topOffset+w1, drawingPaint);
		canvas.drawRect(leftOffset, w2, realW+leftOffset, getHeight()-topOffset, drawingPaint);
	}

}
