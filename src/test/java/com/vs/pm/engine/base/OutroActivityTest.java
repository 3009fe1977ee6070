/*
 * Checks the closing screen, which setUp builds with a stored server config. The screen first
 * lists the other apps in the COMMERCIAL dialog, then asks for a rating in RATEUS before it
 * finishes. passOurApps walks through the first dialog the same way for both rating tests. Other
 * tests cover closing the apps list after a click, hiding ads through the web config, and how a
 * reused list row clears its icon.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.account;
import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.field;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vs.pm.engine.base.net.OtherApps;
import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.dialogs.CommercialOurApsDialog;
import com.vs.pm.engine.dialogs.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class OutroActivityTest {
    /**
     * Kept so a test can drive the activity through pause, stop, start and resume.
     */
    private ActivityController<OutroActivity> controller;
    private OutroActivity outro;

    @Before
    public void setUp() throws Exception {
        storeServerConfig(true);
        controller = Robolectric.buildActivity(OutroActivity.class).setup();
        outro = controller.get();
    }

    /** Waits for our other apps, taps the first, then closes the list. */
    private void passOurApps() throws Exception {
        DialogFragment apps = waitForDialog(outro, "COMMERCIAL");
        ListView list = apps.getView().findViewById(R.id.listview);
        // The stored config lists exactly one other app.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(outro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/page.html?otherapp", open.getDataString());
        // OK on the apps dialog leads on to the rating dialog.
        click(apps, R.id.dialog_ok);
    }

    @Test
    public void ourAppsThenRateUsWhoseYesOpensTheRateUrlIsRememberedAndFinishes() throws Exception {
        passOurApps();
        DialogFragment rate = waitForDialog(outro, "RATEUS");
        // The screen waits for the rating answer before finishing.
        assertFalse(outro.isFinishing());
        click(rate, R.id.dialog_yes);
        assertEquals("http://127.0.0.1:8765/page.html?rate", shadowOf(outro).getNextStartedActivity().getDataString());
        // Yes is remembered, so the rating dialog is no longer due.
        assertFalse(RateUsDialog.shouldDialogBeShown(app()));
        // Finishing happens once the queued main looper work runs.
        idle(100);
        assertTrue(outro.isFinishing());
    }

    @Test
    public void rateUsNoIsNotRememberedAndStillFinishes() throws Exception {
        passOurApps();
        DialogFragment rate = waitForDialog(outro, "RATEUS");
        // Back from another app, the screen neither fades in nor lists our apps again.
        controller.pause().stop().start().resume();
        // Four seconds of looper time let any delayed start-up work run before the check.
        idle(4000);
        assertNull(outro.getSupportFragmentManager().findFragmentByTag("COMMERCIAL"));
        click(rate, R.id.dialog_no);
        // No leaves the rating dialog due for a later visit.
        assertTrue(RateUsDialog.shouldDialogBeShown(app()));
        idle(100);
        assertTrue(outro.isFinishing());
    }

    @Test
    public void afterAClickOnAnotherAppClosingOurAppsOnlyFinishes() {
        // Reporting that the apps list closed after a click finishes at once, without a rating
        // dialog.
        outro.onCommercialDialogClosed(true);
        idle(100);
        assertTrue(outro.isFinishing());
        assertNull(outro.getSupportFragmentManager().findFragmentByTag("RATEUS"));
    }

    @Test
    public void withAdsHiddenNoInterstitialIsRequested() throws Exception {
        // Switches the hideAds entry from no to yes in the JSON form of the current config and
        // stores the result as an update.
        String json = new Gson().toJson(account().getWebConfig()).replace("\"key\":\"hideAds\",\"val\":\"no\"", "\"key\":\"hideAds\",\"val\":\"yes\"");
        account().checkAndUpdateWebConfigIfNeeded(new Gson().fromJson(json, WebData.class));
        outro.prepareInterisitialAd(true, false);
        // With ads hidden, prepareInterisitialAd leaves the interstitial field null.
        assertNull(field(outro, "interstitial"));
    }

    @Test
    public void aReusedRowOfOurAppsDropsTheIconOfItsLastApp() throws Exception {
        // An app parsed with only a name has no icon.
        OtherApps withoutIcon = new Gson().fromJson("{\"name\": \"No icon\"}", OtherApps.class);
        CommercialOurApsDialog.ShareAdapter rows = new CommercialOurApsDialog.ShareAdapter(outro,
                Arrays.asList(account().getShareLinks().get(0), withoutIcon), new CommercialOurApsDialog());
        View row = rows.getView(0, null, null);
        ImageView icon = row.findViewById(R.id.row_icon);
        assertNotNull(icon.getDrawable());
        // Passing the first row's view back as the view to reuse for the second app must clear the
        // icon set for the first app.
        rows.getView(1, row, null);
        assertNull(icon.getDrawable());
    }
}
