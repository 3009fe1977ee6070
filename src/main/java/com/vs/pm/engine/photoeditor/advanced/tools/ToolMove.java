/*
 * Drags a layer. The touch-start position is saved, and each update places the layer at that start
 * plus the offset, so offsets are measured from touch start rather than from the last step.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

import com.vs.pm.engine.photoeditor.advanced.layers.Layer;

public class ToolMove extends Tool {
	private int startX;
	private int startY;
	
	public ToolMove(){
		
	}
	
	public void initializeTouchStart(Layer lastElement) {
		startX = lastElement.getPositionX();
		startY = lastElement.getPositionY();
	}

	public void updateBufferedPosition(Layer lastElement,int prevX, int prevY, int w, int h) {
		lastElement.setPositionX(startX + prevX);
		lastElement.setPositionY(startY + prevY);
	}

	@Override
	public void touchFinished(Layer lastElement) {
	}

}
