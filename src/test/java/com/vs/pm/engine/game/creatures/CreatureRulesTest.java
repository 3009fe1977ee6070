/*
 * Tests player rules against an in-memory store. Levels loaded below one are raised to one, and
 * mana regenerates up to a cap and is spent only when enough is held. The attack arc wraps around
 * zero, and a kill pays the killer. Enemy is a Player that reports a fixed income and, on death,
 * calls back the creature that killed it.
 */
package com.vs.pm.engine.game.creatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreatureRulesTest {

    /** A store in memory, as the account controller keeps longs by key. */
    private static class Store implements DataLoadSaveService {
        final Map<String, Long> values = new HashMap<String, Long>();

        public long load(String key) {
            // A missing key reads as 0, so unset levels start at zero until loading raises them.
            return values.containsKey(key) ? values.get(key) : 0;
        }

        public boolean save(String key, long value) {
            values.put(key, value);
            return true;
        }
    }

    /** An enemy worth 7 coins, 2 gems and 11 xp. */
    private static class Enemy extends Player implements CreatureIncome {
        Enemy(DataLoadSaveService data) {
            super(data);
        }

        @Override
        protected void checkIfDead(Creature enemy) {
            // Clamps hp to 0 and notifies the killer so it can collect this creature's income.
            if (currentHp <= 0) {
                currentHp = 0;
                dead = true;
                enemy.onKillCreature(this);
            }
        }

        public long coinsPerKill() { return 7; }

        public long xpPerKill() { return 11; }

        public long gemsPerKill() { return 2; }
    }

    @Test
    public void loadingRaisesLevelsToOneAndFillsHp() {
        Store store = new Store();
        store.save(Creature.KEY_HP_LVL, 3);
        store.save(Player.KEY_MANA_LVL, -4);
        Player player = new Player(store);
        // HP level 3 gives 150 max HP, against 50 for the fresh enemy below, and loading fills
        // current HP to that maximum.
        assertEquals(150f, player.getMaxHPPoints(), 0.001f);
        assertEquals(150f, player.getCurrentHPPoints(), 0.001f);
        // The mana level of -4 is raised to one, giving 15 max mana; unset luck also becomes 1.
        assertEquals(15, player.getMaxMana());
        assertEquals(1, player.luck);
    }

    @Test
    public void manaRegeneratesUpToItsMaximumAndIsSpentOnlyWhenThere() {
        Player player = new Player(new Store());
        // Ten seconds of regeneration give 6 mana, fewer than the first special costs, so spending
        // fails.
        assertTrue(player.doManaRegen(10000));
        assertEquals(6, player.getCurrentMana());
        assertFalse(player.useMana(player.getSpecial1Cost()));
        assertTrue(player.doManaRegen(100000));
        assertEquals(15, player.getCurrentMana());
        // At the cap of 15, regeneration reports no change; spending the 10-point special then
        // leaves 5.
        assertFalse(player.doManaRegen(1000));
        assertTrue(player.useMana(player.getSpecial1Cost()));
        assertEquals(5, player.getCurrentMana());
    }

    @Test
    public void theAttackArcWrapsAroundZero() {
        Player player = new Player(new Store());
        player.setPower(5);
        // Power 5 gives a half angle of 10 degrees. Around 0.05 rad the lower bound wraps to 2π
        // minus 10 degrees plus 0.05, while the upper bound is 0.05 plus 10 degrees.
        assertEquals(Math.toRadians(10), player.getAttackHalfOfAngleInRads(), 1e-9);
        assertEquals(2 * Math.PI - Math.toRadians(10) + 0.05, player.getMinAlphaOfAttack(0.05), 1e-9);
        assertEquals(0.05 + Math.toRadians(10), player.getMaxAlphaOfAttack(0.05), 1e-9);
    }

    @Test
    public void attacksLowerHpAndAKillPaysTheKiller() {
        Store store = new Store();
        store.save(Player.KEY_LUCK_LVL, 2);
        Player player = new Player(store);
        Enemy enemy = new Enemy(new Store());
        player.setEnergy(10);
        // 30 energy damage, +20% strength, at the start of the path, less 0.5 - 0.25 armor.
        player.attack(enemy, 0, 20);
        // 50 HP less 35.75 of damage leaves 14.25, so the enemy is still alive.
        assertEquals(50f - 35.75f, enemy.getCurrentHPPoints(), 0.001f);
        assertFalse(enemy.isDead());
        // The second attack kills it, and its hp is clamped to zero.
        player.attack(enemy, 100, 0);
        assertTrue(enemy.isDead());
        assertEquals(0f, enemy.getCurrentHPPoints(), 0.001f);
        // Luck 2 doubles the 7 coins.
        assertEquals(14, player.coins);
        // Gems and xp are paid unscaled, and one kill is counted for the match.
        assertEquals(2, player.gems);
        assertEquals(11, player.getCurrentXP());
        assertEquals(1, player.getMatchKillCounter());
    }
}
