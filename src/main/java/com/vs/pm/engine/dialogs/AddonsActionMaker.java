/*
 * Callback taking the chosen addon id and whether all-items mode chose it.
 */
package com.vs.pm.engine.dialogs;

public interface AddonsActionMaker {
	public void onSelectedAddon(int addonID, boolean cloneID);
}
