package com.vs.pm.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.vs.pm.engine.base.AccountController;
import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.photoeditor.PhotoEditorView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * What the tests share: the network state, the main looper, dialogs, and the config of
 * stubs/server stored as IntroActivity would store it.
 */
public class TestSupport {

    public static PhotoEditorApplication app() {
        return (PhotoEditorApplication) RuntimeEnvironment.getApplication();
    }

    public static AccountController account() {
        return app().getAccountController();
    }

    public static void setNetwork(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private static NetworkInfo networkInfo(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Runs the main looper for the given time of the fake clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background threads work, until the activity starts another one. */
    public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper while background threads work, until the dialog with this tag shows. */
    public static DialogFragment waitForDialog(FragmentActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle(100);
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getView() != null)
                return dialog;
            Thread.sleep(20);
        }
        return null;
    }

    public static void click(DialogFragment dialog, int buttonId) {
        dialog.getView().findViewById(buttonId).performClick();
        idle(10);
    }

    /** Saves a photo where the camera screens leave it for the editor: a solid colour, a square of another at its centre. */
    public static void savePhoto(int width, int height, int color, int centreColor) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(centreColor);
        canvas.drawRect(width / 2 - 20, height / 2 - 20, width / 2 + 20, height / 2 + 20, paint);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoEditorView.saveBitmapTmp(photo);
    }

    /** Whether two colours differ by at most a JPEG's error in each channel. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Reads a private field of the owner's class or a superclass, as for the parts an activity keeps to itself. */
    public static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(owner);
                }
    }

    /** Stores the config of stubs/server and, with files, puts the files it names where the app keeps them. */
    public static WebData storeServerConfig(boolean files) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()), "UTF-8");
        WebData data = new Gson().fromJson(json, WebData.class);
        account().checkAndUpdateWebConfigIfNeeded(data);
        app().setStaticConf();
        if (files)
            for (String url : account().getListOfFilesNeededToBeDownload())
                Files.copy(new File("stubs/server", url.substring(url.lastIndexOf('/') + 1)).toPath(),
                        new File(account().getFilePathForUrl(url)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return data;
    }
}
