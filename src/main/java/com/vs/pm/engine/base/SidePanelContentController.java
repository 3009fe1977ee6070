/*
 * Holds the side panel's sound, flash and sword-selection state and keeps it in the shared
 * preferences file named after PhotoEditorApplication's class. The constructor loads the saved
 * values, and resume() calls enableUI(), which binds the toolbar toggles and the sword grid and
 * reports the current settings to the listener. Clicking an available sword goes through
 * requestSwordChange. Clicking a locked one goes through askforbuy, then BuyDialog, then
 * onBuyConfirmed. Each change is saved and passed to the listener. enableUI must run before any
 * sword change, because the grid and its adapter are only created there.
 */
package com.vs.pm.engine.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.vs.pm.engine.game.creatures.Player;
import com.vs.pm.engine.photoeditor.swords.BaseListItem;
import com.vs.pm.engine.utils.BuyDialog;

import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class SidePanelContentController implements BuyDialog.BuyDialogListener {
	private boolean mSoundOn;
	private boolean mFlashOn;
	/**
	 * Persisted under KEY_SWORD, and defaults to 0 when nothing has been saved yet.
	 */
	private int mSelectedSwordID;

	private View rootView;

	private GridView mSwordListView;
	/**
	 * Item waiting for purchase confirmation. askforbuy sets it before the coin check and
	 * onBuyConfirmed reads it, so it holds the last item asked about even when no dialog was
	 * shown.
	 */
	private BaseListItem buyReq;

	public interface SidePanelContentControllerListener {
		/**
		 * Sword changed.
		 * 
		 * @param swordID
		 *            The new sword ID in use.
		 */
		public void onSwordChange(int swordID);

		/**
		 * The player wants to go to defender mode.
		 */
		public void onShowDefenderAd();

		/**
		 * A change in sound preference happened.
		 * 
		 * @param snd
		 *            <code>true</code> if the sound is enabled.
		 */
		public void onChangeSoundSettings(boolean snd);

		/**
		 * A change in flashlight preference happened.
		 * 
		 * @param flash
		 *            <code>true</code> if the flash is enabled.
		 */
		public void onChangeFlashSettings(boolean flash);
	}

	private SidePanelContentControllerListener mListener;

	/**
	 * Only read here, through getCustomSwordColor; no method of this class writes it.
	 */
	private static final String KEY_CUSTOMCOLOR = "GAME_SWORD_SWORD_CUSTOM";

	public static final String KEY_SWORD = "GAME_SWORD_SWORD";
	public static final String KEY_SOUNDON = "GAME_SND_ON";
	public static final String KEY_FLASHON = "GAME_FLASH_ON";

	private PhotoEditorBaseBaseActivity mContext;

	private SwordAdapter mAdapter;

	/**
	 * @param rootViewOwner
	 * @param configurationCtx
	 * @param callbackOwner
	 */
	public SidePanelContentController(final View rootViewOwner, final PhotoEditorBaseBaseActivity configurationCtx, final SidePanelContentControllerListener callbackOwner) {
		rootView = rootViewOwner;
		mListener = callbackOwner;
		mContext = configurationCtx;

		// Runs after mContext is assigned, because loading reads preferences through that
		// activity.
		loadConfiguration();
	}

	private void requestSwordChange(final int ID) {
		// Posted to the grid's UI queue rather than run inline. It dereferences mSwordListView and
		// mAdapter, so enableUI must already have run.
		mSwordListView.post(new Runnable() {
			@Override
			public void run() {
				mSelectedSwordID = ID;
				// Writes all three settings, not just the sword, since saveConfiguration always
				// stores the full set.
				saveConfiguration();
				if (mListener != null) {
					mListener.onSwordChange(mSelectedSwordID);
				}

				// The adapter's selID decides which cell gets the highlight background, and
				// invalidateViews redraws every cell so the old highlight disappears.
				mAdapter.setSelID(mSelectedSwordID);
				mSwordListView.invalidateViews();
			}
		});
	}

	private void loadConfiguration() {
		// Class.toString() gives "class " plus the fully qualified name, and the static readers
		// below use the same file name, so they see what this method loads.
		SharedPreferences sp = mContext.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);

		mSoundOn = sp.getBoolean(KEY_SOUNDON, true);
		mFlashOn = sp.getBoolean(KEY_FLASHON, true);
		mSelectedSwordID = sp.getInt(KEY_SWORD, 0);
	}

	private void saveConfiguration() {
		SharedPreferences sp = mContext.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, which here is the UI thread.
		sp.edit().putBoolean(KEY_SOUNDON, mSoundOn).putBoolean(KEY_FLASHON, mFlashOn).putInt(KEY_SWORD, mSelectedSwordID).commit();
	}

	/**
	 * @param ctx
	 *            Context
	 * @return true if the settings has sound enabled
	 */
	public static boolean isSoundOn(final Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_SOUNDON, true);
	}

	/**
	 * @param ctx
	 *            Context
	 * @return true if the settings has flash enabled
	 */
	public static boolean isFlashOn(final Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_FLASHON, true);
	}

	/**
	 * @param mApp
	 * @return Color.GREEN for default/not customized, user defined color
	 *         otherwise.
	 */
	public static int getCustomSwordColor(final PhotoEditorApplication mApp) {
		SharedPreferences sp = mApp.getSharedPreferences(PhotoEditorApplication.class.toString(), Context.MODE_PRIVATE);
		// Falls back to Color.GREEN when KEY_CUSTOMCOLOR was never stored.
		return sp.getInt(KEY_CUSTOMCOLOR, Color.GREEN);
	}

	/**
	 * Called on every resume. It reports the sound state first, then rebinds views and listeners,
	 * and finally reports the restored sword. The flash state is only reported when it is toggled.
	 */
	protected void enableUI() {
		if (mListener != null) {
			mListener.onChangeSoundSettings(mSoundOn);
		}

		// This is the only place the grid reference is set; requestSwordChange and onBuyConfirmed
		// depend on it.
		mSwordListView = (GridView) rootView.findViewById(R.id.swordselection_gridview);

		ImageView mSnd = (ImageView) rootView.findViewById(R.id.toolbar_soundswitcher);
		mSnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each toggle flips the flag, updates the icon, saves, then notifies, so the
				// stored value already matches when the listener runs.
				mSoundOn = !mSoundOn;
				reloadSoundIcon();
				saveConfiguration();
				if (mListener != null) {
					mListener.onChangeSoundSettings(mSoundOn);
				}
			}
		});

		ImageView mFlash = (ImageView) rootView.findViewById(R.id.toolbar_flashswitcher);
		mFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mFlashOn = !mFlashOn;
				reloadFlashIcon();
				saveConfiguration();
				if (mListener != null) {
					mListener.onChangeFlashSettings(mFlashOn);
				}

			}
		});

		reloadSoundIcon();
		reloadFlashIcon();
		reloadSwordsInfo();

		if (mListener != null) {
			mListener.onSwordChange(mSelectedSwordID);
		}
	}

	private void reloadSwordsInfo() {
		// A fresh adapter is built on each enableUI call, seeded with the persisted selection.
		mAdapter = new SwordAdapter(mContext, mSelectedSwordID);
		mSwordListView.setAdapter(mAdapter);
		mSwordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				BaseListItem item = (BaseListItem) parent.getItemAtPosition(position);
				// Clicking the already selected sword does nothing. A locked sword starts the buy
				// flow and is not selected. Any other sword is switched to.
				if (item.getId() != mSelectedSwordID) {
					if (!item.isAvaiable()) {
						askforbuy(item);
						return;
					} else {
						requestSwordChange(item.getId());
					}
				}

			}
		});
	}

	protected void reloadSoundIcon() {
		ImageView mSnd = (ImageView) rootView.findViewById(R.id.toolbar_soundswitcher);
		if (mSoundOn) {
			mSnd.setImageResource(R.drawable.saber_0000_sound_on);
		} else {
			mSnd.setImageResource(R.drawable.saber_0001_sound_off);
		}
	}

	protected void reloadFlashIcon() {
		ImageView mFlash = (ImageView) rootView.findViewById(R.id.toolbar_flashswitcher);
		if (mFlashOn) {
			mFlash.setImageResource(R.drawable.saber_0002_flash_on);
		} else {
			mFlash.setImageResource(R.drawable.saber_0003_flash_off);
		}
	}

	public class SwordAdapter extends BaseAdapter {
		int selID = 0;
		/**
		 * The list is fetched once, when the adapter is built; updateBought changes availability
		 * on these same item objects.
		 */
		Vector<BaseListItem> swords = mContext.getSwordFactory().listSwords();

		/**
		 * @param applicationContext
		 *            Application context.
		 * @param selectedID
		 *            current sword ID.
		 */
		public SwordAdapter(Context applicationContext, int selectedID) {
			selID = selectedID;
		}

		/**
		 * Marks only the first item with a matching id; an id not in the list changes nothing.
		 */
		public void updateBought(int newID) {
			for (int i = 0; i < swords.size(); i++) {
				if (swords.get(i).getId() == newID) {
					swords.get(i).setAvaiable(true);
					break;
				}
			}
		}

		public void updateCurrentSelected(int newID) {
			selID = newID;
		}

		public void setSelID(final int id) {
			selID = id;
		}

		@Override
		public int getCount() {
			return swords.size();
		}

		@Override
		public BaseListItem getItem(final int position) {
			return swords.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return swords.get(position).getId();
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A new row is inflated for every call, so convertView is never reused.
			View root = mContext.getLayoutInflater().inflate(R.layout.swordlistitem, null);
			ImageView iv = (ImageView) root.findViewById(R.id.image);
			iv.setImageBitmap(mContext.getApp().getBitmapManager().getBitmapM(swords.get(position).getResourceID()));

			if (swords.get(position).getId() == selID) {
				iv.setBackgroundResource(R.color.ls_creamwhitealpha);
			}

			if (!swords.get(position).isAvaiable()) {
				// ImageView.setAlpha(int) takes 0 to 255, so 64 shows a locked sword at about a
				// quarter opacity.
				iv.setAlpha(64);
			}

			return root;
		}

	}

	protected void askforbuy(final BaseListItem baseListItem) {
		buyReq = baseListItem;

		// When the coins are fewer than the price, a toast is shown and no dialog opens. For
		// example, 200 coins against a price of 300 stops here.
		if (Player.getAmountOfCoins(mContext.getApp().getAccountController()) < baseListItem.getPrice()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.ui_buy_nomoney), Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog gets this controller as its listener, so confirming it calls onBuyConfirmed.
		// The question text is the localized prompt, a space, the item label and "?".
		BuyDialog.createBuyDialog(R.string.ui_dialog_buy_title, mContext.getResources().getString(R.string.ui_dialog_question_buy) + " "
				+ baseListItem.getLabel() + "?", this, baseListItem.getPrice()).show(mContext.getSupportFragmentManager(), "BUY");
	}

	@Override
	public void onBuyConfirmed() {
		// The account is charged and updated first. The adapter is then marked bought and
		// selected, so the redraw shows the sword unlocked and highlighted.
		Player.spendMoney(mContext.getApp().getAccountController(), buyReq.getPrice());
		mContext.getApp().getAccountController().unlockSword(buyReq.getId());
		mContext.getApp().getAccountController().setWornSword(buyReq.getId());
		mAdapter.updateBought(buyReq.getId());
		mAdapter.updateCurrentSelected(buyReq.getId());
		mSwordListView.invalidateViews();
		// Set directly, not through requestSwordChange, and saved so a new controller restores it.
		mSelectedSwordID = buyReq.getId();
		saveConfiguration();
		if (mListener != null) {
			mListener.onSwordChange(mSelectedSwordID);
		}
	}

	/**
	 * Resume the rendering. It's called by the parent.
	 */
	public void resume() {
		// Each resume rebuilds the adapter and click listeners and re-sends the sound and sword
		// state to the listener.
		enableUI();
	}
}
