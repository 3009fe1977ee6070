/*
 * Base for fighting circle objects: holds stat levels and current health, and turns each level
 * into a value through a per-level rate that subclasses supply. attack() combines the attacker's
 * energy damage, a strength bonus and a distance falloff, subtracts the defender's armor left
 * after penetration, then calls checkIfDead on the defender. checkIfDead marks the defender dead
 * at zero health and credits the attacker through onKillCreature when the victim is a
 * CreatureIncome.
 */
package com.vs.pm.engine.game.creatures;

import com.vs.pm.engine.game.gameplay.circleobj.DrawableCircleObject;

public abstract class Creature extends DrawableCircleObject {
	
	/**
	 * Agility above this level no longer speeds movement; rotation is not capped by it.
	 */
	protected static final int MAX_AGILITY_TO_USE = 6;
	
	/**
	 * Keys are built from Player's class string rather than the subclass's, so any creature saving
	 * under them uses the player's key names.
	 */
	public static final String KEY_POWER_LVL = Player.class.toString()+"_KEY_POWER";
	public static final String KEY_ENERGY_LVL = Player.class.toString()+"_KEY_ENERGY";
	public static final String KEY_HP_LVL = Player.class.toString()+"_KEY_HP";
	public static final String KEY_ARMOR_LVL = Player.class.toString()+"_KEY_ARMOR";
	public static final String KEY_ARMORPEN_LVL = Player.class.toString()+"_KEY_ARMORPEN";
	public static final String KEY_AGILITY_LVL = Player.class.toString()+"_KEY_AGILITY";
	public static final String KEY_CREATURE_LVL = Player.class.toString()+"_KEY_OVERALLLVL";
	
	protected float currentHp;
	/**
	 * Player raises each loaded level to at least 1; getMaxHPPoints relies on hpLvl being at least
	 * 1.
	 */
	protected int powerLvl, energyLvl, hpLvl, armorLvl, armorPenetrationLvl, agilityLvl, overAllLvl;
	
	protected boolean dead = false;
	
	protected abstract void initialize(DataLoadSaveService data);
	
	public abstract void onKillCreature(CreatureIncome income);
	
	protected abstract float getHPIncomePerLvl();
	
	protected abstract float getEnergyIncomePerLvl();
	
	protected abstract float getArmorIncomePerLvl();
	
	protected abstract float getArmorPenIncomePerLvl();
	
	protected abstract float getAgilityIncomePerLvl();
	
	public abstract void saveData(DataLoadSaveService data);
	
	public Creature(){
		dead = false;
	}
	
	/**
	 * initialize runs inside the superclass constructor, before subclass field initializers, so
	 * those initializers later overwrite any values it gave their fields.
	 */
	public Creature(DataLoadSaveService data){
		dead = false;
		initialize(data);
	}
	
	public boolean isDead() {
		return dead;
	}
	
	@Override
	protected float getScale() {
		return 1.0f;
	}

	@Override
	protected int getAlpha() {
		return 255;
	}
	
	/**
	 * Get attack maximum allowed angle (half of it)
	 */
	public double getAttackHalfOfAngleInRads(){
		// Integer division: powerLvl 5 gives 8+2 = 10 degrees, about 0.1745 rad.
		return Math.toRadians(8+(this.powerLvl/2));
	}
	
	/**
	 * Wrapped into [0, 2π): center 0.05 with half-angle 0.1745 gives raw -0.1245, which becomes
	 * about 6.159, while the max is 0.2245, so min exceeds max when the arc crosses zero.
	 */
	public double getMinAlphaOfAttack(double centerOfAttack){
		double out = centerOfAttack - getAttackHalfOfAngleInRads();
		while (out < 0.0f){
			out += Math.PI * 2.0f;
		}
		while (out >= Math.PI * 2.0f){
			out -= Math.PI * 2.0f;
		}
		return out;	
	}
	
	public double getMaxAlphaOfAttack(double centerOfAttack){
		double out = centerOfAttack + getAttackHalfOfAngleInRads();
		while (out < 0.0f){
			out += Math.PI * 2.0f;
		}
		while (out >= Math.PI * 2.0f){
			out -= Math.PI * 2.0f;
		}
		return out;	
	}
	
	protected float getBaseHPPoints(){
		return getHPIncomePerLvl();
	}
	
	/**
	 * The base equals one level's income, so level n gives n times the rate: Player at hpLvl 3 has
	 * 50 + 2*50 = 150.
	 */
	public float getMaxHPPoints(){
		return getBaseHPPoints() + ((hpLvl-1) * getHPIncomePerLvl());
	}
	
	public float getRotationPerSec(){
		return (float) Math.toRadians(30f+(agilityLvl * getAgilityIncomePerLvl()));
	}
	
	/**
	 * For Player the rate is toRadians(15), about 0.2618, so the 6-level cap gives about 1.571.
	 */
	public float getMovePercentageIncomePerSecond(){
		int x = agilityLvl;
		if (x > MAX_AGILITY_TO_USE) x = MAX_AGILITY_TO_USE;
		float out = x * getAgilityIncomePerLvl();
		if (out > 50.0f) out = 50.0f;
		return out;
	}
	
	/**
	 * Hits the enemy with this creature's energy damage, raised by the strength and lowered by the
	 * distance travelled and by the enemy's armor left after this creature's penetration.
	 */
	public void attack(Creature enemy, float percentageOfDistanceToEnd, int baseStrPercent){
		// Example: energy level 3 at 3 gives 9, strength 20% gives 1.2, distance 50% gives 0.75,
		// so 8.1; defender armor level 4 (2.0) minus penetration level 4 (1.0) leaves 1, dealing
		// 7.1.
		float armor = Math.max(0, enemy.getArmorValue() - getArmorPenetrationValue());
		float dmg = getEnergyDmgValue() * calculateDmgModifierByStr(baseStrPercent)
				* calculateDmgModifierByDistancePercentage(percentageOfDistanceToEnd) - armor;
		// Damage at or below zero leaves health unchanged, but checkIfDead still runs.
		if (dmg > 0) enemy.currentHp -= dmg;
		enemy.checkIfDead(this);
	}
	
	private float calculateDmgModifierByStr(int baseDmgPercentage){
		float output = 1.0f;
		output += baseDmgPercentage / 100.0f;
		return output;
	}
	
	/**
	 * Health is clamped to 0 so it never reads negative.
	 */
	protected void checkIfDead(Creature enemyCreature){
		if (currentHp <= 0){
			currentHp = 0;
			dead = true;
			// Only victims implementing CreatureIncome pay out; Player overrides this method and
			// pays nothing.
			if (this instanceof CreatureIncome){
				enemyCreature.onKillCreature((CreatureIncome)this);
			}
		}
	}
	
	/**
	 * Damage modifier falling linearly from 1.0 down to 0.5 over the attack distance.
	 * @param percentageOfDistanceToEnd
	 */
	private float calculateDmgModifierByDistancePercentage(float percentageOfDistanceToEnd){
		// Example: 50% of the distance gives 1 - 0.25 = 0.75; inputs above 100 push the modifier
		// below 0.5.
		return 1.0f-(0.5f*percentageOfDistanceToEnd / 100.0f);
	}
	
	private float getArmorPenetrationValue(){
		return armorPenetrationLvl * getArmorPenIncomePerLvl();
	}
	
	private float getArmorValue(){
		return armorLvl * getArmorIncomePerLvl();
	}
	
	public float getEnergyDmgValue(){
		float out = energyLvl * getEnergyIncomePerLvl();
		// Player scales by sword damage as a percentage; at 100 the value is unchanged.
		if (this instanceof Player){
			out = out * (((Player)this).getSwordBaseDmg() / 100.0f);
		}
		return out;
	}
	
	public float getCurrentHPPoints(){
		return this.currentHp;
	}
	
	public Creature setPower(int i){
		this.powerLvl = i;
		return this;
	}
	
	public Creature setEnergy(int i){
		this.energyLvl = i;
		return this;
	}
	
	/**
	 * Also resets current health to the new maximum.
	 */
	public Creature setHP(int i){
		this.hpLvl = i;
		this.currentHp = getMaxHPPoints();
		return this;
	}
	
	public Creature setArmor(int i){
		this.armorLvl = i;
		return this;
	}
	
	public Creature setArmorPen(int i){
		this.armorPenetrationLvl = i;
		return this;
	}
	
	public Creature setAgility(int i){
		this.agilityLvl = i;
		return this;
	}
	
	public Creature setLvl(int i){
		this.overAllLvl = i;
		return this;
	}
}
