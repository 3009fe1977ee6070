/*
 * A dialog that cannot be cancelled and lets the user pick an addon from a two-level list: first
 * the categories, then the items of one category, or all items at once. The caller passes the
 * items with setData and a callback with setListener before the view is built. selectedAddonFilter
 * holds the level shown: -1 lists categories, -2 lists every item, and any other value lists the
 * items of that catId under a leading "..." row. A click on a category or on the "..." row changes
 * the filter and rebuilds the adapter through updateAdapterData and sortData. A click on an item
 * dismisses the dialog and reports the item's id to the listener.
 */
package com.vs.pm.engine.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.pm.engine.base.PhotoEditorApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class AddSpriteLayerDialogTreeView extends DialogFragment {

	private int selectedAddonFilter = -1;
	private ListView listview;
	private AddSpriteAdapter mAdapter;
	private Vector<DialogData> mData;
	private AddonsActionMaker mListener;
	private TextView title;

	/**
	 * @param listener
	 *            the mListener to set
	 */
	public AddSpriteLayerDialogTreeView setListener(AddonsActionMaker listener) {
		this.mListener = listener;
		return this;
	}

	/**
	 * @param data
	 *            the mData to set
	 */
	public AddSpriteLayerDialogTreeView setData(Vector<DialogData> data, int defaultCatID) {
		// defaultCatID picks the opening level: -1 for categories, -2 for all items, or a catId
		// for that category's items. mData must be set before onCreateView, which builds the list
		// from it at once.
		this.mData = data;
		setSelectedAddonFilter(defaultCatID);
		return this;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * The list is redrawn later from the list view's message queue, not during this call; listview
	 * exists only after onCreateView has run.
	 */
	public void updateVisuals() {
		listview.post(new Runnable() {

			@Override
			public void run() {
				listview.invalidateViews();
			}
		});
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_addlayer_tree, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the fragment and its dialog are made non-cancelable, so only the dialog_no button
		// or picking an item closes the dialog.
		setCancelable(false);
		getDialog().setCancelable(false);
		title = (TextView) root.findViewById(R.id.dialog_addlayer_title);
		listview = (ListView) root.findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In all-items mode every row is an item, and this is the only path that passes
				// true as the second callback argument.
				if (getSelectedAddonFilter() == -2) { // ALL MODE ENABLED
					dismiss();
					if (mListener != null) {
						mListener.onSelectedAddon((int) id, true);
					}
				} else if (getSelectedAddonFilter() == -1) {
					// Category rows carry their catId as the row id, because sortData copies the
					// key into id. For example, tapping the category with catId 7 sets the filter
					// to 7, and the rebuild lists the items whose catId is 7. The rebuild is
					// posted, so it runs after this click handler returns.
					setSelectedAddonFilter((int) id);
					listview.post(new Runnable() {

						@Override
						public void run() {
							updateAdapterData();
						}
					});
				} else {
					// Position 0 is always the "..." row that sortData puts first, so it goes back
					// to the category list.
					if (position == 0) {
						setSelectedAddonFilter(-1);
						updateAdapterData();
					} else {
						dismiss();
						if (mListener != null) {
							mListener.onSelectedAddon((int) id, false);
						}
					}
				}
			}
		});
		Button btn = (Button) root.findViewById(R.id.dialog_no);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		updateAdapterData();
		return root;
	}

	/**
	 * Collects the distinct category names in HashMap iteration order. A negative filter is first
	 * replaced by the first item's catId, so mData must hold at least one item.
	 */
	@SuppressLint("UseSparseArrays")
	private Vector<String> generateCategories() {
		Vector<String> output = new Vector<String>();
		HashMap<Integer, String> tmp = new HashMap<Integer, String>();
		if (getSelectedAddonFilter() < 0) {
			setSelectedAddonFilter(mData.get(0).catId);
		}
		for (int i = 0; i < mData.size(); i++) {
			if (!tmp.containsKey(mData.get(i).catId)) {
				tmp.put(mData.get(i).catId, mData.get(i).catName);
			}
		}
		Iterator<Entry<Integer, String>> it = tmp.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<Integer,String> pairs = (Map.Entry<Integer,String>)it.next();
	        output.add(pairs.getValue());
	        it.remove(); // avoids a ConcurrentModificationException
	    }
		return output;
	}

	/**
	 * Maps each distinct catId to the catName of its first item, and later names are ignored. For
	 * example, items (3,"Hats"), (3,"Caps") and (5,"Ties") give {3:"Hats", 5:"Ties"}.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> generateCategoriesAdv() {
		HashMap<Integer, String> tmp = new HashMap<Integer, String>();
		for (int i = 0; i < mData.size(); i++) {
			if (!tmp.containsKey(mData.get(i).catId)) {
				tmp.put(mData.get(i).catId, mData.get(i).catName);
			}
		}
		return tmp;
	}

	private void updateAdapterData() {
		if(selectedAddonFilter == -1){
			title.setText(R.string.dialog_addlayer_cat);
		} else {
			title.setText(R.string.dialog_addlayer);
		}
		// A new adapter is built on each rebuild instead of the old one being changed.
		mAdapter = new AddSpriteAdapter(sortData());
		listview.setAdapter(mAdapter);
	}

	private Vector<DialogData> sortData() {
		// When more than five items exist, the bitmap manager's storage is cleared before every
		// rebuild.
		if (mData != null && mData.size() > 5) {
			((PhotoEditorApplication) getActivity().getApplication()).getBitmapManager().clearStorage();
		}
		Vector<DialogData> output;
		if (getSelectedAddonFilter() == -2) {
			// All-items mode hands mData itself to the adapter, without copying it.
			output = mData;
		}else if (getSelectedAddonFilter() == -1) {
			output = new Vector<DialogData>();

			// One synthetic row per category. Its id and catId are both the key, and its rows
			// follow HashMap iteration order, not input order.
			HashMap<Integer, String> cats = generateCategoriesAdv();
			if (cats != null && cats.size() >0) {
				Iterator<Entry<Integer, String>> it = cats.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry<Integer,String> pairs = (Map.Entry<Integer,String>)it.next();
			        DialogData tmp = new DialogData();
			        tmp.id = pairs.getKey();
			        tmp.catId = pairs.getKey();
			        tmp.catName = pairs.getValue();
			        tmp.local = true;
			        tmp.name = pairs.getValue();
			        tmp.fileLink = generateMiniFileLink(pairs.getKey());
			        // The thumbnail is the fileLink of the category's first item; if none is
			        // found, the folder icon is used instead.
			        if(tmp.fileLink == null){
			        	tmp.resourceID = R.drawable.icon_folder;
			        }
			        tmp.owned = true;
			        output.add(tmp);
			        it.remove(); // avoids a ConcurrentModificationException
			    }
			}
			
			
		} else {
			output = new Vector<DialogData>();
			// The "..." row keeps the default id and catId of 0.
			DialogData tmp = new DialogData();
			tmp.name = "...";
			tmp.resourceID = R.drawable.icon_folder_up;
			output.add(tmp);
			// The items of the chosen category keep their input order.
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).catId == getSelectedAddonFilter()) {
					output.add(mData.get(i));
				}
			}
		}
		return output;
	}	
	
	/**
	 * Returns the fileLink of the first item in category key. It returns null when mData is null
	 * or no item matches; the comparison unboxes key to an int.
	 */
	private String generateMiniFileLink(Integer key) {
		if(mData!=null){
			for(int i=0; i<mData.size(); i++){
				if(mData.get(i).catId == key){
					return mData.get(i).fileLink;
				}
			}
		}
		return null;
	}

	public class AddSpriteAdapter extends BaseAdapter {

		private Vector<DialogData> mData;

		/**
		 * This adapter's mData is the vector sortData built, not the dialog's field of the same
		 * name.
		 */
		public AddSpriteAdapter(Vector<DialogData> data) {
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// For category rows this is the catId, which the click handler relies on; -1 when
			// there is no data.
			return mData == null ? -1 : mData.get(position).id;
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View root = LayoutInflater.from(getActivity()).inflate(R.layout.row_addon_flash_tree, null);
			TextView tv = (TextView) root.findViewById(R.id.dialog_item_name);
			ImageView iv = (ImageView) root.findViewById(R.id.dialog_item_src);
			Button button = (Button) root.findViewById(R.id.dialog_item_buy);
			DialogData item = mData.get(position);
			tv.setText(item.name);
			// A nonzero resourceID takes precedence over fileLink. If loading the bitmap throws,
			// the image is left empty.
			if (item.resourceID != 0) {
				iv.setImageResource(item.resourceID);
			} else {
				try {
					iv.setImageBitmap(((PhotoEditorApplication) getActivity().getApplication()).getBitmapManager().getBitmap(item.fileLink));
				} catch (Exception e) {

				}
			}
			return root;
		}
	}

	/**
	 * @return the selectedAddonFilter
	 */
	private int getSelectedAddonFilter() {
		return selectedAddonFilter;
	}

	/**
	 * @param selectedAddonFilter
	 *            the selectedAddonFilter to set
	 */
	private void setSelectedAddonFilter(int selectedAddonFilter) {
		this.selectedAddonFilter = selectedAddonFilter;
	}
}
