/*
 * Hosts a touch-driven photo montage editor in which sprite layers from addon and sword catalogues
 * are stacked onto a LayerView, adjusted, then saved or shared. onCreate builds the view and
 * optional circular move control, and every onResume rebinds all toolbar listeners through
 * enableUI and hands this activity to the LayerView as its tool provider. Dialog callbacks
 * (onSelectedAddon, onLayersChanged) post their changes to the LayerView's queue, and each flip,
 * transparency or selection action targets the last layer in the vector. The saveLock flag, shared
 * with a background save thread, blocks a second save or share until the first finishes.
 */
package com.vs.pm.engine.photoeditor.advanced;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;
import com.vs.pm.engine.dialogs.AddSpriteLayerDialogTreeView;
import com.vs.pm.engine.dialogs.AddonsActionMaker;
import com.vs.pm.engine.dialogs.DialogData;
import com.vs.pm.engine.dialogs.SaveDialog;
import com.vs.pm.engine.photoeditor.advanced.addons.LayersEditorDialog;
import com.vs.pm.engine.photoeditor.advanced.layers.Layer;
import com.vs.pm.engine.photoeditor.advanced.layers.LayerView;
import com.vs.pm.engine.photoeditor.advanced.layers.SpriteLayer;
import com.vs.pm.engine.photoeditor.advanced.tools.Tool;

import java.io.File;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class AdvancedTouchBasedImageEditor extends PhotoEditorBaseBaseActivity implements LayerView.ToolProvider,
        AddonsActionMaker, LayersEditorDialog.LayersActionMaker {

    private LinearLayout toolAreaBottom;
    private SeekBar toolArea_transparency;
    private FrameLayout toolArea_flipVertical;
    private FrameLayout toolArea_flipHorizontal;
    private FrameLayout toolArea_back;
    private ImageView toolEnabled_back;
    private FrameLayout toolArea_save;
    private ImageView toolEnabled_save;
    private FrameLayout toolArea_share;
    private ImageView toolEnabled_share;
    private FrameLayout toolArea_layers;
    private FrameLayout toolArea_addons;
    private FrameLayout toolArea_swords;
    /**
     * Category the addon dialog opens on; -1 until an addon with id 1000 or more is picked, after
     * which it holds that entry's catId.
     */
    private int lastUsedAddonCategory = -1;
    private ImageView toolEnabled_layers;
    private ImageView toolEnabled_addons;
    private ImageView toolEnabled_swords;
    private LayerView layerView;
    /**
     * The single tool handed to LayerView through getCurrentTool; it is never replaced.
     */
    UniversalTouchTool mUniversalTool = new UniversalTouchTool();
    /**
     * Stays null unless the circle-control config flag is "true", so every use below checks for
     * null first.
     */
    AdvMoveCtrl mMoveController;

    /**
     * Set on the UI thread when a save or share starts and cleared by the worker thread once
     * saveImage returns, so taps made during a save are ignored.
     */
    boolean saveLock = false;
    /**
     * Request code for the share chooser started from the save thread.
     */
    protected static final int CODE_SHARE = 1337;
    private SaveDialog saveDialog;
    boolean useAdvCtrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prebufferAd();
        setContentView(R.layout.activity_advancedtoucheditor);
        layerView = (LayerView) findViewById(R.id.layerview);

        // The config string is compared ignoring case, so "TRUE" or "True" also turn on the circle
        // control; any other value leaves it off.
        useAdvCtrl = getResources().getString(R.string.CFG_TOUCHCTRL_CIRCLE).equalsIgnoreCase("true");
        layerView.setUseCircleCtrl(useAdvCtrl);

        if (useAdvCtrl) {
            mMoveController = new AdvMoveCtrl(AdvancedTouchBasedImageEditor.this, (LinearLayout) findViewById(R.id.controll), (ImageView) findViewById(R.id.ctrl_move), (ImageView) findViewById(R.id.ctrl_rotate), (ImageView) findViewById(R.id.ctrl_scale), (ImageView) findViewById(R.id.ctrl_active), false);
        } else {
            // Without the advanced controller these views would stay on screen with nothing
            // driving them, so they are hidden.
            findViewById(R.id.controll).setVisibility(View.GONE);
            findViewById(R.id.ctrl_active).setVisibility(View.GONE);
        }
        // The tutorial appears only when both the account controller and the CFG_SHOW_TUTORIAL
        // resource allow it; otherwise the overlay is explicitly hidden.
        if (getApp().getAccountController().shouldTutorialBeShown()
                && getResources().getString(R.string.CFG_SHOW_TUTORIAL).equalsIgnoreCase("true")) {
            showTutorial(true, 0);
        } else {
            showTutorial(false, 0);
        }
    }

    /**
     * Frames run 0 to 3, and each tap on the overlay moves to the next one. A frame outside 0..3
     * leaves whatever image was already set. Tapping frame 3 hides the overlay and records the
     * tutorial as seen, so it is not offered again.
     */
    private void showTutorial(boolean visible, int frame) {
        RelativeLayout lay = (RelativeLayout) findViewById(R.id.tutorial_area);
        ImageView img = (ImageView) findViewById(R.id.tutorial_img);
        if (!visible) {
            lay.setVisibility(View.GONE);
        } else {
            lay.setVisibility(View.VISIBLE);

            switch (frame) {
                case 0:
                    img.setImageResource(R.drawable.tutorial1);
                    break;
                case 1:
                    img.setImageResource(R.drawable.tutorial2);
                    break;
                case 2:
                    img.setImageResource(R.drawable.tutorial3);
                    break;
                case 3:
                    img.setImageResource(R.drawable.tutorial4);
                    break;
            }
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frame == 3) {
                        showTutorial(false, 0);
                        getApp().getAccountController().flagTutorialAsShown();
                    } else {
                        // The next frame is posted rather than called directly, which replaces
                        // this click listener after the current click has finished being handled.
                        lay.post(new Runnable() {
                            @Override
                            public void run() {
                                showTutorial(true, frame + 1);
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Runs on every resume, so listeners and visibility are rebuilt from the current layer list
     * each time the activity returns to the foreground.
     */
    private void resumeAll() {
        enableUI();
        layerView.setToolBox(AdvancedTouchBasedImageEditor.this);
    }

    private void enableUI() {

        //Lower toolbox with SAVE, SHARE etc

        toolArea_back = (FrameLayout) findViewById(R.id.toolbox_back);
        // Each "selected" marker starts hidden; only clearToolInfo touches these markers again.
        toolEnabled_back = (ImageView) findViewById(R.id.toolbox_back_selected);
        toolEnabled_back.setVisibility(View.INVISIBLE);

        View.OnClickListener backClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor(false);
            }
        };
        toolArea_back.setOnClickListener(backClick);

        toolArea_save = (FrameLayout) findViewById(R.id.toolbox_save);
        toolEnabled_save = (ImageView) findViewById(R.id.toolbox_save_selected);
        toolEnabled_save.setVisibility(View.INVISIBLE);

        final View.OnClickListener saveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both save and share check and set the same flag, so a share tapped during a save
                // is dropped as well.
                if (saveLock == false) {
                    saveLock = true;
                    saveAndShareImageIfNeeded(false);
                }

            }
        };
        toolArea_save.setOnClickListener(saveClick);

        toolArea_share = (FrameLayout) findViewById(R.id.toolbox_share);
        toolEnabled_share = (ImageView) findViewById(R.id.toolbox_share_selected);
        toolEnabled_share.setVisibility(View.INVISIBLE);

        final View.OnClickListener shareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveLock == false) {
                    saveLock = true;
                    saveAndShareImageIfNeeded(true);
                }

            }
        };
        toolArea_share.setOnClickListener(shareClick);

        toolArea_swords = (FrameLayout) findViewById(R.id.toolbox_swords);
        toolEnabled_swords = (ImageView) findViewById(R.id.toolbox_sword_selected);
        toolEnabled_swords.setVisibility(View.INVISIBLE);

        final View.OnClickListener swordsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSpriteLayerDialogTreeView dialog = new AddSpriteLayerDialogTreeView().setListener(AdvancedTouchBasedImageEditor.this);
                Vector<DialogData> data = getApp().getAccountController().getLiveSwordsAsDialogData();
                // -2 is the category argument passed for the sword list, while the addon button
                // passes lastUsedAddonCategory.
                dialog.setData(data, -2);
                dialog.show(getSupportFragmentManager(), "ADDONS");
            }
        };
        toolArea_swords.setOnClickListener(swordsClick);
        // The sword button is hidden when the account has no live swords, so an empty sword dialog
        // cannot be opened.
        if (getApp().getAccountController().getLiveSwords().size() == 0)
            toolArea_swords.setVisibility(View.INVISIBLE);

        toolArea_addons = (FrameLayout) findViewById(R.id.toolbox_addons);
        toolEnabled_addons = (ImageView) findViewById(R.id.toolbox_addons_selected);
        toolEnabled_addons.setVisibility(View.INVISIBLE);

        final View.OnClickListener addonsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSpriteLayerDialogTreeView dialog = new AddSpriteLayerDialogTreeView().setListener(AdvancedTouchBasedImageEditor.this);
                Vector<DialogData> data = getApp().getAccountController().getVisualAddons();
                dialog.setData(data, lastUsedAddonCategory);
                dialog.show(getSupportFragmentManager(), "ADDONS");
            }
        };
        toolArea_addons.setOnClickListener(addonsClick);

        toolArea_layers = (FrameLayout) findViewById(R.id.toolbox_layers);
        toolEnabled_layers = (ImageView) findViewById(R.id.toolbox_layers_selected);
        toolEnabled_layers.setVisibility(View.INVISIBLE);

        final View.OnClickListener layersClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayersEditorDialog layersDialog = new LayersEditorDialog();
                // The dialog gets the LayerView's current vector; edits come back through
                // onLayersChanged.
                layersDialog.setData(layerView.getLayers(), getApplicationContext());
                layersDialog.setListener(AdvancedTouchBasedImageEditor.this);
                layersDialog.show(getSupportFragmentManager(), "LAYERS");
            }
        };
        toolArea_layers.setOnClickListener(layersClick);

        //Layer toolbox with FLIP_H, FLIP_V and transparency

        toolAreaBottom = (LinearLayout) findViewById(R.id.bottom_toolbox);
        toolArea_transparency = (SeekBar) findViewById(R.id.toolbox_transparency_seekbar);

        toolArea_flipVertical = (FrameLayout) findViewById(R.id.toolbox_flip_vertical);
        toolArea_flipHorizontal = (FrameLayout) findViewById(R.id.toolbox_flip_horizontal);

        toolArea_flipVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check prevents lastElement() from throwing NoSuchElementException. The
                // flip itself runs later on the view's queue, so it applies to whichever layer is
                // last at that moment.
                if (layerView.getLayers().size() > 0) {
                    layerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The vertical button calls setFlipPoziom and the horizontal button
                            // calls setFlipPion.
                            layerView.getLayers().lastElement().setFlipPoziom();
                            layerView.invalidate();
                        }
                    });
                }
            }
        });
        toolArea_flipHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (layerView.getLayers().size() > 0) {
                    layerView.post(new Runnable() {
                        @Override
                        public void run() {
                            layerView.getLayers().lastElement().setFlipPion();
                            layerView.invalidate();
                        }
                    });
                }
            }
        });

        // Also fires for the programmatic setProgress calls in enableUI, onSelectedAddon and
        // onLayersChanged whenever the value changes. In those cases it writes the layer's own
        // alpha back to it.
        toolArea_transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

                if (layerView.getLayers().size() > 0) {
                    toolArea_transparency.post(new Runnable() {
                        @Override
                        public void run() {
                            layerView.getLayers().lastElement().setAlphaPercentage(progress);
                            layerView.invalidate();
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // With no layers the addon button animates to invite a first pick and the layer toolbox is
        // hidden; otherwise the seekbar is synced to the last layer.
        if (layerView.getLayers().size() == 0) {
            toolArea_addons.startAnimation(AnimationUtils.loadAnimation(this, R.anim.clickme_anim2));
            toolAreaBottom.setVisibility(View.INVISIBLE);

        } else {
            toolAreaBottom.setVisibility(View.VISIBLE);

            // Alpha is clamped to the seekbar range before display; for example 130 shows as 100
            // and -5 as 0.
            int curr = layerView.getLayers().lastElement().getAlphaPercentage();
            if (curr < 0) curr = 0;
            if (curr > 100) curr = 100;
            toolArea_transparency.setMax(100);
            toolArea_transparency.setProgress(curr);
            // Clearing the invitation animation is wrapped so any failure here cannot stop the
            // resume.
            try {
                toolArea_addons.clearAnimation();
            } catch (Exception e) {

            }

        }
    }

    //show the final 'Yes or not' ad
    public void closeEditor(final boolean force) {
        // force skips the confirmation and goes straight to the interstitial. Otherwise the
        // dialog's positive click does the same, and its second listener is null.
        if (force) {
            prepareInterisitialAd(true, true);
        } else {
            saveDialog = SaveDialog.create(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepareInterisitialAd(true, true);
                }
            }, null);
            saveDialog.show(getSupportFragmentManager(), "SAVE");
        }

    }

    //LayerView.ToolProvider
    @Override
    public Tool getCurrentTool() {
        return mUniversalTool;

    }

    /**
     * Hides the selection markers for addons, back, layers, save and share; the swords marker is
     * not touched here.
     */
    protected void clearToolInfo() {
        toolEnabled_addons.setVisibility(View.INVISIBLE);

        toolEnabled_back.setVisibility(View.INVISIBLE);
        toolEnabled_layers.setVisibility(View.INVISIBLE);
        toolEnabled_save.setVisibility(View.INVISIBLE);
        toolEnabled_share.setVisibility(View.INVISIBLE);

    }

    /**
     * The file write runs on a new thread so the UI stays responsive. saveLock is released right
     * after saveImage returns, before any result is shown. Toasts are posted through a view to
     * reach the UI thread, and a null file name counts as failure.
     */
    private void saveAndShareImageIfNeeded(final boolean share) {
        Toast.makeText(this, "Saving, please wait", Toast.LENGTH_SHORT).show();
        final AdvancedTouchBasedImageEditor ref = this;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String fname = layerView.saveImage(getApp());
                ref.saveLock = false;
                if (fname != null) {

                    if (share == false) {
                        toolArea_addons.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ref, "Saved :-)", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Shares the saved PNG by file URI through a system chooser, with a
                        // subject from resources, and logs the action with the file name.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("image/png");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharingsubj));

                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fname)));
                        // The chooser is started from the worker thread, with CODE_SHARE as its
                        // request code.
                        startActivityForResult(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareusing)), CODE_SHARE);

                        recordEvent("UI_ACTION_SHARE", "file name", fname);
                    }

                } else {
                    toolArea_addons.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ref, getResources().getString(R.string.toast_problemsaving), Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });
        t.start();

    }

    @Override
    public boolean getNoActionLockStatus() {
        // Lets the other components see whether a save is still running.
        return saveLock;
    }

    @Override
    public void onSelectedAddon(final int id, final boolean sword) {
        // Runs on the LayerView's queue so the new layer is added on the UI thread after the
        // dialog callback returns.
        layerView.post(new Runnable() {
            @Override
            public void run() {
                if (sword == false) {
                    // Ids of 1000 or more are matched by a linear scan of the visual addon list.
                    // For example, id 1005 finds the entry whose id is 1005, adds its file as a
                    // sprite and remembers its category. If no entry matches, nothing is added.
                    if (id >= 1000) {
                        Vector<DialogData> data = getApp().getAccountController().getVisualAddons();
                        for (int i = 0; i < data.size(); ++i) {
                            if (data.get(i).id == id) {
                                lastUsedAddonCategory = data.get(i).catId;
                                layerView.addLayer(new SpriteLayer(data.get(i).fileLink, data.get(i).name, getApp()));
                                break;
                            }
                        }
                    } else {
                        // Ids below 1000 are built from the account controller's sprite, small
                        // image and name for that id.
                        layerView.addLayer(new SpriteLayer(
                                getApp().getAccountController().getAddonByID(id).toSprite(),
                                getApp().getAccountController().getAddonSmallByID(id), getApp().getAccountController().getAddonNameByID(id), getApp()));

                    }
                    // After any new layer the move control returns to NONE.
                    if (mMoveController != null)
                        mMoveController.setMode(AdvMoveCtrl.ACTION.NONE);

                } else {
                    Vector<DialogData> data = getApp().getAccountController().getLiveSwordsAsDialogData();
                    // For swords the id is an index into the live-sword list, not a lookup key, so
                    // it must be within the list's bounds.
                    layerView.addLayer(new SpriteLayer(data.get(id).fileLink, data.get(id).name, AdvancedTouchBasedImageEditor.this));
                    if (mMoveController != null)
                        mMoveController.setMode(AdvMoveCtrl.ACTION.NONE);
                }
                // The layer toolbox is shown and synced to the new last layer's alpha. Unlike the
                // other sync paths, the value is not clamped here.
                toolAreaBottom.setVisibility(View.VISIBLE);
                toolArea_transparency.setMax(100);
                toolArea_transparency.setProgress(layerView.getLayers().lastElement().getAlphaPercentage());
                try {
                    toolArea_addons.clearAnimation();
                } catch (Exception e) {
                }

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;

        // Back is consumed and routed to the same confirmation as the toolbar back button instead
        // of finishing the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            closeEditor(false);
            b = true;

        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onLayersChanged(final Vector<Layer> vector) {
        layerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    layerView.setLayers(vector);
                    if ((vector != null) && (vector.size() > 0)) {

                        if (mMoveController != null)
                            mMoveController.setMode(AdvMoveCtrl.ACTION.NONE);

                        int curr = vector.lastElement().getAlphaPercentage();
                        if (curr < 0) curr = 0;
                        if (curr > 100) curr = 100;
                        toolArea_transparency.setMax(100);
                        toolArea_transparency.setProgress(curr);


                        toolAreaBottom.setVisibility(View.VISIBLE);
                    } else {
                        if (mMoveController != null)
                            mMoveController.setMode(AdvMoveCtrl.ACTION.INVISIBLE);
                        toolAreaBottom.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the live vector held by the LayerView to the layers dialog contract.
     */
    @Override
    public Vector<Layer> getLayers() {

        return layerView.getLayers();
    }

    /**
     * Y here reports the LayerView's height, and getX below reports its width.
     */
    @Override
    public int getY() {
        return layerView.getHeight();
    }

    @Override
    public int getX() {
        return layerView.getWidth();
    }

    @Override
    public void redraw() {
        layerView.invalidate();
    }

    /**
     * Idle commercials are switched off for this editor, which shows its ad only when the editor
     * is closed.
     */
    @Override
    protected boolean activityShouldShowIdleCommercials() {
        return false;
    }
}
