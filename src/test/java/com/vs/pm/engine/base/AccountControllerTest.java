/*
 * Robolectric tests of AccountController. Most tests store a web config first, either the config
 * file of stubs/server through storeServerConfig or a small JSON snippet through store. Each test
 * then asserts what the controller derives: download lists, file paths, settings flags, addon
 * lists, seen posts, levels and ranks, upgrade costs, records, first-run checks, campaign progress
 * and paid unlocks.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.account;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vs.pm.engine.TestSupport;
import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.dialogs.DialogData;
import com.vs.pm.engine.game.creatures.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

    private static void store(String json) {
        // Gson leaves every list that the snippet omits as null. The tests below expect each
        // stored snippet to replace the settings stored before it.
        account().checkAndUpdateWebConfigIfNeeded(new Gson().fromJson(json, WebData.class));
    }

    @Test
    public void filesToDownloadSkipWhatIsOnDiskButAlwaysListSwordFiles() throws Exception {
        storeServerConfig(false);
        // With no files on disk, all 10 files named by the server config are listed. After the
        // copy, 6 are still listed, starting with the first sword image, so sword files stay in
        // the list even when they are present.
        assertEquals(10, account().getListOfFilesNeededToBeDownload().size());

        storeServerConfig(true);
        Vector<String> files = account().getListOfFilesNeededToBeDownload();
        assertEquals(6, files.size());
        assertTrue(files.get(0).endsWith("/sword1.png"));

        store("{\"swords\": []}");
        // An empty sword list with no other lists is expected to give null rather than an empty
        // vector.
        assertNull(account().getListOfFilesNeededToBeDownload());
    }

    @Test
    public void filePathIsTheLastSegmentUnderAddons() {
        String path = account().getFilePathForUrl("http://host/a/b/c.png");
        // Only the part after the last slash is kept, placed under the addons folder of the files
        // directory, so a URL ending in /a/b/c.png maps to addons/c.png. A string with no slash,
        // or null, gives an empty path.
        assertEquals(new File(TestSupport.app().getFilesDir(), "addons/c.png").getPath(), path);
        assertEquals("", account().getFilePathForUrl("ab"));
        assertEquals("", account().getFilePathForUrl(null));
    }

    @Test
    public void settingsDecideAdsVideoAdsAndTheRateUrl() {
        // With no settings stored, ads are shown, video ads are off and there is no rate URL.
        assertTrue(account().showAds());
        assertFalse(account().useVungle());
        assertNull(account().getRateUsString());

        // Keys are expected to match in any case and yes in any case to count. Of two showRateUs
        // entries, the first one wins.
        store("{\"settings\": [{\"key\": \"HIDEADS\", \"val\": \"Yes\"}, {\"key\": \"useVungle\", \"val\": \"yes\"},"
                + " {\"key\": \"showRateUs\", \"val\": \"http://rate\"}, {\"key\": \"showRateUs\", \"val\": \"http://second\"}]}");
        assertFalse(account().showAds());
        assertTrue(account().useVungle());
        assertEquals("http://rate", account().getRateUsString());

        store("{\"settings\": [{\"key\": \"hideAds\", \"val\": \"no\"}, {\"key\": \"useVungle\", \"val\": \"no\"}]}");
        assertTrue(account().showAds());
        assertFalse(account().useVungle());
    }

    @Test
    public void visualAddonsListLocalOnesFirstAndRemoteOnesOnlyWithTheirFile() throws Exception {
        storeServerConfig(false);
        Vector<DialogData> addons = account().getVisualAddons();
        // Before any remote file exists, only the local addon with id 10 is listed.
        assertEquals(1, addons.size());
        assertEquals(10, addons.get(0).id);

        storeServerConfig(true);
        // With one remote image deleted, only the remote addon whose file is on disk is listed,
        // after the local one. Its name and category come from the config.
        new File(account().getFilePathForUrl("http://127.0.0.1:8765/hat1.png")).delete();
        addons = account().getVisualAddons();
        assertEquals(2, addons.size());
        assertEquals(1001, addons.get(1).id);
        assertEquals("Red tie", account().getAddonNameByID(1001));
        assertEquals(2, addons.get(1).catId);
    }

    @Test
    public void aPostCountsAsNewOnlyOnce() {
        // The first call marks the post and reports it as new, and every later call reports it as
        // already seen.
        assertTrue(account().checkIfPostWasSeenAndMarkIfNeeded("http://post"));
        assertTrue(account().checkIfPostWasSeen("http://post"));
        assertFalse(account().checkIfPostWasSeenAndMarkIfNeeded("http://post"));
        assertFalse(account().checkIfPostWasSeen("http://other"));
    }

    @Test
    public void xpGivesLevelsAndLevelsGiveRanks() {
        // Below 10 XP the level is 1, 10 XP gives level 2 and 15 XP gives level 3. The expected
        // caps are 10 for level 0 and 22 for level 3.
        assertEquals(1, account().getLvlByXP(9));
        assertEquals(2, account().getLvlByXP(10));
        assertEquals(3, account().getLvlByXP(15));
        assertEquals(22, account().getLvlMaxXP(3));
        assertEquals(10, account().getLvlMaxXP(0));
        // Levels 2, 3 and 13 map to ranks 1, 2 and 7, and level 11 resolves to the string of rank
        // 6.
        assertEquals(AccountController.RANK.RANK1, account().getRankByLvl(2));
        assertEquals(AccountController.RANK.RANK2, account().getRankByLvl(3));
        assertEquals(AccountController.RANK.RANK7, account().getRankByLvl(13));
        assertEquals(R.string.ui_rank6, AccountController.RANK.getByLvl(11).toResource());
        assertEquals(R.string.ui_rank7, AccountController.RANK.getByLvl(13).toResource());
    }

    @Test
    public void upgradeCostsFollowTheCoinPathOrTheFlatRate() {
        // Energy costs are expected to be 100 at level 1, 1600 at level 5 and 2400 at level 6.
        // Luck costs 10 at level 1 and 50 at level 3.
        assertEquals(100, account().getUpgradeCost(AccountController.UPGRADEABLE_SKILLS.ENERGY, 1));
        assertEquals(1600, account().getUpgradeCost(AccountController.UPGRADEABLE_SKILLS.ENERGY, 5));
        assertEquals(2400, account().getUpgradeCost(AccountController.UPGRADEABLE_SKILLS.ENERGY, 6));
        assertEquals(50, account().getUpgradeCost(AccountController.UPGRADEABLE_SKILLS.LUCK, 3));
        assertEquals(10, account().getUpgradeCost(AccountController.UPGRADEABLE_SKILLS.LUCK, 1));
    }

    @Test
    public void recordsAreReplacedOnlyByGreaterValues() {
        // Zero does not beat the empty record, and an equal value does not replace it. Only a
        // strictly greater value is stored and reported as true.
        assertFalse(account().checkAndUpdateGameplayTimer(0));
        assertTrue(account().checkAndUpdateGameplayTimer(50));
        assertFalse(account().checkAndUpdateGameplayTimer(50));
        assertEquals(50, account().getRecordGameplayTime());
        assertTrue(account().checkAndUpdateGameplayScore(7));
        assertFalse(account().checkAndUpdateGameplayScore(7));
        assertEquals(7, account().getRecordGameplayScore());
    }

    @Test
    public void firstRunChecksFireOnceEach() {
        // Each plain check and each tagged check returns true once and false afterwards. The C day
        // check still returns true after the plain day check has fired, so the two keep separate
        // state.
        assertTrue(account().checkFirstRun());
        assertFalse(account().checkFirstRun());
        assertTrue(account().checkFirstRun("TAG"));
        assertFalse(account().checkFirstRun("TAG"));
        assertTrue(account().checkFirstRunThisDay());
        assertFalse(account().checkFirstRunThisDay());
        assertTrue(account().checkFirstRunThisDayC());
        assertTrue(account().checkFirstRunThisVersion());
        assertFalse(account().checkFirstRunThisVersion());
    }

    @Test
    public void campaignProgressAndUnlocksAreKeptApart() {
        // Mission progress and the campaign's unlock count are stored apart. Two unlocks raise the
        // single-argument value from 0 to 2, while mission 2 keeps its 40.
        account().updateCampaignMissionProgress(1, 2, 40);
        assertEquals(40, account().getCampaignMissionProgress(1, 2));
        assertEquals(0, account().getCampaignMissionProgress(1));
        account().unlockCampaignNextMission(1);
        account().unlockCampaignNextMission(1);
        assertEquals(2, account().getCampaignMissionProgress(1));
        assertEquals(40, account().getCampaignMissionProgress(1, 2));
    }

    @Test
    public void unlockingWithoutEnoughCoinsSpendsNothing() {
        // With 100 coins, an unlock priced at 101 fails and takes nothing, and one priced at
        // exactly 100 succeeds and leaves 0.
        Player.earnCoins(100, account());
        assertFalse(account().unlockItem(10, false, 101));
        assertEquals(100, Player.getAmountOfCoins(account()));
        assertTrue(account().unlockItem(10, false, 100));
        assertEquals(0, Player.getAmountOfCoins(account()));
    }
}
