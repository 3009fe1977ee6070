/*
 * A purchase confirmation dialog that cannot be cancelled; it shows a question and a price. One of
 * three static factories fills the fields that onCreateView reads. OK calls onOKselected and then
 * dismisses, while the other button only dismisses. The not-enough variant hides OK and relabels
 * the other button. onSaveInstanceState keeps the question, price and flag, so a recreated dialog
 * shows the same content.
 */
package com.vs.pm.engine.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class BuyOptionDialog extends DialogFragment {
	/**
	 * Called only when OK is pressed, just before the dialog dismisses.
	 */
	public static interface BuyOptionDialogListener {
		void onOKselected();
	}

	private BuyOptionDialogListener mListener;
	private int resourceQuestion;
	private int resourceActionHeader;
	private String question;
	private int amountOfMoney;
	private boolean notEnough = false;
	private boolean isCoins = true;
	FragmentActivity mContext = getActivity();
	
	
	/**
	 * Leaves question null, so the text comes from resQuestion; amount is shown as the price.
	 */
	public static BuyOptionDialog create(int resTitle, int resQuestion, int amount, BuyOptionDialogListener listener) {
		BuyOptionDialog d = new BuyOptionDialog();
		d.resourceQuestion = resQuestion;
		d.resourceActionHeader = resTitle;
		d.amountOfMoney = amount;
		d.mListener = listener;
		return d;
	}
	
	/**
	 * A non-null question string is shown in place of any resource text.
	 */
	public static BuyOptionDialog create(String question, int amount, boolean coins, BuyOptionDialogListener listener) {
		BuyOptionDialog d = new BuyOptionDialog();
		d.question = question;
		d.isCoins = coins;
		d.amountOfMoney = amount;
		d.mListener = listener;
		return d;
	}
	
	/**
	 * Creates a dialog telling that there is not enough money; only the dismiss button is shown.
	 */
	public static BuyOptionDialog createNotEnoughMoneyOption(int resTitle, int resQuestion, int amount) {
		// No listener is set, and notEnough hides the OK button, so the user can only dismiss this
		// dialog.
		BuyOptionDialog d = new BuyOptionDialog();
		d.resourceQuestion = resQuestion;
		d.resourceActionHeader = resTitle;
		d.amountOfMoney = amount;
		d.notEnough = true;
		return d;
	}

	public BuyOptionDialog setListener(BuyOptionDialogListener callcback) {
		this.mListener = callcback;
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_buy, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getDialog().setCancelable(false);
		ImageView view = (ImageView) root.findViewById(R.id.dialog_priceimg);
		TextView tv = (TextView) root.findViewById(R.id.dialog_question);
		// A dialog the system recreates gets its texts back from the saved state.
		if (savedInstanceState != null) {
			question = savedInstanceState.getString("question");
			resourceQuestion = savedInstanceState.getInt("resourceQuestion");
			amountOfMoney = savedInstanceState.getInt("amountOfMoney");
			notEnough = savedInstanceState.getBoolean("notEnough");
		}
		// question takes precedence. When it is null, resourceQuestion must be a valid string
		// resource, because setText(int) resolves it.
		if(question == null) {
			tv.setText(resourceQuestion);
		} else {
			tv.setText(question);
		}
		tv = (TextView) root.findViewById(R.id.dialog_price);
		// The price is shown as plain decimal text; for example, 150 shows "150".
		tv.setText("" + amountOfMoney);
		Button ok = (Button) root.findViewById(R.id.dialog_yes);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss; with no listener, OK only closes the dialog.
				if(mListener!=null) {
					mListener.onOKselected();
				}
				dismiss();
			}
		});
		if (notEnough) {
			ok.setVisibility(View.GONE);
		}
		Button ok1 = (Button) root.findViewById(R.id.dialog_no);
		if (notEnough) {
			// With OK hidden, this becomes the only button, labelled "OK".
			ok1.setText("OK");
		}
		ok1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The listener is not saved, so after recreation setListener must be called again for OK
		// to notify anyone.
		outState.putString("question", question);
		outState.putInt("resourceQuestion", resourceQuestion);
		outState.putInt("amountOfMoney", amountOfMoney);
		outState.putBoolean("notEnough", notEnough);
	}
}
