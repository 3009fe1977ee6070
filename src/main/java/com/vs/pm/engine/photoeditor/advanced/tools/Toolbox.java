/*
 * Holds the current tool. Each setTool call gets a fresh instance from the factory, so any state
 * in the previous tool is discarded. getTool returns null when the factory has no tool for the
 * type.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

public class Toolbox<FACTORY extends ToolFactory<TOOLPOOL>, TOOLPOOL extends Enum<?>> {
	private FACTORY mFactory;
	private TOOLPOOL selectedToolType = null;
	private Tool mTool=null;
	public Toolbox(FACTORY fact, TOOLPOOL firstTool){
		mFactory = fact;
		setTool(firstTool);
	}
	
	public void setTool(TOOLPOOL selected){
		selectedToolType = selected;
		mTool = mFactory.createTool(selectedToolType);
	}
	
	public Tool getTool(){
		return mTool;
	}
	

	

}
