/*
 * Kinds of tool; PhotoToolFactory builds only MOVE, ROTATE and SIZE.
 */
package com.vs.pm.engine.photoeditor.advanced.tools;

public enum ToolList {
	MOVE,ROTATE,SIZE,SWORDPART,HEADERTOP,HEADERBOTTOM
}
