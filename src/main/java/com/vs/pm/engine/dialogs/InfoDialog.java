/*
 * A message dialog that cannot be cancelled; it shows one string resource and a single OK button
 * that calls the listener and then dismisses. create sets the resource and the listener.
 * onSaveInstanceState keeps only the resource id, which onCreateView reads back when the system
 * recreates the dialog.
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
import android.widget.TextView;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class InfoDialog extends DialogFragment {
	public static interface InfoDialogDialogListener {
		void onOKselected();
	}

	private InfoDialogDialogListener mListener;
	private int resourceForWhat;
	FragmentActivity mContext = getActivity();
	
	public static InfoDialog create(int informationResource, InfoDialogDialogListener listener) {
		InfoDialog d = new InfoDialog();
		// Must be a string resource id, because onCreateView passes it to setText(int).
		d.resourceForWhat = informationResource;
		d.mListener = listener;
		return d;
	}
	

	public InfoDialog setListener(InfoDialogDialogListener callcback) {
		this.mListener = callcback;
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_info, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getDialog().setCancelable(false);
		TextView tv = (TextView) root.findViewById(R.id.dialog_forwhat);
		// A dialog the system recreates gets its text back from the saved state.
		if (savedInstanceState != null)
			resourceForWhat = savedInstanceState.getInt("resourceForWhat");
		tv.setText(resourceForWhat);
		Button ok = (Button) root.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, OK only dismisses the dialog.
				if(mListener!=null)
					mListener.onOKselected();				
				dismiss();
			}
		});		
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The listener is not saved, so a recreated dialog notifies no one unless setListener is
		// called again.
		outState.putInt("resourceForWhat", resourceForWhat);
	}
}
