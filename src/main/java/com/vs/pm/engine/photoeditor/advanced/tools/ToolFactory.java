/*
 * Generic factory that turns a value of an enum tool set into a Tool.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

public abstract class ToolFactory<TOOLPOOL extends Enum<?>> {
	public abstract Tool createTool(TOOLPOOL name);
}
