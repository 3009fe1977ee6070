/*
 * Shows a purchase confirmation with a question, an optional price, and yes and no buttons.
 * createBuyDialog sets the fields directly on a new fragment, and onCreateView fills the inflated
 * layout from them. Yes calls the listener before dismissing the dialog, while no only dismisses
 * it.
 */
package com.vs.pm.engine.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class BuyDialog extends DialogFragment
{
	public interface BuyDialogListener
	{
		public abstract void onBuyConfirmed();
	}

	int title;
	private String question;
	private BuyDialogListener listener;
	/**
	 * -1 means there is no price, so onCreateView hides both the price text and its icon.
	 */
	private int cost=-1;
	
	public static BuyDialog createBuyDialog(int resourceForTitle, String ask, BuyDialogListener ls, int cost)
	{
		BuyDialog dialog = new BuyDialog();
		dialog.title = resourceForTitle;
		dialog.listener = ls;
		dialog.question = ask;
		dialog.cost = cost;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.dialog_buy, null);
		
		Button yes = (Button) root.findViewById(R.id.dialog_yes);
		Button no = (Button) root.findViewById(R.id.dialog_no);
		
		TextView tv = (TextView) root.findViewById(R.id.dialog_question);
		TextView price = (TextView) root.findViewById(R.id.dialog_price);
		ImageView pricei = (ImageView) root.findViewById(R.id.dialog_priceimg);
		
		tv.setText(question);
		if(cost == -1)
		{
			// INVISIBLE rather than GONE keeps the hidden views' space in the layout.
			price.setVisibility(View.INVISIBLE);
			pricei.setVisibility(View.INVISIBLE);
		}
		else
			price.setText(""+cost);
		
		
		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// With a null listener, yes still closes the dialog.
				if(listener != null)
					listener.onBuyConfirmed();
				getDialog().dismiss();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				getDialog().dismiss();
			}
		});
		
		// title holds a string resource id, so this is the int overload of setTitle.
		getDialog().setTitle(title);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return root;
	}
}
