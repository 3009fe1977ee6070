/*
 * Lists the sprite add-on packages and maps each one, through switches, to its numeric ID, display
 * label, full and small sprite drawables, and price. getByID scans the values for a matching ID
 * and returns null when none matches.
 */
package com.vs.pm.engine.photoeditor.advanced.addons;

import com.vs.pm.engine.base.AccountController;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

/**
 * Advanced editor add-ons - additional sprite packages
 *
 */
public enum Addon
{
	/**
	 * Addon #1
	 */
	VEHICLE1;
	
	public int toID()
	{
		switch(this)
		{
		case VEHICLE1:return 10;
		}
		
		return 0;
	}
	
	@Override
	public String toString()
	{
		switch(this)
		{
		case VEHICLE1:return "Addon #1";
		}
		
		return "Unknown";
	}
	
	
	

	public int toSprite()
	{
		switch(this)
		{
		case VEHICLE1:return R.drawable.sprite1;
		}
		
		return R.drawable.sprite1;
	}
	
	public int toSmallSprite()
	{
		switch(this)
		{
		case VEHICLE1:return R.drawable.sprite1m;
		}
		
		return R.drawable.sprite1m;
	}
	
	public int getPrice()
	{
		switch(this)
		{
		case VEHICLE1:return 300;
		}
		
		return -1;
	}
	
	/**
	 * Reports every add-on as owned; the controller argument is not read.
	 */
	public boolean isOwned(AccountController serv)
	{
		return true;
	}

	public static Addon getByID(int id)
	{
		for(Addon it:Addon.values())
		{
			if(it.toID()==id)
				return it;
		}
		
		return null;
	}
	
}
