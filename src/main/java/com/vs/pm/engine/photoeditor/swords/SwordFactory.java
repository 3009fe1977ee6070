/*
 * Turns the account controller's live web swords into list items for display, and builds a sword
 * for a chosen entry. Each list item's id is its position in that live list. createSwordByData
 * uses the same position to look the sword up again.
 */
package com.vs.pm.engine.photoeditor.swords;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.net.WebSword;
import com.vs.pm.engine.photoeditor.BaseSword;

import java.util.List;
import java.util.Vector;

public class SwordFactory
{
	PhotoEditorApplication mApp;
	public SwordFactory(PhotoEditorApplication app)
	{
		this.mApp = app;
	}
	
	public Vector<BaseListItem> listSwords()
	{
		List<WebSword> items = mApp.getAccountController().getLiveSwords();
		Vector<BaseListItem> output = new Vector<BaseListItem>();
		
		// A null list yields an empty vector rather than null.
		if(items != null)
			for(int i = 0; i < items.size(); i++)
			{
				WebSword sw = items.get(i);
				BaseListItem item = new BaseListItem();
				item.setAvaiable(true);
				item.setBaseDmg(0);
				item.setBaseRegen(0);
				// The id is the position so that createSwordByData can index back into the list.
				// That lookup stays correct only while the live list keeps the same order.
				item.setId(i);
				item.setLabel(sw.getKey());
				item.setPrice(sw.getPriceAsInt());
				item.setResourceID(sw.getUrl());
				
				output.add(item);
			}
		
		return output;
	}
	
	public BaseSword createSwordByData(int swordID)
	{
		List<WebSword> items = mApp.getAccountController().getLiveSwords();
		return new BaseImageBasedSword(mApp, items.get(swordID), swordID);
	}
}
