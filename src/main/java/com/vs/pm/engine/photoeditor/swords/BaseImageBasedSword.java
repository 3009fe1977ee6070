/*
 * Builds a sword whose visible part is a single bitmap decoded from the web sword's url. It pairs
 * that bitmap with a blade that draws nothing and with the medieval action worker for vibration
 * and sound. Opening and closing do nothing, and the flashlight is off.
 */
package com.vs.pm.engine.photoeditor.swords;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.net.WebSword;
import com.vs.pm.engine.photoeditor.BaseSword;
import com.vs.pm.engine.photoeditor.PhotoEditorView;

public class BaseImageBasedSword extends BaseSword
{
	/**
	 * createSwordHandle reads this field, so it must be assigned before configure runs.
	 */
	private WebSword mType;
	
	public BaseImageBasedSword(PhotoEditorApplication appContext, WebSword type, int swordID)
	{
		super(appContext, type.getKey(), swordID);
		mType = type;
		/* Configured here, once mType is set, instead of from the super constructor */
		this.configure();
	}

	@Override
	protected boolean shouldAutoConfigure() 
	{
		// Goes with the explicit configure call in the constructor, because mType is still null
		// while the super constructor runs.
		return false;
	}

	@Override
	protected SwordHandle createSwordHandle(PhotoEditorApplication appContext) 
	{
		return new SuperImageBasedHandleByType(appContext, mType);
	}

	@Override
	protected SwordBlade createSwordBlade(PhotoEditorApplication appContext) 
	{
		return new UnshownBlade(appContext);
	}

	@Override
	public boolean shouldUseFlashlight() 
	{
		return false;
	}

	@Override
	public void initiateOpen(PhotoEditorView swordView) 
	{
		
	}

	@Override
	public void initiateClose(PhotoEditorView swordView) 
	{
		
	}

	@Override
	protected ActionWorker createSwordActionWorker(
			PhotoEditorApplication appContext) 
	{
		return new MedievalSwordsActionWorker(appContext);
	}
}
