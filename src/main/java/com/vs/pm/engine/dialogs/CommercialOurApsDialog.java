/*
 * A dialog listing other apps from the account controller's share links, each row with a name, a
 * description and a locally stored icon. Tapping a row opens its store page or URL in another
 * activity. The OK button and dismissal both pass atLeastOneOtherClick to the CommListener, and
 * clearing the field after the call keeps it from being notified twice. Icons loaded from files
 * are collected in viewsToBeConsidered, and onDestroyView recycles their bitmaps.
 * checkIfDialogCanBeShown is true only when at least one link exists.
 */
package com.vs.pm.engine.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.net.OtherApps;

import java.io.File;
import java.util.List;
import java.util.Vector;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class CommercialOurApsDialog extends DialogFragment {

	private ShareAdapter shareAdapter;

	public static interface CommListener {
		public void onOkClicked(boolean atLeastOneOtherClick);
	}

	private CommListener mListener;
	private boolean atLeastOneOtherClick = false;

	/**
	 * Each icon that got its image from a file; onDestroyView recycles these bitmaps.
	 */
	private Vector<ImageView> viewsToBeConsidered = new Vector<ImageView>();

	/**
	 * The dialog can be shown only if there is at least one link to other apps.
	 */
	public static boolean checkIfDialogCanBeShown(PhotoEditorApplication app) {
		List<OtherApps> links = app.getAccountController().getShareLinks();

		// Both a null list and an empty list give false.
		return links != null && links.size() > 0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Nulling the field after the call means a later dismissal or OK click finds no listener
		// and reports nothing again.
		if (mListener != null) {
			mListener.onOkClicked(atLeastOneOtherClick);
		}
		mListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_ourapps, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		Button okBtn = (Button) view.findViewById(R.id.dialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

				// Notifying here and then nulling mListener keeps onDismiss from calling the
				// listener a second time.
				if (mListener != null) {
					mListener.onOkClicked(atLeastOneOtherClick);
				}
				mListener = null;
			}
		});
		getDialog().setCancelable(false);

		List<OtherApps> links = ((PhotoEditorApplication) getActivity()
				.getApplication()).getAccountController().getShareLinks();
		ListView lv = (ListView) view.findViewById(R.id.listview);

		shareAdapter = new ShareAdapter(getActivity(), links, this);
		lv.setAdapter(shareAdapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OtherApps item = shareAdapter.getItem(position);
				if (item.isGooglePlayUrl()) {
					final Uri uri = Uri.parse("market://details?id="
							+ item.getMarketUrl());

					Intent go = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(go);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ item.getMarketUrl())));
					}

				} else {
					// Otherwise the stored market URL is used as a complete URI.
					Uri uri = Uri.parse(item.getMarketUrl());

					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
				}
			}
		});

		return view;
	}

	public void setListener(CommListener listener) {
		this.mListener = listener;
	}

	public static class ShareAdapter extends ArrayAdapter<OtherApps> {

		private CommercialOurApsDialog mDialog;
		private Activity mCtx;

		public ShareAdapter(Activity context, List<OtherApps> objects,
				CommercialOurApsDialog d) {
			// Resource ids are 0 because getView inflates its own row layout.
			super(context, 0, 0, objects);

			mDialog = d;
			mCtx = context;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused and only its contents are replaced.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.row_commercialize, null);
			}
			OtherApps item = getItem(position);
			TextView name = (TextView) view.findViewById(R.id.row_title);
			TextView desc = (TextView) view.findViewById(R.id.row_desc);
			ImageView icon = (ImageView) view.findViewById(R.id.row_icon);

			name.setText(item.getAppName());
			// A reused row must not keep the icon of the app it showed before.
			icon.setImageDrawable(null);
			if (item.getIconUrl() != null) {
				// The account controller maps the icon URL to a local path; an icon is shown only
				// when that path names an existing regular file.
				String url = ((PhotoEditorApplication) mCtx.getApplication())
						.getAccountController().getFilePathForUrl(
								item.getIconUrl());
				if (item.getIconUrl() != null && url != null) {
					File f = new File(url);
					if (f.exists() && f.isFile()) {
						icon.setImageURI(Uri.fromFile(f));
						// Recorded so that onDestroyView can recycle this bitmap.
						mDialog.viewsToBeConsidered.add(icon);
					}
				}
			}
			desc.setText(item.getAppDesc());
			return view;
		}
	}

	@Override
	public void onDestroyView() {

		// Each recorded icon's bitmap is recycled, and any exception is ignored. The list is then
		// cleared and set to null before the view is destroyed.
		if (viewsToBeConsidered != null) {
			for (int i = 0; i < viewsToBeConsidered.size(); i++) {
				ImageView v = viewsToBeConsidered.get(i);
				try {
					if (v.getDrawable() instanceof BitmapDrawable) {
						((BitmapDrawable) v.getDrawable()).getBitmap()
								.recycle();
					}
				} catch (Exception ex) {

				}
			}
			viewsToBeConsidered.clear();
			viewsToBeConsidered = null;
		}

		super.onDestroyView();
	}

}
