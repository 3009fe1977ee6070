package com.vs.pm.engine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads bitmaps into memory and keeps them by key (the file name), so that a bitmap
 * requested again is returned from the storage instead of being reloaded.
 * A second storage keeps reduced copies scaled to a height of 300 pixels.
 */


public class BitmapManager {

	
	
	/**
	 * Keyed by the path passed to decodeFile. A null value records a failed decode, so the path is
	 * not decoded again.
	 */
	HashMap<String,Bitmap> mStorage ;
	HashMap<String,Bitmap> mSmallStorage ;
	
	public BitmapManager ()
	{
		mStorage = new HashMap<String , Bitmap> () ;
		mSmallStorage = new HashMap<String , Bitmap> () ;
	}
	

	/**
	 * Recycles every cached bitmap, so bitmaps returned earlier become unusable after this call.
	 */
	public void clearStorage ()
	{
		

	    Iterator it = mStorage.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	       Bitmap b=  (Bitmap) pairs.getValue() ;
	       // files that failed to decode are stored as null
	       if (b != null)
	       b.recycle() ;
	       it.remove(); // avoids a ConcurrentModificationException
	        
	    }
	    mStorage.clear() ;
	    mStorage = new HashMap<String, Bitmap> () ;
	    
	    it = mSmallStorage.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry pairs = (Map.Entry)it.next();
	       Bitmap b=  (Bitmap) pairs.getValue() ;
	       b.recycle() ;
	       it.remove(); // avoids a ConcurrentModificationException

	    }
	    mSmallStorage.clear() ;
	    mSmallStorage = new HashMap<String, Bitmap> () ;
	    
	}
	
	public Bitmap getBitmap (String fName)
	{
		Bitmap bmp ;
		if (mStorage.containsKey(fName))
			bmp = mStorage.get(fName) ;
		else
		{
			loadBitmapToStorage (fName) ;
			bmp = mStorage.get(fName) ;
		}
		
		return bmp ;
	}
	
	public Bitmap getBitmapM (String fName)
	{
		Bitmap bmp ;
		// Failed loads are never stored here, so each request for such a file decodes it again and
		// returns null.
		if (mSmallStorage.containsKey(fName))
			bmp = mSmallStorage.get(fName) ;
		else
		{
			loadSmallBitmapToStorage (fName) ;
			bmp = mSmallStorage.get(fName) ;
		}
		
		return bmp ;
	}
	
	
	
	
	private void loadBitmapToStorage (String fName)
	{
		Bitmap bmp ;
		
		bmp = BitmapFactory.decodeFile(fName);
		
		mStorage.put(fName, bmp) ;
	}
	
	private void loadSmallBitmapToStorage (String fName)
	{
		// Any failure, including a null decode result, leaves no entry for fName.
		try {
			File imgFile  = new File(fName );
			Bitmap bmp ;
			BitmapFactory.Options bmpF = null;
			bmpF = new BitmapFactory.Options();

			bmpF.inPurgeable = true;
			// Decodes at a quarter of the width and height before scaling. A 4000x3000 file
			// decodes to 1000x750 and is then scaled to 400x300.
			bmpF.inSampleSize = 4;
			bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),bmpF);

			int bh = 300;
			
			// The float arithmetic keeps the aspect ratio instead of truncating the ratio to an
			// integer.
			int bw = (int) ((float) bh * bmp.getWidth() / bmp.getHeight());
			Bitmap resized = Bitmap.createScaledBitmap(bmp, bw, bh, false);
						
			mSmallStorage.put(fName, resized) ;
			
			// The scaler hands back the decoded bitmap itself when it already has the size.
			if (resized != bmp)
				bmp.recycle() ;
		} catch (Exception e){}

	}
}
