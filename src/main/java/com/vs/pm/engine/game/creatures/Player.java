/*
 * The player's creature: initialize loads stats, currencies and counters from a
 * DataLoadSaveService, raising levels to at least 1, and saveData writes them back. Kills add
 * luck-scaled coins, plus gems and XP, and notify an optional visualizer, which also receives
 * health, mana and death updates. Mana regenerates over elapsed milliseconds up to a maximum and
 * is spent against skill costs by useMana. Static helpers change coins and gems directly in the
 * store without a Player instance.
 */
package com.vs.pm.engine.game.creatures;

public class Player extends Creature{
	
	public static final String KEY_XP = Player.class.toString()+"_KEY_XP";
	protected static final String KEY_COINS = Player.class.toString()+"_KEY_COINS";
	protected static final String KEY_GEMS = Player.class.toString()+"_KEY_GEMS";
	public static final String KEY_LUCK_LVL = Player.class.toString()+"_KEY_LUCK";
	protected static final String KEY_STATS_KILLCOUNTER = Player.class.toString()+"_KEY_KILLCOUNTER";
	protected static final String KEY_STATS_GAMEPLAYTIMER = Player.class.toString()+"_KEY_GAMEPLAYTIMER";
	public static final String KEY_MANA_LVL = Player.class.toString()+"_KEY_MANA";
	public static final String KEY_MANA_REGEN_LVL = Player.class.toString()+"_KEY_MANAREGEN";
	public static final String KEY_SPECIAL1_LVL = Player.class.toString()+"_KEY_SPELL1";
	public static final String KEY_SPECIAL2_LVL = Player.class.toString()+"_KEY_SPELL2";
	public static final String KEY_SPECIAL3_LVL = Player.class.toString()+"_KEY_SPELL3";
	
	/**
	 * Coin multiplier per kill, loaded and raised to at least 1.
	 */
	public int luck;
	public long enemyKillCounter, gameplayTimerInSecs;
	public long currentXP;
	public long coins, gems;
	public int manaLvl, manaRegenLvl;
	/**
	 * Mana per second at 100% sword regen, set from manaRegenLvl in initialize.
	 */
	public float manaRegen;
	/**
	 * Field initializers run after super(data) returns, so this and matchKillCounter start at 0
	 * even though initialize ran first.
	 */
	public float currentMana = 0.0f;
	/**
	 * Copy of getMaxMana taken at load; later changes to manaLvl do not update it.
	 */
	public int specialMax;
	
	/**
	 * Per-match count, never saved; enemyKillCounter is the saved total.
	 */
	private int matchKillCounter=0;
	
	private PlayerActionsVisualizer mVisualizer;
	private int skill1Lvl, skill2Lvl, skill3Lvl;
	private int mSwordID;
	
	public Player(DataLoadSaveService data) {
		super(data);
	}
	
	public int getMatchKillCounter(){
		return matchKillCounter;
	}
	
	public Player setVisualizer(PlayerActionsVisualizer visu){
		this.mVisualizer = visu;
		return this;
	}
	
	public long getCurrentXP(){
		return this.currentXP;
	}
	
	@Override
	public void onKillCreature(CreatureIncome income) {
		// Example: 4 coins per kill with luck 3 adds 12.
		this.coins += income.coinsPerKill()*luck;
		this.gems += income.gemsPerKill();
		this.currentXP+=income.xpPerKill();
		enemyKillCounter++;
		matchKillCounter++;
		if (mVisualizer != null){
			// The displayed coin gain is multiplied by luck, as is the amount the coins field
			// receives.
			if (income.coinsPerKill() > 0) mVisualizer.onPlayerGainCoins(income.coinsPerKill()*luck);
			if (income.gemsPerKill() > 0) mVisualizer.onPlayerGainGems(income.gemsPerKill());
		}
	}

	@Override
	protected float getHPIncomePerLvl() {
		return 50.0f;
	}

	@Override
	protected float getEnergyIncomePerLvl() {
		return 3.0f;
	}

	@Override
	protected float getArmorIncomePerLvl() {
		return 0.5f;
	}

	@Override
	protected float getArmorPenIncomePerLvl() {
		return 0.25f;
	}

	@Override
	protected float getAgilityIncomePerLvl() {
		return (float) Math.toRadians(15);
	}

	@Override
	public boolean shouldBeDeleted() {
		return false;
	}

	@Override
	protected void initialize(DataLoadSaveService data) {
		if (data != null){
			coins = data.load(KEY_COINS);
			currentXP = data.load(KEY_XP);
			gems = data.load(KEY_GEMS);
			// Values below 1 are raised to 1, so a store returning 0 yields level 1.
			luck = (int) data.load(KEY_LUCK_LVL);
			if (luck < 1) luck = 1;
			enemyKillCounter = data.load(KEY_STATS_KILLCOUNTER);
			gameplayTimerInSecs = data.load(KEY_STATS_GAMEPLAYTIMER);
			manaLvl = (int) data.load(KEY_MANA_LVL);
			if (manaLvl < 1) manaLvl = 1;
			// Needs manaLvl already raised to at least 1; level 1 gives 15.
			this.specialMax = getMaxMana();
			manaRegenLvl = (int) data.load(KEY_MANA_REGEN_LVL);
			if (manaRegenLvl < 1) manaRegenLvl = 1;
			// Level 1 gives 0.6 mana per second.
			this.manaRegen = getManaRegenByLvl();
			powerLvl = (int) data.load(KEY_POWER_LVL);
			if (powerLvl < 1) powerLvl = 1;
			energyLvl = (int) data.load(KEY_ENERGY_LVL);
			if (energyLvl < 1) energyLvl = 1;
			hpLvl = (int) data.load(KEY_HP_LVL);
			if (hpLvl < 1) hpLvl = 1;
			armorLvl = (int) data.load(KEY_ARMOR_LVL);
			if (armorLvl < 1) armorLvl = 1;
			// setHP sets currentHp to the maximum, so each load starts at full health; current
			// health is not saved.
			this.setHP(hpLvl);
			armorPenetrationLvl = (int) data.load(KEY_ARMORPEN_LVL);
			if (armorPenetrationLvl < 1) armorPenetrationLvl = 1;
			agilityLvl = (int) data.load(KEY_AGILITY_LVL);
			if (agilityLvl < 1) agilityLvl = 1;
			overAllLvl = (int) data.load(KEY_CREATURE_LVL);
			if (overAllLvl < 1) overAllLvl = 1;
			skill1Lvl = (int) data.load(KEY_SPECIAL1_LVL);
			skill2Lvl = (int) data.load(KEY_SPECIAL2_LVL);
			skill3Lvl = (int) data.load(KEY_SPECIAL3_LVL);
			if (skill1Lvl < 1) skill1Lvl = 1;
			if (skill2Lvl < 1) skill2Lvl = 1;
			if (skill3Lvl < 1) skill3Lvl = 1;
			dead = false;
		}
	}

	@Override
	public void saveData(DataLoadSaveService data) {
		if (data != null){
			data.save(KEY_COINS, coins);
			data.save(KEY_XP, currentXP);
			data.save(KEY_GEMS, gems);
			data.save(KEY_LUCK_LVL, luck);
			data.save(KEY_STATS_KILLCOUNTER, enemyKillCounter);
			data.save(KEY_STATS_GAMEPLAYTIMER, gameplayTimerInSecs);
			data.save(KEY_POWER_LVL, powerLvl);
			data.save(KEY_ENERGY_LVL, energyLvl);
			data.save(KEY_HP_LVL, hpLvl);
			data.save(KEY_ARMOR_LVL, armorLvl);
			data.save(KEY_ARMORPEN_LVL, armorPenetrationLvl);
			data.save(KEY_AGILITY_LVL, agilityLvl);
			data.save(KEY_CREATURE_LVL, overAllLvl);
			data.save(KEY_MANA_LVL, manaLvl);
			data.save(KEY_MANA_REGEN_LVL, manaRegenLvl);
			data.save(KEY_SPECIAL1_LVL, skill1Lvl);
			data.save(KEY_SPECIAL2_LVL, skill2Lvl);
			data.save(KEY_SPECIAL3_LVL, skill3Lvl);
		}
	}
	
	private float getManaRegenByLvl(){
		return 0.5f+(0.1f*manaRegenLvl);
	}
	
	public int getMaxMana(){
		return 10+(manaLvl*5);
	}
	
	public int getCurrentMana(){
		return (int) currentMana;
	}

	public boolean doManaRegen(long msecs) {
		// The exact float compare holds because mana is set to exactly getMaxMana on reaching it.
		// Example: 0.6 per second over 500 msecs adds 0.3. Returns true whenever mana was below
		// the maximum.
		if (this.currentMana != this.getMaxMana()){
			this.currentMana += 
					(this.manaRegen*(this.getSwordBaseRegen() / 100.0f)) *
					(msecs/1000.0f);
			if (this.currentMana >= this.getMaxMana()){
				this.currentMana = getMaxMana();
			}
			if (mVisualizer != null){
				mVisualizer.onPlayerManaUpdate((int)this.currentMana, getMaxMana());
			}
			return true;
		} else return false;
	}

	/**
	 * These helpers work only on the stored values; a Player instance keeps its own copies, and
	 * its saveData writes those back.
	 */
	public static long getAmountOfCoins(DataLoadSaveService data) {
		return data.load(KEY_COINS);
	}
	
	public static void earnCoins(int coins, DataLoadSaveService data){
		data.save(KEY_COINS, data.load(KEY_COINS)+coins);
	}
	
	public static void spendMoney(DataLoadSaveService data, int cost){
		data.save(KEY_COINS, data.load(KEY_COINS)-cost);
	}

	public static long getAmountOfGems(DataLoadSaveService data) {
		return data.load(KEY_GEMS);
	}
	
	public static void earnGems(int gems, DataLoadSaveService data){
		data.save(KEY_GEMS, data.load(KEY_GEMS)+gems);
	}

	public static void spendGems(DataLoadSaveService data, int cost){
		data.save(KEY_GEMS, data.load(KEY_GEMS)-cost);
	}

	public int getLeftHealthAsPercentage() {
		// Example: 75 of 150 gives 50; the fraction is truncated.
		return (int)((100.0f*getCurrentHPPoints()) / getMaxHPPoints());
	}
	
	public void forceUpdateHealthInfo(){
		if (mVisualizer != null){
			mVisualizer.onPlayerHealthUpdate((int)getCurrentHPPoints(), (int)getMaxHPPoints());
		}
	}
	
	@Override
	protected void checkIfDead(Creature enemy) {
		forceUpdateHealthInfo();
		if (currentHp <= 0){
			currentHp = 0;
			dead = true;
			if (mVisualizer != null){
				mVisualizer.onPlayerDied();
			}
		}
	}

	public void forceUpdateManaInfo() {
		if (mVisualizer != null){
			mVisualizer.onPlayerManaUpdate(getCurrentMana(), getMaxMana());
		}
	}
	
	public int getSpecial1Cost(){
		// Level 1 costs 10; specials 2 and 3 cost 8 at level 1 and rise by 3 per level.
		return 5+(skill1Lvl*5);
	}
	
	public int getSpecial2Cost(){
		return 5+(skill2Lvl*3);
	}
	
	public int getSpecial3Cost(){
		return 5+(skill3Lvl*3);
	}
	
	/**
	 * Compares against fractional mana, so 9.9 cannot pay 10; it does not notify the visualizer,
	 * which forceUpdateManaInfo does.
	 */
	public boolean useMana(int specCost){
		if (currentMana >= specCost){
			currentMana -= specCost;
			return true;
		} else return false;
	}
	
	public int getDisableTime(){
		// Level 1 gives 2500, and each level adds 500.
		return 2000+(skill3Lvl*500);
	}
	
	public void setSwordID(int wornSword){
		mSwordID = wornSword;
	}
	
	public int getSwordID(){
		return mSwordID;
	}
	
	/**
	 * A percentage; 100 leaves energy damage and, in getSwordBaseRegen, mana regen unscaled.
	 */
	public int getSwordBaseDmg(){
		return 100;
	}
	
	public int getSwordBaseRegen(){
		return 100;
	}
	
	/**
	 * UI callback sink; each call site checks it for null first.
	 */
	public static interface PlayerActionsVisualizer {
		public void onPlayerDied();
		public void onPlayerGainCoins(long amount);
		public void onPlayerGainGems(long amount);
		public void onPlayerHealthUpdate(int healthCurrent, int maxHealth);
		public void onPlayerManaUpdate(int manaCurrent, int maxMana);
	}

	public int getSpecial1Lvl() {
		return skill1Lvl;
	}
	
	public int getSpecial2Lvl() {
		return skill2Lvl;
	}

}
