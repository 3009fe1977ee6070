package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.vs.pm.engine.dialogs.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class OutroActivityTest {
    private OutroActivity outro;

    @Before
    public void setUp() throws Exception {
        storeServerConfig(true);
        outro = Robolectric.buildActivity(OutroActivity.class).setup().get();
    }

    /** Waits for our other apps, taps the first, then closes the list. */
    private void passOurApps() throws Exception {
        DialogFragment apps = waitForDialog(outro, "COMMERCIAL");
        ListView list = apps.getView().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(outro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/page.html?otherapp", open.getDataString());
        click(apps, R.id.dialog_ok);
    }

    @Test
    public void ourAppsThenRateUsWhoseYesOpensTheRateUrlIsRememberedAndFinishes() throws Exception {
        passOurApps();
        DialogFragment rate = waitForDialog(outro, "RATEUS");
        assertFalse(outro.isFinishing());
        click(rate, R.id.dialog_yes);
        assertEquals("http://127.0.0.1:8765/page.html?rate", shadowOf(outro).getNextStartedActivity().getDataString());
        assertFalse(RateUsDialog.shouldDialogBeShown(app()));
        idle(100);
        assertTrue(outro.isFinishing());
    }

    @Test
    public void rateUsNoIsNotRememberedAndStillFinishes() throws Exception {
        passOurApps();
        DialogFragment rate = waitForDialog(outro, "RATEUS");
        click(rate, R.id.dialog_no);
        assertTrue(RateUsDialog.shouldDialogBeShown(app()));
        idle(100);
        assertTrue(outro.isFinishing());
    }
}
