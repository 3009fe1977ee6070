/*
 * Animated gem counter: it gives the base controller the player's gem total, read through the
 * account controller, both at construction and on every reset.
 */
package com.vs.pm.engine.utils.visualizations;

import android.widget.ImageView;
import android.widget.TextView;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.game.creatures.Player;

public class GemsVisualizationController extends GainableVisualizerController{

	public GemsVisualizationController(PhotoEditorApplication mApp,TextView mAmountView,ImageView mAmountImageView) {
		super(mApp,mAmountView,mAmountImageView);
	}

	@Override
	protected long getCurrentAmount(PhotoEditorApplication mApp) {
		return Player.getAmountOfGems(mApp.getAccountController());
	}
}
