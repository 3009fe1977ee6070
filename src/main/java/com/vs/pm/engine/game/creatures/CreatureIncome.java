/*
 * Rewards a killed creature hands to its killer via onKillCreature.
 */
package com.vs.pm.engine.game.creatures;

public interface CreatureIncome {
	public long coinsPerKill();
	public long xpPerKill();
	public long gemsPerKill();
}
