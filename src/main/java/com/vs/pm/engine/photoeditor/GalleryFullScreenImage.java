/*
 * Shows one image whose path arrives as an intent extra, and lets the user share it or open it in
 * another app. The layout, bitmap and listeners are rebuilt in onResume. onStop swaps out and
 * recycles the bitmap. Returning from either external app finishes this screen.
 */
package com.vs.pm.engine.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;

import java.io.File;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class GalleryFullScreenImage extends PhotoEditorBaseBaseActivity {
    /**
     * The key is the class's toString plus ".FILE". Senders must use this constant.
     */
    public static final String INTENTEXTRA_IMAGEFILE = (GalleryFullScreenImage.class.toString())+".FILE";

    private Bitmap bitmap;
    String filename;
    @Override
    public void onStop() {
        super.onStop();
        
        if(bitmap!=null) {
            // The view is switched to a resource image before recycling, so it no longer points at
            // the recycled bitmap. onResume decodes the file again when the screen comes back.
            ImageView iv = (ImageView) findViewById(R.id.imageView);
            iv.setImageResource(R.drawable.photo_active);
            bitmap.recycle();
            bitmap = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set on every resume rather than in onCreate. Views and listeners are
        // therefore recreated each time the screen returns.
        setContentView(R.layout.activity_gallery_fullscreen);
        
        final ImageView iv = (ImageView) findViewById(R.id.imageView);
       
        if(getIntent().getStringExtra(INTENTEXTRA_IMAGEFILE)!=null){
            filename = getIntent().getStringExtra(INTENTEXTRA_IMAGEFILE);
            File imgFile = new  File(filename);
            // decodeFile returns null for a file it cannot decode, and the ImageView is then given
            // null.
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            iv.setImageBitmap(bitmap);
        }
        
        Button share = (Button) findViewById(R.id.gallery_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharingsubj));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
                // Checks for a receiving app first, because startActivity throws
                // ActivityNotFoundException when none exists.
                if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                    // Request code 1000 makes onActivityResult close this screen when the chooser
                    // returns.
                    startActivityForResult(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareusing)), 1000);
                    recordEvent("UI_ACTION_SHARE", "image name",filename);
                } else {
                    Toast.makeText(GalleryFullScreenImage.this, getResources().getString(R.string.toast_problemnoappforshare), Toast.LENGTH_LONG).show();
                }
            }
        });
        
        Button open = (Button) findViewById(R.id.gallery_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Like sharing, this declares the type as image/png and uses request code 1000.
                intent.setDataAndType(Uri.fromFile(new File(filename)), "image/png");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 1000);
                } else {
                    Toast.makeText(GalleryFullScreenImage.this, getResources().getString(R.string.toast_problemnoappforview), Toast.LENGTH_LONG).show();
                }
            }
        });
        
        // Both listeners build a File from filename, so both buttons are disabled when no path was
        // supplied.
        if(filename==null) {
            share.setEnabled(false);
            open.setEnabled(false);
        } else {
            TextView tv = (TextView) findViewById(R.id.imagename);
            tv.setText(new File(filename).getName());
        }
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.gallery_back);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryFullScreenImage.this.finish();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any result code for request 1000, whether the other app succeeded or was
        // cancelled.
        if(requestCode==1000) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected boolean activityShouldShowIdleCommercials() {
        return true;
    }
}
