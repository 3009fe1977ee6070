/*
 * Keeps the app's per-user state in one private SharedPreferences file and exposes it as game and
 * editor settings: first-run and once-a-day flags, campaign progress, record time and score,
 * XP-to-level and rank maths, skill upgrade prices, and flags for posts already seen. Every read
 * and write goes through the file named by PhotoEditorApplication's class string, so all methods
 * share the same keys. A remote config (WebData) is stored there as Gson JSON by
 * checkAndUpdateWebConfigIfNeeded and parsed again on each later read. Addon, sword, post and
 * app-icon URLs from that config are mapped to files under the app's "addons" folder.
 */
package com.vs.pm.engine.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.vs.pm.engine.base.net.OtherApps;
import com.vs.pm.engine.base.net.Posts;
import com.vs.pm.engine.base.net.Settings;
import com.vs.pm.engine.base.net.WebAddon;
import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.base.net.WebSword;
import com.vs.pm.engine.dialogs.DialogData;
import com.vs.pm.engine.game.creatures.Creature;
import com.vs.pm.engine.game.creatures.DataLoadSaveService;
import com.vs.pm.engine.game.creatures.Player;
import com.vs.pm.engine.photoeditor.advanced.addons.Addon;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class AccountController implements DataLoadSaveService {

	/**
	 * Reads the per-mission value written by updateCampaignMissionProgress under the key
	 * "KEY_CMP_M" + campaign + "_" + position, so campaign 2, mission 5 reads "KEY_CMP_M2_5"; the
	 * stored long is narrowed to int.
	 */
	public int getCampaignMissionProgress(int campaign, int position) {
		return (int) load(KEY_CAMP_MISSION +  campaign+ "_" + position);
	}
	
    public enum RANK {
    	
    	RANK1,
    	RANK2,
    	RANK3,
    	RANK4,
    	RANK5,
    	RANK6,
    	RANK7;
    	
    	/**
    	 * Each rank covers two levels, starting at level 3: levels up to 2 give RANK1, 3–4 give
    	 * RANK2, 5–6 give RANK3, and 13 or more give RANK7.
    	 */
    	public static RANK getByLvl(int lvl) {
    		if (lvl<3) return RANK1;
    		else if (lvl<5) return RANK2;
    		else if (lvl<7) return RANK3;
    		else if (lvl<9) return RANK4;
    		else if (lvl<11) return RANK5;
    		else if (lvl<13) return RANK6;
    		else return RANK7;
    	}
    	
    	public int toResource() {
    		switch(this) {
    			// The default label shares RANK1's string, so every path returns a resource id.
    			default:
    			case RANK1: return R.string.ui_rank1;
    			case RANK2: return R.string.ui_rank2;
    			case RANK3: return R.string.ui_rank3;
    			case RANK4: return R.string.ui_rank4;
    			case RANK5: return R.string.ui_rank5;
    			case RANK6: return R.string.ui_rank6;
    			case RANK7: return R.string.ui_rank7;
    		}
    	}
    	
    }

    public enum UPGRADEABLE_SKILLS {
        POWER,
        ENERGY,
        HP,
        ARMOR,
        ARMORPEN,
        AGILITY,
        LUCK,
        MANA,
        SKILL1,
        SKILL2,
        SKILL3,
        MANAREGEN;

        /**
         * Only the base price differs between skills; the growth per level is done in upgradeCost,
         * and the result also depends on isUpdatedForCoins.
         */
        public long getUpgradeCost(int currLvl) {
            switch (this) {
                default:
                case POWER:
                    return upgradeCost(50, currLvl);
                case ENERGY:
                    return upgradeCost(100, currLvl);
                case HP:
                    return upgradeCost(50, currLvl);
                case ARMOR:
                    return upgradeCost(100, currLvl);
                case ARMORPEN:
                    return upgradeCost(100, currLvl);
                case AGILITY:
                    return upgradeCost(100, currLvl);
                case LUCK:
                    return upgradeCost(10, currLvl);
                case MANA:
                    return upgradeCost(100, currLvl);
                case SKILL1:
                    return upgradeCost(10, currLvl);
                case SKILL2:
                    return upgradeCost(10, currLvl);
                case SKILL3:
                    return upgradeCost(10, currLvl);
                case MANAREGEN:
                    return upgradeCost(10, currLvl);
            }
        }
        
        /**
         * Skills not switched to coin pricing use a flat scale of 25 per level above 1, with a
         * minimum of 10: currLvl 1 gives 10 and currLvl 3 gives 50. baseCost is not used on that
         * path.
         */
        private long upgradeCost(int baseCost, int currLvl) {
        	if (!isUpdatedForCoins()) {
                int out = 0;
                for (int i=1; i<currLvl; i++) out += 25;
                return out == 0 ? 10 : out;
        	}
        	
        	// Levels 1–4 double the price, 5–9 multiply it by 1.5 and 10 on multiply it by 1.2,
        	// and the float is truncated at the end. Base 50 at currLvl 3 gives 50×2×2 = 200; at
        	// currLvl 6 it gives 50×16×1.5 = 1200.
        	float out = baseCost;
        	for (int i=1; i<currLvl; i++) {
        		if (i<5) {
        			out *= 2.0f;
        		}
        		else if (i<10) {
        			out *= 1.5f;
        		}
        		else {
        			out *= 1.2f;
        		}
        	}
        	return (long) out;
        }

        /**
         * Returns the preferences key that holds this skill's level; POWER, LUCK, MANA, MANAREGEN
         * and the three SKILL entries use Player constants, and the rest use Creature constants.
         */
        public String getSharedPrefsName() {
            switch (this) {
                default:
                case POWER:
                    return Player.KEY_POWER_LVL;
                case ENERGY:
                    return Creature.KEY_ENERGY_LVL;
                case HP:
                    return Creature.KEY_HP_LVL;
                case ARMOR:
                    return Creature.KEY_ARMOR_LVL;
                case ARMORPEN:
                    return Creature.KEY_ARMORPEN_LVL;
                case AGILITY:
                    return Creature.KEY_AGILITY_LVL;
                case LUCK:
                    return Player.KEY_LUCK_LVL;
                case MANA:
                    return Player.KEY_MANA_LVL;
                case SKILL1:
                    return Player.KEY_SPECIAL1_LVL;
                case SKILL2:
                    return Player.KEY_SPECIAL2_LVL;
                case SKILL3:
                    return Player.KEY_SPECIAL3_LVL;
                case MANAREGEN:
                    return Player.KEY_MANA_REGEN_LVL;
            }
        }

        public int getInformationResource() {
            switch (this) {
                case POWER:
                    return R.string.infodialog_power;
                case ENERGY:
                    return R.string.infodialog_energy;
                case HP:
                    return R.string.infodialog_hp;
                case ARMOR:
                    return R.string.infodialog_armor;
                case ARMORPEN:
                    return R.string.infodialog_armorpen;
                case AGILITY:
                    return R.string.infodialog_agility;
                case LUCK:
                    return R.string.infodialog_luck;
                case MANA:
                    return R.string.infodialog_mana;
                case SKILL1:
                    return R.string.infodialog_skill1;
                case SKILL2:
                    return R.string.infodialog_skill2;
                case MANAREGEN:
                    return R.string.infodialog_manaregen;
                // Here the default branch shares SKILL3's text, unlike the other switches, which
                // fall back to POWER.
                default:
                case SKILL3:
                    return R.string.infodialog_skill3;
            }
        }


        public int getUIUpgradeName() {
            switch (this) {
                default:
                case POWER:
                    return R.string.ui_stats_name_power;
                case ENERGY:
                    return R.string.ui_stats_name_energy;
                case HP:
                    return R.string.ui_stats_name_hp;
                case ARMOR:
                    return R.string.ui_stats_name_armor;
                case ARMORPEN:
                    return R.string.ui_stats_name_armorpen;
                case AGILITY:
                    return R.string.ui_stats_name_agility;
                case LUCK:
                    return R.string.ui_stats_name_luck;
                case MANA:
                    return R.string.ui_stats_name_mana;
                case SKILL1:
                    return R.string.ui_stats_name_skill1;
                case SKILL2:
                    return R.string.ui_stats_name_skill2;
                case SKILL3:
                    return R.string.ui_stats_name_skill3;
                case MANAREGEN:
                    return R.string.ui_stats_name_manaregen;
            }
        }
        
        /**
         * POWER, ENERGY, HP, ARMORPEN and AGILITY return true and get exponential coin pricing;
         * the seven skills listed below return false and get the flat 25-per-level scale.
         */
        public boolean isUpdatedForCoins() {
        	switch(this) {
        		default:
        			return true;
        			
        		case LUCK:
        		case SKILL1:
        		case SKILL2:
        		case SKILL3:
        		case ARMOR:
        		case MANAREGEN:
        		case MANA:
        			return false;
        	}
        }

        public int getMaxLvl() {
            return 40;
        }
    }

    /**
     * Preference keys. Several are prefixes with a suffix added at the call site; KEY_CAMP_P and
     * KEY_CAMP_MISSION differ by the "M", which keeps a campaign's unlock counter apart from its
     * per-mission values.
     */
    private static final String KEY_FIRST = "KFST";
    private static final String KEY_LAST_V = "K_LATESTV";
    private static final String KEY_LAST_DAY = "K_LATESTD";
    private static final String KEY_LAST_DAYC = "K_LATESTDC";
    private static final String KEY_RECORD_TIME = "K_RECTIME";
    private static final String KEY_RECORD_SCORE = "K_RECSCORE";
    private static final String KEY_SWORD = "KEY_ADDONS_ON";
    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_POSTS_ = "KEY_POSTS_";
    private static final String KEY_HELP = "KEY_HELP";
    private static final String KEY_CAMP_MISSION = "KEY_CMP_M";
    private static final String KEY_CAMP_P = "KEY_CMP_";
    private static final String KEY_TUT = "KEY_SHOW_TUT2";

    /**
     * Source of the SharedPreferences used by every read and write here; it is set once by the
     * constructor.
     */
    private PhotoEditorApplication mApp = null;

    public AccountController(PhotoEditorApplication lightSaberApplication) {
        mApp = lightSaberApplication;
    }

    /**
     * A one-time flag: the first call sees the default 0, stores 1 and returns true, and every
     * later call returns false.
     */
    public boolean checkFirstRun() {
        if (load(KEY_FIRST) == 0) {
            save(KEY_FIRST, 1);
            return true;
        }
        return false;
    }

    /**
     * Compares the stored versionCode with the installed package's versionCode and stores the new
     * one when they differ. If the package lookup throws, nothing is saved and false is returned.
     */
    public boolean checkFirstRunThisVersion() {
        try {
            long last = load(KEY_LAST_V);
            int curr = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionCode;
            if (last != curr) {
                save(KEY_LAST_V, curr);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns true on the very first call, or when the current year, month or day-of-month is
     * greater than the stored one, checked in that order; it then stores the current time. Stored
     * 15 March, now 16 March: month is equal, day is greater, so true.
     */
    public boolean checkFirstRunThisDay() {
    	 long last = load(KEY_LAST_DAY);
         boolean write = false;
         
         if (last == 0) write = true;
         else {
        	 Date lastDate = new Date(last);
        	 Date now = new Date();
        	 if (now.getYear() > lastDate.getYear()) { // next year
        		 write = true;
        	 }
        	 else {
        		 if (now.getMonth() > lastDate.getMonth()) write = true;
        		 else {
        			 if (now.getDate() > lastDate.getDate()) write = true;
        		 }
        	 }
         }
         
         if (write) {
        	 save(KEY_LAST_DAY, new Date().getTime());
        	 return true;
         }
         else return false;
    }

    /**
     * Same rule as checkFirstRunThisDay, but uses its own key, so the two daily flags trip
     * independently of each other.
     */
    public boolean checkFirstRunThisDayC() {
   	 long last = load(KEY_LAST_DAYC);
        boolean write = false;
        
        if (last == 0) write = true;
        else {
       	 Date lastDate = new Date(last);
       	 Date now = new Date();
       	 if (now.getYear() > lastDate.getYear()) { // next year
       		 write = true;
       	 }
       	 else {
       		 if (now.getMonth() > lastDate.getMonth()) write = true;
       		 else {
       			 if (now.getDate() > lastDate.getDate()) write = true;
       		 }
       	 }
        }
        
        if (write) {
       	 save(KEY_LAST_DAYC, new Date().getTime());
       	 return true;
        }
        else return false;
   }
     

    /**
     * Reads the counter that unlockCampaignNextMission increments; a campaign that was never
     * unlocked reads 0.
     */
    public long getCampaignMissionProgress(int campaign) {
        return load(KEY_CAMP_P + campaign);
    }

    public boolean updateCampaignMissionProgress(int campaign, int position, int progress) {
        return save(KEY_CAMP_MISSION + campaign + "_" + position, progress);
    }

    /**
     * Read-increment-write with no upper bound: each call raises "KEY_CMP_" + campaign by one.
     */
    public boolean unlockCampaignNextMission(int campaign) {
        long val = load(KEY_CAMP_P + campaign);
        val++;
        return save(KEY_CAMP_P + campaign, val);
    }


    /**
     * Missing keys read as 0. getLong throws when the key was stored as an int (for example by
     * saveI), so the int read covers those keys. If both reads fail, 0 is returned.
     */
    public long load(String what) {
        long value = 0;
        final SharedPreferences prefs = mApp.getSharedPreferences(
                PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        try {
            value = prefs.getLong(what, 0);
        } catch (Exception e) {
            // fall back to values stored as int
            try {
                value = prefs.getInt(what, 0);
            } catch (Exception e1) {
            }
        }
        return value;
    }

    /**
     * Used only for the post-seen markers written by saveI; a key stored as a long would make
     * getInt throw here.
     */
    private int loadI(String what) {
        int value = 0;
        final SharedPreferences prefs = mApp.getSharedPreferences(
                PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        value = prefs.getInt(what, 0);
        return value;
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded, which callers pass on
     * as their result.
     */
    public boolean save(String what, long v) {
        final SharedPreferences prefs = mApp.getSharedPreferences(
                PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        return prefs.edit().putLong(what, v).commit();
    }

    private boolean saveI(String what, int v) {
        final SharedPreferences prefs = mApp.getSharedPreferences(
                PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        return prefs.edit().putInt(what, v).commit();
    }
    
    public boolean getSwordBoughtStatus(Object tmp) {
    	
    	
    	return true;
    }

    public int getWornSword() {
        return 0;
    }

    public void unlockSword(int id) {
        
     }

    public void setWornSword(int id) {
      
    }

    /**
     * Returns skilllvl + 1 for non-negative input (level 3 gives 4) and 1 for negative input,
     * because the loop then does not run.
     */
    public static int getXPforSkillLvl(int skilllvl) {
        int reply = 1;
        for (int i = 0; i < skilllvl; i++) reply++;
        return reply;
    }

    /**
     * Creates a Player backed by this controller, so the Player's own loads and saves go through
     * the same preferences.
     */
    public Player createPlayerData() {
        Player out = new Player(this);
        out.setSwordID(getWornSword());
        return out;
    }

    public long getRecordGameplayTime() {
        return load(KEY_RECORD_TIME);
    }

    public long getRecordGameplayScore() {
        return load(KEY_RECORD_SCORE);
    }

    /**
     * Saves only a strictly greater value; an equal time neither updates nor counts as a new
     * record.
     */
    public boolean checkAndUpdateGameplayTimer(long nTime) {
        if (nTime > load(KEY_RECORD_TIME)) {
            save(KEY_RECORD_TIME, nTime);
            return true;
        }
        return false;
    }

    public boolean checkAndUpdateGameplayScore(long nScore) {
        if (nScore > load(KEY_RECORD_SCORE)) {
            save(KEY_RECORD_SCORE, nScore);
            return true;
        }
        return false;
    }

    public long getUpgradeCost(UPGRADEABLE_SKILLS skill, int currLvl) {
        return skill.getUpgradeCost(currLvl);
    }

    public String getSkillNameForPrefs(UPGRADEABLE_SKILLS skill) {
        return skill.getSharedPrefsName();
    }

    public int getSkillName(UPGRADEABLE_SKILLS skill) {
        return skill.getUIUpgradeName();
    }

    /*
     * EXP ALGORITHM. EDIT TO CHANGE EXP GAIN REQ PER LEVEL
     */
    public int getLvlByXP(long xp) {
        // Thresholds start at 10 and grow by 1.5× with truncation (10, 15, 22, 33, 49…), and a
        // level is gained each time xp reaches a threshold. xp 0–9 gives level 1, 10–14 gives 2
        // and 15–21 gives 3.
        int lvl = 1;

        long thisLvlMaxXP = 10;

        while (thisLvlMaxXP - 1 < xp) {
            lvl++;
            thisLvlMaxXP = (long) (thisLvlMaxXP * 1.5f);
        }
        return lvl;
    }

    public RANK getRankByLvl(int lvl) {
        return RANK.getByLvl(lvl);
    }

    /**
     * Returns the threshold that getLvlByXP compares against after reaching targetLvl, i.e. the
     * first XP of the next level: 1 gives 10, 2 gives 15 and 3 gives 22. Targets of 1 or below all
     * give 10.
     */
    public long getLvlMaxXP(int targetLvl) {
        long thisLvlMaxXP = 10;
        int lvl = 1;
        while (targetLvl > lvl) {
            lvl++;
            thisLvlMaxXP = (long) (thisLvlMaxXP * 1.5f);
        }
        return thisLvlMaxXP;
    }

    public int getLvlBonusForPlayerSword() {
        return 1;
    }

    /**
     * Per-name variant of checkFirstRun: each string gets its own key "KFST" + string, so
     * different names trip independently.
     */
    public boolean checkFirstRun(String string) {
        if (load(KEY_FIRST + string) == 0) {
            save(KEY_FIRST + string, 1);
            return true;
        }
        return false;
    }

    /**
     * True while the key is absent or 0.
     */
    public boolean getShowHelpStatus() {
        return load(KEY_HELP) == 0;
    }

    public void setHelpStatus(boolean shown) {
        // Stores 0 when shown is true, which getShowHelpStatus reads back as true; false stores 1.
        save(KEY_HELP, shown ? 0 : 1);
    }

    /**
     * Serialises the config with Gson and writes it only when the stored JSON is missing or
     * differs, ignoring case.
     */
    public void checkAndUpdateWebConfigIfNeeded(final WebData data) {
        final SharedPreferences prefs = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        String out = null;
        try {
            out = prefs.getString(KEY_DATA, null);
        } catch (Exception e) {
        }
        String strData = new Gson().toJson(data);

        if ((out == null) || (out.compareToIgnoreCase(strData) != 0))
            prefs.edit().putString(KEY_DATA, strData).commit();
    }

    /**
     * Parses the stored JSON on each call, so every caller gets a new object and changes to it are
     * not persisted. Returns null until a config has been saved.
     */
    public WebData getWebConfig() {
        final SharedPreferences prefs = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        String out = null;
        try {
            out = prefs.getString(KEY_DATA, null);
        } catch (Exception e) {
        }
        if (out != null)
            return new Gson().fromJson(out, WebData.class);
        return null;
    }

    /**
     * 10 is the marker for a seen post. The first call for a key stores it and returns true, and
     * every later call returns false.
     */
    public boolean checkIfPostWasSeenAndMarkIfNeeded(String key) {
        int output = loadI(KEY_POSTS_ + key);
        if (output == 10)
            return false;
        else {
            saveI(KEY_POSTS_ + key, 10);
            return true;
        }
    }

    public boolean checkIfPostWasSeen(String key) {
        int output = loadI(KEY_POSTS_ + key);
        return output == 10;
    }

    public boolean checkImageFileLicensing(String path) {
        return true;
    }

    /**
     * Lists the built-in Addon values first (category 0), then remote addons whose file already
     * exists locally. A remote entry's id is 1000 plus its index in the config list, not its
     * position in the output, so getAddonNameByID and getAddonSpriteLink can map it back by
     * subtracting 1000.
     */
    public Vector<DialogData> getVisualAddons() {
        Vector<DialogData> output = new Vector<DialogData>();
        
        for (Addon addon : Addon.values()) {
        	DialogData dialog = new DialogData();
        	dialog.id = addon.toID();
        	dialog.name = addon.toString();
        	dialog.owned = addon.isOwned(this);
        	dialog.price = addon.getPrice();
        	dialog.resourceID = addon.toSmallSprite();
        	dialog.local = true;

        	dialog.catId = 0;
        	dialog.catName = "Default category";
        	
        	output.add(dialog);
        }

        if (getWebConfig() == null) return output;
        if (getWebConfig().getAddons() == null) return output;

        List<WebAddon> addons = getWebConfig().getAddons();
        for (int i = 0; i < addons.size(); i++) {
            // Remote addons that are not downloaded yet are left out;
            // getListOfFilesNeededToBeDownload lists their URLs instead.
            if (checkIfFileExistsForAddons(addons.get(i).getUrl())) {
            	DialogData dialog = new DialogData();
            	dialog.local = false;
            	dialog.id = 1000 + i;
            	dialog.name = addons.get(i).getKey();
            	dialog.fileLink = getFilePathForUrl(addons.get(i).getUrl());
            	dialog.owned = getAddonBoughtStatus(dialog.fileLink);
            	dialog.price = addons.get(i).getPriceAsInt();
            	dialog.catId = addons.get(i).getCategoryID();
            	dialog.catName = addons.get(i).getCategoryName();
            	output.add(dialog);
            }
        }
        return output;
    }

    public Vector<DialogData> getVisualAddonsSwords(PhotoEditorApplication app) {
        Vector<DialogData> output = new Vector<DialogData>();
        
        return output;
    }

    public Addon getAddonByID(int id) {
        return Addon.getByID(id);
    }
    
    public int getAddonSmallByID(int id) {
    	Addon addon = getAddonByID(id);
    	if (addon == null) return 0;
    	else return addon.toSmallSprite();
    }
    
    public String getAddonNameByID(int id) {
    	// Ids of 1000 or more refer to the remote addon list (1003 is index 3); an index past the
    	// list's end, or a missing config, gives "Unknown".
    	if (id >= 1000) {
    		// get by online
    		  if (getWebConfig() == null) return "Unknown";
    	        if (getWebConfig().getAddons() == null) return "Unknown";

    	        List<WebAddon> addons = getWebConfig().getAddons();
    	        if (addons.size() > id - 1000)
    	        	return addons.get(id - 1000).getKey();
    	        else
    	        	return "Unknown";
    	}
    	
    	Addon addon = getAddonByID(id);
    	if (addon == null) return "Unknown";
    	else return addon.toString();
    }
    
    public void unlockAddon(int id) {
    }
    
    public boolean getAddonBoughtStatus(int id) {
    	return true;
    }
    
    /**
     * Try to unlock the item for the player, by checking coins and proper unlock item
     * @param id
     * @param swordMode - true if item is sword, false if addon as paramater id, this is because it can be int for
     * addon/object and for weapon
     * @return true if unlock was successfull
     */
    public boolean unlockItem(int id, boolean swordMode, int price) {
    	// The coin check comes before spending, so a price above the balance changes nothing and
    	// returns false; the unlock happens only after spendMoney.
    	if (Player.getAmountOfCoins(this) < price) return false;
    	
    	Player.spendMoney(this, price);
    	
    	if (swordMode)
    		unlockSword(id);
    	else
    		unlockAddon(id);
    	
    	return true;	
    }
    
    public Vector<String> getListOfFilesNeededToBeDownload() {
    	// Expects a config to have been saved already, because cfg is dereferenced straight away;
    	// a config without an addon list returns null instead of an empty list.
    	WebData cfg = getWebConfig();
    	if (cfg.getAddons() == null) return null;
    	
    	Vector<String> output = new Vector<String>();
    	
    	// Addon files, post images and app icons are listed only when their local file is missing.
    	for (int i=0; i<cfg.getAddons().size(); i++) {
    		if (cfg.getAddons().get(i).getUrl() != null)
    			if (!checkIfFileExistsForAddons(cfg.getAddons().get(i).getUrl())) {
    				output.add(cfg.getAddons().get(i).getUrl());
    			}
    	}
    	if (cfg.getPosts() != null)
    	for (int i=0; i<cfg.getPosts().size(); i++) {
    		if (cfg.getPosts().get(i) != null)
    			if (cfg.getPosts().get(i).getImg() != null)
    				if (!checkIfFileExistsForAddons(cfg.getPosts().get(i).getImg())) {
    					output.add(cfg.getPosts().get(i).getImg());
    				}
    	}
    	if (cfg.getOtherApps() != null)
    	for (int i=0; i<cfg.getOtherApps().size(); i++) {
    		if (cfg.getOtherApps().get(i) != null)
    			if (cfg.getOtherApps().get(i).getIconUrl() != null)    		
    				if (!checkIfFileExistsForAddons(cfg.getOtherApps().get(i).getIconUrl())) {
    					output.add(cfg.getOtherApps().get(i).getIconUrl());
    				}
    	}
    	
    	// Sword image and sound URLs are added whether or not the file already exists.
    	if (cfg.getSwords() != null)
    	for (int i=0; i<cfg.getSwords().size(); i++) {
    		if (cfg.getSwords().get(i) != null) {
    			if (cfg.getSwords().get(i).getUrl() != null)
    				output.add(cfg.getSwords().get(i).getUrl());
    			if (cfg.getSwords().get(i).getSoundUrl1() != null)
    				output.add(cfg.getSwords().get(i).getSoundUrl1());
    			if (cfg.getSwords().get(i).getSoundUrl2() != null)
    				output.add(cfg.getSwords().get(i).getSoundUrl2());    			       				
    		}
    	}
    	
    	return output;
    }
    
    private boolean checkIfFileExistsForAddons(String originalFilename) {
    	File file = new File(getFilePathForUrl(originalFilename));
    	return file.exists();
    }
    
    /**
     * Maps a URL to the app files directory + "/addons/" + the text after its last '/', so
     * ".../img/pic.png" becomes "<filesDir>/addons/pic.png". It creates the folder as a side
     * effect, and returns "" for null or strings shorter than 3 characters.
     */
    public String getFilePathForUrl(String original) {
    	if (original == null) return "";
    	if (original.length() < 3) return "";
    	
    	
    	File cacheFiles = PhotoEditorApplication.staticResCtx.getFilesDir();
    	String filenamePadding = cacheFiles.getAbsolutePath();
    	// Adds a trailing '/' only when the absolute path lacks one, so the folder name is never
    	// joined without a separator.
    	if (filenamePadding.toCharArray()[filenamePadding.length()-1] != '/') filenamePadding += "/";
    	filenamePadding += "addons/";
    	
    	File dirMaker = new File(filenamePadding);
    	dirMaker.mkdirs();
    	
    	String fileName = original.substring(original.lastIndexOf('/') + 1, original.length());
    	
    	return filenamePadding + fileName;
    }
    
    public int getAddonSprite(int id) {
    	return getAddonByID(id).toSprite();
    }
    
    /**
     * Takes a remote id of 1000 or more and returns the local file path of config addon id − 1000,
     * or null when there is no config, no addon list, or the index is past the list's end.
     */
    public String getAddonSpriteLink(int id) {
        if (getWebConfig() == null) return null;
        if (getWebConfig().getAddons() == null) return null;

        List<WebAddon> addons = getWebConfig().getAddons();
    	if (addons.size() > id - 1000) {
    		return getFilePathForUrl(addons.get(id - 1000).getUrl());
    	}
    	return null;
    }
    
    /**
     * 
     * @param fileLink
     * @return boolean true if item as unlocked, false if item has to be bought.
     */
    public boolean getAddonBoughtStatus(String fileLink) {
    	return true;
    }

    /**
     * Reads the stored config directly and returns the value of the first setting keyed
     * "showRateUs" (case-insensitive), or null when there is no config or no such setting.
     */
    public String getRateUsString() {
    	 final SharedPreferences prefs = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
         String out = null;
         try {
             out = prefs.getString(KEY_DATA, null);
         } catch (Exception e) {
         }
         if (out == null) return null;
         
         WebData tmp = new Gson().fromJson(out, WebData.class);
         if (tmp.getSettings() != null) {
        	 for (int i=0; i<tmp.getSettings().size(); i++) {
        		 if (tmp.getSettings().get(i).getKey().equalsIgnoreCase("showRateUs")) {
        			 return tmp.getSettings().get(i).getVal();
        		 }
        	 }
         }
    	return null;
    }
    
    /**
     * Returns the config's other-apps list as parsed, which may be null both when no config is
     * stored and when the config has no such list.
     */
    public List<OtherApps> getShareLinks() {
    	List<OtherApps> list = null;
    	final SharedPreferences prefs = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        String out = null;
        try {
            out = prefs.getString(KEY_DATA, null);
        } catch (Exception e) {
        }
        if (out != null) {
        	WebData tmp = new Gson().fromJson(out, WebData.class);
        	list = tmp.getOtherApps();
        }
    	return list;
    }
    
    /**
     * Defaults to true, so the tutorial shows until flagTutorialAsShown stores false.
     */
    public boolean shouldTutorialBeShown() {
    	return mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE).getBoolean(KEY_TUT, true);
    }
    
    public boolean flagTutorialAsShown() {
    	final SharedPreferences prefs = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
        return prefs.edit().putBoolean(KEY_TUT, false).commit();
    }
    
    /**
     * True only when a setting with the key checked here has the value "yes", ignoring case; no
     * config, no settings or any other value gives false.
     */
    public boolean useVungle() {
    	WebData tmp = getWebConfig();
    	if (tmp != null) {
    		List<Settings> sett = tmp.getSettings();
    		if (sett != null) {
    			for (int i=0; i<sett.size(); i++) {
    				if (sett.get(i).getKey().equalsIgnoreCase("useVungle")) {
    					if (sett.get(i).getVal().equalsIgnoreCase("yes"))
    						return true;
    				}
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Ads stay on by default; they are turned off only when a "hideAds" setting has the value
     * "yes", ignoring case.
     */
    public boolean showAds() {
    	WebData tmp = getWebConfig();
    	if (tmp != null) {
    		List<Settings> sett = tmp.getSettings();
    		if (sett != null) {
    			for (int i=0; i<sett.size(); i++) {
    				if (sett.get(i).getKey().equalsIgnoreCase("hideAds")) {
    					if (sett.get(i).getVal().equalsIgnoreCase("yes"))
    						return false;
    				}
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Replaces each sword's image and sound URLs in place with local file paths from
     * getFilePathForUrl; null URLs become "". The list is freshly parsed, so the stored config
     * keeps the remote URLs.
     */
    public List<WebSword> getLiveSwords() {
    	List<WebSword> swords = null;
    	WebData tmp = getWebConfig();
    	if (tmp == null) swords = new ArrayList<WebSword>();
    	else {
    		swords = tmp.getSwords();
    		if (swords == null) swords = new ArrayList<WebSword>();
    		for (int i=0; i<swords.size(); i++) {
    			WebSword s = swords.get(i);
    			swords.get(i).setUrl(getFilePathForUrl(s.getUrl()));
    			swords.get(i).setSoundUrl1(getFilePathForUrl(s.getSoundUrl1()));
    			swords.get(i).setSoundUrl2(getFilePathForUrl(s.getSoundUrl2()));
    		}
    	}
    	
    	
    	return swords;
    }
    
    public Vector<DialogData> getLiveSwordsAsDialogData() {
    	Vector<DialogData> output = null;
    	WebData tmpW = getWebConfig();
    	output = new Vector<DialogData>();
    	
    	if (tmpW == null) return output;
    	List<WebSword> swords = tmpW.getSwords();
    	if (swords == null) return output;
    	
    	
    	for (int i=0; i<swords.size(); i++) {
    		swords.get(i).setUrl(getFilePathForUrl(swords.get(i).getUrl()));
			swords.get(i).setSoundUrl1(getFilePathForUrl(swords.get(i).getSoundUrl1()));
			swords.get(i).setSoundUrl2(getFilePathForUrl(swords.get(i).getSoundUrl2()));
			DialogData tmp = new DialogData();
			
			// Marks these entries with category −2 and uses the list index as id, so they stay
			// apart from addon entries (category 0 or remote ids from 1000).
			tmp.catId = -2;
			tmp.local = true;
			tmp.name = swords.get(i).getKey();
			tmp.fileLink = swords.get(i).getUrl();
			tmp.id = i;
			output.add(tmp);
    	}
    	
    	return output;
    }
    
    public boolean checkSound() {
    	// Sound counts as on unless the side panel stored it as off.
    	return mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE).getBoolean(SidePanelContentController.KEY_SOUNDON, true);
    }
    
}
