/*
 * Receives each sword action together with an integer sword type, and leaves the response to
 * subclasses.
 */
package com.vs.pm.engine.photoeditor.swords;

public abstract class ActionWorker 
{
	public enum Action
	{
		ACTION_CREATE_SWORD,
		ACTION_DESTROY_SWORD,
		ACTION_HITNRUN,
		ACTION_HIT,
		ACTION_OPEN,
		ACTION_CLOSE
	}
	
	public abstract void onAction(Action action, int swordType);
}
