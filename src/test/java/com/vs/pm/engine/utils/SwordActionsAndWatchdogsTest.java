/*
 * Covers three time- and sensor-driven helpers. SensorsToSwordActions turns accelerometer readings
 * into hit and hit-and-run callbacks. CoinsAddonTimeWatchdog runs on its own ticks, and its
 * private counters are set by reflection to reach its edge cases. CommercialWatchdog's
 * first-commercial offset depends on the stored server config.
 */
package com.vs.pm.engine.utils;

import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SwordActionsAndWatchdogsTest {

    @Test
    public void axesThatSwingBackCountTwoForAHitAndThreeForAHitAndRun() {
        final List<String> actions = new ArrayList<String>();
        SensorsToSwordActions swords = new SensorsToSwordActions(app(), new SensorsToSwordActions.SwordActionsListener() {
            public void hit(int force) { actions.add("hit " + force); }

            public void hitnrun(int force) { actions.add("hitnrun " + force); }

            public void onError(String errorMsg) { actions.add(errorMsg); }
        });
        // The first three readings fire nothing. The last two report forces 7 and 9, the sizes of
        // the -7 and -9 among their last three values.
        swords.onAccelerometerChange(0, 0, 0, 5, 0, 0);
        swords.onAccelerometerChange(0, 0, 0, 5, 2, 2);
        swords.onAccelerometerChange(1, 1, 0, 2, 2, 0);
        assertEquals(0, actions.size());
        swords.onAccelerometerChange(0, 0, 0, 5, -7, 0);
        swords.onAccelerometerChange(0, 0, 0, 4, 6, -9);
        assertEquals("[hit 7, hitnrun 9]", actions.toString());
    }

    /**
     * Writes a private long field by reflection; the field must be declared long on the owner's
     * own class.
     */
    private static void set(Object owner, String name, long value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(owner, value);
    }

    @Test
    public void timeGivesACoinEveryHundredTicksUntilTheIdleCutAndAfterABreak() throws Exception {
        final AtomicInteger coins = new AtomicInteger();
        CoinsAddonTimeWatchdog watchdog = new CoinsAddonTimeWatchdog(new CoinsAddonTimeWatchdog.CoinsAddonDriver() {
            public void onAddCoinForTime() { coins.incrementAndGet(); }
        });
        set(watchdog, "moneyCounter", 98);
        // Starting at 98, the counter reaches 100 within 450 ms and pays exactly one coin.
        watchdog.start();
        Thread.sleep(450);
        assertEquals(1, coins.get());

        watchdog.stop();
        set(watchdog, "moneyCounter", 99);
        set(watchdog, "idleCounter", 1001);
        // With the idle counter past the cut, no coin comes even at 99. breakIdle lets the next
        // tick pay the second coin.
        watchdog.start();
        Thread.sleep(450);
        assertEquals(1, coins.get());
        watchdog.breakIdle();
        Thread.sleep(450);
        watchdog.stop();
        assertEquals(2, coins.get());
    }

    @Test
    public void theFirstCommercialWaitsTheConfigsTimeOrAMinute() throws Exception {
        // Without the server config the offset is 60000 ms. Storing the config with false raises
        // the static offset to 90000 ms.
        app().setStaticConf();
        assertEquals(60000, CommercialWatchdog.OFFSET_COMM1);
        storeServerConfig(false);
        assertEquals(90000, CommercialWatchdog.OFFSET_COMM1);
    }
}
