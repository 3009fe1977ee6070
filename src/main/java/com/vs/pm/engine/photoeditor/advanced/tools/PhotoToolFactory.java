/*
 * Maps each ToolList value to a new tool instance: MOVE, SIZE and ROTATE get their tool, and every
 * other value yields null.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

public class PhotoToolFactory extends ToolFactory<ToolList> {
	public PhotoToolFactory(){
		
	}
	@Override
	public Tool createTool(ToolList toolName) {
		Tool result = null;
		switch(toolName){
		case MOVE:
			result = new ToolMove();
			break;
		case SIZE:
			result = new ToolResize();
			break;		
		case ROTATE:
			result = new ToolRotate();
			break;
		default:			
		break;
		}
		return result;
	}

}
