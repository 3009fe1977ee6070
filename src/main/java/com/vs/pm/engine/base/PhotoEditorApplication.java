/*
 * Application object that reads ad and config settings from string resources at start and builds
 * the shared drawable and sound providers, account controller, sword factory and bitmap manager
 * that activities reach through getApp(). It also keeps one bitmap slot for handing an image
 * between screens and sets the commercial watchdog's offset from the web config.
 */
package com.vs.pm.engine.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.vs.pm.engine.base.net.WebData;
import com.vs.pm.engine.photoeditor.swords.SwordFactory;
import com.vs.pm.engine.utils.CommercialWatchdog;
import com.vs.pm.engine.utils.DrawableProvider;
import com.vs.pm.engine.utils.SoundProvider;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * Editor application class
 * 
 *
 */
public class PhotoEditorApplication extends Application {

	public static final String IMAGESPATH = "MensClothesPhotoMontage/";
	public static PhotoEditorApplication staticResCtx=null;
	private DrawableProvider mDrawableProvider; /* Drawable resource proxy */
	private SoundProvider mSoundProvider; /* Audio resource proxy */
	private AccountController mAccountCtrl;
	public String JSONconfigURL="";
	private String vungleID="";
	private SwordFactory mSwordFactory;
	private BitmapManager mBitmapManager;
	public boolean useVungle=true;
	/**
	 * Field initialisers run before onCreate, while useVungle still holds true, so the Vungle
	 * instance is always obtained; onCreate only decides whether it is initialised.
	 */
	final VunglePub vunglePub = useVungle ? VunglePub.getInstance() :null ;

	@Override
	public void onCreate() {
		super.onCreate();
		JSONconfigURL= getResources().getString(R.string.CFG_JSON_URL);
		vungleID=getResources().getString(R.string.AD_UNIT_VUNGLE);
		useVungle=getResources().getString(R.string.AD_CFG_VUNGLE_ENABLED).equalsIgnoreCase("true");
		// staticResCtx gives static access to this instance once onCreate has run and is null
		// before that.
		staticResCtx=this;
		mDrawableProvider = new DrawableProvider(this);
		mSoundProvider = new SoundProvider(this);
		mAccountCtrl = new AccountController(this);
		mSwordFactory = new SwordFactory(this);
		mBitmapManager = new BitmapManager();
		if(useVungle)
		{
			vunglePub.init(this,vungleID);
			vunglePub.getGlobalAdConfig().setOrientation(Orientation.matchVideo);
		}
	}

	/**
	 * @return Vungle AD instance
	 */
	public VunglePub getVungle() {
		return vunglePub;
	}

	
	/**
	 * @return Main account controller
	 */
	public AccountController getAccountController()
	{
		return mAccountCtrl;
	}
	/**
	 * @return Drawable resource proxy
	 */
	public DrawableProvider getDrawableProvider() {
		return mDrawableProvider;
	}

	/**
	 * @return Sound resource proxy
	 */
	public SoundProvider getSoundProvider() {
		return mSoundProvider;
	}


	Bitmap storage;
	
	public void putBitmapForFastStorage(Bitmap b)
	{
		storage=b;
	}
	
	public Bitmap getBitmapFromStorage()
	{
		return storage;
	}
	

	/**
	 * Recycles and drops the stored bitmap
	 */
	public void clearBitmapInStorage()
	{
		// The bitmap is recycled, so no caller that still holds it may draw it afterwards; storage
		// is null again and a later get returns null.
		if(storage!=null)
		{
			storage.recycle();
			storage=null;
			System.gc();
		}
	}
	
	/**
	 * Without a web config the offset is 60 * 1000 = 60000; otherwise the configured value is
	 * scaled by 1000, so 45 becomes 45000.
	 */
	public void setStaticConf()
	{
		WebData dt=mAccountCtrl.getWebConfig();
		if(dt==null)
		{
			CommercialWatchdog.OFFSET_COMM1=60*1000;
		}
		else
		{
			CommercialWatchdog.OFFSET_COMM1=dt.getCommercial1Time()*1000;
		}
	}

	public SwordFactory getSwordFactory() {
		return mSwordFactory;
	}

	public BitmapManager getBitmapManager() {
		return mBitmapManager;
	}


}
