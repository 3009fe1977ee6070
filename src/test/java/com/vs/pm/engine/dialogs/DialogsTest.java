/*
 * Checks that InfoDialog and BuyOptionDialog keep their texts when the activity is recreated, so
 * each must rebuild its text from state that survives recreation and not from the instance that
 * was shown.
 */
package com.vs.pm.engine.dialogs;

import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.vs.pm.engine.base.MiddleMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void infoAndPriceDialogsKeepTheirTextsWhenTheSystemRecreatesThem() throws Exception {
        ActivityController<MiddleMenuActivity> controller = Robolectric.buildActivity(MiddleMenuActivity.class).setup();
        InfoDialog.create(R.string.ui_rank1, null).show(controller.get().getSupportFragmentManager(), "INFO");
        BuyOptionDialog.create("Buy it?", 30, true, null).show(controller.get().getSupportFragmentManager(), "PRICE");
        // Lets both fragment transactions commit before the recreate.
        idle(10);
        controller.recreate();
        MiddleMenuActivity again = controller.get();
        assertEquals(again.getString(R.string.ui_rank1), text(waitForDialog(again, "INFO"), R.id.dialog_forwhat));
        DialogFragment price = waitForDialog(again, "PRICE");
        assertEquals("Buy it?", text(price, R.id.dialog_question));
        // The price 30 is shown as the text "30".
        assertEquals("30", text(price, R.id.dialog_price));
    }
}
