/*
 * Lists three kinds of layer: background, sprite and sword.
 */
package com.vs.pm.engine.photoeditor.advanced.layers;

public enum LayerType
{
	BACKGROUND,
	SPRITE,
	SWORD;
}
