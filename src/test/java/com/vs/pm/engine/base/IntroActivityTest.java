/*
 * Robolectric tests of IntroActivity's startup flow. Each test sets the network state, may start
 * ConfigServer, launches the activity and pumps the main looper with the TestSupport wait helpers
 * until a dialog or the next screen appears. The cases cover Wi-Fi, mobile data, no network, a
 * pause during download, and no server answering. tearDown stops any server so the next test can
 * bind the port.
 */
package com.vs.pm.engine.base;

import static com.vs.pm.engine.TestSupport.account;
import static com.vs.pm.engine.TestSupport.app;
import static com.vs.pm.engine.TestSupport.field;
import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.setNetwork;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static com.vs.pm.engine.TestSupport.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;

import com.vs.pm.engine.ConfigServer;
import com.vs.pm.engine.base.net.WebSword;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private ConfigServer server;

    @After
    public void tearDown() {
        // Tests of the failing-server paths never create a server, so the field can be null here.
        if (server != null)
            server.stop();
    }

    private IntroActivity launch() {
        // setup runs create, start and resume, and only the wait helpers then pump the looper
        // while the download threads work.
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void onWifiTheConfigIsStoredItsFilesDownloadedAndLiveViewOpens() throws Exception {
        server = new ConfigServer();
        setNetwork(true, false);
        Intent next = waitForNextActivity(launch());

        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, account().getWebConfig().getAddons().size());
        String[] files = {"hat1.png", "tie1.png", "news1.png", "otherapp1.png", "sword1.png", "sword2.png", "sword1_hit.wav", "sword1_hitnrun.wav"};
        for (String name : files) {
            File file = new File(account().getFilePathForUrl("http://127.0.0.1:8765/" + name));
            // Each file named by the config must arrive with the same length as the served one.
            // The file name is the assertion message, so a failure names the file.
            assertEquals(name, new File("stubs/server", name).length(), file.length());
        }
        List<WebSword> swords = account().getLiveSwords();
        // The live swords are expected to point at downloaded local files.
        assertTrue(new File(swords.get(0).getUrl()).exists());
    }

    @Test
    public void onMobileDataNothingIsFetchedBeforeTheUserSaysYes() throws Exception {
        server = new ConfigServer();
        setNetwork(false, true);
        IntroActivity intro = launch();
        DialogFragment ask = waitForDialog(intro, "SAVE");
        Thread.sleep(300);
        idle(100);
        // The SAVE dialog asks before any data is used on mobile. After real time and looper time
        // have passed, no config may be stored yet.
        assertNull(account().getWebConfig());

        // Answering yes is expected to run the same fetch as on Wi-Fi and end in live view.
        click(ask, R.id.dialog_yes);
        Intent next = waitForNextActivity(intro);
        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(account().getWebConfig());
    }

    @Test
    public void withoutWifiOrAMobileRadioTheUserIsAskedHowToGoOn() throws Exception {
        setNetwork(false, false);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry models a device with no mobile radio, which is expected to bring up
        // the ERROR dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertNotNull(waitForDialog(launch(), "ERROR"));
    }

    @Test
    public void aDownloadThatEndsWhileTheUserIsAwayGoesOnOnReturn() throws Exception {
        server = new ConfigServer();
        setNetwork(true, false);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        // The test polls the private field for up to 300 rounds until a download has started, so
        // that the pause lands during the download.
        for (int i = 0; i < 300 && field(intro, "downloadingFile") == null; i++) {
            idle(100);
            Thread.sleep(20);
        }
        controller.pause().stop();
        // Each of the 50 rounds advances the looper by 100 ms of fake time and sleeps 20 ms, about
        // 5 s of fake time and 1 s of real time in total, so the download can finish while the
        // screen is stopped.
        for (int i = 0; i < 50; i++) {
            idle(100);
            Thread.sleep(20);
        }
        // After start and resume, the flow must still go on to live view.
        controller.start().resume();
        Intent next = waitForNextActivity(intro);
        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withTheServerDownGoingOnStoresTheBundledConfigAndOpensTheMenu() throws Exception {
        // No server is started, so the config request fails and the ERROR dialog shows.
        setNetwork(true, false);
        IntroActivity intro = launch();
        DialogFragment error = waitForDialog(intro, "ERROR");

        // Answering no is expected to store the bundled config, which has no swords, and open the
        // middle menu.
        click(error, R.id.dialog_no);
        Intent next = waitForNextActivity(intro);
        assertEquals(MiddleMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, account().getWebConfig().getSwords().size());
    }

    @Test
    public void withTheServerDownTryingAgainRunsTheCheckAgain() throws Exception {
        setNetwork(true, false);
        IntroActivity intro = launch();
        DialogFragment error = waitForDialog(intro, "ERROR");

        // The server comes up only after the error, so the retry started by yes reaches it and
        // goes on to live view.
        server = new ConfigServer();
        click(error, R.id.dialog_yes);
        Intent next = waitForNextActivity(intro);
        assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
