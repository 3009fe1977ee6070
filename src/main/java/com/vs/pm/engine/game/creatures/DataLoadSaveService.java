/*
 * Key-value store of longs through which creatures load and save stats.
 */
package com.vs.pm.engine.game.creatures;

public interface DataLoadSaveService {
	public long load(String key);
	public boolean save(String key, long value);
}
