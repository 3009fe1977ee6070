/*
 * Shows a title-less yes/cancel dialog from the dialog_save layout that the user cannot dismiss by
 * cancelling. A factory stores two optional click callbacks and, optionally, a string resource id.
 * onCreateView wires each button to run its callback first and then dismiss the dialog, and
 * replaces the question text only when a positive id was given.
 */
package com.vs.pm.engine.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class SaveDialog extends DialogFragment {
    
    private android.view.View.OnClickListener yesc;
	private android.view.View.OnClickListener cancelc;
	private int question = 0;
    
    public SaveDialog(){
    }
    /**
     * Both callbacks may be null, in which case the button only dismisses the dialog.
     */
    public static SaveDialog createYesCancel(int questionResource, android.view.View.OnClickListener onYesPressed, android.view.View.OnClickListener onCancel){
    	SaveDialog d = new SaveDialog();
    	d.yesc = onYesPressed;
    	d.cancelc = onCancel;
    	d.question = questionResource;
    	return d;
    }
    /**
     * Leaves question at 0, so the layout's own question text is kept.
     */
    public static SaveDialog create(android.view.View.OnClickListener onYesPressed, android.view.View.OnClickListener onCancel){
    	SaveDialog d = new SaveDialog();
    	d.yesc = onYesPressed;
    	d.cancelc = onCancel;
    	return d;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_save, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	// The flag is set on both the fragment and the dialog it owns, so the user can leave only
    	// through the two buttons.
    	setCancelable(false);
    	getDialog().setCancelable(false);
    	
    	Button ok = (Button)v.findViewById(R.id.dialog_yes);
    	ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        if (yesc != null){
		    		yesc.onClick(view);
		    	}
		    	// The callback runs before dismissal; getDialog() is checked because it may return
		    	// null by then.
		    	if (getDialog() != null){
		    		getDialog().dismiss();
		    	}
			}
		});
    	
    	Button nok = (Button)v.findViewById(R.id.dialog_no);
    	nok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        if (cancelc != null){
		        	cancelc.onClick(view);
		    	}
		    	if (getDialog() != null){
		    		getDialog().dismiss();
		    	}
			}
		});
        
        // 0 means unset, so only positive resource ids replace the text.
        if (question > 0){
        	TextView tv = (TextView)v.findViewById(R.id.dialog_question);
        	tv.setText(question);  
        }
        
        return v;
    }
}
