/*
 * Robolectric tests that drive the advanced editor through its real views and dialogs. setUp
 * stores the server config, saves a 480x800 test photo, starts the activity, gives the layer view
 * that same size and clicks the tutorial away. Each test then adds addons through the addons
 * dialog, feeds hand-built MotionEvents straight to the layer view, and asserts on the top layer's
 * state, the saved PNG, the dialogs or whether the activity is finishing. The short idle calls
 * between steps give queued UI work time to run before the next assert.
 */
package com.vs.pm.engine.photoeditor;

import static com.vs.pm.engine.TestSupport.click;
import static com.vs.pm.engine.TestSupport.idle;
import static com.vs.pm.engine.TestSupport.near;
import static com.vs.pm.engine.TestSupport.savePhoto;
import static com.vs.pm.engine.TestSupport.storeServerConfig;
import static com.vs.pm.engine.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.vs.pm.engine.dialogs.DialogData;
import com.vs.pm.engine.photoeditor.advanced.AdvMoveCtrl;
import com.vs.pm.engine.photoeditor.advanced.AdvancedTouchBasedImageEditor;
import com.vs.pm.engine.photoeditor.advanced.addons.AddSpriteLayerDialog;
import com.vs.pm.engine.photoeditor.advanced.addons.LayersEditorDialog;
import com.vs.pm.engine.photoeditor.advanced.layers.Layer;
import com.vs.pm.engine.photoeditor.advanced.layers.LayerView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

@RunWith(RobolectricTestRunner.class)
public class AdvancedTouchBasedImageEditorTest {
    /**
     * Background colour of the saved test photo. The save test also expects Color.RED, the second
     * colour given to savePhoto, at the centre point (240, 400).
     */
    private static final int PHOTO = Color.rgb(250, 250, 250);
    /**
     * Addon colour as the pixel checks read it. At half opacity over PHOTO it blends to about
     * rgb(140, 154, 194); for red, (0x1E + 250) / 2 = 140.
     */
    private static final int SPRITE = Color.rgb(0x1E, 0x3A, 0x8A);
    private AdvancedTouchBasedImageEditor editor;
    private LayerView layerView;

    @Before
    public void setUp() throws Exception {
        // Both are stored before buildActivity, because setup() runs create, start and resume in
        // one call.
        storeServerConfig(true);
        savePhoto(480, 800, PHOTO, Color.RED);
        editor = Robolectric.buildActivity(AdvancedTouchBasedImageEditor.class).setup().get();
        layerView = editor.findViewById(R.id.layerview);
        // Robolectric does no real layout, so the view is given the photo's own 480x800 size.
        // Touch coordinates then map one to one onto photo pixels.
        layerView.layout(0, 0, 480, 800);
        View tutorial = editor.findViewById(R.id.tutorial_area);
        // The tutorial needs exactly four clicks: it must still be visible before each click and
        // be gone after the fourth.
        for (int frame = 0; frame < 4; frame++) {
            assertEquals(View.VISIBLE, tutorial.getVisibility());
            tutorial.performClick();
            idle(10);
        }
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    /** Picks an item of a category in the addons dialog. */
    private void addAddon(int categoryRow, int itemRow) throws Exception {
        // The same ListView is clicked twice. The first click picks a category row, the second an
        // item row from whatever the list shows next, and the idle in between lets the list
        // change.
        editor.findViewById(R.id.toolbox_addons).performClick();
        DialogFragment dialog = waitForDialog(editor, "ADDONS");
        ListView list = dialog.getView().findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, categoryRow, list.getAdapter().getItemId(categoryRow));
        idle(10);
        list.performItemClick(null, itemRow, list.getAdapter().getItemId(itemRow));
        idle(10);
    }

    /**
     * Last element of the layer vector, which these tests treat as the top layer. It throws
     * NoSuchElementException if no layer was added.
     */
    private Layer top() {
        return layerView.getLayers().lastElement();
    }

    /**
     * Builds an event with one pointer per x, y pair, with pointer ids 0, 1 and so on; a trailing
     * odd value is dropped. touch(ACTION_MOVE, 100, 100, 200, 100) gives two pointers, and the
     * action is passed on unchanged.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void anAddonMovedByOneFingerIsSavedWhereItWasMoved() throws Exception {
        // Category row 0, item row 1 adds exactly one sprite layer.
        addAddon(0, 1);
        assertEquals(1, layerView.getLayers().size());
        // A drag from (100, 100) to (150, 130) is a move of (50, 30). The layer is expected to end
        // at exactly that offset, so it starts at the origin.
        layerView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        layerView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        layerView.onTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        assertEquals(50, top().getPositionX());
        assertEquals(30, top().getPositionY());
        ((SeekBar) editor.findViewById(R.id.toolbox_transparency_seekbar)).setProgress(50);
        idle(10);

        // Saving finishes in the background, so the test polls up to 100 × 50 ms (5 s) until a
        // file exists and the no-action lock is released.
        editor.findViewById(R.id.toolbox_save).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MensClothesPhotoMontage");
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0 || editor.getNoActionLockStatus()); i++)
            Thread.sleep(50);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(480, image.getWidth());
        assertEquals(800, image.getHeight());
        // The 160x200 sprite now spans 50..210 x 30..230, drawn once at half opacity.
        assertTrue(near(Color.rgb(140, 154, 194), image.getPixel(130, 130)));
        // These two points lie just outside the sprite: x 30 is left of 50 and y 250 is below 230.
        assertTrue(near(PHOTO, image.getPixel(30, 130)));
        assertTrue(near(PHOTO, image.getPixel(130, 250)));
        // The photo's red centre is outside the sprite and must survive the save untouched.
        assertTrue(near(Color.RED, image.getPixel(240, 400)));
    }

    @Test
    public void twoFingersTurnAndScaleTheTopLayerWhichFlipsAndFades() throws Exception {
        addAddon(0, 1);
        // The first finger stays at (100, 100) while the second moves from (200, 100) to (300,
        // 100). The finger distance grows from 100 to 200, so the scale doubles. Moving it to
        // (100, 300) turns the finger line from +x to +y, which is 90°. The position stays 0
        // because the first finger never moves.
        layerView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        layerView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        layerView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2.0f, top().getScaleX(), 0.01f);
        layerView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        assertEquals(90, top().getRotationValue());
        layerView.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(0, top().getPositionX());

        // The vertical flip button is checked through isFlipPoziom and the horizontal one through
        // isFlipPion.
        editor.findViewById(R.id.toolbox_flip_vertical).performClick();
        idle(10);
        assertTrue(top().isFlipPoziom());
        editor.findViewById(R.id.toolbox_flip_horizontal).performClick();
        idle(10);
        assertTrue(top().isFlipPion());
        ((SeekBar) editor.findViewById(R.id.toolbox_transparency_seekbar)).setProgress(40);
        idle(10);
        // The seek bar's progress is taken directly as the layer's alpha percentage.
        assertEquals(40, top().getAlphaPercentage());
    }

    @Test
    public void theAddonsListOpensOnItsDefaultCategory() throws Exception {
        // The inner loop runs `category` times, so category 1 gets one item and category 2 gets
        // two. Opening on category 2 therefore shows 2 rows.
        Vector<DialogData> items = new Vector<DialogData>();
        for (int category = 1; category <= 2; category++)
            for (int i = 0; i < category; i++) {
                DialogData item = new DialogData();
                item.catId = category;
                item.catName = "Category " + category;
                item.resourceID = R.drawable.sprite1m;
                item.name = "Item";
                items.add(item);
            }
        new AddSpriteLayerDialog().setData(items, 2).show(editor.getSupportFragmentManager(), "LIST");
        DialogFragment dialog = waitForDialog(editor, "LIST");
        // A longer idle gives the spinner selection time to reach the item list.
        idle(100);
        assertEquals("Category 2", ((Spinner) dialog.getView().findViewById(R.id.categoryspinner)).getSelectedItem());
        assertEquals(2, ((ListView) dialog.getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theCircleControlShowsItsHandlesUnlessADragRuns() throws Exception {
        // The control is built over the activity's own handle views. Touching down on the scale
        // handle hides the handles, and a cancel shows them again.
        LinearLayout handles = editor.findViewById(R.id.controll);
        ImageView scale = editor.findViewById(R.id.ctrl_scale);
        new AdvMoveCtrl(editor, handles, editor.findViewById(R.id.ctrl_move), editor.findViewById(R.id.ctrl_rotate), scale,
                editor.findViewById(R.id.ctrl_active), true);
        idle(10);
        assertEquals(View.VISIBLE, handles.getVisibility());
        scale.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        idle(10);
        assertEquals(View.GONE, handles.getVisibility());
        scale.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 10, 10));
        idle(10);
        assertEquals(View.VISIBLE, handles.getVisibility());
    }

    @Test
    public void theLayersDialogReordersAndDeletes() throws Exception {
        // Two layers come from two different categories; hat is added last, so it starts on top.
        addAddon(0, 1);
        Layer local = top();
        addAddon(1, 1);
        Layer hat = top();
        editor.findViewById(R.id.toolbox_layers).performClick();
        DialogFragment dialog = waitForDialog(editor, "LAYERS");
        DragSortListView list = dialog.getView().findViewById(R.id.listview);
        // onDrop is a private listener field, so it is fetched by reflection to fake a finished
        // drag without touch gestures.
        Field onDrop = LayersEditorDialog.class.getDeclaredField("onDrop");
        onDrop.setAccessible(true);
        ((DragSortListView.DropListener) onDrop.get(dialog)).drop(0, 1);
        // After the drop, the test expects row 0 of the input adapter to be the hat layer.
        // Removing that row and confirming leaves only local.
        ListAdapter rows = list.getInputAdapter();
        rows.getView(0, null, list).findViewById(R.id.drag_remove).performClick();
        DialogFragment confirm = waitForDialog(editor, "REM");
        click(confirm, R.id.dialog_yes);
        // The layer view is checked only after dialog_save.
        click(dialog, R.id.dialog_save);

        assertEquals(1, layerView.getLayers().size());
        assertSame(local, top());
        assertFalse(layerView.getLayers().contains(hat));
    }

    @Test
    public void theSwordsButtonListsTheLiveSwords() throws Exception {
        // The swords button opens a dialog tagged ADDONS as well, here with two rows. Row 1 adds a
        // layer captioned "Gold sword".
        editor.findViewById(R.id.toolbox_swords).performClick();
        DialogFragment dialog = waitForDialog(editor, "ADDONS");
        ListView list = dialog.getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        idle(10);
        assertEquals("Gold sword", top().getCaption(editor));
    }

    @Test
    public void backAsksToLeaveAndClosesOnceTheInterstitialFails() throws Exception {
        // Back opens a SAVE dialog instead of finishing. Only after dialog_yes and a longer idle
        // is the activity expected to be finishing.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogFragment dialog = waitForDialog(editor, "SAVE");
        assertNotNull(dialog);
        assertFalse(editor.isFinishing());
        click(dialog, R.id.dialog_yes);
        idle(100);
        assertTrue(editor.isFinishing());
    }
}
