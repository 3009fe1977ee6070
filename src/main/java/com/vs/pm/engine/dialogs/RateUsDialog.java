/*
 * Asks the user to rate the app. shouldDialogBeShown checks the rate URL from the account
 * controller and a flag in shared preferences. The yes button opens the URL, stores the flag,
 * reports (true, true) and dismisses. The no button reports (false, false) and dismisses without
 * storing anything, so the dialog can be shown again later.
 */
package com.vs.pm.engine.dialogs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.vs.pm.engine.base.PhotoEditorApplication;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class RateUsDialog extends DialogFragment {
	public static interface RateAppDialog {
		void onRateSelected(boolean btnClicked, boolean goToMArket);
	}

	/**
	 * Preference key whose true value marks the app as already rated.
	 */
	private static final String KEY_RATED = "APP_ALREADY_RATED";
	private RateAppDialog mListener;
	FragmentActivity mContext = getActivity();

	public static boolean shouldDialogBeShown(Application context) {
		// The file name is Class.toString plus ".cfg", for example "class
		// com.vs.pm.engine.base.PhotoEditorApplication.cfg". The yes button writes to the same
		// name. context must be a PhotoEditorApplication, because of the cast below.
		SharedPreferences prefs = context
				.getSharedPreferences(PhotoEditorApplication.class.toString()
						+ ".cfg", Context.MODE_PRIVATE);
		String rateUsUrl = ((PhotoEditorApplication) context)
				.getAccountController().getRateUsString();
		// Shown only for a rate URL longer than five characters and while the flag is unset; a
		// null or empty URL gives false.
		return rateUsUrl != null && rateUsUrl.length() > 5
				&& !prefs.getBoolean(KEY_RATED, false);

	}

	public RateUsDialog setListener(RateAppDialog callcback) {
		this.mListener = callcback;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_rateus, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getDialog().setCancelable(false);
		Button ok = (Button) root.findViewById(R.id.dialog_yes);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = ((PhotoEditorApplication) getActivity()
						.getApplication()).getAccountController()
						.getRateUsString();
				Uri uri = Uri.parse(url);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);

				SharedPreferences prefs = getActivity()
						.getApplication()
						.getSharedPreferences(
								PhotoEditorApplication.class.toString() + ".cfg",
								Context.MODE_PRIVATE);

				// commit writes the flag at once, before the dialog dismisses, so a later
				// shouldDialogBeShown returns false.
				prefs.edit().putBoolean(KEY_RATED, true).commit();
				if (mListener != null) {
					mListener.onRateSelected(true, true);
				}
				dismiss();
			}
		});
		Button nok = (Button) root.findViewById(R.id.dialog_no);
		nok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Nothing is stored here, so the dialog may be shown again.
					mListener.onRateSelected(false, false);
				}
				dismiss();
			}
		});
		return root;
	}
}
