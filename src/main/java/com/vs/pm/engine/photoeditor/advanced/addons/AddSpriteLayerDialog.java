/*
 * Lets the user pick a sprite add-on from a list filtered by category, and buy add-ons not yet
 * owned. The caller sets the listener and the items with a starting category through the chained
 * setters before the dialog is shown, since onCreateView reads mData at once. A spinner of
 * category names picks the filter: each choice stores a category ID in selectedAddonFilter and
 * rebuilds the list adapter from sortData. Row thumbnails loaded from files are cached in images
 * and recycled when the dialog is dismissed. Tapping a row closes the dialog and passes the item's
 * id to the listener.
 */
package com.vs.pm.engine.photoeditor.advanced.addons;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.dialogs.AddonsActionMaker;
import com.vs.pm.engine.dialogs.DialogData;
import com.vs.pm.engine.utils.BuyDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class AddSpriteLayerDialog extends DialogFragment
{

	
	private AddonsActionMaker mListener;
	
	private ListView listview;
	
	/**
	 * Every add-on the caller passed in. The lists built by sortData hold these same DialogData
	 * objects, so a flag set on a row also shows here.
	 */
	private Vector<DialogData>mData;
	
	private Spinner mSpinner;
	
	
	private AddSpriteAdapter mAdapter;
	
	public AddSpriteLayerDialog setListener(AddonsActionMaker list)
	{
		mListener=list;
		return this;
	}
	
	/**
	 * defaultCatID becomes the initial filter. With -1, generateCategories later picks the first
	 * item's category instead.
	 */
	public AddSpriteLayerDialog setData(Vector<DialogData>data,int defaultCatID)
	{
		mData=data;
		selectedAddonFilter=defaultCatID;
		return this;
	}
	
	/**
	 * Hashmap of ALREADY loaded bitmap<br>
	 * <i>File path (key) ->Bitmap (value)</i><br>
	 */
	private HashMap<String,Bitmap>images=new HashMap<String, Bitmap>();
	
	
	/**
	 * Recycles every cached thumbnail and empties the cache, so the bitmaps decoded for this
	 * dialog are released once it closes.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		
		for(String it:images.keySet())
		{
			Bitmap bmp=images.get(it);
			if(bmp!=null)
				bmp.recycle();
		}
		images.clear();
	}
	
	/**
	 * filter for addons (-1 = all, other numbers is for category ID)
	 */
	private int selectedAddonFilter=-1;
	
	/**
	 * Spinner position of the filter's category, found by generateCategories
	 */
	private int selectedCategoryPosition=0;
	
	/**
	 * Posts the redraw to the list's message queue, so it runs on the UI thread even when called
	 * from a purchase callback. invalidateViews rebuilds each visible row, which re-reads each
	 * item's owned flag.
	 */
	public void updateVisuals()
	{
		listview.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				listview.invalidateViews();
				
			}
		});
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		final View root=inflater.inflate(R.layout.dialog_addlayer, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the fragment and its dialog are made non-cancelable, so back presses and outside
		// touches are ignored. Only the No button or picking a row closes the dialog.
		setCancelable(false);
		getDialog().setCancelable(false);
		
		listview=(ListView)root.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// id is the item's own id from getItemId, not the row position. The dialog is
				// dismissed before the listener is told.
				dismiss();
				if(mListener!=null)
					mListener.onSelectedAddon((int)id,false);
			}
		});
		
		Button btn=(Button)root.findViewById(R.id.dialog_no);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();
				
			}
		});
		
		// Runs before generateCategories, so with a -1 filter the first list shows every item. The
		// spinner's initial selection then narrows it to one category.
		updateAdapterData();
		
		

		mSpinner=(Spinner)root.findViewById(R.id.categoryspinner);
		
	
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, generateCategories());
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		mSpinner.setAdapter(spinnerArrayAdapter);
		// selectedCategoryPosition was set by generateCategories just above, so the spinner opens
		// on the filter's category.
		mSpinner.setSelection(selectedCategoryPosition);
		
		
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@SuppressLint("UseSparseArrays")
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				// Rebuilds the same catId to catName map, in the same insertion order, as
				// generateCategories, so its iteration order matches the spinner's labels. The
				// entry at index position gives the new filter; for example, if the map iterates 5
				// then 7, position 1 skips 5 and sets the filter to 7.
				HashMap<Integer,String>tmp=new HashMap<Integer,String>();
				
				for(int i=0;i<mData.size();i++)
				{
					if(!tmp.containsKey(mData.get(i).catId))
						tmp.put(mData.get(i).catId,mData.get(i).catName);
				}
				
				
				Iterator it = tmp.entrySet().iterator();
				int value=0;
				while (it.hasNext())
				{
					Map.Entry pairs = (Map.Entry)it.next();
					
					if(value==position)
					{
						selectedAddonFilter=(Integer) pairs.getKey();
						break;
					}
					
					
		        	it.remove();
		        	value++;
					
				}
				
				// Rebuilding is deferred until the selection callback has returned. A Spinner also
				// reports its initial selection, which is the default filter's category.
				mSpinner.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						updateAdapterData();
					}
				});
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{	
			}
	    });
		
		return root;
    }
	
	/**
	 * Builds the spinner labels, one per distinct catId, each named after the first item seen in
	 * that category. It also records in selectedCategoryPosition the label index of the current
	 * filter. When the filter is negative, mData must hold at least one item, since the first
	 * item's category is read as the default.
	 */
	@SuppressLint("UseSparseArrays")
	private Vector<String>generateCategories()
	{
		Vector<String> output=new Vector<String>();
		@SuppressWarnings("rawtypes")
		HashMap<Integer,String>tmp=new HashMap<Integer,String>();
		
		if(selectedAddonFilter<0)
			selectedAddonFilter=mData.get(0).catId;
		
		for(int i=0;i<mData.size();i++)
		{
			if(!tmp.containsKey(mData.get(i).catId))
				tmp.put(mData.get(i).catId,mData.get(i).catName);
		}
		
		
		
		@SuppressWarnings("rawtypes")
		Iterator it = tmp.entrySet().iterator();
		while (it.hasNext())
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map.Entry pairs = (Map.Entry)it.next();
			// The index is taken before adding, so it equals this label's position in output.
			if(pairs.getKey().equals(selectedAddonFilter))
				selectedCategoryPosition=output.size();
			output.add((String) pairs.getValue());
        	it.remove();
			
		}
		
		
		return output;
	}
	
	
	
	private void updateAdapterData()
	{
		mAdapter=new AddSpriteAdapter(sortData());
		listview.setAdapter(mAdapter);
	}
	
	/**
	 * Returns mData itself for filter -1. Otherwise it returns a new vector holding only that
	 * category's items in their original order; an ID that matches nothing gives an empty list.
	 */
	private Vector<DialogData>sortData()
	{
		Vector<DialogData>output;
		
		if(selectedAddonFilter==-1)
			output=mData;
		else
		{
			output=new Vector<DialogData>();
			
			for (int i=0;i<mData.size();i++)
			{
				if(mData.get(i).catId==selectedAddonFilter)
					output.add(mData.get(i));
			}
		}
		
		return output;
	}
	
	public class AddSpriteAdapter extends BaseAdapter
	{
		/**
		 * The rows shown by this adapter. It shadows the dialog's mData, so inside the adapter
		 * mData means the filtered list.
		 */
		private Vector<DialogData>mData;
		
		
		public AddSpriteAdapter(Vector<DialogData>data)
		{
			mData=data;
		}
		
		@Override
		public int getCount()
		{
			// A null list reads as empty; getItem then gives null and getItemId gives -1.
			return mData==null?0:mData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mData==null?null:mData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return mData==null?-1:mData.get(position).id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final View root=LayoutInflater.from(getActivity()).inflate(R.layout.row_addon_flash, null);
			
			TextView tv=(TextView)root.findViewById(R.id.dialog_item_name);
			ImageView iv=(ImageView)root.findViewById(R.id.dialog_item_src);
			
			Button b=(Button)root.findViewById(R.id.dialog_item_buy);
			
			final DialogData item=mData.get(position);
			
			tv.setText(item.name);
			// resourceID 0 marks an item whose picture is a file at fileLink rather than a
			// drawable.
			if(item.resourceID==0)
			{
				//we must load image from file
				
				
				if(images.get(item.fileLink)==null)
					images.put(item.fileLink, createMiniBitmap(item.fileLink));
				iv.setImageBitmap(images.get(item.fileLink));
			}
			else
				iv.setImageResource(item.resourceID);
			
			
			// Owned items hide the buy button but keep its space, since INVISIBLE still lays the
			// view out.
			if(item.owned)
				b.setVisibility(View.INVISIBLE);
			
			b.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Only priced items open the buy dialog. A click on an item with a price of 0
					// or less does nothing.
					if(item.price>0)
					{
						String name=((PhotoEditorApplication)getActivity().getApplication()).getAccountController().getAddonNameByID(item.id);
						
						String ask=getActivity().getResources().getString(R.string.dialog_buystart)+" "+name+"?";
						
						
						BuyDialog d=BuyDialog.createBuyDialog(R.string.dialog_buyaddon,ask, new BuyDialog.BuyDialogListener()
						{
							
							@Override
							public void onBuyConfirmed()
							{
								//try to buy
								
								//success - mark this addon as owned!
								if(((PhotoEditorApplication)getActivity().getApplication()).getAccountController().unlockItem(item.id, false, item.price))
								{
									mData.get(position).owned=true;
									updateVisuals();
								}else
								{
									//we cant buy this addon
									listview.post(new Runnable()
									{
										
										@Override
										public void run()
										{
											Toast.makeText(getActivity(), R.string.toast_nomoneyforaddon, Toast.LENGTH_SHORT).show();
											
										}
									});
									
									
								}
								
							}
						},item.price);
						
						
						
						
						d.show(getActivity().getSupportFragmentManager(), "BUY");
					}
					
				}
			});
			
			return root;
		}
		

		/**
		 * Decodes the file at a quarter of its width and height (inSampleSize 4), so a 1600x1200
		 * image becomes 400x300. Any exception or unreadable file yields null.
		 */
		private Bitmap createMiniBitmap(String url)
		{
			Bitmap bitmap = null;
			try
			{
				File imgFile = new  File(url);
				
				BitmapFactory.Options opt=new BitmapFactory.Options();
				opt.inPurgeable=true;
				opt.inSampleSize=4;
		        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),opt);
			}catch(Exception e)
			{
				
			}
			
			
			return bitmap;
		}
	}
	
	
}
