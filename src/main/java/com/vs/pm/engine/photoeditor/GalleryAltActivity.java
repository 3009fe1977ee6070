/*
 * Shows a grid of the app's saved images found in a folder under the public DCIM directory.
 * loadData fills the path array before the adapter is built from it. Tapping a cell opens
 * GalleryFullScreenImage with that file's path, and stopping the activity tells the adapter to
 * drop its bitmaps.
 */
package com.vs.pm.engine.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.vs.pm.engine.base.PhotoEditorApplication;
import com.vs.pm.engine.base.PhotoEditorBaseBaseActivity;

import java.io.File;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class GalleryAltActivity extends PhotoEditorBaseBaseActivity {
    private LazyAdapter adapter;
    private String[] items = null;
    
    @Override
    public void onStop(){
        
        // The adapter exists from onCreate on, and its bitmaps are released each time the activity
        // leaves the screen.
        adapter.removeAllBitmaps();
        
        super.onStop();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery2);
        
        prepareBannerAd((ViewGroup) findViewById(R.id.adarea));
        
        // Must run before the adapter is created, because the adapter is built from the items
        // array.
        loadData();
        
        GridView gv = (GridView) findViewById(R.id.gridview);
        adapter = new LazyAdapter(this, items);
        gv.setAdapter(adapter);
        
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          
          // Grid positions are used directly as indices into items.
          final String filename = items[position];
          Intent i = new Intent(GalleryAltActivity.this, GalleryFullScreenImage.class);
          i.putExtra(GalleryFullScreenImage.INTENTEXTRA_IMAGEFILE, filename);
          startActivity(i);
            }
        });
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.gallery_back);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryAltActivity.this.finish();
            }
        });
    }
    @Override 
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    public void loadData() {
        File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String path = dcimFolder.getAbsolutePath();
        // Adds a trailing slash if the DCIM path lacks one, so that IMAGESPATH is appended as a
        // child folder.
        if(path.toCharArray()[path.length()-1]!='/') {
            path = path+"/";
        }
        path = path + PhotoEditorApplication.IMAGESPATH;
        
        File myDir = new File(path);
        if(myDir.exists() && myDir.isDirectory()) {
            File[] dir = myDir.listFiles();
            // listFiles returns null on an I/O error. In that case, or for an empty folder, items
            // is left as it was.
            if(dir == null || dir.length==0){
                return;
            }
            items = new String[dir.length];
            int cc = 0;
            // Walks the listing backwards, so items holds the files in the reverse of listFiles
            // order. A file is kept when its path contains ".png" or ".jpg".
            for(int i=dir.length-1; i>=0; i--) {
                if(dir[i].getAbsolutePath().contains(".png") ||
                        dir[i].getAbsolutePath().contains(".jpg")) {
                    items[cc++] = dir[i].getAbsolutePath();
                }
            }
            
        }
    }
    
    @Override
    protected boolean activityShouldShowIdleCommercials() {
        return true;
    }
}
