/*
 * Shows the editor's layers in a drag-sortable list where the user can reorder or delete rows,
 * then hands back the new layer order on save. setData must run before the dialog is shown. It
 * wraps each Layer in a LayerData holding its caption, icon and original index, and the adapter
 * edits that same mData vector in place. getOrderedData maps the rows back through those indices
 * into Layer objects. Cancel reports nothing; Save dismisses the dialog and reports the result.
 */
package com.vs.pm.engine.photoeditor.advanced.addons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.vs.pm.engine.dialogs.SaveDialog;
import com.vs.pm.engine.photoeditor.advanced.layers.Layer;

import java.util.List;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class LayersEditorDialog extends DialogFragment
{
	public interface LayersActionMaker
	{
		/**
		 * Called when some layers were removed or reordered
		 * @param data new layers
		 */
		public void onLayersChanged(Vector<Layer>data);
	}
	
	private LayersActionMaker mListener;
	
	public LayersEditorDialog setListener(LayersActionMaker list)
	{
		mListener=list;
		return this;
	}
	
	
	private Vector<Layer>originalData;
	
	/**
	 * Full set of layers data to implement to this dialog
	 */
	private Vector<LayerData>mData;
	
	private LayersAdapter mAdapter;
	
	/**
	 * Each layer = instance of this class (corresponding to Layer class and just displays it in List View) 
	 *
	 */
	public static class LayerData
	{
		public String name;
		public CharSequence caption;
		
		/**
		 * Resource ID of little layer's icon
		 */
		public int resourceID;
		
		/**
		 * Index of this row's Layer in originalData. It stays fixed while rows move, so it is how
		 * rows map back to their layers.
		 */
		public int orig_pos;
	}
	
	
	public LayersEditorDialog setData(Vector<Layer>data,Context ctx)
	{
		originalData=data;
		mData=new Vector<LayersEditorDialog.LayerData>();
		
		
		for(int i=0;i<originalData.size();i++)
		{
			LayerData l=new LayerData();
			l.name=originalData.get(i).getTypeName(ctx);
			l.resourceID=originalData.get(i).getResourceId();
			l.caption=originalData.get(i).getCaption(ctx);
			l.orig_pos=i;
			
			mData.add(l);
		}
		
		return this;
	}
	
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		final View root=inflater.inflate(R.layout.dialog_editlayers, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Non-cancelable, so the dialog closes only through Cancel or Save.
		setCancelable(false);
		getDialog().setCancelable(false);
		
		DragSortListView listview=(DragSortListView)root.findViewById(R.id.listview);
		
		
		Button btn=(Button)root.findViewById(R.id.dialog_no);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();
				
			}
		});
		
		Button btn1=(Button)root.findViewById(R.id.dialog_save);
		btn1.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				 dismiss();
				 
				 if(mListener!=null)
					 mListener.onLayersChanged(mAdapter.getOrderedData());
			}
		});
		
		
		mAdapter=new LayersAdapter(mData); 
		
		
		listview.setAdapter(mAdapter);
		listview.setDropListener(onDrop);
		listview.setRemoveListener(onRemove);
		
		return root;
    }

	private DragSortListView.DropListener onDrop =new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			// Moves a row by removing it, then inserting it at the target index. With rows [A, B,
			// C], drop(0, 2) removes A to give [B, C], then inserts it at 2, giving [B, C, A].
			LayerData item = mAdapter.getItem(from);

			mAdapter.remove(item);
			mAdapter.insert(item, to);
			
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() 
	{
		@Override
		public void remove(int which)
		{
			// A removal reported by the list view deletes the row at once, without the
			// confirmation that the row's remove icon asks for.
			mAdapter.remove(mAdapter.getItem(which));
		}
	};
	
	private class LayersAdapter extends ArrayAdapter<LayerData>
	{

		
		
		public LayersAdapter(List<LayerData> layers)
		{
			// drag_name is the text view that ArrayAdapter would fill, but getView below builds
			// each row itself.
			super(getActivity(), R.layout.row_layerslist, R.id.drag_name, layers);
		}

		/**
		 * Obtain layers in the order the user arranged them
		 * @return sorted data
		 */
		
		public Vector<Layer>getOrderedData()
		{
			Vector<Layer>output=new Vector<Layer>();
			
			// Layers A, B and C start with orig_pos 0, 1 and 2. After C is moved to the top and B
			// is deleted, the rows hold 2, 0, so the result is C, A. Layers whose rows were
			// removed are left out.
			for(int i=0;i<mData.size();i++)
			{
				
				
				Layer r=originalData.get(mData.get(i).orig_pos);
				output.add(r);
			}
			
			return output;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_layerslist, null);

			ImageView icon = (ImageView) v.findViewById(R.id.drag_icon);
			ImageView icon_remove = (ImageView) v.findViewById(R.id.drag_remove);
			TextView name = (TextView) v.findViewById(R.id.drag_name);
			
			
			LayerData item=mData.get(position);
			
			icon.setImageResource(item.resourceID);
			name.setText(item.caption);
			
			icon_remove.setOnClickListener(new View.OnClickListener()
			{
				// Held in the listener so the Yes and Cancel handlers created below can dismiss
				// the dialog they belong to.
				SaveDialog d;
				public void onClick(View v)
				{
					d=SaveDialog.createYesCancel(R.string.dialog_removelayer,new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// position is the row index captured when this view was built.
							mAdapter.remove(mAdapter.getItem(position));
							d.dismiss();
							
						}
					}, 	new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							d.dismiss();
						}
					});

				

					d.show(getFragmentManager(), "REM");
				}
			});

			return v;
		}
	}



}
